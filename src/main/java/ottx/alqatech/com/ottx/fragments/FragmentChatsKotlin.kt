/*
 * Shows the user's recent chats, or the trashed ones when the "from" argument is true, as a paged
 * list with swipe and long-press style actions on each row. onAttach creates the
 * ChatListViewModel, onCreateView binds the layout and wires the adapter, observers and touch
 * listener, and onActivityCreated captures the host activity that the dialogs need. Row actions
 * either change the chat directly through XmppUtils or open a passcode prompt or action sheet,
 * whose result returns through EventBus into onMessageEvent while the fragment is started. The
 * nested dialogs handle mute duration and clear or delete confirmation, and DeleteMessagesData
 * does the database removal off the main thread.
 */
package ottx.alqatech.com.ottx.fragments

import android.app.Activity
import android.app.ActivityOptions
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.zjy.actionsheet.ActionSheet

import com.mikhaellopez.circularimageview.CircularImageView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import ottx.alqatech.com.ottx.R
import ottx.alqatech.com.ottx.Utils.MessageEvent
import ottx.alqatech.com.ottx.Utils.Settings
import ottx.alqatech.com.ottx.Utils.StaticMethod
import ottx.alqatech.com.ottx.Utils.Utilities
import ottx.alqatech.com.ottx.Utils.recyclerSwipeChatList.RecyclerTouchListener
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils
import ottx.alqatech.com.ottx.activities.ChatActivityExtended
import ottx.alqatech.com.ottx.activities.ChatSearchActivity
import ottx.alqatech.com.ottx.activities.Contact_Detail_New
import ottx.alqatech.com.ottx.activities.CreateGroup
import ottx.alqatech.com.ottx.activities.DialogActivity
import ottx.alqatech.com.ottx.activities.GroupDetailActivity
import ottx.alqatech.com.ottx.activities.MainActivityNew
import ottx.alqatech.com.ottx.activities.TrashedChatActivityNew
import ottx.alqatech.com.ottx.activities.WimContactsSelection
import ottx.alqatech.com.ottx.adapters.PagedAdapterChatList
import ottx.alqatech.com.ottx.constants.Constants
import ottx.alqatech.com.ottx.databinding.ClearChatDeleteChatBinding
import ottx.alqatech.com.ottx.databinding.FragmentRecentChatsBinding
import ottx.alqatech.com.ottx.room.RecentTableRoom
import ottx.alqatech.com.ottx.viewmodels.ChatListViewModel

class FragmentChatsKotlin : Fragment() {


    /**
     * Read from the "from" argument; it picks the trashed or normal list, hides or shows the
     * header, and turns the swipe trash option into restore.
     */
    var isFromTrashedChats: Boolean = false
    /**
     * When true, opening a chat finishes the ChatSearchActivity host instead of clearing the task
     * with FLAG_ACTIVITY_CLEAR_TOP.
     */
    var chatSearch: Boolean = false
    lateinit var fragmentArguments: Bundle
    lateinit var layoutManager: LinearLayoutManager


    /**
     * Replaced with a new instance on every setUpAdapterAndViewModel call, so cancelSearch also
     * resets the adapter.
     */
    private var adapter: PagedAdapterChatList? = null;
    var touchListener: RecyclerTouchListener? = null


    var smoothScroller  : RecyclerView.SmoothScroller? = null


    lateinit var contextOfActivity: Activity

    /**
     * Set in onActivityCreated for the current user's MSISDN; muteScenario builds its own local
     * dialog for the chosen JID instead of using this field.
     */
    lateinit var muuuuu: MuteDialogOptions



    /**
     * Created in onAttach, which runs before onCreateView, so the observers set up from
     * onCreateView can use it.
     */
    private lateinit var chatListViewModel: ChatListViewModel


    lateinit var binding: FragmentRecentChatsBinding

    /**
     * The binding must be assigned before setUpAdapterAndViewModel, which does nothing until it is
     * initialized, and the flags must be read before the adapter and header are chosen.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        StaticMethod.LogNowTime("FragmentChatsKotlin onCreateView()")
        binding = FragmentRecentChatsBinding.inflate(inflater, container, false)
        binding.shimmerViewContainer.startShimmer()
        if(arguments != null)
        {
            fragmentArguments = requireArguments()
        }
        // fragmentArguments stays uninitialized when no arguments were passed, so both flags then
        // keep their false defaults.
        if (this::fragmentArguments.isInitialized) {
            isFromTrashedChats = fragmentArguments.getBoolean("from")
            chatSearch = fragmentArguments.getBoolean("chatSearch",false)
        }
        setUpAdapterAndViewModel()
        setTouchListener()
        prepareTheUI()
        setClickListeners()
        return binding.root
    }

    /**
     * contextOfActivity is only available from here on; the scenario methods that build dialogs
     * rely on it, so they must not run earlier.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        StaticMethod.LogNowTime("FragmentChatsKotlin onActivityCreated()")
        contextOfActivity = requireActivity()
        muuuuu= MuteDialogOptions(contextOfActivity,Settings.UserMSISDN)

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        StaticMethod.LogNowTime("FragmentChatsKotlin onAttach()")
        chatListViewModel = ViewModelProviders.of(this).get(ChatListViewModel::class.java)
    }




    private fun setClickListeners() {


        // The empty-state view shares the invite text through a plain-text chooser.
        binding.emptyViewMain.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val type = "text/plain"
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = type
                shareIntent.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.share_text))
                startActivity(Intent.createChooser(shareIntent, "Chatter"))
            }
        })



        // Finishes the host activity after starting the trashed list, so going back does not
        // return to this screen.
        binding.chatHeader.btnGotoTrashedChats.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var openUrl = Intent(activity,
                    TrashedChatActivityNew::class.java)
                startActivity(openUrl)
                contextOfActivity.finish()
            }

        })

        binding.btnFabCreateChat.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var openUrl = Intent(activity,
                    WimContactsSelection::class.java)
                startActivity(openUrl)
            }

        })

        // Checks that some app can handle the URL before starting it; otherwise it shows a toast
        // instead of throwing.
        binding.website.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.chatter.example/feature.html"))

                if (intent.resolveActivity(requireActivity().packageManager) != null) {
                    startActivity(intent)
                }else{
                    Toast.makeText(activity, "No application found to open the link.", Toast.LENGTH_SHORT).show()
                }
            }

        })


        binding.chatHeader.btnCreateGroupChat.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(activity, CreateGroup::class.java)
                startActivity(intent)
            }

        })

    }

    /**
     * Ignored until the view exists; for example applySearch("") restores the full list through
     * cancelSearch, while applySearch("al") switches to the search results.
     */
    fun applySearch(searchStr: CharSequence) {
        if(this::binding.isInitialized)
        {
            observeNormalChatsByName(searchStr.toString())
        }
    }




    /**
     * The header with the trash, group and create buttons only appears in the normal list.
     */
    private fun prepareTheUI() {
        if (isFromTrashedChats) {
            binding.headerContainer.visibility = View.GONE
        } else if (!isFromTrashedChats) {
            binding.headerContainer.visibility = View.VISIBLE
        }
    }




    /**
     * Rebuilds the adapter and observers, which drops the search results and observes the normal
     * or trashed list again.
     */
    fun cancelSearch() {
        setUpAdapterAndViewModel()
    }


    /**
     * Safe to call repeatedly; each call makes a new layout manager and adapter and attaches the
     * list observer before setting the adapter on the RecyclerView.
     */
    private fun setUpAdapterAndViewModel() {
        if (this::binding.isInitialized) {
            binding.recentChatListView.itemAnimator = null
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            binding.recentChatListView.layoutManager = layoutManager

            adapter = PagedAdapterChatList(requireActivity())

            // Passes this fragment to the adapter class through a static call on each setup.
            PagedAdapterChatList.setInstanceOfFragment(this)

            if (isFromTrashedChats) {
                observeTrashedChats()
            } else if (!isFromTrashedChats) {
                observeNormalChats()
            }

            binding.recentChatListView.adapter = adapter

            // The trash count keeps the header button state correct in both modes.
            observeTrashCount()

        }
    }



    /**
     * Row clicks, avatar clicks and swipe options all look up the row by position in the adapter's
     * current paged list, so a position past the loaded list fails through the !! calls.
     */
    private fun setTouchListener() {
        touchListener = RecyclerTouchListener(requireActivity(), binding.recentChatListView)
        touchListener!!
            .setClickable(object : RecyclerTouchListener.OnRowClickListener {

                override fun onRowClicked(position: Int) {

                    Log.e("called", "onRowClicked")

                    // The row is read at click time, so it reflects the latest list submitted by
                    // the observer.
                    var recentTableRoom = adapter!!.getCurrentList()?.get(position)

                    // A locked chat asks for the passcode with code 721; the 721 case in
                    // onMessageEvent then opens the chat with the event's data, while an unlocked
                    // chat opens directly with left and kicked set to "0".
                    if (recentTableRoom?.PASS_CODE_ENABLED == 1) {
                        Utilities.propmptPasscode(
                            context as Activity,
                            721,
                            recentTableRoom!!.RECENT_CONTACT_JID!!,
                            recentTableRoom!!.RECENT_CONTACT_NAME!!,
                            "0",
                            "0",
                            recentTableRoom!!.RECENT_GROUP_CHAT!!
                        )
                    } else {
                        gotoChatActivity(
                            recentTableRoom!!.RECENT_CONTACT_JID!!,
                            recentTableRoom!!.RECENT_GROUP_CHAT!!,
                            recentTableRoom!!.RECENT_CONTACT_NAME!!,
                            "0",
                            "0"
                        )
                    }




                }

                // Avatar taps open DialogActivity with the row's JID, name and picture, using the
                // avatar view as a shared element named "profile".
                override fun onIndependentViewClicked(independentViewID: Int, position: Int) {


                    Log.e("called", "onIndependentViewClicked")

                    var recentTableRoom = adapter!!.getCurrentList()?.get(position)

                    // The row must be laid out on screen, because a null view holder from
                    // findViewHolderForAdapterPosition makes the !! throw.
                    var rowPos = binding.recentChatListView.findViewHolderForAdapterPosition(position)
                    // This is how you access the Root view  of a cell
                    var parent = rowPos!!.itemView
                    // Now you can findId() like normal from the cell's root view.
                    var view =
                        parent.findViewById<View>(R.id.chatUserAvatar) as CircularImageView
                    val i = Intent(context, DialogActivity::class.java)
                    i.putExtra("address", "")
                    i.putExtra("statusLeft", "0")
                    i.putExtra("rcontact_jid", recentTableRoom!!.RECENT_CONTACT_JID)
                    i.putExtra("rcontact_name", recentTableRoom.RECENT_CONTACT_NAME)
                    i.putExtra("rgroup_chat", "0")
                    i.putExtra("r_profile_picture", recentTableRoom.RECENT_PROFILE_PICTURE)


                    val options = ActivityOptions.makeSceneTransitionAnimation(
                        context as Activity,
                        view,
                        "profile"
                    )
                    startActivity(i, options.toBundle());


                }


            })
            .setSwipeOptionViews(R.id.image_trash, R.id.image_more)
            .setIndependentViews(R.id.chatUserAvatar)
            .setSwipeable(R.id.rowFG, R.id.rowBG, object : RecyclerTouchListener.OnSwipeOptionsClickListener {
                // viewID is the tapped swipe option: image_more opens the action sheet,
                // image_trash trashes or restores.
                override fun onSwipeOptionClicked(viewID: Int, position: Int) {


                    when (viewID) {
                        R.id.image_more -> {
                            Log.e("called", "image_more")
                            var recentTableRoom = adapter!!.getCurrentList()?.get(position)
                            showDialog(context as Activity, recentTableRoom)

                        }

                        R.id.image_trash -> {

                            var recentTableRoom = adapter!!.getCurrentList()?.get(position)
                            // In the trashed list, this option restores the chat by setting the
                            // trashed value to 0. Locked rows prompt with code 262, and the handler
                            // for event 262 makes the same update (25 is the locked chat's delete).
                            if (isFromTrashedChats) {
                                if (recentTableRoom?.PASS_CODE_ENABLED == 1) {
                                    Utilities.propmptPasscode(context as Activity, 262, recentTableRoom!!.RECENT_CONTACT_JID!!)
                                } else {
                                    XmppUtils.setTrashedValue(context,recentTableRoom!!.RECENT_CONTACT_JID!!, 0)
                                }


                            } else {
                                // Code 26 is handled in onMessageEvent with the same trash and
                                // untag updates as the unlocked branch below.
                                if (recentTableRoom?.PASS_CODE_ENABLED == 1) {
                                    Utilities.propmptPasscode(
                                        context as Activity,
                                        26,
                                        recentTableRoom!!.RECENT_CONTACT_JID!!
                                    )
                                } else {
                                    // Trashing also clears the tagged value, so a pinned chat is
                                    // unpinned when it goes to the trash.
                                    XmppUtils.setTrashedValue(context,recentTableRoom!!.RECENT_CONTACT_JID!!, 1)
                                    XmppUtils.UpdateTaggedValue(activity, recentTableRoom!!.RECENT_CONTACT_JID!!, 0)
                                }
                            }
                        }
                    }
                }
            })

        // Each time a row is swiped open, its trash option is restyled for the current mode:
        // restore on blue in the trashed list, trash on red otherwise.
        touchListener!!.setSwipableListener(object : RecyclerTouchListener.OnSwipeListener {
            override fun swipedPosition(pos: Int) {

                var rowPos = binding.recentChatListView.findViewHolderForAdapterPosition(pos)
                var parent = rowPos!!.itemView
                var layout = parent.findViewById<RelativeLayout>(R.id.image_trash)!!
                var iv_trash = parent.findViewById<ImageView>(R.id.iv_trash)!!
                var trash_tv = parent.findViewById<TextView>(R.id.trash)!!

                if (isFromTrashedChats) {
                    iv_trash.setImageDrawable(requireContext().getDrawable(R.drawable.restore__white))
                    trash_tv.text = "Restore"
                    layout.setBackgroundColor(
                        requireActivity().resources.getColor(R.color.color_blue_new)
                    )
                } else {
                    iv_trash.setImageDrawable(requireContext().getDrawable(R.drawable.trash_white))
                    trash_tv.text = "Trash"
                    layout.setBackgroundColor(requireActivity().resources.getColor(R.color.red))
                }
            }

            override fun onSwipeOptionsClosed() {


            }

            override fun onSwipeOptionsOpened() {

            }
        })
        // The listener only receives touches once it is added to the RecyclerView.
        binding.recentChatListView.addOnItemTouchListener(touchListener!!)
    }


    /**
     * A count of 3 enables the trashed-chats button at full opacity; null or 0 disables it and
     * dims it to 0.5.
     */
    private fun observeTrashCount() {
        chatListViewModel.trashCount?.observe(viewLifecycleOwner, object : Observer<Int?> {
            override fun onChanged(integer: Int?) {
                if (integer != null) {
                    if (integer > 0) {
                        binding.chatHeader.btnGotoTrashedChats.isEnabled = true
                        binding.chatHeader.btnGotoTrashedChats.alpha = 1.0f
                    } else {
                        binding.chatHeader.btnGotoTrashedChats.isEnabled = false
                        binding.chatHeader.btnGotoTrashedChats.alpha = 0.5f
                    }
                } else {
                    binding.chatHeader.btnGotoTrashedChats.isEnabled = false
                    binding.chatHeader.btnGotoTrashedChats.alpha = 0.5f

                }
            }
        })
    }


    /**
     * Observers on both list and list2 are removed first, so repeated setups after search do not
     * leave a second observer submitting to the adapter.
     */
    private fun observeNormalChats() {
        StaticMethod.LogNowTime("Fragment Kotlin observeNormalChats")
        Log.e("called", "observeNormalChats")

        if (chatListViewModel.list != null) {
            chatListViewModel.list!!.removeObservers(this.viewLifecycleOwner)
        }

        if (chatListViewModel.list2 != null) {
            chatListViewModel.list2!!.removeObservers(this.viewLifecycleOwner)
        }



        // list is assumed non-null here, even though the checks above allow null.
        chatListViewModel.list!!
            .observe(viewLifecycleOwner, object : Observer<PagedList<RecentTableRoom>> {
                override fun onChanged(recentTableRooms: PagedList<RecentTableRoom>) {
                    // An empty page shows the invite view instead of the list; both branches stop
                    // the shimmer, which runs from onCreateView until the first result arrives.
                    if (recentTableRooms.size > 0) {
                        binding.recentChatListView.visibility = View.VISIBLE
                        binding.emptyViewMain.visibility = View.GONE
                        stopShimmer()
                        StaticMethod.LogNowTime("Fragment Kotlin submitList NormalChats")
                        adapter?.submitList(recentTableRooms)
                    } else {
                        binding.recentChatListView.visibility = View.GONE
                        binding.emptyViewMain.visibility = View.VISIBLE
                        stopShimmer()
                    }
                }
            })

    }

    /**
     * An empty search string falls back to cancelSearch; any other string detaches the normal list
     * observers and observes the view model's search result for that text.
     */
    private fun observeNormalChatsByName(searchStr: String) {
        StaticMethod.LogNowTime("Fragment Kotlin observeNormalChatsByName")
        Log.e("called", "observeNormalChatsByName")

        if (searchStr.length == 0) {
            cancelSearch()
        } else {

            if (chatListViewModel.list != null) {
                chatListViewModel.list!!.removeObservers(this.viewLifecycleOwner)
            }

            if (chatListViewModel.list2 != null) {
                chatListViewModel.list2!!.removeObservers(this.viewLifecycleOwner)
            }



            // getSearchList is called per search, so each new search string registers an observer
            // on the LiveData it returns.
            chatListViewModel.getSearchList(searchStr)
                .observe(viewLifecycleOwner, object : Observer<PagedList<RecentTableRoom>> {
                    override fun onChanged(recentTableRooms: PagedList<RecentTableRoom>) {
                        if (recentTableRooms.size > 0) {
                            binding.recentChatListView.visibility = View.VISIBLE
                            binding.emptyViewMain.visibility = View.GONE
                            stopShimmer()
                            StaticMethod.LogNowTime("Fragment Kotlin submitList ChatsByName")
                            adapter?.submitList(recentTableRooms)
                        } else {
                            binding.recentChatListView.visibility = View.GONE
                            stopShimmer()
                        }
                    }
                })

        }
    }

    /**
     * Called from every list observer, so the loading shimmer ends on the first result whether or
     * not it has rows.
     */
    fun stopShimmer()
    {
        this.binding.shimmerViewContainer.stopShimmer()
        this.binding.shimmerViewContainer.visibility = View.GONE
    }

    /**
     * The trashed list has no invite view; an empty result just hides the RecyclerView.
     */
    private fun observeTrashedChats() {
        chatListViewModel.trashedList!!
            .observe(viewLifecycleOwner, object : Observer<PagedList<RecentTableRoom>> {
                override fun onChanged(recentTableRooms: PagedList<RecentTableRoom>) {
                    if (recentTableRooms.size > 0) {
                        binding.recentChatListView.visibility = View.VISIBLE
                        stopShimmer()
                        adapter?.submitList(recentTableRooms)
                    } else {
                        binding.recentChatListView.visibility = View.GONE
                        stopShimmer()
                    }
                }
            })
    }

    /**
     * Events from passcode prompts, the action sheet and other screens reach onMessageEvent only
     * between onStart and onStop.
     */
    override fun onStart() {
        super.onStart()
        StaticMethod.LogNowTime("FragmentChatsKotlin onStart()")
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread, so the scenario methods can show dialogs and toasts directly; codes
     * not listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.getstatus()) {
            20 -> {
                muteScenario(event.getDisplayJID(),event.getDisplayName(),event.isGroup(),event.isAlreadyMuted())
            }
            21 -> {
                clearScenario(event.getDisplayJID() , event.getDisplayName(), event.isGroup())
            }
            31 -> {
                contactInfoScenario(event.getDisplayJID() , event.getDisplayName(), event.isGroup())
            }
            24 -> {
                exportScenario(event.getDisplayJID() , event.getDisplayName(), event.isGroup())
            }
            // Delete passes an empty name and false for the group flag, since deleteScenario uses
            // only the JID.
            25 -> {
                deleteScenario(event.getDisplayJID() , "", false)
            }
            // For 26, 262, 72 and 722 getdata() carries the chat JID, the same value the swipe and
            // row handlers pass to the passcode prompt.
            26 -> {
                XmppUtils.setTrashedValue(activity, event.getdata(), 1)
                XmppUtils.UpdateTaggedValue(activity, event.getdata(), 0)
            }
            262 -> {
                XmppUtils.setTrashedValue(activity, event.getdata(), 0)
            }
            // 72 turns the chat passcode on and 722 turns it off, each with a confirmation toast.
            72 -> {
                XmppUtils.changePassCodeValue(activity, event.getdata(), 1)
                Toast.makeText(activity, "Password set success fully.", Toast.LENGTH_SHORT).show()
            }
            722 -> {
                XmppUtils.changePassCodeValue(activity, event.getdata(), 0)
                Toast.makeText(activity, "Removed pass code successfully.", Toast.LENGTH_SHORT).show()
            }
            // Opens the chat after a successful passcode prompt, using the JID, group flag, name
            // and left and kicked values carried in the event.
            721 -> {
                gotoChatActivity(
                    event.getDisplayJID(),
                    event.getIsGroupChat(),
                    event.getDisplayName(),
                    event.getIsLeft(),
                    event.getIs_kicked()
                )
            }
        }
    }


    /**
     * Builds the per-chat action sheet; the first four labels are toggled from the row's current
     * state and the rest come from the string array as is.
     */
    private fun showDialog(a: Activity, recentTableRoom: RecentTableRoom?) {

        var dialog1Options: Array<String>
        // The array must hold at least four entries, since indexes 0 to 3 are overwritten below,
        // and it is paired with six colours, the last one red.
        dialog1Options  = resources.getStringArray(R.array.chat_list_dialog_1)


        // The sheet's buttons act on this stored passcode value (ChatActionSheetListener).
        val PASS_CODE_ENABLED = XmppUtils.getIsPassCodeEnabled(a as Context , recentTableRoom!!.RECENT_CONTACT_JID)

        // A muted row offers unmute, otherwise mute; the same RECENT_IS_MUTED value sets muted
        // below.
        if(recentTableRoom!!.RECENT_IS_MUTED == 1)
        {
            dialog1Options[0] = resources.getString(R.string.unmute)
        }else
        {
            dialog1Options[0] = resources.getString(R.string.mute)
        }

        if(PASS_CODE_ENABLED == 1)
        {
            dialog1Options[1] = resources.getString(R.string.disable_privacy)
        }else
        {
            dialog1Options[1] = resources.getString(R.string.enable_privacy)
        }

        if(recentTableRoom!!.RECENT_IS_TAGGED == 1)
        {
            dialog1Options[2] = resources.getString(R.string.unpin)
        }else
        {
            dialog1Options[2] = resources.getString(R.string.pin)
        }

        // RECENT_READ_UNREAD 1 shows the read label, any other value shows unread.
        if(recentTableRoom!!.RECENT_READ_UNREAD == 1)
        {
            dialog1Options[3] = resources.getString(R.string.read)
        }else
        {
            dialog1Options[3] = resources.getString(R.string.unread)
        }


        var jid = recentTableRoom!!.RECENT_CONTACT_JID
        var name = recentTableRoom!!.RECENT_CONTACT_NAME
        // bookMarkEvent is never set to true here, so the listener always receives false.
        var bookMarkEvent = false
        var muted = false

        if(recentTableRoom!!.RECENT_IS_MUTED == 1)
        {
            muted = true
        }




        // Shown on the activity's framework fragment manager, and a tap outside the sheet cancels
        // it.
        ActionSheet.Builder()
            .setOtherBtn(
                dialog1Options,
                intArrayOf(
                    resources.getColor(R.color.ts_color_text_new),
                    resources.getColor(R.color.ts_color_text_new),
                    resources.getColor(R.color.ts_color_text_new),
                    resources.getColor(R.color.ts_color_text_new),
                    resources.getColor(R.color.ts_color_text_new),
                    resources.getColor(R.color.red)
                )
            )
            .setOtherBtnTextSize(16f)
            .setCancelBtn("Cancel", resources.getColor(R.color.ts_color_text_new))
            .setCancelBtnTextSize(16f)
            .setCancelableOnTouchOutside(true)
            .setActionSheetListener(ChatActionSheetListener(this, PASS_CODE_ENABLED, jid, name, bookMarkEvent, muted, recentTableRoom!!))
            .build().show(
                requireActivity().fragmentManager
            )


    }


    /**
     * Unmuting happens at once by deleting the mute record and setting the muted value to 0;
     * muting opens the duration dialog, which writes both on OK.
     */
    fun muteScenario(displayJID: String?, displayName: String?, isGroup : Boolean, isAlreadyMuted : Boolean)
    {
        if(isAlreadyMuted)
        {
            XmppUtils.deleteMuteRecord(activity, displayJID);
            XmppUtils.UpdateMutedValue(activity, displayJID, 0);
        }else
        {
            // A null displayJID throws here through the !!.
            var muuuuu = MuteDialogOptions(contextOfActivity, displayJID!!);
            muuuuu!!.setCanceledOnTouchOutside(false);
            muuuuu!!.show();
        }
    }


    private fun contactInfoScenario(displayJID: String?, displayName: String?, isGroup : Boolean)
    {
        // The part before the first "@" is used as the number, for example "12345@server" gives
        // "12345".
        var msisdn = displayJID!!.split("@")[0]
        var contactId = Utilities.getContactID(activity, msisdn)
        if (!displayJID!!.contains("@conference"))
        {
            val intent = Intent(
                activity,
                Contact_Detail_New::class.java
            )
            // Each extra is concatenated onto "" to make it a string, so a null contact ID or name
            // is sent as the text "null".
            intent.putExtra("caller_id", "" + contactId)
            intent.putExtra("caller_name", "" + Utilities.getContactName(activity, msisdn))
            intent.putExtra("contact_number", "" + msisdn)
            // Sets the shared flag before starting the contact screen.
            Constants.FromContactDetail = true
            requireActivity().startActivity(intent)
        }
        else
        {
            // Group details need the network; without it only a toast is shown.
            if(Utilities.isNetworkAvailable(activity))
            {
                val mIntent = Intent(activity, GroupDetailActivity::class.java)
                mIntent.putExtra(Constants.Group_Name_Text, displayName)
                mIntent.putExtra(Constants.Group_Members_Text, displayJID)
                requireActivity().startActivity(mIntent)
            }
            else
            {
                Toast.makeText(activity, "Please Check your internet connection.", Toast.LENGTH_SHORT).show()
            }
        }
    }



    /**
     * Opens the confirmation dialog in clear mode; name and group flag are not used.
     */
    fun clearScenario(displayJID: String, displayName: String?, isGroup : Boolean)
    {
        var muuuuu = ClearAndDeleteChat(contextOfActivity, true, displayJID);
        muuuuu!!.setCanceledOnTouchOutside(false);
        muuuuu!!.show();
    }

    /**
     * The group flag is sent to exportChat as "1" or "0".
     */
    private fun exportScenario(displayJID: String?, displayName: String?, isGroup: Boolean)
    {
        if (isGroup)
        {
            XmppUtils.exportChat(activity, displayJID, "1", displayName);
        }
        else
        {
            XmppUtils.exportChat(activity, displayJID, "0", displayName);
        }
    }

    /**
     * Same dialog as clearScenario but with clearChat false, which changes the message and makes
     * DeleteMessagesData also remove the recent row.
     */
    fun deleteScenario(displayJID: String, displayName: String, isGroup : Boolean)
    {
        var muuuuu = ClearAndDeleteChat(contextOfActivity, false, displayJID);
        muuuuu!!.setCanceledOnTouchOutside(false);
        muuuuu!!.show();
    }

    /**
     * For example statusLeft "0" and is_kicked "1" give status "1", while two empty strings give
     * "0"; the comparison ignores case.
     */
    fun gotoChatActivity(contactJid: String, isMuc: String, contactName: String, statusLeft: String, is_kicked: String)
    {
        // the chat opens as left when the user has left or was kicked
        val status = if ((TextUtils.isEmpty(statusLeft) || !statusLeft.equals("1", true))
            && (TextUtils.isEmpty(is_kicked) || !is_kicked.equals("1", true))) "0" else "1"
        val intent = Intent(requireContext(), ChatActivityExtended::class.java)
        intent.putExtra("rcontact_jid", contactJid)
        intent.putExtra("rcontact_name", contactName)
        intent.putExtra("rgroup_chat", isMuc)
        intent.putExtra("statusLeft", status)
        // From search, the chat starts without clear-top and the search activity is closed, then
        // the method returns early.
        if (chatSearch) {
            intent.putExtra("chat_search_intent", true)
            startActivity(intent)
            if (activity is ChatSearchActivity) {
                (activity as ChatSearchActivity).finish()
            }
            return
        }
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing chat activity in the task and removes the
        // activities above it.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    /**
     * Forces a redraw of all bound rows without submitting a new list.
     */
    fun notifyDataSetChanged()
    {
        adapter?.notifyDataSetChanged()
    }



    /*



                                Mute Dialog Options


                             */


    class MuteDialogOptions(a: Activity, displayJID: String) :
        Dialog(a), View.OnClickListener {

        /**
         * Set from the constructor in init, and used for every mute write on OK.
         */
        private lateinit var displayJID: String
        var d: Dialog? = null
        var c: Activity
        private lateinit var cancelTxt: TextView
        private lateinit var tvOneDay: TextView
        private lateinit var tvOneWeek: TextView
        private lateinit var tvOneMonth: TextView
        private lateinit var tvOneYear: TextView
        private lateinit var okTxt: TextView
        private lateinit var one_day_radio: RadioButton
        private lateinit var one_week_radio: RadioButton
        private lateinit var one_month_radio: RadioButton
        private lateinit var one_year_radio: RadioButton
        /**
         * Index of the selected duration: 0 day, 1 week, 2 month, 3 year; it starts at 0, so OK
         * with no selection mutes for the one-day duration.
         */
        private var valueOfMute = 0


        /**
         * The primary constructor parameters are copied here because the fields are declared
         * separately.
         */
        init {
            c = a
            this.displayJID = displayJID
        }

        /**
         * Both the text labels and the radio buttons are wired to onClick, so tapping either
         * selects the duration.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.mute_options)
            cancelTxt = findViewById<View>(R.id.tv_cancel) as TextView
            tvOneDay = findViewById<View>(R.id.tv_one_day) as TextView
            tvOneWeek = findViewById<View>(R.id.tv_one_week) as TextView
            tvOneMonth = findViewById<View>(R.id.tv_one_month) as TextView
            tvOneYear = findViewById<View>(R.id.tv_one_year) as TextView
            one_day_radio = findViewById<View>(R.id.one_day_radio) as RadioButton
            one_week_radio = findViewById<View>(R.id.one_week_radio) as RadioButton
            one_month_radio = findViewById<View>(R.id.one_month_radio) as RadioButton
            one_year_radio = findViewById<View>(R.id.one_year_radio) as RadioButton
            cancelTxt.setOnClickListener(this)
            okTxt = findViewById<View>(R.id.tv_ok) as TextView
            okTxt.setOnClickListener(this)
            one_day_radio.setOnClickListener(this)
            one_week_radio.setOnClickListener(this)
            one_month_radio.setOnClickListener(this)
            one_year_radio.setOnClickListener(this)
            tvOneDay.setOnClickListener(this)
            tvOneWeek.setOnClickListener(this)
            tvOneMonth.setOnClickListener(this)
            tvOneYear.setOnClickListener(this)
        }

        /**
         * Radio buttons are checked and unchecked by hand here, since each of the four is handled
         * as a separate click target.
         */
        override fun onClick(v: View) {
            when (v.id) {
                R.id.tv_ok ->
                {
                    // Each branch stores a mute record with the current time and the chosen
                    // duration string, sets the chat's muted value to 1, then dismisses.
                    when (valueOfMute) {
                        0 -> {
                            XmppUtils.addMuteData(c, displayJID, System.currentTimeMillis().toString() + "", "86400000")
                            XmppUtils.UpdateMutedValue(c, displayJID, 1)
                            dismiss()
                        }
                        1 -> {
                            //1 week
                            XmppUtils.addMuteData(c, displayJID, System.currentTimeMillis().toString() + "", "604800000")
                            XmppUtils.UpdateMutedValue(c, displayJID, 1)
                            dismiss()
                        }
                        2 -> {
                            //1 month
                            XmppUtils.addMuteData(c, displayJID, System.currentTimeMillis().toString() + "", "2592000000")
                            XmppUtils.UpdateMutedValue(c, displayJID, 1)
                            dismiss()
                        }
                        3 -> {
                            //1 year
                            XmppUtils.addMuteData(c, displayJID, System.currentTimeMillis().toString() + "", "31104000000")
                            XmppUtils.UpdateMutedValue(c, displayJID, 1)
                            dismiss()
                        }
                    }
                }
                R.id.tv_cancel -> dismiss()
                // Selecting a duration only records it; nothing is saved until OK is tapped.
                R.id.tv_one_day,R.id.one_day_radio -> {
                    one_day_radio.setChecked(true)
                    one_month_radio.setChecked(false)
                    one_week_radio.setChecked(false)
                    one_year_radio.setChecked(false)
                    valueOfMute = 0
                }
                R.id.tv_one_week,R.id.one_week_radio -> {
                    one_day_radio.setChecked(false)
                    one_month_radio.setChecked(false)
                    one_week_radio.setChecked(true)
                    one_year_radio.setChecked(false)
                    valueOfMute = 1
                }
                R.id.tv_one_month,R.id.one_month_radio -> {
                    one_day_radio.setChecked(false)
                    one_month_radio.setChecked(true)
                    one_week_radio.setChecked(false)
                    one_year_radio.setChecked(false)
                    valueOfMute = 2
                }
                R.id.tv_one_year,R.id.one_year_radio -> {
                    one_day_radio.setChecked(false)
                    one_month_radio.setChecked(false)
                    one_week_radio.setChecked(false)
                    one_year_radio.setChecked(true)
                    valueOfMute = 3
                }
            }
        }
    }











    /*



                              Clear and Delete Dialog


                           */


    class ClearAndDeleteChat(a: Activity, private val clearChat: Boolean,var contactJid: String) :
        Dialog(a, R.style.MyAlertDialogStyle), View.OnClickListener {
        /**
         * Inflated in onCreate, so the favourites checkbox is read only after the dialog has been
         * shown.
         */
        lateinit var binding: ClearChatDeleteChatBinding
        var d: Dialog? = null
        var c: Activity

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            binding = DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.clear_chat_delete_chat,
                null,
                false
            )
            setContentView(binding.root)
            // clearChat picks the confirmation text: clear keeps the chat row, delete may remove
            // it.
            if (clearChat) {
                binding.message.setText(R.string.chat_activity_gallery_clear_selected_chat)
            } else {
                binding.message.setText(R.string.chat_activity_delete_selected_chat)
            }
            binding.okButton.setOnClickListener(this)
            binding.cancel.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            when (v.id) {
                R.id.ok_button -> {
                    // The favourites checkbox decides whether favourite messages are deleted too;
                    // the work runs in DeleteMessagesData and the dialog closes at once.
                    DeleteMessagesData(c, contactJid, clearChat ,binding.favouritesCheckBox.isChecked).execute("")
                    dismiss()
                }
                R.id.cancel -> dismiss()
            }
        }

        /**
         * Runs at construction even though it sits after onCreate, so c is set before any click.
         */
        init {

            c = a
        }
    }



    /**
     * Runs the message deletion for one JID on a background thread and refreshes counters on the
     * main thread afterwards.
     */
    class DeleteMessagesData(var context: Context, var jid: String, var isClear: Boolean, var deleteFavourites : Boolean
    ) : AsyncTask<String, Void, Boolean>() {

        override fun doInBackground(vararg params: String): Boolean {

            // With deleteFavourites false only non-favourite messages are removed, so favourites
            // can survive a clear or delete.
            if(deleteFavourites)
            {
                Utilities.getDataBaseObject().messageDao().deleteByJid(jid!!)
            }else
            {
                Utilities.getDataBaseObject().messageDao().deleteByJidWithoutFavourites(jid!!)
            }

            var favCount = Utilities.getDataBaseObject().messageDao().getFavouriteCount(jid!!)
            // For example, a favCount of 1 gives true and a favCount of 0 gives false.
            var isGreaterThanZero = favCount > 0

            // On delete, the recent row is kept only when favourites were kept and favCount is
            // above 0. In every other delete case the row is removed.
            if (isClear == false) {
                // For example deleteFavourites false with 2 favourites left keeps the row, while
                // deleteFavourites true removes it.
                if(isGreaterThanZero)
                {
                    if(deleteFavourites) Utilities.getDataBaseObject().recentChatDAO().deleteRecentByJid(jid!!)
                }else
                {
                    Utilities.getDataBaseObject().recentChatDAO().deleteRecentByJid(jid!!)
                }

            }

            // For both clear and delete, the last message, banner flag and unread counter for the
            // JID are refreshed after the rows are removed.
            XmppUtils.getLastMessage(context, jid)
            Utilities.getDataBaseObject().messageDao().setShowBannerZero(jid!!)
            XmppUtils.setCounterToZero(context, jid!!)

            return true
        }

        /**
         * Recomputes the overall counter and, when the context is MainActivityNew, updates its
         * message counter display.
         */
        override fun onPostExecute(aBoolean: Boolean) {
            super.onPostExecute(aBoolean)
            Utilities.calculateCounter(context)
            if (context is MainActivityNew) {
                (context as MainActivityNew).updateMessagesCounter()
            }
            if (!aBoolean) {
                Toast.makeText(
                    context,
                    context.resources.getString(R.string.failure_message),
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
        }

    }

}
