/*
 * Shows one chat message's details in an untitled, non-cancelable dialog: its type label, who sent
 * it, and its sent, delivered and seen times. The constructor only stores the activity and
 * message, and onCreate looks up the views and fills them, so any method that touches a view works
 * only after the dialog has been created. The sent, delivered and seen times arrive as strings of
 * epoch milliseconds and are parsed and passed through getFormattedDate, which picks a wording
 * relative to the current day. The dialog closes only through the OK view's click handler.
 */
package ottx.alqatech.com.ottx.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.Calendar;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.room.Message;

public class MessageInfoDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private Dialog dialog;


    private TextView tv_type;
    private TextView tv_sent_by;
    private TextView tv_sent_on;
    private TextView tv_delivered;
    private TextView tv_seen_on_lbl;
    private TextView tv_seen_on;
    private TextView tv_ok;

    private Message message;

    public MessageInfoDialog(Activity activity, Message message) {
        super(activity);
        this.activity = activity;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message_info);
        // A ColorDrawable of 0 is fully transparent, so the window draws no default background
        // around the inflated layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Back presses and outside touches do not close the dialog, so the OK click in onClick is
        // the only way out.
        setCancelable(false);

        tv_type = findViewById(R.id.tv_type);
        tv_sent_by = findViewById(R.id.tv_sent_by);
        tv_sent_on = findViewById(R.id.tv_sent_on);
        tv_delivered = findViewById(R.id.tv_delivered);
        tv_seen_on = findViewById(R.id.tv_seen_on);
        tv_seen_on_lbl = findViewById(R.id.tv_seen_on_lbl);

        tv_ok = findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);

        tv_type.setText(getMessageTypeText(message.getMessageType()));
        tv_sent_by.setText(getSentBy());


        // An empty string means the event has not happened yet, and the view keeps its layout
        // text; any non-empty value must be numeric, or Long.parseLong throws
        // NumberFormatException.
        if(!message.getMessageSentMillis().equalsIgnoreCase("")) {
            String sentOn = getFormattedDate(activity, Long.parseLong(message.getMessageSentMillis()));
            tv_sent_on.setText(sentOn);
        }

        if(!message.getMessageCheck().equalsIgnoreCase("")){
            String delivered = getFormattedDate(activity, Long.parseLong(message.getMessageCheck()));
            tv_delivered.setText(delivered);
        }

        if(!message.getMessageCheck2().equalsIgnoreCase("")){
            String seen = getFormattedDate(activity, Long.parseLong(message.getMessageCheck2()));
            tv_seen_on.setText(seen);
        }
    }

    /**
     * Uses tv_seen_on and tv_seen_on_lbl, which are assigned in onCreate, so call this only after
     * the dialog is created; when isSeen is anything but 1, both the label and the value are
     * hidden.
     */
    public void setSeenOnLabel(){
        String messageSeenOn = getFormattedDate(activity, message.getMessageSeenTime());
        if(message.getIsSeen() == 1) {
            tv_seen_on.setText(messageSeenOn);
        }else{
            tv_seen_on_lbl.setVisibility(View.GONE);
            tv_seen_on.setVisibility(View.GONE);
        }
    }

    /**
     * A chat direction of 0 shows the message's toName; every other direction shows "You".
     */
    public String getSentBy(){
        String sentBy = message.getChatDirection() == 0? message.getToName() : "You";
        return sentBy;
    }

    /**
     * Codes "1" to "4" map to Text, Image, Audio and Video, while "Location" and "Contact" pass
     * through unchanged; any other string falls back to the initial "Text".
     */
    public String getMessageTypeText(String type){
        String str = "Text";
        switch (type){

            case "1" :
                str = "Text";
                break;

            case "2" :
                str = "Image";
                break;

            case "3" :
                str = "Audio";
                break;

            case "4" :
                str = "Video";
                break;

            case "Location" :
                str = "Location";
                break;

            case "Contact" :
                str = "Contact";
                break;
        }

        return str;
    }

    /**
     * Compares year and day-of-year in the default time zone, for example a time from earlier
     * today gives "Today 08:05", one from the previous day "Yesterday 08:05", another day this
     * year the weekday-and-month form, and an older year the form with the year.
     */
    public String getFormattedDate(Context context, long smsTimeInMilis) {
        Calendar smsTime = Calendar.getInstance();
        smsTime.setTimeInMillis(smsTimeInMilis);
        Calendar now = Calendar.getInstance();
        // Cloning leaves now unchanged while yesterday moves back one day; on the first day of a
        // year that step crosses into the previous year, which is why YEAR is compared along with
        // DAY_OF_YEAR.
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DATE, -1);
        final String dateTimeFormatString = "EEEE, MMMM d, h:mm aa";
        if (now.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == smsTime.get(Calendar.DAY_OF_YEAR)){
            return "Today " + DateFormat.format("HH:mm", smsTime);
        }else if (yesterday.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == smsTime.get(Calendar.DAY_OF_YEAR)){
            return "Yesterday " + DateFormat.format("HH:mm", smsTime);
        }else if (now.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR)) {
            return DateFormat.format(dateTimeFormatString, smsTime).toString();
        }else {
            return DateFormat.format("MMMM dd yyyy, h:mm aa", smsTime).toString();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the OK view is registered with this listener, so it is the only case handled.
        switch (v.getId()) {

            case R.id.tv_ok:
                dismiss();
                break;
        }

    }
}
