/*
 * Shows how much local storage each conversation's media uses and lets the user delete whole
 * conversations. doTheCalculations reads the recent-chat list from the Room database. For each
 * contact it adds up the on-disk sizes of audio, image and video files and fills
 * dataListMessagesSizess, which the StatsAdapter displays; each row holds a jid, a size label and
 * a "states" flag of "t" or "f". A long press shows the checkboxes and the refresh button, and the
 * master checkbox sets every flag. The refresh button runs DeleteChats, which deletes the marked
 * chats in the background and then reruns the calculation.
 */
package ottx.alqatech.com.ottx.activities;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.MessageEvent;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.MyXMPP;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.room.Message;
import ottx.alqatech.com.ottx.room.RecentTableRoom;

public class DataUsageAndStorageDetailScreen extends AppCompatActivity implements View.OnClickListener ,
        LoaderManager.LoaderCallbacks<Cursor>{
	   /**
	    * Bound to dataListMessagesSizess itself, so clearing and refilling that list followed by
	    * notifyDataSetChanged updates the rows without a new adapter.
	    */
	   StatsAdapter adp ;
	TextView refreshBtn ;
	ListView lvMessages ;
	TextView tvNodata ;
	ImageView backButn ;
	CheckBox checkboxMain;
	/**
	 * dataListMessages holds one map per recent contact with only "jid". dataListMessagesSizess
	 * holds jid, the "count" size label and the "states" flag. dataListMessagesCountsSingular
	 * holds jid and message count, and here it only decides between showing the list and showing
	 * the empty text.
	 */
	ArrayList<HashMap<String ,String >> dataListMessages ;
	ArrayList<HashMap<String ,String >> dataListMessagesSizess ;
	ArrayList<HashMap<String ,String >> dataListMessagesCountsSingular ;
	TextView total_size_mb ;
	/**
	 * Running KB total for the contact currently being measured; it is reset for each contact and
	 * then converted in place to the displayed unit.
	 */
	double totalSize = 0 ;
	double totalSizeForUp = 0 ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_usage_and_storage_detail_screen);
		initializeWidget();
		// initializeWidget has already run doTheCalculations, so the list is filled before the
		// adapter is bound.
		adp = new StatsAdapter(DataUsageAndStorageDetailScreen.this ,dataListMessagesSizess);
		lvMessages.setAdapter(adp);
	}
	private void doTheCalculations()
	{
		// Cleared first because this also runs again after a deletion, and refilling without
		// clearing would duplicate rows.
		dataListMessages.clear();
		dataListMessagesSizess.clear();
		dataListMessagesCountsSingular.clear();

		/*
		* getting all recent list from db to find all the contacts jid
		***/
		List<RecentTableRoom> dataList = Utilities.getDataBaseObject().recentChatDAO().getAllDataList();
		{
			if(dataList != null && dataList.size() > 0) {
				for (int i = 0; i < dataList.size(); i++) {
					String SENDER_JID = dataList.get(i).getRECENT_CONTACT_JID();
						HashMap<String, String> recents = new HashMap<>();
						recents.put("jid", SENDER_JID);
						dataListMessages.add(recents);

				}
			}
		}
		double totalKb = 0.0;
		for (int i = 0; i < dataListMessages.size(); i++) {
			List<Message> dataList1 = Utilities.getDataBaseObject().messageDao().getDataByJid(dataListMessages.get(i).get("jid"));
			// Contacts with no stored messages get no count entry and no size row.
			if ((dataList1 != null) & (dataList1.size() > 0))
			{

				String countOfMessages = String.valueOf(dataList1.size());
				HashMap<String, String> recents = new HashMap<>();
				recents.put("jid", dataListMessages.get(i).get("jid"));
				recents.put("count", countOfMessages + " Messages.");
				dataListMessagesCountsSingular.add(recents);
				totalSize = 0.0 ;
				for (int j = 0; j < dataList1.size(); j++)
				{
					String messageType = dataList1.get(j).getMessageType();
					long fileLength = 0;
					if(XmppUtils.isAudioMessage(messageType) ||
							XmppUtils.isImageMessage(messageType) ||
							XmppUtils.isVideoMessage(messageType)
					)
					{
						String localMediaUrl = dataList1.get(j).getLocalMediaUrl();
						if (!TextUtils.isEmpty(localMediaUrl)) {


							File file = new File(localMediaUrl);
							if (file.exists()) {
								// Integer division truncates, so a 1500-byte file counts as 1 KB
								// and any file under 1024 bytes adds 0.
								fileLength = file.length() / 1024; /*(KB)*/
								totalSize = totalSize + fileLength ;
								totalKb = totalKb + fileLength ;
								totalSizeForUp = totalSize ;
								Log.d("File Sizes" , "KB" + totalSize) ;
							}

						}
					}
				}
				// Example: 3000 KB becomes 2.9296875, rounded to 2.93, labelled "2.93 Mb"; 700 KB
				// stays "700.0 Kb". The setText here is overwritten by the grand total after the
				// loop.
				if (totalSize > 1024) {
					totalSize = totalSize / 1024;    //(MB)
					totalSize = round(totalSize, 2);
					String Trimintial = totalSize + "";
					if (Trimintial.length() > 3)
						Trimintial = Trimintial.substring(0, 4);
					String withunits = totalSize + " Mb";
                    total_size_mb.setText(withunits);
                    Log.d("File Sizes" , " MB" + totalSize) ;
					HashMap<String, String> recents2 = new HashMap<>();
					recents2.put("jid", dataListMessages.get(i).get("jid"));
					recents2.put("count", withunits);
					recents2.put("states", "f");
					dataListMessagesSizess.add(recents2);
				} else {
                    Log.d("File Sizes" , " KKKKB " + totalSize ) ;
					totalSize = round(totalSize, 2);
					String Trimintial = totalSize + "";
					if (Trimintial.length() > 3)
						Trimintial = Trimintial.substring(0, 4);
					String withunits = totalSize + " Kb";
					total_size_mb.setText(withunits);
					HashMap<String, String> recents2 = new HashMap<>();
					recents2.put("jid", dataListMessages.get(i).get("jid"));
					recents2.put("count", withunits);
					recents2.put("states", "f");
					dataListMessagesSizess.add(recents2);
				}

			}

		}

        // The grand total is truncated to its first four characters rather than rounded. 3000 KB
        // gives 2.9296875, then "2.92 Mb"; 12 KB gives "12.0 Kb".
        if (totalKb > 1024) {
			double totalKbSizes = totalKb / 1024;    //(MB)
			String Trimintial = totalKbSizes + "";
			if (Trimintial.length() > 3)
				Trimintial = Trimintial.substring(0, 4);
            String withunits = Trimintial + " Mb";
            total_size_mb.setText(withunits);
            Log.d("File Sizes" , " MB" + totalSize) ;
        } else {
            Log.d("File Sizes" , " KKKKB " + totalSize ) ;
			String totalKbs = totalKb + "";
			if (totalKbs.length() > 3)
				totalKbs = totalKbs.substring(0, 4);
			String withunits = totalKbs + " Kb";
			total_size_mb.setText(withunits);
        }
		// Emptiness is judged by contacts that had messages, not by the raw recent list.
		if( dataListMessagesCountsSingular.size() > 0) {
			lvMessages.setVisibility(View.VISIBLE);
			tvNodata.setVisibility(View.GONE);
		}
		else
		{
			lvMessages.setVisibility(View.GONE);
			tvNodata.setText("No stats to display.");
			tvNodata.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Example: value 2.9296875 with places 2 gives scale 100; 292.96875 rounds to 293, and
	 * dividing by 100 gives 2.93.
	 */
	public double round(double value, int places) {
		double scale = Math.pow(10, places);
		return (double) Math.round(value * scale) / scale;
	}
	private void initializeWidget() {
		dataListMessages = new ArrayList<>();
		dataListMessagesSizess = new ArrayList<>();
		dataListMessagesCountsSingular = new ArrayList<>();
		checkboxMain = findViewById(R.id.checkboxMain);
		tvNodata = findViewById(R.id.nodata);
		lvMessages = findViewById(R.id.blockedcontactListView);
		total_size_mb  = (TextView)findViewById(R.id.total_size_mb);
		// Must come after the lists and the three views above are assigned, because
		// doTheCalculations writes to all of them.
		doTheCalculations();
		refreshBtn = findViewById(R.id.refresh);
		refreshBtn.setVisibility(View.GONE);
		backButn = findViewById(R.id.backBtn);
		refreshBtn.setOnClickListener(this);
		backButn.setOnClickListener(this);

		// Enters selection mode for the whole list; which row was pressed is not used.
		lvMessages.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				adp.showCheckBox(true);
				refreshBtn.setVisibility(View.VISIBLE);
				checkboxMain.setVisibility(View.VISIBLE);
				return true;
			}
		});
		// Checking or unchecking the master box marks or unmarks every row at once.
		checkboxMain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if(isChecked)
					changestates(true);
				else
					changestates(false);

			}
		});
	}
	/**
	 * Writes the flag into every row map the adapter shows, then redraws the rows.
	 */
	private void changestates(boolean isChecked)
	{
		for (int i = 0 ; i < dataListMessagesSizess.size() ; i++) {
			if(isChecked)
				dataListMessagesSizess.get(i).put("states", "t");
			else
				dataListMessagesSizess.get(i).put("states", "f");
		}
		adp.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.backBtn)
		{
			finish();
		}
		else if (id == R.id.refresh){
			// Deletion starts only if at least one row is marked "t"; otherwise a toast asks the
			// user to choose a chat.
			boolean isContactSelected = false ;
			for (int i = 0 ; i < dataListMessagesSizess.size() ; i++) {
				String jids = dataListMessagesSizess.get(i).get("jid");
				if(dataListMessagesSizess.get(i).get("states").equalsIgnoreCase("t"))
				{
					isContactSelected = true ;
					break ;
				}
			}
			if(isContactSelected) {
				DeleteChats blockUsers = new DeleteChats();
				blockUsers.execute("");
			}
			else
			{
				Toast.makeText(DataUsageAndStorageDetailScreen.this,getResources().getString(R.string.select_a_chat_to_delete),Toast.LENGTH_SHORT).show();
			}

		}
	}


	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}
	/**
	 * Status 8715 only redraws the current rows; it does not recompute the sizes.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent myReceivedEvent) {
		int status = myReceivedEvent.getstatus();
		if (status == 8715)
		{
			adp.notifyDataSetChanged();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * The loader callbacks produce nothing, and no loader is started in this class.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}
	/**
	 * Deletes the marked conversations off the main thread and shows a progress dialog while it
	 * runs. It returns false when a marked group chat cannot be handled.
	 */
	class DeleteChats extends AsyncTask<String, String, Boolean> {
		ProgressDialog dialog;
		boolean isGroupCreated = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = new ProgressDialog(DataUsageAndStorageDetailScreen.this);
			dialog.setMessage("Deleting Chats...please wait");
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {

			for (int i = 0; i < dataListMessagesSizess.size(); i++) {
				String jid = dataListMessagesSizess.get(i).get("jid");
				if (dataListMessagesSizess.get(i).get("states").equalsIgnoreCase("t")) {
					// Group chats (jid containing "@conference") need an authenticated XMPP
					// connection to unsubscribe before their rows are deleted. Without one, the
					// task stops at that group and returns false; chats already deleted earlier in
					// the loop stay deleted, and later selections are left untouched.
					if (jid.contains("@conference")) {
						if (MyXMPP.getInstance() != null && MyXMPP.getInstance().isAuthenticated()) {
							MyXMPP.getInstance().UnSubscribeStanza(Settings.UserMSISDN, jid, Settings.UserMSISDN + "@" + Settings.getUrls()[1]);
							Utilities.getDataBaseObject().recentChatDAO().deleteRecentByJid(jid);
							Utilities.getDataBaseObject().messageDao().deleteByJid(jid);
						} else
							return false;
					} else {
						Utilities.getDataBaseObject().recentChatDAO().deleteRecentByJid(jid);
						Utilities.getDataBaseObject().messageDao().deleteByJid(jid);
					}
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				checkboxMain.setVisibility(View.GONE);
				adp.showCheckBox(false);
				adp.notifyDataSetChanged();
				// Leaves selection mode and rebuilds every list from the database; the rebuilt
				// rows all start with "states" set to "f".
				doTheCalculations();
                adp.notifyDataSetChanged();
				refreshBtn.setVisibility(View.GONE);
			} else {
				Toast.makeText(DataUsageAndStorageDetailScreen.this, "Some thing wrong.Please try again.", Toast.LENGTH_SHORT).show();


			}
			// The dialog is dismissed on both success and failure.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
}
