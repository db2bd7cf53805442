/*
 * Shows a checkable contact list for forwarding a message, driven by a RecyclerView. The full list
 * is kept in dataList and the visible rows in filterList; both hold the same item objects, so a
 * state set through one is seen through the other. Each bind reads presence from the local
 * database, the contact's stored status, block records and picture privacy to fill one row.
 * Checkbox taps flip the item's "t"/"f" state and report it to the hosting screen through
 * RadioPressed, which caps the number of picks. The hosting context must be the forward activity,
 * which also serves as the RadioPressed and as the Activity used for UI-thread work.
 */
package ottx.alqatech.com.ottx.activities;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ottx.alqatech.com.ottx.ModelClasses.ContactsModel;
import ottx.alqatech.com.ottx.ModelClasses.PresenceModel;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.GroupModelClass;
import ottx.alqatech.com.ottx.Utils.PhoneContactsModel;
import ottx.alqatech.com.ottx.Utils.RadioPressed;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.datacontainer.WClanDatabaseProvider;
import ottx.alqatech.com.ottx.room.BlockedContacts;

/**
 * Rows are bound from filterList, so adapter positions index the visible subset, not the full
 * list.
 */
public class ForwardContactAdapter extends RecyclerView.Adapter<ForwardContactAdapter.MyViewHolder> {

    /**
     * Source list for filtering; the constructor and filter never modify it.
     */
    List<GroupModelClass> dataList;
    private Context context;
    /**
     * Rows currently shown; starts as a copy of dataList's references and is rebuilt by filter.
     */
    List<GroupModelClass> filterList;
    private RadioPressed radioPressed;


    /**
     * Queried on every bind for presence, so binding touches the database once per visible row.
     */
    WClanDatabaseProvider db = null;


    String NAME_LL = "nam";
    String NUMBER_LL = "num";
    String STATE_LL = "st";
    private List<HashMap<String, String>> horizontalList;

    String POSITION_TAG = "tagpo";
    String POSITION_ARRAY = "arrpo";

    /**
     * The context is cast to RadioPressed here, so a context that does not implement it throws
     * ClassCastException at construction.
     */
    public ForwardContactAdapter(List<GroupModelClass> dataList, Context context) {
        this.context = context;
        this.dataList = dataList;
        radioPressed = (RadioPressed) context;
        filterList = new ArrayList<>();
        filterList.addAll(dataList);
        db = new WClanDatabaseProvider(context);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtView;
        public TextView status;
        public androidx.appcompat.widget.AppCompatCheckBox checkBox;
        public CircularImageView imgView;
        public AppCompatTextView admin;
        ImageView contacts_user_status;
        ImageView ivBlocked;

        public MyViewHolder(View view) {
            super(view);
            txtView = (TextView) view.findViewById(R.id.txtContactName);
            status = (TextView) view.findViewById(R.id.cStatus);
            checkBox = (androidx.appcompat.widget.AppCompatCheckBox) view.findViewById(R.id.cb);
            imgView = (CircularImageView) view.findViewById(R.id.img_contact_item_image);
            contacts_user_status = view.findViewById(R.id.contacts_user_status);
            ivBlocked=view.findViewById(R.id.ivBlocked);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.forward_contact_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        GroupModelClass listItem = filterList.get(position);
        holder.txtView.setText(listItem.getName());
        holder.status.setVisibility(View.VISIBLE);

        // Presence is looked up by the raw stored number, while the contact and block lookups
        // below use the normalized number.
        PresenceModel column = db.getColumn(listItem.getnumber());

        // A null presenceMSISDN means no presence row, so the away icon and the fixed fallback
        // text are used.
        if (column.presenceMSISDN != null) {
            // The literal text "null" is treated like an empty type, so it falls to the last
            // branch.
            if (!TextUtils.isEmpty(column.presenceType) && !column.presenceType.equalsIgnoreCase("null")) {
                // Only type "available" maps modes chat or available to the available icon; in
                // every other branch those modes show the away icon. A mode outside chat,
                // available, away, dnd and xa sets no icon, so a recycled row keeps its previous
                // one.
                if (column.presenceType.equalsIgnoreCase("available")) {
                    if (column.presenceMode.equalsIgnoreCase("chat")
                            || column.presenceMode.equalsIgnoreCase("available")) {
                        holder.contacts_user_status.setImageResource(R.drawable.available);
                    } else if (column.presenceMode.equalsIgnoreCase("away")) {
                        holder.contacts_user_status.setImageResource(R.drawable.away);
                    } else if (column.presenceMode.equalsIgnoreCase("dnd")) {
                        holder.contacts_user_status.setImageResource(R.drawable.busy);
                    } else if (column.presenceMode.equalsIgnoreCase("xa")) {
                        holder.contacts_user_status.setImageResource(R.drawable.invisible);
                    }
                    holder.status.setText(column.presenceStatus);

                    // An empty presence status falls back to the fixed text.
                    if (TextUtils.isEmpty(column.presenceStatus)) {
                        holder.status.setText("Don't disturb, In office");
                    }
                } else {
                    if (column.presenceMode.equalsIgnoreCase("chat")
                            || column.presenceMode.equalsIgnoreCase("available")) {
                        holder.contacts_user_status.setImageResource(R.drawable.away);
                    } else if (column.presenceMode.equalsIgnoreCase("away")) {
                        holder.contacts_user_status.setImageResource(R.drawable.away);
                    } else if (column.presenceMode.equalsIgnoreCase("dnd")) {

                        holder.contacts_user_status.setImageResource(R.drawable.busy);
                    } else if (column.presenceMode.equalsIgnoreCase("xa")) {
                        holder.contacts_user_status.setImageResource(R.drawable.invisible);
                    }
                    holder.status.setText(column.presenceStatus);
                    if (TextUtils.isEmpty(column.presenceStatus)) {
                        holder.status.setText("Don't disturb, In office");
                    }
                }

            } else {
                if (column.presenceMode.equalsIgnoreCase("chat")
                        || column.presenceMode.equalsIgnoreCase("available")) {
                    holder.contacts_user_status.setImageResource(R.drawable.away);
                } else if (column.presenceMode.equalsIgnoreCase("away")) {
                    holder.contacts_user_status.setImageResource(R.drawable.away);
                } else if (column.presenceMode.equalsIgnoreCase("dnd")) {
                    holder.contacts_user_status.setImageResource(R.drawable.busy);
                } else if (column.presenceMode.equalsIgnoreCase("xa")) {
                    holder.contacts_user_status.setImageResource(R.drawable.invisible);
                }
                holder.status.setText(column.presenceStatus);
                if (TextUtils.isEmpty(column.presenceStatus)) {
                    holder.status.setText("Don't disturb, In office");
                }
            }
        } else {
            holder.contacts_user_status.setImageResource(R.drawable.away);
            holder.status.setText("Don't disturb, In office");
        }

        // The number is converted to international form and stripped of extra characters, so the
        // contact, block and picture lookups all use one key.
        String llNumber=Utilities.excludeIrreleventCharacters(Utilities.getInternationalNumber(listItem.getnumber()));
        ContactsModel ll = WClanDatabaseProvider.getPerson(context,llNumber);

        // Whichever presence branch ran above, the status text is overwritten here with the stored
        // contact's status or the fallback text.
        if (ll != null) {
            holder.status.setText(ll.getStatus());
        } else {
            holder.status.setText("Don't disturb, In office");

        }

        // Block records are keyed by a full XMPP address: the number, the host from the second
        // configured URL, and the "/clan" resource.
        String xmppIdBlocked=llNumber+"@"+Settings.getUrls()[1]+"/clan";
        BlockedContacts blockedContacts=  Utilities.getDataBaseObject().blockedDao().getBlockedInfo(xmppIdBlocked);

        // A block in either direction hides the real picture behind the placeholder.
        if ((blockedContacts!=null&&blockedContacts.isiBlocked()) ||
                (blockedContacts!=null&&blockedContacts.isOtherBlocked())){
            holder.imgView.setImageResource(R.drawable.ts_female_disclosed);
        }
        else {
            PhoneContactsModel phoneContactsModels = XmppUtils.getPhoneContactsModel(context,llNumber);
            if (phoneContactsModels!=null){
                int privacies=phoneContactsModels.getAllowProfileDP();
                // A privacy value of 1 always shows the picture; 0 shows it only when the other
                // side has this user as a contact ("Yes"); any other value, such as 2, gets the
                // placeholder.
                if ((privacies==0&&phoneContactsModels.getIAmHisContact().equalsIgnoreCase("Yes")) || privacies==1){
                    Utilities.setProfilePicGlide(llNumber,holder.imgView);
                }
                else {
                    holder.imgView.setImageResource(R.drawable.ts_female_disclosed);
                }

            }else {
                holder.imgView.setImageResource(R.drawable.ts_female_disclosed);
            }
        }


        // The checkbox mirrors the item's state string; anything other than "t" shows unchecked.
        if (listItem.getState().equalsIgnoreCase("t")) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // The user's own number is hidden with zero-size layout params so the row takes no space;
        // the else restores normal params because holders are recycled.
        if(listItem.getnumber().equalsIgnoreCase(Settings.UserMSISDN)){
            holder.itemView.setVisibility(View.GONE);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }
        else {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // A new listener is set on each bind, replacing the one left by the row's previous item.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only for a user touch, so the setChecked calls during binding
                // and the rollback below do not run this logic.
                if (buttonView.isPressed()) {
                    if (dataList == null)
                        return;
                    Log.e("getTagsAllSize","" + ((ForwardChatActivityNewUi)context).getTagsAllSize());
                    Log.e("buttonView.isChecked()","" + buttonView.isChecked());

                    // When the host already counts MAX_FORWARD_LIMIT picks, a new check is undone
                    // and a toast is shown; unchecking is always allowed.
                    if(((ForwardChatActivityNewUi)context).getTagsAllSize() == Settings.MAX_FORWARD_LIMIT&&buttonView.isChecked()){
                        buttonView.setChecked(false);
                        Toast.makeText(context, context.getResources().getString(R.string.max_selection_limit_reached), Toast.LENGTH_SHORT).show();
                        Log.e("Can't","send to more than 20");
                        return;
                    }
                    if (buttonView.isChecked()) {
                        // position was fixed when the row was bound and indexes filterList; the
                        // state change reaches the shared object, so dataList sees it too.
                        filterList.get(position).setState("t");
                        radioPressed.doYourWork(position, "t", listItem.getName(), false, listItem.getnumber());
                        // Rebinding every row keeps checkboxes in step with the updated states.
                        notifyDataSetChanged();
                    }
                    else {
                        filterList.get(position).setState("f");
                        radioPressed.doYourWork(position, "f", listItem.getName(), false, listItem.getnumber());
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null filterList reports zero rows rather than throwing.
        return filterList != null ? filterList.size() : 0;
    }

    /**
     * Matches are collected on a background thread, and the shown list is replaced and the UI
     * notified on the UI thread. Matching is a case-insensitive substring test on the name, and empty text restores
     * every row.
     */
    public void filter(String text) {
        // Results go into a separate list so filterList is only changed on the UI thread; the
        // context must be an Activity for runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                final List<GroupModelClass> result = new ArrayList<>();
                if (TextUtils.isEmpty(text)) {
                    result.addAll(dataList);
                } else {
                    for (GroupModelClass gmc : dataList) {
                        // Both sides are lower-cased, so "ann" matches a name like "Joanna".
                        if (gmc.getName().toLowerCase().contains(text.toLowerCase())) {
                            result.add(gmc);
                        }
                    }
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        filterList.clear();
                        filterList.addAll(result);
                        notifyDataSetChanged();
                    }
                });
            }
        })
                .start();
    }

    /**
     * Unchecks only the first visible row whose name matches ignoring case; a row hidden by the
     * current filter is not found, and the host is not told through RadioPressed.
     */
    public void removeCheck(String s) {
        for (int i = 0; i < filterList.size(); i++) {
            if (filterList.get(i).getName().equalsIgnoreCase(s)) {
                filterList.get(i).setState("f");
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Writes each full-list entry's name and state to the debug log.
     */
    public void sendDataToNextActivity() {
        for (int i = 0; i < dataList.size(); i++) {
            Log.d("dataList", " name= " + dataList.get(i).getName());
            Log.d("dataList", " checkValue= " + dataList.get(i).getState());
        }
    }
}
