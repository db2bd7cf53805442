/*
 * Carries out the choice a user makes on a recent chat's action sheet: mute, a passcode step, tag
 * toggle, read/unread toggle, clear or delete, chosen by button index. The constructor fixes the
 * chat's JID, name, group flag, mute state and Room row. When passCodeEnabled is 1, the mute,
 * clear and delete choices go to Utilities' passcode prompt with a distinct request code, and the
 * fragment's scenario methods are not called here.
 */
package ottx.alqatech.com.ottx.fragments

import android.content.Intent
import android.os.Handler
import android.widget.Toast

import cn.zjy.actionsheet.ActionSheet

import org.jxmpp.jid.Jid

import ottx.alqatech.com.ottx.R
import ottx.alqatech.com.ottx.Utils.JidUtils
import ottx.alqatech.com.ottx.Utils.SendReadMessageStatus
import ottx.alqatech.com.ottx.Utils.Settings
import ottx.alqatech.com.ottx.Utils.Utilities
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils
import ottx.alqatech.com.ottx.activities.MainActivityNew
import ottx.alqatech.com.ottx.activities.PassCodeActivty
import ottx.alqatech.com.ottx.room.RecentTableRoom

class ChatActionSheetListener(
    private val fragment: FragmentChatsKotlin,
    private val passCodeEnabled: Int,
    private val displayJID: String?,
    private val displayName: String?,
    private val isGroup: Boolean,
    private val isAlreadyMuted: Boolean,
    private val recentTableRoom: RecentTableRoom
) :
    ActionSheet.ActionSheetListener {


    /**
     * Index values outside 0 to 5 do nothing.
     */
    override fun onButtonClicked(actionSheet: ActionSheet, index: Int) {

        when (index) {
            0 -> {

                // The prompt receives the same chat details that muteScenario would otherwise get
                // directly.
                if (passCodeEnabled == 1) {
                    Utilities.propmptPasscodeMuteJourney(
                        fragment.activity,
                        20,
                        displayJID,
                        displayName,
                        isGroup,
                        isAlreadyMuted
                    );
                } else {
                    fragment.muteScenario(
                        displayJID,
                        displayName,
                        isGroup,
                        isAlreadyMuted
                    );
                }
            }

            // When passCodeEnabled is 0, the global Settings.ENABLE_PASSCODE flag picks between
            // opening PassCodeActivty and prompting; any value other than 0 or 1 does nothing.
            1 -> {

                if (passCodeEnabled == 1) {
                    Utilities.propmptPasscode(fragment.activity, 722, displayJID);

                } else if (passCodeEnabled == 0) {
                    if (Settings.ENABLE_PASSCODE == 0) {

                        val passcodeIntent =
                            Intent(fragment.activity, PassCodeActivty::class.java)
                        // PassCodeActivty receives a mode value under KEY_PASS and the chat JID
                        // under pass_code_jid_settin.
                        passcodeIntent.putExtra("KEY_PASS", 124);
                        passcodeIntent.putExtra("pass_code_jid_settin", displayJID);
                        fragment.startActivity(passcodeIntent);
                    } else {
                        Utilities.propmptPasscode(
                            fragment.activity,
                            72,
                            displayJID
                        );
                    }
                }
            }

            2 -> {


                // An untagged chat is tagged only while fewer than 3 chats are tagged in total;
                // with 3 already tagged, a fourth attempt only shows the toast.
                if (recentTableRoom.RECENT_IS_TAGGED == 0) {
                    if (XmppUtils.getTotalTagedValues() < 3) {
                        XmppUtils.UpdateTaggedValue(
                            fragment.activity,
                            recentTableRoom.RECENT_CONTACT_JID, 1
                        )
                    } else {
                        Toast.makeText(
                            fragment.activity,
                            fragment.activity!!.resources.getString(R.string.you_can_only_tag_text),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                } else {
                    XmppUtils.UpdateTaggedValue(
                        fragment.activity,
                        recentTableRoom.RECENT_CONTACT_JID, 0
                    )

                    // After untagging, a list with more than 6 items is scrolled back to the top;
                    // a list with 6 or fewer is left where it is.
                    if (fragment.binding.recentChatListView != null) {
                        if (fragment.binding.recentChatListView.getAdapter() != null) {
                            val count: Int =
                                fragment.binding.recentChatListView.getAdapter()!!.getItemCount()
                            if (count > 6) {


                                // Handler() binds to the calling thread's Looper; the scroll runs
                                // 200 ms later, and a null layoutManager skips it.
                                val handler = Handler()
                                handler.postDelayed(
                                    {
                                        fragment.layoutManager?.scrollToPositionWithOffset(0, 0)
                                    },
                                    200
                                )
                            }
                        }
                    }
                }

            }
            3 -> {

                // 0: currently read, 1: currently marked unread
                when (recentTableRoom.RECENT_READ_UNREAD) {
                    0 ->
                        XmppUtils.setReadUnreadStatus(
                            fragment.context,
                            recentTableRoom.RECENT_CONTACT_JID,
                            1
                        )
                    // Marking a chat read also sends read status for its JID, clears its banner
                    // flag and zeroes its counter before totals are recalculated, so the badge
                    // refresh below sees the new counts.
                    1 -> {
                        XmppUtils.setReadUnreadStatus(
                            fragment.context,
                            recentTableRoom.RECENT_CONTACT_JID,
                            0
                        )


                        SendReadMessageStatus().execute(
                            JidUtils.createJid(
                                recentTableRoom.RECENT_CONTACT_JID
                            ) as Jid?
                        )
                        Utilities.getDataBaseObject().messageDao()
                            .setShowBannerZero(recentTableRoom.RECENT_CONTACT_JID)
                        XmppUtils.setCounterToZero(
                            fragment.context,
                            recentTableRoom.RECENT_CONTACT_JID
                        )
                        Utilities.calculateCounter(fragment.context)
                        // The badge is refreshed only when the host context is MainActivityNew.
                        if (fragment.context is MainActivityNew) {

                            (fragment.context as MainActivityNew).updateMessagesCounter()
                        }

                    }
                }


            }
            4 -> {


                if (passCodeEnabled == 1) {
                    Utilities.propmptPasscodeMuteJourney(
                        fragment.activity,
                        21,
                        displayJID,
                        displayName,
                        isGroup,
                        isAlreadyMuted
                    );
                } else {
                    // The !! throws if displayJID is null.
                    fragment.clearScenario(displayJID!!, displayName, isGroup)
                }

            }
            5 -> {

                if (passCodeEnabled == 1) {
                    Utilities.propmptPasscodeMuteJourney(
                        fragment.activity,
                        25,
                        displayJID,
                        displayName,
                        isGroup,
                        isAlreadyMuted
                    );
                } else {
                    // Both displayJID and displayName must be non-null here, or !! throws.
                    fragment.deleteScenario(displayJID!!, displayName!!, isGroup)
                }
            }

        }

    }

    /**
     * Dismissing the sheet without a choice changes nothing.
     */
    override fun onDismiss(actionSheet: ActionSheet, isCancel: Boolean) {

    }
}
