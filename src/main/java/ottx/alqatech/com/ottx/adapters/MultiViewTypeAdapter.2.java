package ottx.alqatech.com.ottx.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;
import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.DateUtils;
import ottx.alqatech.com.ottx.Utils.PhoneContactsModel;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.activities.ChatActivityExtended;
import ottx.alqatech.com.ottx.activities.ImagePreviewScreen;
import ottx.alqatech.com.ottx.activities.MainActivityNew;
import ottx.alqatech.com.ottx.room.BlockedContacts;
import ottx.alqatech.com.ottx.room.Message;
import ottx.alqatech.com.ottx.viewholders.IncomingDeletedMessage;
import ottx.alqatech.com.ottx.viewholders.IncomingImageMessage;
import ottx.alqatech.com.ottx.viewholders.IncomingLocationMessage;
import ottx.alqatech.com.ottx.viewholders.IncomingTextMessage;
import ottx.alqatech.com.ottx.viewholders.IncomingVideoMessage;
import ottx.alqatech.com.ottx.viewholders.IncommingVoiceNote;
import ottx.alqatech.com.ottx.viewholders.OutgoingDeletedMessage;
import ottx.alqatech.com.ottx.viewholders.OutgoingImageMessage;
import ottx.alqatech.com.ottx.viewholders.OutgoingLocationMessage;
import ottx.alqatech.com.ottx.viewholders.OutgoingTextMessage;
import ottx.alqatech.com.ottx.viewholders.OutgoingVideoMessage;
import ottx.alqatech.com.ottx.viewholders.OutgoingVoiceNote;
import ottx.alqatech.com.ottx.viewholders.YellowBubbleHeaderChat;

/**
 * Adapter for the chat message list. mContext must be a ChatActivityExtended, because many methods
 * cast it to that type.
 */
public class MultiViewTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private Handler mHandler = new Handler();

    /**
     * -2 is the reset value, and stopPlayback restores it.
     */
    private int previousState = -2;
    boolean firstTime = true;
    private int favrtMsgAnimation = -2;


    private List<Message> dataSet;

    /**
     * Moves one SeekBar in step with the shared MediaPlayer while a voice note plays. The loop
     * reposts itself only while mPlayingPosition is not -1 and a bar is set.
     */
    private class PlaybackUpdater implements Runnable {
        SeekBar mBarToUpdate = null;

        @Override
        public void run() {
            try {
                if (mPlayingPosition != -1) {
                    if (mBarToUpdate != null) {
                        // Progress is a percentage. For example, 15000 ms played of 60000 ms gives
                        // 25.
                        mBarToUpdate.setProgress((getMediaPlayerInstance().getCurrentPosition() * 100) /
                                getMediaPlayerInstance().getDuration());
                        // Reposting every 50 ms keeps the loop alive. If the player throws
                        // IllegalStateException, the catch skips this repost and the loop ends.
                        mHandler.postDelayed(this, 50);
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private PlaybackUpdater mProgressUpdater = new PlaybackUpdater();
    /**
     * -1 means no voice note is playing. stopPlayback sets it back to -1.
     */
    private int mPlayingPosition = -1;

    /**
     * DiffUtil callback. The constructor takes the new list first, then the old one.
     */
    class ChatDiffUtils extends DiffUtil.Callback {
        List<Message> newList;
        List<Message> oldList;

        public ChatDiffUtils(List<Message> newList, List<Message> oldList) {
            this.newList = newList;
            this.oldList = oldList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Identity is the message id, so an edited message still counts as the same item.
            return oldList.get(oldItemPosition).getId() == newList.get(newItemPosition).getId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Content is compared with Message.equals, so a change it detects is dispatched as
            // onChanged.
            return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }
    }

    private void imageTransitionAnimation(boolean isIncoming, Message message, IncomingImageMessage incomingHolder,
            OutgoingImageMessage outgoingHolder) {
        Intent intent = new Intent(mContext, ImagePreviewScreen.class);
        intent.putExtra("url", message.getLocalMediaUrl());
        intent.putExtra("name", ((ChatActivityExtended) mContext).getContactName());
        intent.putExtra("islocal", true);
        mContext.startActivity(intent);
    }

    /**
     * Hours appear only when non-zero and are not padded. Minutes and seconds always have two
     * digits. For example, 65000 gives "01:05" and 3725000 gives "1:02:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) ((milliseconds % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((milliseconds % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
        // Add hours if there
        String finalTimerString = "";
        String secondsString = "";
        if (hours > 0) {
            finalTimerString = hours + ":";
        }
        if (minutes < 10) {
            finalTimerString = finalTimerString + "0" + minutes;
        } else {
            finalTimerString = finalTimerString + minutes;
        }

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }
        finalTimerString = finalTimerString + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }


    /**
     * Clearing mPlayingPosition and the bar makes the progress loop stop on its next tick.
     */
    public void stopPlayback() {
        previousState = -2;
        mPlayingPosition = -1;
        mProgressUpdater.mBarToUpdate = null;
        MediaPlayer mediaPlayer = getMediaPlayerInstance();
        mediaPlayer.stop();
        ((ChatActivityExtended) mContext).clearFlagKeepScreenOn();
    }

    /**
     * Returns the localized "today" or "yesterday" string, otherwise the formatted date.
     */
    private String setDate(String ts, Context context) {
        return android.text.format.DateUtils.isToday(DateUtils.getMillisOfTimeStamp(ts)) ? context.getResources().getString(R.string.today) :
                DateUtils.isYesterday(DateUtils.getMillisOfTimeStamp(ts)) ? context.getResources().getString(R.string.yesterday) : Utilities.getDate(DateUtils.getMillisOfTimeStamp(ts));
    }

    /**
     * A date header is shown when the next timestamp gives an empty date or a different calendar
     * day. Any exception yields false, so no header is shown.
     */
    private boolean showDate(String CurrentChildTSName, String NextChildTSName) {
        try {
            String dateCurrentChildTSName = Utilities.getDate(DateUtils.getMillisOfTimeStamp(CurrentChildTSName));
            String dateNextChildTSName = Utilities.getDate(DateUtils.getMillisOfTimeStamp(NextChildTSName));

            if (TextUtils.isEmpty(dateNextChildTSName) || !dateCurrentChildTSName.equalsIgnoreCase(dateNextChildTSName)) {
                return true;
            }
        } catch (Exception e) {
            Log.d("", "");
        }
        return false;
    }

    // Left and right margins are swapped for left-to-right layouts.
    private void setMargin(LinearLayout linearLayout, int marginLeft1, int marginRight2, int marginTop3, int marginBottom4) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        if (MyApplication.isRightToLeftLayouting(mContext)) {
            params.setMargins(marginLeft1, marginTop3, marginRight2, marginBottom4);
        } else {
            params.setMargins(marginRight2, marginTop3, marginLeft1, marginBottom4);
        }
        linearLayout.setLayoutParams(params);

    }

    /**
     * Same left/right swap as the LinearLayout overload. The parameters are given for
     * right-to-left, and they are mirrored otherwise.
     */
    private void setMargin(RelativeLayout relativeLayout, int marginLeft, int marginRight, int marginTop, int marginBottom) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        if (MyApplication.isRightToLeftLayouting(mContext)) {
            params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        } else {
            params.setMargins(marginRight, marginTop, marginLeft, marginBottom);
        }
        relativeLayout.setLayoutParams(params);
    }

    private void setWidth(RelativeLayout layout, boolean show) {
        int marginLeftPx = getPixels(10);
        // When show is true, the width grows by 10 dp beyond the screen-based image width.
        if (show) {
            layout.getLayoutParams().width = MainActivityNew.SCREEN_WIDTH_IMAGE_VIEW + marginLeftPx;
        } else {
            layout.getLayoutParams().width = MainActivityNew.SCREEN_WIDTH_IMAGE_VIEW;
        }

    }

    private void setWidthDeletedMessage(RelativeLayout relativeLayout, int width) {
        relativeLayout.getLayoutParams().width = width;

    }

    /**
     * Same rule as setWidth, but based on the given width instead of the screen-based one.
     */
    private void setWidthVoiceNote(RelativeLayout layout, int width, boolean show) {
        int marginLeftPx = getPixels(10);
        if (show) {
            layout.getLayoutParams().width = width + marginLeftPx;
        } else {
            layout.getLayoutParams().width = width;
        }
    }

    // Converts a dp value to pixels.
    private int getPixels(int size) {
        Resources r = mContext.getResources();
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5, which becomes 28 px.
        return (int) (size * r.getDisplayMetrics().density + 0.5f);
    }

    /**
     * Padding is mirrored for left-to-right layouts in the same way as setMargin.
     */
    private void setPadding(RelativeLayout relative, int paddingLeft, int paddingTop, int paddingRiht, int paddingBottom) {
        if (MyApplication.isRightToLeftLayouting(mContext)) {
            relative.setPadding(paddingLeft, paddingTop, paddingRiht, paddingBottom);
        } else {
            relative.setPadding(paddingRiht, paddingTop, paddingLeft, paddingBottom);
        }
    }

    private void setPadding(LinearLayout relative, int paddingLeft, int paddingTop, int paddingRiht, int paddingBottom) {
        if (MyApplication.isRightToLeftLayouting(mContext)) {
            relative.setPadding(paddingLeft, paddingTop, paddingRiht, paddingBottom);
        } else {
            relative.setPadding(paddingRiht, paddingTop, paddingLeft, paddingBottom);
        }
    }

    public void updateAdapter(List<Message> chatMessageList, int pos) {
        // Stored before dispatching so that rebinding during the updates can see it.
        favrtMsgAnimation = pos;
        List<Message> oldList = this.dataSet;

        // The diff must be computed against the old list before dataSet is replaced.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ChatDiffUtils(chatMessageList, oldList));

        // dataSet is swapped before dispatching because onInserted reads dataSet.get(position) for
        // the new list.
        this.dataSet = chatMessageList;

        diffResult.dispatchUpdatesTo(new ListUpdateCallback() {
            @Override
            public void onInserted(int position, int count) {
                Log.d("onChanged ", " = onInserted = position " + position);
                // The first insertion after construction does not increment the activity's total
                // count. Only later insertions do.
                if (firstTime) {
                    firstTime = false;
                } else {
                    ((ChatActivityExtended) mContext).incrementTotalNumber();
                }
                notifyItemInserted(position);
                // For direction 0, the list scrolls only if the user is already at the end;
                // otherwise the new-message counter is shown. Any other direction always scrolls.
                if (dataSet.get(position).getChatDirection() == 0) {
                    if (((ChatActivityExtended) mContext).userAtEnd()) {
                        ((ChatActivityExtended) mContext).movetoPosition();
                    } else {
                        ((ChatActivityExtended) mContext).setTextToCounter(true);
                    }
                } else {
                    ((ChatActivityExtended) mContext).movetoPosition();
                }
            }

            @Override
            public void onRemoved(int position, int count) {
                Log.d("onChanged ", " = onRemoved position " + position);
                notifyItemRangeRemoved(position, count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                Log.d("onChanged ", " = onMoved");
                notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public void onChanged(int position, int count, Object payload) {
                Log.d("onChanged ", " = onChanged position " + position);
                // Any content change clears the activity's message selection.
                notifyItemRangeChanged(position, count, payload);
                ((ChatActivityExtended) mContext).clearSelection();
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }


    /**
     * Toggles selection on the item and mirrors it in the activity's selected list, then refreshes
     * the toolbar.
     */
    private void updateSelectionCounter(int position, Message chatMessages) {
        if (dataSet.get(position).isSelected()) {
            dataSet.get(position).setSelected(false);
            ((ChatActivityExtended) mContext).selectedMessagesArrayList.remove(chatMessages);

        } else {
            dataSet.get(position).setSelected(true);
            ((ChatActivityExtended) mContext).selectedMessagesArrayList.add(chatMessages);
        }
        ((ChatActivityExtended) mContext).updateToolbarUI();
        Log.e("Item OnClick", "selectedMessagesArrayList.size(): " + ((ChatActivityExtended) mContext).selectedMessagesArrayList.size());
        // Rebinds every row so that all selection highlights match.
        notifyDataSetChanged();
    }

    /**
     * Scrolls to the message this one replies to and briefly highlights it. If the message is
     * missing from the database or the loaded list, a toast is shown instead.
     */
    private void goToMessage(Message messageArrayListItem, View view) {

        // An array is used so the anonymous scroll listener can change the flag.
        final boolean[] callCode = {true};
        String chatPackedId = messageArrayListItem.getReplyStanzaId();
        // The database lookup uses the reply stanza id. The list is then searched by the chat
        // packet id for the same value.
        Message message = Utilities.getDataBaseObject().messageDao().getMessage(chatPackedId);

        if (message != null) {
            // find the replied-to message in the list
            int position = 0;
            for (int i = 0; i < dataSet.size(); i++) {
                if (dataSet.get(i).getChatPacketId().equals(chatPackedId)) {
                    position = i;
                    Log.e("position", " : " + i);
                    break;
                }
            }
            // position 0 means the message was not found
            if (position > 0) {
                RecyclerView rv = ((ChatActivityExtended) mContext).getRecyclerViewInstance();

                rv.smoothScrollToPosition(position);

                int finalPosition = position;
                // The highlight waits for scrolling to go idle, because the target's view holder
                // may not be laid out until then.
                rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        switch (newState) {
                            case RecyclerView.SCROLL_STATE_DRAGGING:
                                System.out.println("Scrolling now");
                                break;

                            case RecyclerView.SCROLL_STATE_SETTLING:
                                System.out.println("Scroll Settling");
                                break;

                            case RecyclerView.SCROLL_STATE_IDLE:
                                System.out.println("The RecyclerView is not scrolling");

                                // highlight the target message only once, after the first scroll ends
                                if (callCode[0]) {
                                    // This can return null if the target row is not attached after
                                    // the scroll.
                                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(finalPosition);
                                    View newView = null;
                                    if (viewHolder != null) {
                                        if (viewHolder instanceof OutgoingTextMessage) {
                                            newView = ((OutgoingTextMessage) viewHolder).internal_view;
                                        } else if (viewHolder instanceof OutgoingImageMessage) {
                                            newView = ((OutgoingImageMessage) viewHolder).inner_view;
                                        } else if (viewHolder instanceof OutgoingDeletedMessage) {
                                            // deleted messages are not highlighted
                                        } else if (viewHolder instanceof OutgoingLocationMessage) {
                                            newView = ((OutgoingLocationMessage) viewHolder).inner_view;
                                        } else if (viewHolder instanceof OutgoingVideoMessage) {
                                            newView = ((OutgoingVideoMessage) viewHolder).inner_view;
                                        } else if (viewHolder instanceof OutgoingVoiceNote) {
                                            newView = ((OutgoingVoiceNote) viewHolder).inner_view;
                                        } else if (viewHolder instanceof IncomingTextMessage) {
                                            newView = ((IncomingTextMessage) viewHolder).internal_view;
                                        } else if (viewHolder instanceof IncomingLocationMessage) {
                                            newView = ((IncomingLocationMessage) viewHolder).inner_view;
                                        } else if (viewHolder instanceof IncomingVideoMessage) {
                                            newView = ((IncomingVideoMessage) viewHolder).inner_view;
                                        } else if (viewHolder instanceof IncommingVoiceNote) {
                                            newView = ((IncommingVoiceNote) viewHolder).inner_view;
                                        } else if (viewHolder instanceof IncomingDeletedMessage) {
                                            // deleted messages are not highlighted
                                        } else if (viewHolder instanceof IncomingImageMessage) {
                                            newView = ((IncomingImageMessage) viewHolder).inner_view;
                                        }
                                        if (newView != null) {
                                            newView.setBackgroundColor(mContext.getResources().getColor(R.color.selected_msg_background_color));

                                            View finalNewView = newView;
                                            // The highlight is reset to color 0 after one second.
                                            newView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    finalNewView.setBackgroundColor(0);
                                                }
                                            }, 1000);
                                        } else {
                                            Log.e("smoothScrollToPosition", "newView == null");
                                        }
                                    } else {
                                        Log.e("smoothScrollToPosition", "viewHolder == null");
                                    }
                                    callCode[0] = false;
                                }
                                break;
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });

            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.original_message_no_more_exists),
                        Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.original_message_no_more_exists),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Collects [spoiler]…[/spoiler] ranges, starting at itrat and recursing past each match. Each
     * pair holds the start of the opening tag and the index just past the closing tag.
     */
    private void getSpoilerIndex(String msg, int itrat, List<Pair<Integer, Integer>> listSpoiler) {
        int x = msg.indexOf("[spoiler]", itrat);
        int y = msg.indexOf("[/spoiler]", itrat);
        if (x != -1 && y != -1) {
            int s1 = x;
            // 10 is the length of "[/spoiler]". For example, in "a[spoiler]b[/spoiler]" the range
            // is (1, 21).
            int e1 = y + 10;
            Pair<Integer, Integer> resultPair = new Pair<>(s1, e1);
            listSpoiler.add(resultPair);
            getSpoilerIndex(msg, e1, listSpoiler);
        }
    }

    private void removeListener(RecyclerView rv, RecyclerView.OnScrollListener listener) {
        rv.removeOnScrollListener(listener);
    }

    private void setProfilePicture(String msisdn, Context context, ImageView imageView) {

        Utilities.excludeIrreleventCharacters(Utilities.getInternationalNumber(msisdn));

        String otherImageServer = Settings.getUrls()[2];
        String logged_in_msisdn_temp = Settings.UserMSISDN;
        String sender_msisdn = Utilities.excludeIrreleventCharacters(Utilities.getInternationalNumber(msisdn));
        // This is the contact's bare id plus the "/clan" resource, used as the key for the
        // blocked-contacts lookup.
        String uName = sender_msisdn + "@" + Settings.getUrls()[1] + "/clan";
        // blocked contacts get the default picture
        BlockedContacts blockedContacts = Utilities.getDataBaseObject().blockedDao().getBlockedInfo(uName);
        // The default picture is used if either side has blocked the other. && binds tighter than
        // ||, so each null check guards its own flag.
        if (blockedContacts != null && blockedContacts.isiBlocked() || blockedContacts != null && blockedContacts.isOtherBlocked()) {
            imageView.setImageResource(R.drawable.ts_female_disclosed);
            return;
        }
        PhoneContactsModel contactsModelExtended = XmppUtils.getPhoneContactsModel(context, sender_msisdn);
        if (contactsModelExtended != null) {
            int allowStatus = contactsModelExtended.getAllowProfileDP();
            // A status of 1 always shows the picture. A status of 0 shows it only when
            // getIAmHisContact is "Yes", ignoring case. Any other status, or a contact that is not
            // found, gets the default image.
            if (allowStatus == 0 && contactsModelExtended.getIAmHisContact().equalsIgnoreCase("Yes") || allowStatus == 1) {
                Utilities.setProfilePicGlide(sender_msisdn, imageView);
            } else {
                imageView.setImageResource(R.drawable.ts_female_disclosed);
            }
        } else {
            imageView.setImageResource(R.drawable.ts_female_disclosed);
        }
    }

}
