/*
 * Backs a list of per-contact message counts in which each row is a map holding a "jid", a "count"
 * and a "states" flag that is "t" when the row is checked. Rows reuse inflated views through a
 * holder. For each jid the adapter looks up the display name in the recent-chat table and the
 * block state in the blocked table, then shows either the contact's picture or a placeholder.
 * Checking a box writes "t" or "f" back into the caller's list and redraws, so the selection lives
 * in that list. showCheckBox switches checkbox visibility for every row at once.
 */
package ottx.alqatech.com.ottx.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.PhoneContactsModel;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.room.BlockedContacts;
import ottx.alqatech.com.ottx.room.RecentTableRoom;

public class StatsAdapter extends BaseAdapter {

    ArrayList<HashMap<String, String>> dataListMessagesCountsSingular;
    /**
     * Static, so all adapter instances share one inflater, and each constructor call replaces it.
     */
    private static LayoutInflater inflater=null;
    Context context;
    boolean showCheckBox;


    /**
     * Stores the flag that getView reads, then calls notifyDataSetChanged so visible rows are
     * rebound with the new visibility.
     */
    public void showCheckBox(boolean showBox){
        if( showBox == true){
            showCheckBox = true;
        }
        else{
            showCheckBox = false;
        }
        notifyDataSetChanged();
    }

    public StatsAdapter(Context context, ArrayList<HashMap<String, String>> dataListMessagesCountsSingular){

        this.dataListMessagesCountsSingular = dataListMessagesCountsSingular;
        this.context = context;
        showCheckBox = false;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dataListMessagesCountsSingular.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;

        // With no recycled view, a new row is inflated and its child views are cached in a Holder
        // stored as the view's tag; recycled views reuse that Holder.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.statslistview, null);
            holder = new Holder();

            holder.name = (TextView) convertView.findViewById(R.id.eachContactName);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            holder.profilePicture = convertView.findViewById(R.id.img_contact_item_image);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        if(showCheckBox){
            holder.checkBox.setVisibility(View.VISIBLE);
        }else{
            holder.checkBox.setVisibility(View.GONE);
        }

        // Every row must carry a "states" value; only "t", in any case, renders as checked.
        if(dataListMessagesCountsSingular.get(position).get("states").equalsIgnoreCase("t")){
            holder.checkBox.setChecked(true);
        }else{
            holder.checkBox.setChecked(false);
        }


        // The row's jid must be non-null, because requireNonNull throws otherwise. The recent-chat
        // lookup by that jid supplies the shown name and runs on the thread that calls getView.
        RecentTableRoom recentTableRoom = Utilities.getDataBaseObject().recentChatDAO().getDataByJid(Objects.requireNonNull(dataListMessagesCountsSingular.get(position).get("jid")));

        holder.name.setText(recentTableRoom.getRECENT_CONTACT_NAME());
        holder.number.setText(dataListMessagesCountsSingular.get(position).get("count"));

        // The part of the jid before "@" is normalised into an international number, which serves
        // both the contacts lookup and the picture load.
        String elf = dataListMessagesCountsSingular.get(position).get("jid").split("@")[0];
        String final_number = Utilities.excludeIrreleventCharacters(Utilities.getInternationalNumber(elf));

        final String counterPartEntityNon = dataListMessagesCountsSingular.get(position).get("jid");
        BlockedContacts blockedContacts = Utilities.getDataBaseObject().blockedDao().getBlockedInfo(counterPartEntityNon);
        // A block in either direction shows the placeholder without consulting the contact record.
        if((blockedContacts != null && blockedContacts.isiBlocked()) ||
                (blockedContacts != null && blockedContacts.isOtherBlocked())){
            holder.profilePicture.setImageResource(R.drawable.ts_female_disclosed);
        }else{
            PhoneContactsModel phoneContactsModel = XmppUtils.getPhoneContactsModel(context, final_number);
            if (phoneContactsModel != null) {
                // Because && binds before ||, the picture loads when the contact allows it to
                // everyone (value 1), or allows it only to contacts (value 0) and this user is one
                // of them. Any other case gets the placeholder.
                if (phoneContactsModel.getAllowProfileDP() == 0 && phoneContactsModel.getIAmHisContact().equalsIgnoreCase("Yes") || phoneContactsModel.getAllowProfileDP() == 1) {
                    Utilities.setProfilePicGlide(final_number, holder.profilePicture);
                } else {
                    holder.profilePicture.setImageResource(R.drawable.ts_female_disclosed);
                }
            } else {
                holder.profilePicture.setImageResource(R.drawable.ts_female_disclosed);
            }
        }

        // A recycled view still carries the previous row's listener when setChecked runs above.
        // The isPressed check keeps those programmatic changes from writing into the wrong row, so
        // only a user tap updates "states" at this position.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isPressed()){

                    if(isChecked){
                        dataListMessagesCountsSingular.get(position).put("states","t");
                        notifyDataSetChanged();

                    }else{
                        dataListMessagesCountsSingular.get(position).put("states","f");
                        notifyDataSetChanged();

                    }
                }
            }
        });



        return convertView;
    }

    public class Holder {
        TextView name;
        CircularImageView profilePicture;
        TextView number;
        CheckBox checkBox;
    }

}
