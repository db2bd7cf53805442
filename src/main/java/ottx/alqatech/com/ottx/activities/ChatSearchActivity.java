/*
 * Searches stored chat messages as the user types, switching between a chat list fragment and a
 * results list. onCreate places a FragmentChatsKotlin in the placeholder and shows it, builds the
 * RecyclerView with a ChatSearchAdapter, and wires searchEditText to setSearchQuery. Non-empty
 * text queries MessageListViewModel.getAllMessagesList and hands the list to the adapter with the
 * results shown; clearing the text shows the fragment again. Both back routes start
 * MainActivityNew and finish this activity.
 */
package ottx.alqatech.com.ottx.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.RecyclerTouchListener;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.adapters.ChatSearchAdapter;
import ottx.alqatech.com.ottx.fragments.FragmentChatsKotlin;
import ottx.alqatech.com.ottx.room.Message;
import ottx.alqatech.com.ottx.viewmodels.MessageListViewModel;

public class ChatSearchActivity extends AppCompatActivity implements RecyclerTouchListener.OnItemClickListener,  View.OnClickListener {
    private final String TAG = ChatSearchActivity.class.getCanonicalName();
    Toolbar toolbar;
    ChatSearchAdapter recentChatAdapter;
    FragmentChatsKotlin fragmentChatsKotlin;
    CircularImageView userAvatarChatScreen;
    EditText searchEditText;
    private FrameLayout containerFrgment;
    private FragmentTransaction fragmentTransaction;
    private String mSearchTerm;
    LinearLayoutManager linearLayoutManager;
    SearchView searchView;
    private TextView txtNoDataFound;
    TextView back_button;
    String SELECTION=null;
    private boolean mIsSearchResultView = false;
    private int ID_OF_RECENT_LOADER = 1;
    private int ID_OF_CHAT_TABLE_LOADER = 0;
    private RecyclerView recentChatListView;
    private MessageListViewModel messageListViewModel;
    List<Message> arrayListMessages;
    RecyclerView.SmoothScroller smoothScroller;


    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onItemLongPress(View view, int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Starts MainActivityNew and finishes instead of calling super, so back always lands on the
     * main screen rather than whatever was below.
     */
    @Override
    public void onBackPressed() {

        Intent in = new Intent(ChatSearchActivity.this, MainActivityNew.class);
        startActivity(in);
        finish();
    }



    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Switches between the search results list and the chat fragment.
     * @param showfragmentChats if you pass true it will show the {@link #recentChatListView},
     *                          If you pass false it will show the {@link #containerFrgment}
     */
    private void showFragmentChats(boolean showfragmentChats){
        if(showfragmentChats) {
            containerFrgment.setVisibility(View.GONE);
            recentChatListView.setVisibility(View.VISIBLE);
        }
        else {
            containerFrgment.setVisibility(View.VISIBLE);
            recentChatListView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_search);

        // Keeps the soft keyboard up whenever the window gains focus, so typing a search can begin
        // at once.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);



        toolbar= (Toolbar) findViewById(R.id.app_tool_bar);

        // placing the chat fragment in the container
        fragmentChatsKotlin = new FragmentChatsKotlin();
        Bundle args = new Bundle();
        args.putBoolean("from", false);
        args.putBoolean("chatSearch", true);
        fragmentChatsKotlin.setArguments(args);

        containerFrgment = (FrameLayout)findViewById(R.id.placeholder);

        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(containerFrgment.getId(), fragmentChatsKotlin);
        // commit() is asynchronous, so the fragment's views are attached after onCreate returns,
        // not at this line.
        fragmentTransaction.commit();


        userAvatarChatScreen = (CircularImageView) findViewById(R.id.profile_picture);

        Utilities.setProfilePicGlide(Settings.UserMSISDN,userAvatarChatScreen);

        recentChatListView = (RecyclerView) findViewById(R.id.rvChat);
        // The screen opens with the fragment visible and the results list hidden until text is
        // typed.
        showFragmentChats(false);
        txtNoDataFound = (TextView) findViewById(R.id.txtNoDataFound);

        searchEditText = (EditText) findViewById(R.id.edt_msg_search);
        searchEditText.setTextColor(getResources().getColor(R.color.heading_color));
        searchEditText.addTextChangedListener(textWatcher);

        back_button = (TextView) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(ChatSearchActivity.this,MainActivityNew.class);
                startActivity(intent);
                finish();
            }
        });
        // The view model is scoped to this activity and must exist before setAdapterAndObserver
        // runs its first query.
        messageListViewModel = ViewModelProviders.of(this).get(MessageListViewModel.class);
        setAdapterAndObserver();
    }

    /**
     * Creates the adapter on an empty list, then fills it with the empty-term query while the list
     * is still hidden behind the fragment. The cast holds only because the field was just assigned
     * an ArrayList.
     */
    private void setAdapterAndObserver() {
        arrayListMessages= new ArrayList<>();
        recentChatAdapter = new ChatSearchAdapter((ArrayList<Message>) arrayListMessages, this);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recentChatListView.setLayoutManager(linearLayoutManager);
        recentChatListView.setItemAnimator(new DefaultItemAnimator());
        recentChatListView.setAdapter(recentChatAdapter);
        arrayListMessages = messageListViewModel.getAllMessagesList("");
        recentChatAdapter.updateAdapter(arrayListMessages);

        // SNAP_TO_START aligns any item this scroller targets with the top edge of the list rather
        // than scrolling the least distance.
        smoothScroller = new LinearSmoothScroller(this) {

            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit, so each keystroke re-queries the view model on the UI thread.
            setSearchQuery(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Empty text, as after deleting the last character, shows the fragment again without touching
     * the adapter, so the last results stay loaded but hidden. Non-empty text, e.g. "hel", shows
     * the list and replaces its contents with the messages returned for that term.
     */
    public void setSearchQuery(String searchTerm) {
        if (TextUtils.isEmpty(searchTerm)) {
            // Search is cancelled
            mSearchTerm = null;
            mIsSearchResultView = false;
            showFragmentChats(false);
        }else {
            mSearchTerm = searchTerm;
            mIsSearchResultView = true;
            showFragmentChats(true);
            arrayListMessages = messageListViewModel.getAllMessagesList(searchTerm);
            recentChatAdapter.updateAdapter(arrayListMessages);

        }
    }

    /**
     * Opens ChatActivityExtended for a one-to-one chat: the bare number from the JID is resolved
     * to a contact name through Utilities, rgroup_chat is "0" and chat_search_intent is true.
     * finish() removes the search screen, so back from the chat does not return here.
     */
    public  void gotoChatActivtiy(String receiverJID)
    {
        String chatContactName = XmppUtils.getBareNumberFromJID(receiverJID);
        String contactName = Utilities.getContactName(this, chatContactName);
        Intent i = new Intent(this, ChatActivityExtended.class);
        i.putExtra("rcontact_jid", receiverJID);
        i.putExtra("rcontact_name",
                Utilities.getContactName(this, contactName));
        i.putExtra("rgroup_chat", "0");
        i.putExtra("chat_search_intent", true);
        startActivity(i);
        finish();
    }
}
