package ottx.alqatech.com.ottx.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

import ottx.alqatech.com.ottx.BlockedContactsAdapter;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.BlockDialog;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.room.BlockedContacts;

/**
 * Contacts the user has blocked, read live from the local BlockedContacts table (rows with
 * iBlocked set). Unblocking goes through BlockDialog; once the server confirms, BlockDialog updates
 * the table and the list follows.
 */
public class ListOfBlockedContacts extends AppCompatActivity implements View.OnClickListener {

    private BlockedContactsAdapter adapter;
    private TextView noData;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_of_blocked_contacts);

        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.back_text).setOnClickListener(this);
        noData = findViewById(R.id.no_blocked_contacts);
        ListView listView = findViewById(R.id.blocked_contacts_list);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        adapter = new BlockedContactsAdapter(this, new ArrayList<BlockedContacts>());
        listView.setAdapter(adapter);

        Utilities.getDataBaseObject().blockedDao().getAllBlockedList(true).observe(this, new Observer<List<BlockedContacts>>() {
            @Override
            public void onChanged(List<BlockedContacts> blockedContacts) {
                List<BlockedContacts> list = blockedContacts == null ? new ArrayList<BlockedContacts>() : blockedContacts;
                adapter.updateAdapter(list);
                noData.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Called by BlockedContactsAdapter when a row's unblock is tapped, with the prompt text, the
     * row's contact JID ("number@server/clan") and its position. BlockDialog shows the unblock
     * prompt and, on OK, sends the unblock for the number part of the JID.
     */
    public void ShowErrorDialog(String message, String contactJid, int position) {
        if (contactJid == null || contactJid.isEmpty() || position < 0 || position >= adapter.getCount()) {
            return;
        }
        String number = contactJid.split("@")[0];
        BlockDialog blockDialog = new BlockDialog(this, number, progressDialog, true, null);
        blockDialog.show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_button || id == R.id.back_text) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
