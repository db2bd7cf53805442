/*
 * Renders each recent-chat record as one row in a paged RecyclerView list. The paging library
 * compares old and new items with RecentTableRoom.DIFF_UTIL and hands each item to
 * ViewHolder.bind. bind sets the name and avatar, the presence icon and the mute, unread and tag
 * badges, then picks one preview layout: typing, recording, privacy, media or text. Private
 * helpers switch the visibility of the preview views for that layout and fill in labels, icons and
 * delivery ticks. The companion keeps one fragment reference that is shared by every adapter
 * instance.
 */
package ottx.alqatech.com.ottx.adapters

import android.content.Context
import android.graphics.Typeface
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView

import ottx.alqatech.com.ottx.R
import ottx.alqatech.com.ottx.Utils.DateUtils
import ottx.alqatech.com.ottx.Utils.StaticMethod
import ottx.alqatech.com.ottx.Utils.Utilities
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils
import ottx.alqatech.com.ottx.databinding.ChatListItemNewBinding
import ottx.alqatech.com.ottx.fragments.FragmentChatsKotlin
import ottx.alqatech.com.ottx.room.RecentTableRoom

/**
 * Passing DIFF_UTIL to PagedListAdapter lets it find which rows changed when a new PagedList is
 * submitted; the adapter's context, not the parent's, is handed to every holder for resource
 * lookups.
 */
class PagedAdapterChatList(var context: Context) : PagedListAdapter<RecentTableRoom, PagedAdapterChatList.ViewHolder>(RecentTableRoom.DIFF_UTIL) {
    var TAG = "PagedAdapterChatList"
    companion object{
        /**
         * lateinit, so any read before setInstanceOfFragment has run throws
         * UninitializedPropertyAccessException; a later call replaces the reference for all
         * adapter instances.
         */
        lateinit var fragment:FragmentChatsKotlin
        fun setInstanceOfFragment(fragmentChatsKotlin: FragmentChatsKotlin){
            fragment=fragmentChatsKotlin
        }
    }
    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself; the time log
     * records when each new holder is created, as opposed to reused.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ChatListItemNewBinding.inflate(inflater, parent, false)
        StaticMethod.LogNowTime("PagedAdapterChatList  onCreateViewHolder")
        return ViewHolder(binding, context)
    }



    /**
     * Calls super first so the paging library's own handling runs, then logs the moment a
     * submitted list becomes the current one.
     */
    override fun onCurrentListChanged(previousList: PagedList<RecentTableRoom>?, currentList: PagedList<RecentTableRoom>?) {
        super.onCurrentListChanged(previousList, currentList)
        StaticMethod.LogNowTime("onCurrentListChanged")


    }

    /**
     * super hands the list to the paging differ, which computes the changes off the main thread,
     * so this log marks the hand-off and not the end of diffing.
     */
    override fun submitList(pagedList: PagedList<RecentTableRoom>?) {
        super.submitList(pagedList)
        StaticMethod.LogNowTime("submitList")
    }
    /**
     * getItem can return null for a placeholder whose page is not loaded yet; bind then leaves the
     * recycled row untouched. Reading an item near the loaded edge also prompts the PagedList to
     * load more.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position), position)
    }


    /**
     * The five layout ints are only compared inside readyTheLayoutAccordingToMessageType; they are
     * not RecyclerView view types, since every row uses the same inflated layout.
     */
    class ViewHolder(var binding: ChatListItemNewBinding, var context: Context) : RecyclerView.ViewHolder(binding.root) {
        var PRIVACY_LAYOUT = 0
        var TEXT_LAYOUT = 1
        var MEDIA_LAYOUT = 2
        private var TYPING_LAYOUT = 3
        private var RECORDING_LAYOUT = 4
        /**
         * Shows either the text preview or the media block, and always hides the privacy block.
         * The else-if test is always true when the first test fails.
         */
        private fun toggleMediaMessageAndTextMessage(isMediaMessage: Boolean) {
            if (isMediaMessage) {
                binding.previousMessage.visibility = View.GONE
                binding.mediaTypeLayoutVideo.visibility = View.VISIBLE
                binding.mediaTypeLayoutPrivacy.visibility = View.GONE
            } else if (!isMediaMessage) {
                binding.previousMessage.visibility = View.VISIBLE
                binding.mediaTypeLayoutVideo.visibility = View.GONE
                binding.mediaTypeLayoutPrivacy.visibility = View.GONE
            }
        }

        /**
         * Maps the type codes "2", "3", "4", "Contact" and "Location" to a label and icon. For
         * audio and video, a sent message (direction "1") with IS_WATCHED_IN_RECENTS equal to 1
         * gets the blue icon; anything else gets the gray one. Any other code leaves the label and
         * icon from the row's previous binding.
         */
        private fun setMediaMessageLayout(lastMessage: RecentTableRoom) {
            when (lastMessage.RECENT_MESSAGE_TYPE) {
                "2" -> {
                    binding.mediaTypeButtonVideo.setImageDrawable(context.resources.getDrawable(R.drawable.camera_gray))
                    binding.chatDurationVideo.text = "Image"
                }
                "3" -> {
                    binding.chatDurationVideo.text = "Audio"
                    if (lastMessage.RECENT_LAST_MESSAGE_DIRECTION == "1") {
                        if (lastMessage.IS_WATCHED_IN_RECENTS == 1) {
                            binding.mediaTypeButtonVideo.setImageDrawable(context.resources.getDrawable(R.drawable.mic_blue))
                        } else {
                            binding.mediaTypeButtonVideo.setImageDrawable(context.resources.getDrawable(R.drawable.mic_gray))
                        }
                    } else {
                        binding.mediaTypeButtonVideo.setImageDrawable(context.resources.getDrawable(R.drawable.mic_gray))
                    }
                }
                "4" -> {
                    binding.chatDurationVideo.text = "Video"
                    if (lastMessage.RECENT_LAST_MESSAGE_DIRECTION == "1") {
                        if (lastMessage.IS_WATCHED_IN_RECENTS == 1) {
                            binding.mediaTypeButtonVideo.setImageDrawable(context.resources.getDrawable(R.drawable.video_blue))
                        } else {
                            binding.mediaTypeButtonVideo.setImageDrawable(context.resources.getDrawable(R.drawable.video_gray))
                        }
                    } else {
                        binding.mediaTypeButtonVideo.setImageDrawable(context.resources.getDrawable(R.drawable.video_gray))
                    }
                }
                "Contact" -> {
                    binding.chatDurationVideo.text = "Contact"
                    binding.mediaTypeButtonVideo.setImageDrawable(context.resources.getDrawable(R.drawable.img_contacts_profile))
                }
                "Location" -> {
                    binding.chatDurationVideo.text = "Location"
                    binding.mediaTypeButtonVideo.setImageDrawable(context.resources.getDrawable(R.drawable.location_grey))
                }
            }
        }

        /**
         * Direction "0" hides both tick images. Direction "1" shows the tick beside the media
         * block for media types and beside the text otherwise. Status "0" shows a clock, "2"
         * delivered, "3" seen, and any other status, e.g. "1", a single sent tick. Any other
         * direction changes nothing.
         */
        private fun setMessageStatus(status: String, messageDirection: String, messageType: String) {
            if (messageDirection == "0") {
                binding.imgDeliveryStatusVideo.visibility = View.GONE
                binding.imgDeliveryStatus.visibility = View.GONE
            } else if (messageDirection == "1") {
                if (messageType == "Contact" || messageType == "Location" || messageType == "2" || messageType == "3" || messageType == "4") {
                    binding.imgDeliveryStatusVideo.visibility = View.VISIBLE
                    when (status) {
                        "0" -> binding.imgDeliveryStatusVideo.setImageResource(R.drawable.clock_gray)
                        "2" -> binding.imgDeliveryStatusVideo.setImageResource(R.drawable.img_tick_sent_delivered)
                        "3" -> binding.imgDeliveryStatusVideo.setImageResource(R.drawable.img_tick_seen)
                        else -> binding.imgDeliveryStatusVideo.setImageResource(R.drawable.img_tick_sent)
                    }
                } else {
                    binding.imgDeliveryStatus.visibility = View.VISIBLE
                    when (status) {
                        "0" -> binding.imgDeliveryStatus.setImageResource(R.drawable.clock_gray)
                        "2" -> binding.imgDeliveryStatus.setImageResource(R.drawable.img_tick_sent_delivered)
                        "3" -> binding.imgDeliveryStatus.setImageResource(R.drawable.img_tick_seen)
                        else -> binding.imgDeliveryStatus.setImageResource(R.drawable.img_tick_sent)
                    }
                }
            }
        }

        /**
         * Makes the text preview visible first so the typing label shows; the blue colour stays
         * until a later bind resets it in the text or deleted branch.
         */
        private fun readyTheViewForTyping() {
            toggleMediaMessageAndTextMessage(false)
            binding.previousMessage.text = context.resources.getString(R.string.typing)
            binding.previousMessage.setTextColor(context.resources.getColor(R.color.blue_color))
        }

        /**
         * Same as the typing view but with the recording label, again in blue.
         */
        private fun readyTheViewForRecording() {
            toggleMediaMessageAndTextMessage(false)
            binding.previousMessage.text = context.resources.getString(R.string.is_recording)
            binding.previousMessage.setTextColor(context.resources.getColor(R.color.blue_color))
        }

        /**
         * Hides the text preview, its tick and the media block so that only the privacy block is
         * shown.
         */
        private fun readyViewForPrivacyEnabled() {
            binding.mediaTypeLayoutPrivacy.visibility = View.VISIBLE
            binding.previousMessage.visibility = View.GONE
            binding.imgDeliveryStatus.visibility = View.GONE
            binding.mediaTypeLayoutVideo.visibility = View.GONE
        }

        /**
         * Dispatches on the layout constants; a value matching none of them leaves the views as
         * they are.
         */
        private fun readyTheLayoutAccordingToMessageType(viewType: Int) {
            if (viewType == MEDIA_LAYOUT) {
                toggleMediaMessageAndTextMessage(true)
            } else if (viewType == TEXT_LAYOUT) {
                toggleMediaMessageAndTextMessage(false)
            } else if (viewType == PRIVACY_LAYOUT) {
                readyViewForPrivacyEnabled()
            } else if (viewType == TYPING_LAYOUT) {
                readyTheViewForTyping()
            } else if (viewType == RECORDING_LAYOUT) {
                readyTheViewForRecording()
            }
        }
        /**
         * If either side has blocked the other, shows the placeholder avatar and the blocked icon
         * and hides presence. Otherwise it looks up the phone contact for the JID's number to
         * decide whether the real picture may be shown.
         */
        private fun setNameAndProfilePic(recentTableRoom: RecentTableRoom){
            binding.chatUserName.text=recentTableRoom.RECENT_CONTACT_NAME
            val blockedContacts = Utilities.getDataBaseObject().blockedDao().getBlockedInfo(recentTableRoom.RECENT_CONTACT_JID)
            // && binds tighter than ||, so this reads as a non-null record with either flag set.
            if (blockedContacts != null && blockedContacts.isiBlocked() || blockedContacts != null && blockedContacts.isOtherBlocked) {
                binding.chatUserAvatar.setImageResource(R.drawable.ts_female_disclosed)
                binding.contactsUserStatus.visibility=View.GONE
                binding.ivBlocked.visibility=View.VISIBLE
            }
            else{
                binding.contactsUserStatus.visibility=View.VISIBLE
                binding.ivBlocked.visibility=View.GONE
                // Splits on "@", so "123@host" gives arr[0] = "123"; a JID without "@" passes
                // through whole as arr[0].
                val arr = recentTableRoom.RECENT_CONTACT_JID.split("@".toRegex()).toTypedArray()
                val userNumber = Utilities.getInternationalNumber(arr[0])
                val phoneContactsModel = XmppUtils.getPhoneContactsModel(context, userNumber)
                if (phoneContactsModel != null) {
                    // Shows the picture when allowProfileDP is 1, or when it is 0 and
                    // iAmHisContact is "Yes"; any other value, e.g. 2, falls through to the
                    // placeholder.
                    if (phoneContactsModel.allowProfileDP == 0 && phoneContactsModel.iAmHisContact == "Yes" || phoneContactsModel.allowProfileDP == 1) {
                        Utilities.setProfilePicRecyclerView(recentTableRoom.RECENT_PROFILE_PICTURE, binding.chatUserAvatar)
                        Utilities.setProfilePicRecyclerView(recentTableRoom.RECENT_PROFILE_PICTURE, binding.chatUserAvatarDummy)
                    } else {
                        binding.chatUserAvatar.setImageResource(R.drawable.ts_female_disclosed)
                        binding.chatUserAvatarDummy.setImageResource(R.drawable.ts_female_disclosed)
                    }
                } else {
                    binding.chatUserAvatar.setImageResource(R.drawable.ts_female_disclosed)
                    binding.chatUserAvatarDummy.setImageResource(R.drawable.ts_female_disclosed)
                }
            }
        }
        /**
         * An empty presence type gives the away icon. Type "available" maps mode chat or available
         * to available, away to away, dnd to busy, and xa to invisible. Any other type uses the
         * same map, except that chat and available also show away, e.g. type "unavailable" with
         * mode "chat" gives away. An unmatched mode keeps the previous icon.
         */
        private fun setStatusImage(recentTableRoom: RecentTableRoom){
            if (!TextUtils.isEmpty(recentTableRoom.RECENT_PRESENCE_TYPE)) {
                if (!recentTableRoom.RECENT_PRESENCE_TYPE.equals("null", ignoreCase = true) && recentTableRoom.RECENT_PRESENCE_TYPE.equals("available", ignoreCase = true)) {
                    if (recentTableRoom.RECENT_PRESENCE_MODE.equals("chat", ignoreCase = true) || recentTableRoom.RECENT_PRESENCE_MODE.equals("available", ignoreCase = true)) {
                        binding.contactsUserStatus.setImageResource(R.drawable.available)
                    } else if (recentTableRoom.RECENT_PRESENCE_MODE.equals("away", ignoreCase = true)) {

                        binding.contactsUserStatus.setImageResource(R.drawable.away)
                    } else if (recentTableRoom.RECENT_PRESENCE_MODE.equals("dnd", ignoreCase = true)) {
                        binding.contactsUserStatus.setImageResource(R.drawable.busy)
                    } else if (recentTableRoom.RECENT_PRESENCE_MODE.equals("xa", ignoreCase = true)) {
                        binding.contactsUserStatus.setImageResource(R.drawable.invisible)
                    }
                } else {
                    if (recentTableRoom.RECENT_PRESENCE_MODE.equals("chat", ignoreCase = true) || recentTableRoom.RECENT_PRESENCE_MODE.equals("available", ignoreCase = true)) {
                        binding.contactsUserStatus.setImageResource(R.drawable.away)
                    } else if (recentTableRoom.RECENT_PRESENCE_MODE.equals("away", ignoreCase = true)) {
                        binding.contactsUserStatus.setImageResource(R.drawable.away)
                    } else if (recentTableRoom.RECENT_PRESENCE_MODE.equals("dnd", ignoreCase = true)) {
                        binding.contactsUserStatus.setImageResource(R.drawable.busy)
                    } else if (recentTableRoom.RECENT_PRESENCE_MODE.equals("xa", ignoreCase = true)) {
                        binding.contactsUserStatus.setImageResource(R.drawable.invisible)
                    }
                }
            } else {
                binding.contactsUserStatus.setImageResource(R.drawable.away)
            }
        }
        private fun setTimeOfMessage(timeStamp:String){
            // Fully qualified because the project's DateUtils is imported under the same simple
            // name; the timestamp string is parsed once per check.
            if (android.text.format.DateUtils.isToday(DateUtils.getMillisOfTimeStamp(timeStamp))){
                binding.chatMessageTime.text=context.resources.getString(R.string.today_text)
            }
            else if (DateUtils.isYesterday(DateUtils.getMillisOfTimeStamp(timeStamp))){
                binding.chatMessageTime.text=context.resources.getString(R.string.yesterday_text)
            }
            else {
                // Neither today nor yesterday, so the project formatter turns the raw timestamp
                // into a date string.
                binding.chatMessageTime.text=DateUtils.getDateforRecent(timeStamp)
            }
        }

        /**
         * Every badge is set in both branches so a recycled row never keeps a badge from its last
         * item.
         */
        private fun setUiOfRow(recentTableRoom: RecentTableRoom){
            //set mute
            if (recentTableRoom.RECENT_IS_MUTED == 0){

                binding.muteUnmuteButton.visibility = View.GONE
            }
            else{
                binding.muteUnmuteButton.visibility = View.VISIBLE
            }

            //set read unread count
            if (recentTableRoom.RECENT_READ_UNREAD == 0){
                binding.messageNotifyCount.visibility = View.GONE
            }
            else{
                binding.messageNotifyCount.visibility = View.VISIBLE
                binding.messageNotifyCount.visibility = View.VISIBLE
                if (recentTableRoom.RECENT_READ_COUNTER == 0){
                    binding.messageNotifyCount.text = ""
                }
                else if (recentTableRoom.RECENT_READ_COUNTER > 99){
                    binding.messageNotifyCount.text = Html.fromHtml("99<sup>+</sup>")
                }
                else{
                    binding.messageNotifyCount.text = "" + recentTableRoom.RECENT_READ_COUNTER
                }
            }
            //set tag untag
            if (recentTableRoom.RECENT_IS_TAGGED == 0){
                binding.tagUntag.visibility = View.GONE
            }
            else{
                binding.tagUntag.visibility = View.VISIBLE
            }
        }
        /**
         * Order matters: name, presence and badges first, then the preview. Typing (1) wins over
         * recording (2), and both win over an enabled passcode. The time is set only in the final
         * branch.
         */
        fun bind(recentTableRoom: RecentTableRoom?, position: Int) {
            if (recentTableRoom != null) {
                val isTyping = recentTableRoom.RECENT_IS_TYPING
                val lastMessageStatus = recentTableRoom.RECENT_LAST_MESSAGE_STATUS
                val messageTimeStamp = recentTableRoom.RECENT_MESSAGE_TIMESTAMP
                val recent_last_message = recentTableRoom.RECENT_LAST_MESSAGE
                val pass_code_enabled = recentTableRoom.PASS_CODE_ENABLED
                setNameAndProfilePic(recentTableRoom)
                setStatusImage(recentTableRoom)
                setUiOfRow(recentTableRoom)
                if (isTyping == 1) {
                    readyTheLayoutAccordingToMessageType(TYPING_LAYOUT)
                } else if (isTyping == 2) {
                    readyTheLayoutAccordingToMessageType(RECORDING_LAYOUT)
                } else if (pass_code_enabled == 1) {
                    readyTheLayoutAccordingToMessageType(PRIVACY_LAYOUT)
                } else {
                    setTimeOfMessage(messageTimeStamp)
                    when (recentTableRoom.RECENT_MESSAGE_TYPE) {
                        "Location", "2", "3", "4", "Contact" -> {
                            readyTheLayoutAccordingToMessageType(MEDIA_LAYOUT)
                            setMessageStatus(lastMessageStatus, recentTableRoom.RECENT_LAST_MESSAGE_DIRECTION, recentTableRoom.RECENT_MESSAGE_TYPE)
                            setMediaMessageLayout(recentTableRoom)
                        }
                        "Deleted" -> {
                            readyTheLayoutAccordingToMessageType(TEXT_LAYOUT)
                            binding.imgDeliveryStatus.visibility = View.GONE
                            binding.previousMessage.setTextColor(context.resources.getColor(R.color.text_color_hint))
                            binding.previousMessage.text = Html.fromHtml(recent_last_message)
                            binding.previousMessage.setTypeface(null, Typeface.ITALIC)
                        }
                        else -> {
                            readyTheLayoutAccordingToMessageType(TEXT_LAYOUT)
                            setMessageStatus(lastMessageStatus, recentTableRoom.RECENT_LAST_MESSAGE_DIRECTION, recentTableRoom.RECENT_MESSAGE_TYPE)
                            // Runs after setMessageStatus, so an empty last message hides the tick
                            // that call may just have shown.
                            if (TextUtils.isEmpty(recentTableRoom.RECENT_LAST_MESSAGE)) {
                                binding.imgDeliveryStatus.visibility = View.GONE
                            }
                            // Resets the italic style and the colour that the deleted branch, or
                            // the typing and recording views, may have left on this recycled view.
                            binding.previousMessage.setTypeface(null, Typeface.NORMAL)
                            binding.previousMessage.setTextColor(context.resources.getColor(R.color.text_color_hint))
                            // secret chats show a placeholder text instead of the last message
                            if (recentTableRoom.RECENT_IS_SECRET == 2 && recentTableRoom.RECENT_LAST_MESSAGE_DIRECTION == "0") {
                                binding.previousMessage.text = context.resources.getString(R.string.private_message_received)
                            } else if (recentTableRoom.RECENT_IS_SECRET == 2 && recentTableRoom.RECENT_LAST_MESSAGE_DIRECTION == "1") {
                                binding.previousMessage.text = context.resources.getString(R.string.private_message_sent)
                            } else {
                                binding.previousMessage.text = Html.fromHtml(recent_last_message)
                            }
                        }
                    }
                }
                // Forces pending data-binding updates to apply now, so the row is complete before
                // RecyclerView measures and draws it.
                binding.executePendingBindings()
            }
        }

    }

}
