/*
 * Shows one contact's detail screen: a collapsing app bar with name, avatar and mute switch, the
 * contact's phone numbers from the device address book, the XMPP presence status, and menu actions
 * for that conversation. Everything is built in onCreate: initializeToolBar, then initializeUI,
 * which reads the intent extras, sets the mute switch and avatar, and then calls
 * getContactNumbers, which fills the list and ends in GetUserStatus. Most actions address the
 * contact by a JID built as number + "@" + the second entry of Settings.getUrls() + "/clan". The
 * adapter, Picasso target and mute dialog are inner classes because they read and write the
 * activity's fields.
 */
package ottx.alqatech.com.ottx.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jxmpp.jid.impl.JidCreate;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.AppBarStateChangeListener;
import ottx.alqatech.com.ottx.Utils.ColorGenerator;
import ottx.alqatech.com.ottx.Utils.PhoneContactsModel;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.constants.Constants;
import ottx.alqatech.com.ottx.room.BlockedContacts;

public class ContactDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Created in initializeUI but attached to the ListView only once getContactNumbers has found
     * at least one number.
     */
    ContactDetailAdapter adapter;
    ArrayList<String> arrayListCallDate;
    ArrayList<String> arrayListCallType;
    /**
     * Phone numbers of the address-book contact, filled once by getContactNumbers and read by the
     * adapter by position.
     */
    ArrayList<String> arrayListContactNumber;
    ImageView btnMessage;
    LinearLayout buttonsLayout;
    LinearLayout customLayout;
    ListView listViewContactDetailPage;
    RelativeLayout unknowNumber;
    TextView tvNumberLabel;
    ImageView contactStatusImage;
    Switch switch1;
    private TextView txtUserStatus;
    private TextView tvStatus;
    /**
     * Rewritten by the message button, getContactNumbers and the list rows before each use, so its
     * value depends on which of them ran last.
     */
    private String mContactJID = "";
    TextView tvContactName;
    ImageView contactAvatar;
    AppBarLayout app_bar;
    CollapsingToolbarLayout clt;
    private String mContactID = "";
    private String mCallID = "";
    /**
     * Address-book id looked up from contactNumber; an empty value marks a number with no saved
     * contact and makes the name and number show with a leading "+".
     */
    String callerNumberId = "";
    String contactNumber,mContactName;
    String userProfileAvatarNumber = "";

    /**
     * 0 means no profile picture is expected, which locks the app bar closed instead of loading an
     * avatar.
     */
    private int isDpExist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initializeToolBar and initializeUI, since both look up
        // views in this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);
        initializeToolBar();
        initializeUI();
        changeStatusBarColor();
    }

    private void initializeUI() {
        clt =  findViewById(R.id.toolbar_layout);
        contactStatusImage =  findViewById(R.id.contactStatusImage);
        switch1 = (Switch) findViewById(R.id.switch1);
        clt.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        clt.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        app_bar =  findViewById(R.id.app_bar);

        // Swaps where the name is shown: in the expanded state it sits in tvContactName with the
        // status image and switch visible; in the collapsed state it moves to the toolbar title
        // and those views are hidden. Clearing one place while filling the other keeps the name
        // from showing twice.
        app_bar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Log.d("STATE", state.name());
                // The enum's name is compared as a string, so only the EXPANDED and COLLAPSED
                // states change the views; any other state leaves them as they are.
                if(state.name().equals("EXPANDED")){
                    //expanded
                    if(TextUtils.isEmpty(callerNumberId)) {
                        tvContactName.setText("+" + mContactName);
                    }else {
                        tvContactName.setText(mContactName);
                    }
                    contactStatusImage.setVisibility(View.VISIBLE);
                    switch1.setVisibility(View.VISIBLE);

                    clt.setTitle("");
                    setTitle("");
                }else if(state.name().equals("COLLAPSED")){   //collapsed
                    tvContactName.setText("");

                    if(TextUtils.isEmpty(callerNumberId)) {
                        setTitle("+" + mContactName);
                        clt.setTitle("+" + mContactName);
                    }else {
                        setTitle(mContactName);
                        clt.setTitle(mContactName);
                    }
                    switch1.setVisibility(View.GONE);
                    contactStatusImage.setVisibility(View.GONE);
                }
            }
        });

        tvNumberLabel =  findViewById(R.id.tvNumberLabel);
        tvContactName =  findViewById(R.id.tvContactName);
        customLayout =  findViewById(R.id.customLayout);
        listViewContactDetailPage =  findViewById(R.id.listViewContactDetailPage);
        // The number list sits inside a scrolling parent. On ACTION_DOWN the parent is told not to
        // intercept, so the list gets the drag. ACTION_UP lets the parent intercept again. The
        // event is then passed to the list itself, and returning true marks it consumed.
        listViewContactDetailPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                view.onTouchEvent(motionEvent);
                return true;
            }
        });

        txtUserStatus = (TextView) findViewById(R.id.tvStatusDetails);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        arrayListCallDate = new ArrayList();
        arrayListCallType = new ArrayList();
        arrayListContactNumber = new ArrayList();
        buttonsLayout =  findViewById(R.id.buttonsLayout);

        // Only user-driven changes act, checked with isPressed, so setChecked calls made in code
        // (here, after the mute query and from the dialog) don't reopen the dialog or delete the
        // mute record.
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                switch (compoundButton.getId()) {
                    case R.id.switch1:
                        if (compoundButton.isPressed()) {
                            // Turning the switch on only opens the dialog and resets the switch to
                            // off; the dialog's OK button turns it back on once a duration is
                            // stored, and Cancel leaves it off.
                            if(b){
                                MuteDialogOptions muteObject = new MuteDialogOptions(ContactDetailActivity.this);
                                muteObject.setCanceledOnTouchOutside(false);
                                muteObject.show();
                                switch1.setChecked(false);
                            } else {
                                // Turning the switch off sets the stored mute flag to 0 and
                                // removes the mute record for this contact's JID.
                                XmppUtils.UpdateMutedValue(ContactDetailActivity.this,contactNumber + "@" + Settings.getUrls()[1]+"/clan",0);
                                XmppUtils.deleteMuteRecord(ContactDetailActivity.this,contactNumber + "@" + Settings.getUrls()[1]+"/clan");
                            }
                        }
                    default:
                        break;
                }
            }
        });


        btnMessage =  findViewById(R.id.btnMessage);
        contactAvatar =  findViewById(R.id.contactAvatar);
        unknowNumber =  findViewById(R.id.unknownNumber);
        // All three extras may be absent; without caller_id the screen shows the unknown-number
        // layout further down.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mContactID = extras.getString("caller_id");
            mContactName = extras.getString("caller_name");
            contactNumber = extras.getString("contact_number");
        }

        // Any non-zero stored mute value shows the switch as on; 0 means no mute exists.
        int mute = XmppUtils.getMutedValue(ContactDetailActivity.this, contactNumber + "@" + Settings.getUrls()[1]+"/clan");

        if (mute == 0) { // no mute exist
            switch1.setChecked(false);
        }else{
            switch1.setChecked(true);
        }
        tvContactName.setText(mContactName);
        // The plain text set above is overwritten by the branch below once the contact id is
        // known.
        callerNumberId = Utilities.getContactID(ContactDetailActivity.this, contactNumber);
        tvNumberLabel.setText(contactNumber);

        if(TextUtils.isEmpty(callerNumberId)) {
            tvContactName.setText("+" + mContactName);
            tvNumberLabel.setText("+" + contactNumber);
        }else {
            tvContactName.setText(mContactName);
            tvNumberLabel.setText(contactNumber);
        }

        // Stays 0 when no PhoneContactsModel is found, so a contact the app doesn't know gets the
        // closed app bar rather than a network avatar.
        isDpExist = 0;
        PhoneContactsModel phoneContactsModel = XmppUtils.getPhoneContactsModel(ContactDetailActivity.this, contactNumber);
        if (phoneContactsModel != null) {
            isDpExist = phoneContactsModel.getIsDpExist();

        }else{

            Log.e("phoneContactsModel","== null");
        }

        if (isDpExist == 0) { // profile picture not exist so closed the app bar
            Log.e("isDpExist","isDpExist == 0");
            lockAppBarClosed();
        }else{
            setProfilePicture(contactNumber, ContactDetailActivity.this, target);
        }

        // If either block flag is set, the pending avatar request into target is cancelled first,
        // so a late onBitmapLoaded can't replace the blocked image.
        BlockedContacts info = Utilities.getDataBaseObject().blockedDao().getBlockedInfo(contactNumber + "@" + Settings.getUrls()[1]+"/clan");

        if((info != null && info.isiBlocked()) ||
                (info != null && info.isOtherBlocked())) {
            Picasso.get().cancelRequest(target);
            Picasso.get().load(R.drawable.blocked).into(contactAvatar);
        }
        adapter = new ContactDetailAdapter(this);

        // Builds the contact's JID when tapped and opens the one-to-one chat with the name looked
        // up from the address book.
        btnMessage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mContactJID = contactNumber + "@" + Settings.getUrls()[1]+"/clan";
                Intent in = new Intent(ContactDetailActivity.this, ChatActivityExtended.class);
                in.putExtra("rcontact_jid", mContactJID);
                in.putExtra("rcontact_name", Utilities.getContactName(ContactDetailActivity.this,contactNumber));
                in.putExtra("rgroup_chat", "0");
                startActivity(in);
            }
        });

        // A null or empty caller_id means the number isn't linked to an address-book contact, so
        // the number list is hidden and the unknown-number view is shown; getContactNumbers, and
        // so the status lookup, runs only in the else branch.
        if (mContactID == null || mContactID.isEmpty()) {
            listViewContactDetailPage.setVisibility(View.GONE);
            unknowNumber.setVisibility(View.VISIBLE);
        } else   {
            listViewContactDetailPage.setVisibility(View.VISIBLE);
            unknowNumber.setVisibility(View.GONE);
            getContactNumbers(mContactID);
        }
    }

    /**
     * Reads every phone row of the given contact from the Contacts provider, where the "data1"
     * column of a phone row holds the number. Rows are appended without clearing the list, which
     * is safe because this runs once per onCreate.
     */
    private void getContactNumbers(String contactID) {
        String[] selectionArgs = new String[]{contactID};
        Cursor query = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id=?", selectionArgs, null);
        // A null cursor or zero rows skips the loop; the cursor, if any, is still closed below.
        if (!(query == null || query.getCount() == 0)) {
            while (query.moveToNext()) {
                arrayListContactNumber.add(query.getString(query.getColumnIndexOrThrow("data1")));
            }
        }
        if (query != null) {
            query.close();
        }
        if (arrayListContactNumber.size() != 0) {
            listViewContactDetailPage.setAdapter(adapter);
        }

        // Each of this contact's numbers is converted to international form and checked against
        // the synced set. When several numbers match, the last one in cursor order sets
        // mContactJID (here without the "/clan" suffix) and userProfileAvatarNumber.
        if (!Settings.SyncedContacts.isEmpty()) {

            for (String num : arrayListContactNumber) {
                String internationalNumber = Utilities.getInternationalNumber(num);
                String jid = "";

                if(Settings.SyncedContacts.contains(internationalNumber)) {
                    jid = internationalNumber + "@" + Settings.getUrls()[1];
                    mContactJID = jid;
                    userProfileAvatarNumber = internationalNumber;
                }
            }

        }
        GetUserStatus();
    }

    /**
     * Fills the status text from the XMPP roster presence of this contact. It returns at once when
     * there is no connection or it isn't connected. JidCreate.bareFrom drops the "/clan" resource,
     * so presence is looked up by the bare JID. An empty status leaves the view hidden or as it
     * was. Any exception ends the method with the view unchanged.
     */
    void GetUserStatus() {
        try {
            if (MyApplication.getInstance().getConnection() == null || !MyApplication.getInstance().getConnection().isConnected()) {
                return;
            }
            Presence presence = Roster.getInstanceFor(MyApplication.getInstance().getConnection()).getPresence(JidCreate.bareFrom(contactNumber + "@" + Settings.getUrls()[1]+"/clan"));
            presence.getMode();
            String statusMessage = presence.getStatus();

            if(!TextUtils.isEmpty(statusMessage)) {
                txtUserStatus.setVisibility(View.VISIBLE);
                txtUserStatus.setText("" + statusMessage);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Kept in a field because Picasso holds targets only weakly; a local target could be collected
     * before the image arrives. Blocked contacts cancel requests made into this same object.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Set it in the ImageView
            if (bitmap != null) {
                // Builds the drawable straight from the bitmap and sets it on the avatar; a null
                // bitmap leaves the current image.
                BitmapDrawable d = new BitmapDrawable(bitmap);
                contactAvatar.setImageDrawable(d);
            }
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // When the avatar URL fails, the placeholder drawable is loaded into the same target
            // at 750 by 750, so it ends up shown through onBitmapLoaded.
            Picasso.get().load(R.drawable.account_setup_img).error(R.drawable.account_setup_img).placeholder(R.drawable.account_setup_img).resize(750, 750).into(target);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Builds the avatar URL from the fifth entry of Settings.getUrls() plus the number and ".png".
     * The number is first put in international form and then stripped of extra characters, so a
     * number that ends up as 15551234567 loads base + "15551234567.png". Both branches load that
     * URL at 750 by 750, with account_setup_img as placeholder and error image, into the given
     * target.
     */
    public static void setProfilePicture(String number, Context context, Target target) {
        String numberToSend = number;
        numberToSend = Utilities.getInternationalNumber(numberToSend);
        numberToSend = Utilities.excludeIrreleventCharacters(numberToSend);
        String declaredURL = Settings.getUrls()[4] + numberToSend + ".png";
        ColorGenerator generator = ColorGenerator.MATERIAL;
        if (Utilities.isNetworkAvailable(context)) {
            Picasso.get().load(declaredURL).resize(750, 750).error(R.drawable.account_setup_img).placeholder(R.drawable.account_setup_img).into(target);
        }
        else Picasso.get().load(declaredURL).resize(750, 750).error(R.drawable.account_setup_img).placeholder(R.drawable.account_setup_img).into(target);


    }


    @Override
    public void onClick(View view) {
        // No view id is handled here; every click reaches the default branch.
        switch (view.getId()) {
            default:
                break;
        }
    }

    private void initializeToolBar() {
        Toolbar toolbar = (Toolbar)  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has to come first; before it, getSupportActionBar returns null and
        // this call would throw.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void changeStatusBarColor() {
        // setStatusBarColor exists only from API 21, and the window must draw system bar
        // backgrounds for the color to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_contact_detail, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every handled item returns true to consume the click; only unknown ids reach the
        // superclass.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:

                finish();
                return true;
            // Exports the one-to-one chat ("0" as the group flag) under this contact's JID and
            // name.
            case R.id.action_export_chat:
                //Export Chat
                XmppUtils.exportChat(ContactDetailActivity.this, this.contactNumber + "@" + Settings.getUrls()[1]+"/clan", "0", mContactName);
                return true;
            // The chat is cleared only after the user confirms in ShowPromptForClear.
            case R.id.action_clear:
                //Clear Chat
                String message = "Are you sure you want to clear selected chat?";
                String contactJID = this.contactNumber + "@" + Settings.getUrls()[1]+"/clan";
                ShowPromptForClear(message, contactJID);
                return true;
            // Unlike the message button, this passes the name from the intent extras and adds a
            // "statusLeft" extra of "0".
            case R.id.action_send_message:
                //Send Message
                contactJID = this.contactNumber + "@" + Settings.getUrls()[1]+"/clan";
                Intent intent = new Intent(this, ChatActivityExtended.class);
                intent.putExtra("rcontact_jid", contactJID);
                intent.putExtra("rcontact_name", mContactName);
                intent.putExtra("rgroup_chat", "0");
                intent.putExtra("statusLeft","0");
                startActivity(intent);
                return true;
            // Opens the system contact editor. The id is parsed with Long.parseLong, so it must be
            // numeric; an empty id does nothing and the item still counts as handled.
            case R.id.action_edit:
                //Edit Contact
                String id1 = Utilities.getContactID(this,contactNumber);
                if (!TextUtils.isEmpty(id1)) {
                    Intent intent2 = new Intent(Intent.ACTION_EDIT);
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,Long.parseLong(id1));
                    intent2.setData(uri);
                    startActivity(intent2);
                }
                return true;
            // Share and block are consumed with no action.
            case R.id.action_share:
                return true;
            case R.id.action_block:
                return true;

            default:
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation before deleting. OK deletes every stored message for the JID through
     * the Room message DAO, then passes the same JID to XmppUtils.getLastMessage, and dismisses.
     * Cancel only dismisses.
     */
    private void ShowPromptForClear(String message, final String contactJID) {

        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle).create();
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btn_ok_text),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Utilities.getDataBaseObject().messageDao().deleteByJid(contactJID);

                        XmppUtils.getLastMessage(ContactDetailActivity.this, contactJID);
                        dialog.dismiss();
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.btn_cancel_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Shows one row per number in arrayListContactNumber, read straight from the outer activity,
     * so the list must be complete before the adapter is attached.
     */
    class ContactDetailAdapter extends BaseAdapter {
        Context context;
        LayoutInflater layoutInflater;

        final class Holder {
            ImageView btnChat;
            LinearLayout buttonsLayout;
            TextView txtContactNumber;

            Holder() {
            }
        }

        public ContactDetailAdapter(Context context2) {
            context = context2;
            layoutInflater = LayoutInflater.from(context2);
        }

        public int getCount() {
            return ContactDetailActivity.this.arrayListContactNumber.size();
        }


        /**
         * Returns the boxed position, not the number; callers needing the number read
         * arrayListContactNumber themselves.
         */
        public Object getItem(int i) {
            return Integer.valueOf(i);
        }


        public long getItemId(int i) {
            return (long) i;
        }

        /**
         * A new row is inflated on every call and the recycled view is ignored, so each row's tag,
         * listener and visibility are set from scratch. The lint suppression covers the raw
         * visibility values 0 (VISIBLE) and 8 (GONE).
         */
        @SuppressLint("WrongConstant")
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder = new Holder();
            view = layoutInflater.inflate(R.layout.contact_detail_list_item, null);
            holder.btnChat = (ImageView) view.findViewById(R.id.btnMessage);
            holder.txtContactNumber = (TextView) view.findViewById(R.id.txtContactNumber);
            holder.txtContactNumber.setText("" + ContactDetailActivity.this.arrayListContactNumber.get(i));
            holder.buttonsLayout = (LinearLayout) view.findViewById(R.id.buttonsLayout);
            // Characters are stripped before international conversion, the reverse of
            // setProfilePicture's order; the chat buttons show only when the result is in the
            // synced set.
            String number = Utilities.getInternationalNumber(Utilities.excludeIrreleventCharacters(ContactDetailActivity.this.arrayListContactNumber.get(i)));
            if (Settings.SyncedContacts.contains(number)) {
                holder.buttonsLayout.setVisibility(0);
            } else {
                holder.buttonsLayout.setVisibility(8);
            }
            // Reads the raw number from the view's tag, set just below before any click can
            // happen, and normalizes it the same way as above. A synced number opens that chat and
            // closes this screen. Otherwise the main screen opens in a new task with
            // Constants.CHAT_TYPE_NAVIGATION_PAGE set to true, and this screen closes.
            holder.btnChat.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    String  number = Utilities.getInternationalNumber(Utilities.excludeIrreleventCharacters((String) view.getTag()));
                    ContactDetailActivity.this.mContactJID = number + "@" + Settings.getUrls()[1]+"/clan";
                    if (Settings.SyncedContacts.contains(number)) {
                        Intent intent = new Intent(ContactDetailActivity.this, ChatActivityExtended.class);
                        intent.putExtra("rcontact_jid", ContactDetailActivity.this.mContactJID);
                        intent.putExtra("rcontact_name", ContactDetailActivity.this.mContactName);
                        intent.putExtra("rgroup_chat", "0");
                        ContactDetailActivity.this.startActivity(intent);
                        ContactDetailActivity.this.finish();
                    } else {
                                                    Intent intent = new Intent(ContactDetailActivity.this, MainActivityNew.class);
                                                    Constants.CHAT_TYPE_NAVIGATION_PAGE=true;
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    ContactDetailActivity.this.startActivity(intent);
                                                    ContactDetailActivity.this.finish();
                    }
                }
            });
            holder.btnChat.setTag(ContactDetailActivity.this.arrayListContactNumber.get(i));

            return view;
        }
    }
    /**
     * Used when no profile picture is expected. It collapses the bar with animation and fixes its
     * height at 80 dp converted to pixels, so at density 2.0 the bar is 160 px. It also turns off
     * the collapsing layout's own title, leaving the name to the toolbar title and tvContactName.
     */
    public void lockAppBarClosed() {
        app_bar.setExpanded(false,true);

        int sizeInDp = 80;
        int marginInDp = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, sizeInDp, getResources()
                        .getDisplayMetrics());
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) app_bar.getLayoutParams();
        params.height = marginInDp;
        app_bar.setLayoutParams(params);
        clt.setTitleEnabled(false);
    }
    /**
     * Mute-duration picker opened from the switch. It writes the chosen mute for this contact's
     * JID and sets the activity's switch to match.
     */
    public class MuteDialogOptions extends Dialog implements
            android.view.View.OnClickListener {

        public Activity c;
        public Dialog d;
        private TextView cancelTxt,okTxt;
        private RadioButton one_day_radio,one_week_radio,one_month_radio,one_year_radio;
        private TextView tvOneDay,tvOneWeek,tvOneMonth,tvOneYear;

        /**
         * Selected duration: 0 one day, 1 one week, 2 one month, 3 one year. It defaults to one
         * day if OK is pressed before any choice.
         */
        private int valueOfMute = 0;

        public MuteDialogOptions(Activity a) {
            super(a);
            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.mute_options);
            cancelTxt = (TextView) findViewById(R.id.tv_cancel);
            tvOneDay = (TextView) findViewById(R.id.tv_one_day);
            tvOneWeek = (TextView) findViewById(R.id.tv_one_week);
            tvOneMonth = (TextView) findViewById(R.id.tv_one_month);
            tvOneYear = (TextView) findViewById(R.id.tv_one_year);
            one_day_radio = (RadioButton) findViewById(R.id.one_day_radio);
            one_week_radio = (RadioButton) findViewById(R.id.one_week_radio);
            one_month_radio = (RadioButton) findViewById(R.id.one_month_radio);
            one_year_radio = (RadioButton) findViewById(R.id.one_year_radio);
            cancelTxt.setOnClickListener(this);
            okTxt = (TextView) findViewById(R.id.tv_ok);
            okTxt.setOnClickListener(this);
            one_day_radio.setOnClickListener(this);
            one_week_radio.setOnClickListener(this);
            one_month_radio.setOnClickListener(this);
            one_year_radio.setOnClickListener(this);

            // Tapping a label selects the same option as tapping its radio button.
            tvOneDay.setOnClickListener(this);
            tvOneWeek.setOnClickListener(this);
            tvOneMonth.setOnClickListener(this);
            tvOneYear.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_ok:
                    // Each branch stores a mute record with the start time as the current epoch
                    // milliseconds and a duration in milliseconds, sets the mute flag to 1, turns
                    // the switch on in code (the switch listener's isPressed check ignores this)
                    // and closes. Durations: one day is 86400000 (24 × 3600 × 1000), one week
                    // 604800000 (7 days), one month 2592000000 (30 days), one year 31104000000 (12
                    // × 2592000000).
                    if(valueOfMute == 0) {
                        //one day
                        XmppUtils.addMuteData(ContactDetailActivity.this , contactNumber + "@" + Settings.getUrls()[1]+"/clan",String.valueOf(System.currentTimeMillis()),"86400000");
                        XmppUtils.UpdateMutedValue(ContactDetailActivity.this,contactNumber + "@" + Settings.getUrls()[1]+"/clan",1);
                        switch1.setChecked(true);
                        dismiss();
                    }else if(valueOfMute == 1) {
                        //one week
                        XmppUtils.addMuteData(ContactDetailActivity.this , contactNumber + "@" + Settings.getUrls()[1]+"/clan",String.valueOf(System.currentTimeMillis()),"604800000");
                        XmppUtils.UpdateMutedValue(ContactDetailActivity.this,contactNumber + "@" + Settings.getUrls()[1]+"/clan",1);
                        switch1.setChecked(true);
                        dismiss();
                    }else if(valueOfMute == 2) {
                        //one month
                        XmppUtils.addMuteData(ContactDetailActivity.this , contactNumber + "@" + Settings.getUrls()[1]+"/clan",String.valueOf(System.currentTimeMillis()),"2592000000");
                        XmppUtils.UpdateMutedValue(ContactDetailActivity.this,contactNumber + "@" + Settings.getUrls()[1]+"/clan",1);
                        switch1.setChecked(true);
                        dismiss();
                    }else if(valueOfMute == 3) {
                        //one year
                        XmppUtils.addMuteData(ContactDetailActivity.this , contactNumber + "@" + Settings.getUrls()[1]+"/clan",String.valueOf(System.currentTimeMillis()),"31104000000");
                        XmppUtils.UpdateMutedValue(ContactDetailActivity.this,contactNumber + "@" + Settings.getUrls()[1]+"/clan",1);
                        switch1.setChecked(true);
                        dismiss();
                    }

                    break;
                // Each option unchecks the other three radio buttons itself, so at most one is
                // checked and it always matches valueOfMute.
                case R.id.one_day_radio:
                    one_day_radio.setChecked(true);
                    one_month_radio.setChecked(false);
                    one_week_radio.setChecked(false);
                    one_year_radio.setChecked(false);
                    valueOfMute = 0;


                    break;

                case R.id.one_week_radio:
                    one_day_radio.setChecked(false);
                    one_month_radio.setChecked(false);
                    one_week_radio.setChecked(true);
                    one_year_radio.setChecked(false);
                    valueOfMute = 1;

                    break;

                case R.id.one_month_radio:
                    one_day_radio.setChecked(false);
                    one_month_radio.setChecked(true);
                    one_week_radio.setChecked(false);
                    one_year_radio.setChecked(false);
                    valueOfMute = 2;
                    break;

                case R.id.one_year_radio:
                    one_day_radio.setChecked(false);
                    one_month_radio.setChecked(false);
                    one_week_radio.setChecked(false);
                    one_year_radio.setChecked(true);
                    valueOfMute = 3;

                    break;
                // Cancel stores nothing and keeps the switch off, matching the state the switch
                // listener left it in.
                case R.id.tv_cancel:
                    switch1.setChecked(false);
                    dismiss();
                    break;

                case R.id.tv_one_day:
                    one_day_radio.setChecked(true);
                    one_month_radio.setChecked(false);
                    one_week_radio.setChecked(false);
                    one_year_radio.setChecked(false);
                    valueOfMute = 0;


                    break;

                case R.id.tv_one_week:
                    one_day_radio.setChecked(false);
                    one_month_radio.setChecked(false);
                    one_week_radio.setChecked(true);
                    one_year_radio.setChecked(false);
                    valueOfMute = 1;

                    break;

                case R.id.tv_one_month:
                    one_day_radio.setChecked(false);
                    one_month_radio.setChecked(true);
                    one_week_radio.setChecked(false);
                    one_year_radio.setChecked(false);
                    valueOfMute = 2;
                    break;

                case R.id.tv_one_year:
                    one_day_radio.setChecked(false);
                    one_month_radio.setChecked(false);
                    one_week_radio.setChecked(false);
                    one_year_radio.setChecked(true);
                    valueOfMute = 3;

                    break;
                default:
                    break;
            }
        }
    }

}
