/*
 * Binds a list of BlockedContacts to list rows that show each contact's name next to an unblock
 * control. Tapping unblock passes the unblock message string, the contact's JID and the row
 * position to the hosting ListOfBlockedContacts activity's ShowErrorDialog. updateAdapter swaps in
 * a new list and asks the list view to redraw its rows.
 */
package ottx.alqatech.com.ottx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.List;

import ottx.alqatech.com.ottx.activities.ListOfBlockedContacts;
import ottx.alqatech.com.ottx.room.BlockedContacts;

public class BlockedContactsAdapter extends BaseAdapter {
    private Context context;
    List<BlockedContacts> items;
    /**
     * context must be a ListOfBlockedContacts, because the click handler casts it to one; with any
     * other context a tap throws ClassCastException.
     */
    public BlockedContactsAdapter(Context context, List<BlockedContacts> items) {
        super();
        this.context = context;
        this.items = items;
    }
    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids name slots, not contacts, and change when
        // updateAdapter replaces the list.
        return position;
    }
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        // A recycled row is reused as it is, and a layout is inflated only when there is none to
        // reuse.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.block_list_item, parent, false);
        }
        CircularImageView chatUserAvatar = view.findViewById(R.id.chatUserAvatar);
        TextView nameContact = view.findViewById(R.id.nameContact);
        TextView unblock = view.findViewById(R.id.unblock);
        nameContact.setText(items.get(position).getContactName());
        unblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ListOfBlockedContacts) context).ShowErrorDialog(context.getResources().getString(R.string.blocked_contacts_unblock),items.get(position).getContactJid(),position);
            }
        });
        return view;
    }
    public void updateAdapter(List<BlockedContacts> items){
        this.items = items;
        notifyDataSetChanged();
    }
}
