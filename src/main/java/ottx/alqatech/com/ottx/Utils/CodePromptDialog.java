/*
 * Shows a four-box pass code prompt over an activity. When the typed code matches
 * Settings.USER_PASS_CODE, it posts a MessageEvent through EventBus, and the sendEvent value given
 * to the constructor chooses which constructor carries the payload. Callers fill that payload
 * (jid, display name, group flags, contact id and so on) through the setters before the user
 * finishes typing, because validate reads those fields only at the moment of a match. Text and key
 * callbacks move focus between the boxes and call validate once the fourth box holds a digit. A
 * wrong code raises a counter in Settings, and checkBlock turns certain counts into timed or
 * permanent blocks, which setLayout shows as a countdown dialog. From the third wrong try the user
 * can ask for recovery, which posts the stored account details with OkHttp and opens
 * PassCodeActivty when the server reports success.
 */
package ottx.alqatech.com.ottx.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.activities.ChatSettingActivity;
import ottx.alqatech.com.ottx.activities.PassCodeActivty;

/**
 * Dialog that takes a four digit pass code from the user and posts the requested event
 * when it matches the stored pass code.
 */
public class CodePromptDialog extends Dialog implements TextWatcher, View.OnKeyListener, View.OnClickListener {

    /**
     * One box per digit; validate joins their texts in this order to form the code that is
     * compared.
     */
    private EditText digit1Edt, digit2Edt, digit3Edt, digit4Edt;
    private TextView description, first_heading, third_title, title, error;
    private Button btn_goto_settings, btn_cancel, btn_cancel2;
    private RelativeLayout second_layout;
    /**
     * Alpha fade from transparent to opaque. initialize sets it to 500 ms with a 20 ms offset,
     * reverse repeat mode and a repeat count of 3, and its listener hides the error label when it
     * ends.
     */
    Animation anim = new AlphaAnimation(0.0f, 1.0f);
    /**
     * Last-seen text of each box, refreshed by the watcher and key callbacks. They stay null until
     * the first text or delete event, and the null checks in onKey skip them until then.
     */
    private String digit1Str, digit2Str, digit3Str, digit4Str;
    private String emailString;
    /**
     * Spinner shown while the recovery request in forgotPassCode is running.
     */
    SweetAlertDialog progressDialog;

    /**
     * Only one countdown is held: startCountDown cancels the previous timer before making a new
     * one, and onDetachedFromWindow cancels the current one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Whether a block is running: read from the saved block when the prompt is made, then kept by
     * setLayout and cleared when the countdown ends.
     */
    private boolean blocked = Settings.blockedFor == -1
            || (System.currentTimeMillis() - Settings.PASS_CODE_BLOCKED_AT) <= Settings.blockedFor;
    private LinearLayout input_details;

    /**
     * Set only by the constructor. It decides the prompt texts in initialize and which
     * MessageEvent validate posts on a match.
     */
    private int SENDEVENT = 0;

    /**
     * Payload copied into the posted event. jid, isLeft and is_kicked default to empty strings,
     * while displayName stays null unless setDisplayName is called.
     */
    private String jid="", displayName,isLeft="",is_kicked="";

    /**
     * Only sent with the event values 20, 21, 24, 25 and 31.
     */
    private boolean isGroup,isAlreadyMuted;
    private String contactId;
    private Cursor cursor= null;
    private int position;
    String isGroupChat = "0";

    /**
     * Host activity, used for resources, for starting activities and for runOnUiThread in the
     * network callbacks.
     */
    Activity context;

    public String getIsLeft() {
        return isLeft;
    }
    public void setIsLeft(String isLeft) {
        this.isLeft = isLeft;
    }
    public String getIs_kicked() {
        return is_kicked;
    }
    public void setIs_kicked(String is_kicked) {
        this.is_kicked = is_kicked;
    }
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    public String getIsGroupChat() {
        return isGroupChat;
    }
    public void setIsGroupChat(String isGroupChat) {
        this.isGroupChat = isGroupChat;
    }

    /**
     * Only stores the arguments; views are built later in onCreate.
     */
    public CodePromptDialog(Activity context,int sendEvent) {
        super(context, R.style.ThemeTransparent);
        this.context = context;
        this.SENDEVENT = sendEvent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.passcode_prompt_dialog);
        initialize();
    }

    @Override
    public void onClick(View v) {
        // Both cancel buttons only close the prompt. The settings button opens ChatSettingActivity
        // unless the host already is one, and closes the prompt in either case.
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_cancel2:
                dismiss();
                break;

            case R.id.btn_goto_settings:
                if(!(context instanceof ChatSettingActivity)) {
                    Intent intent = new Intent(context, ChatSettingActivity.class);
                    context.startActivity(intent);
                }
                dismiss();
                break;
        }
    }

    public void setJid(String jid){
        this.jid = jid;
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * Binds views and listeners after setContentView. The dialog itself acts as watcher and key
     * listener for all four boxes, so the handlers check every box rather than the one that fired.
     */
    private void initialize() {

        error = (TextView) findViewById(R.id.error);
        second_layout = (RelativeLayout) findViewById(R.id.second_layout);
        input_details = (LinearLayout) findViewById(R.id.input_details);
        first_heading = (TextView) findViewById(R.id.first_heading);

        third_title = (TextView) findViewById(R.id.third_title);
        title = (TextView) findViewById(R.id.title);

        description = (TextView) findViewById(R.id.description);
        btn_goto_settings = (Button) findViewById(R.id.btn_goto_settings);

        btn_cancel2 = (Button) findViewById(R.id.btn_cancel2);
        btn_goto_settings.setOnClickListener(this);
        btn_cancel2.setOnClickListener(this);

        // Only 432 and 4102 replace the title and description; any other value keeps the layout's
        // own texts.
        if(SENDEVENT==432){
            title.setText(context.getResources().getString(R.string.change_passcode));
            description.setText(context.getResources().getString(R.string.enter_current_passcode));
        }else if(SENDEVENT==4102){
            title.setText(context.getResources().getString(R.string.change_email));
            description.setText(context.getResources().getString(R.string.enter_current_passcode));
        }

        progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);

        digit1Edt = (EditText) findViewById(R.id.digit1Edt);
        digit2Edt = (EditText) findViewById(R.id.digit2Edt);
        digit3Edt = (EditText) findViewById(R.id.digit3Edt);
        digit4Edt = (EditText) findViewById(R.id.digit4Edt);

        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        anim.setDuration(500);//you can set the duration

        anim.setStartOffset(20); //to delay the animation

        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(3);

        // Each box gets the same two listeners, so typing and deleting in any box run the same
        // logic.
        digit1Edt.addTextChangedListener(this);
        digit1Edt.setOnKeyListener(this);

        digit2Edt.addTextChangedListener(this);
        digit2Edt.setOnKeyListener(this);

        digit3Edt.addTextChangedListener(this);
        digit3Edt.setOnKeyListener(this);

        digit4Edt.addTextChangedListener(this);
        digit4Edt.setOnKeyListener(this);
        digit1Edt.requestFocus();

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                error.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Half a second after setup, setLayout either shows the keyboard on the first box or, if a
        // saved block is still running, opens the block dialog.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                setLayout();
            }
        }, 500);
    }


    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Acts on delete only and returns false, so the box still handles the key itself. The
        // checks use the text saved by the previous callback, so a box counts as empty only if it
        // was already empty before this press. The checks are not chained: with all four boxes
        // empty, focus moves to box 3, then 2, then 1, each border is reset, and the keyboard is
        // hidden.
        if (keyCode == KeyEvent.KEYCODE_DEL){

            if(digit4Str!=null && digit4Str.length()==0){
                digit4Edt.setBackgroundResource(R.drawable.round_corner_border);
                digit3Edt.requestFocus();
            }if(digit3Str!=null && digit3Str.length()==0){
                digit2Edt.requestFocus();
                digit3Edt.setBackgroundResource(R.drawable.round_corner_border);
            }
            if(digit2Str!=null && digit2Str.length()==0){
                digit1Edt.requestFocus();
                digit2Edt.setBackgroundResource(R.drawable.round_corner_border);
            }
            if(digit1Str!=null && digit1Str.length()==0){
                MethodsToBeInUtility.hideSoftKeyboard(context, digit1Edt);
                digit1Edt.setBackgroundResource(R.drawable.round_corner_border);
            }

            // Refreshed after the checks, so the next delete compares against the text as it
            // stands now.
            digit1Str = digit1Edt.getText().toString();
            digit2Str = digit2Edt.getText().toString();
            digit3Str = digit3Edt.getText().toString();
            digit4Str = digit4Edt.getText().toString();
        }
        return false;
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Snapshot taken before every edit, so onKey has current values even when no delete has
        // happened yet.
        digit1Str = digit1Edt.getText().toString();
        digit2Str = digit2Edt.getText().toString();
        digit3Str = digit3Edt.getText().toString();
        digit4Str = digit4Edt.getText().toString();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Every box is checked, not only the edited one, and each box holding a digit passes focus
        // to the next. Example: with box 1 filled, typing in box 2 sends focus to box 2 and then
        // to box 3. A full code therefore ends on box 4, which hides the keyboard and calls
        // validate.
        if (digit1Edt.getText().length() == 1) {
            digit1Edt.setBackgroundResource(R.drawable.round_corner_shadow);
            digit2Edt.requestFocus();
        }
        if(digit2Edt.getText().length() == 1){
            digit2Edt.setBackgroundResource(R.drawable.round_corner_shadow);
            digit3Edt.requestFocus();
        }
        if(digit3Edt.getText().length() == 1){
            digit3Edt.setBackgroundResource(R.drawable.round_corner_shadow);
            digit4Edt.requestFocus();
        }
        if(digit4Edt.getText().length() == 1){
            digit4Edt.setBackgroundResource(R.drawable.round_corner_shadow);
            MethodsToBeInUtility.hideSoftKeyboard(context, digit4Edt);
            validate();
        }
        digit1Str = digit1Edt.getText().toString();
        digit2Str = digit2Edt.getText().toString();
        digit3Str = digit3Edt.getText().toString();
        digit4Str = digit4Edt.getText().toString();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Does nothing unless all four boxes hold text.
     */
    private void validate() {

        digit1Str = digit1Edt.getText().toString();
        digit2Str = digit2Edt.getText().toString();
        digit3Str = digit3Edt.getText().toString();
        digit4Str = digit4Edt.getText().toString();

        if (!TextUtils.isEmpty(digit1Str) &&
                !TextUtils.isEmpty(digit2Str) &&
                !TextUtils.isEmpty(digit3Str) &&
                !TextUtils.isEmpty(digit4Str)) {
            // While a block runs the code is neither compared nor counted. The boxes are cleared
            // and setLayout shows the block again.
            if (blocked) {
                digit1Edt.setText("");
                digit2Edt.setText("");
                digit3Edt.setText("");
                digit4Edt.setText("");
                setLayout();
                return;
            }
            // The digits are joined in box order and compared with the stored code, ignoring case.
            // A match clears the counter and both block fields and saves them, so the next prompt
            // starts unblocked.
            if (Settings.USER_PASS_CODE.equalsIgnoreCase(digit1Str + digit2Str + digit3Str + digit4Str)) {
                Settings.WRONG_TRIES_COUNTER = 0;
                Settings.PASS_CODE_BLOCKED_AT = 0;
                Settings.blockedFor = 0;
                MyApplication.getInstance().SaveSettings();

                // The event value picks the MessageEvent constructor. Values not listed here post
                // an event carrying only the value, and the prompt closes after any post.
                if(SENDEVENT==72||SENDEVENT==722||SENDEVENT==26||SENDEVENT==262) {

                    EventBus.getDefault().post(new MessageEvent(SENDEVENT,jid));

                }else if(SENDEVENT==721){

                    EventBus.getDefault().post(new MessageEvent(jid,displayName,isLeft,is_kicked,isGroupChat,SENDEVENT));

                }else if(SENDEVENT==20||SENDEVENT==21||SENDEVENT==24||SENDEVENT==25||SENDEVENT==31){

                    EventBus.getDefault().post(new MessageEvent(SENDEVENT,jid,displayName,isGroup,isAlreadyMuted));
                }else if(SENDEVENT == 27 || SENDEVENT == 28){

                    EventBus.getDefault().post(new MessageEvent(SENDEVENT,jid,displayName,contactId));
                }
                else{

                    EventBus.getDefault().post(new MessageEvent(SENDEVENT));
                }

                dismiss();
            }
            else {
                // The try is counted and saved before checkBlock, so the thresholds are compared
                // with the new count. setLayout then opens the block dialog if that count started
                // a block.
                Settings.WRONG_TRIES_COUNTER += 1;
                MyApplication.getInstance().SaveSettings();
                checkBlock();
                setLayout();
                // Box 1 is cleared first. Each setText fires onTextChanged, which calls validate
                // again while box 4 still holds a digit, and that nested call stops at once
                // because box 1 is already empty.
                digit1Edt.setText("");
                digit2Edt.setText("");
                digit3Edt.setText("");
                digit4Edt.setText("");
                digit1Edt.requestFocus();
                if(Settings.WRONG_TRIES_COUNTER == 10){

                }else{
                    showDialog(context.getResources().getString(R.string.wrong_passcode));
                }
            }
        }
    }

    /**
     * Maps the new count to a block, and a count starts one only when it lands exactly on a
     * threshold. First_Block through Sixth_Block start blocks of 5 minutes, 10 minutes, 30
     * minutes, 1 hour, 10 hours and 24 hours from now. Any count at or above Seventh_Block sets
     * blockedFor to -1, a block with no end, and leaves the start time unchanged. Any other count
     * returns 0 and saves nothing.
     */
    private long checkBlock() {

        Long time = System.currentTimeMillis();

        if (Settings.WRONG_TRIES_COUNTER == Settings.First_Block) {
            Settings.PASS_CODE_BLOCKED_AT = time;
            Settings.blockedFor = 300000L;
        } else if (Settings.WRONG_TRIES_COUNTER == Settings.Second_Block) {
            Settings.PASS_CODE_BLOCKED_AT = time;
            Settings.blockedFor = 600000L;
        } else if (Settings.WRONG_TRIES_COUNTER == Settings.Third_Block) {
            Settings.PASS_CODE_BLOCKED_AT = time;
            Settings.blockedFor = 1800000L;
        } else if (Settings.WRONG_TRIES_COUNTER == Settings.Fourth_Block) {
            Settings.PASS_CODE_BLOCKED_AT = time;
            Settings.blockedFor = 3600000L;
        } else if (Settings.WRONG_TRIES_COUNTER == Settings.Fifth_Block) {
            Settings.PASS_CODE_BLOCKED_AT = time;
            Settings.blockedFor = 36000000L;
        } else if (Settings.WRONG_TRIES_COUNTER == Settings.Sixth_Block) {
            Settings.PASS_CODE_BLOCKED_AT = time;
            Settings.blockedFor = 86400000L;
        } else if (Settings.WRONG_TRIES_COUNTER >= Settings.Seventh_Block) {
            Settings.blockedFor = -1;
        } else {
            return 0;
        }
        MyApplication.getInstance().SaveSettings();
        return Settings.PASS_CODE_BLOCKED_AT;
    }

    private void setLayout() {

        // Reads only the saved fields. With no block ever set, both fields are 0, so any positive
        // elapsed time counts as free. Example: a 300000 ms block started 120000 ms ago leaves
        // 180000 ms, passed on as a countdown that starts at 03:00.
        if (Settings.blockedFor == -1) {
            blocked = true;
            showLockedDialog(0,true);

        } else if ((System.currentTimeMillis() - Settings.PASS_CODE_BLOCKED_AT) > Settings.blockedFor) {
            blocked = false;
            Utilities.showkeyboard(context,digit1Edt);
        } else {
            blocked = true;
            long time = System.currentTimeMillis() - Settings.PASS_CODE_BLOCKED_AT;
            long waiting = Settings.blockedFor - time;
            showLockedDialog(waiting,false);
        }
    }

    /**
     * Cancelling here stops a pending onFinish from clearing the boxes or dismissing the block
     * dialog after this prompt has left the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Inflates the block message with this prompt's content view as parent for layout parameters
     * only, since attach is false. A permanent block shows a fixed text and a timed one shows a
     * live countdown. OK closes both the block dialog and this prompt, and the link label opens a
     * web page through ACTION_VIEW.
     */
    private void showLockedDialog(long time,boolean is_block_forever) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(input_details.getContext()).inflate(R.layout.dialog_wrong_passcode_long, viewGroup, false);
        TextView tvDescription = dialogView.findViewById(R.id.tvDescription);
        TextView tvWebLink = dialogView.findViewById(R.id.tvWebLink);

        Button btnOk = dialogView.findViewById(R.id.btnOk);

        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        if(is_block_forever){
            tvDescription.setText(context.getResources().getString(R.string.after_multiple_failed_attempts));
        }else{
            // Any earlier timer is cancelled when a new one starts, so only the latest runs and
            // is cancelled on detach.
            startCountDown(time, tvDescription, alertDialog);
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                CodePromptDialog.this.dismiss();
            }
        });

        tvWebLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app-site.example/feature.html"));
                context.startActivity(intent);
            }
        });
    }

    /**
     * Ticks once a second and writes the blocked text, a space, the remaining time as mm:ss and a
     * full stop into txtView. Example: 185000 ms left is 185 seconds, which gives 3 minutes and 5
     * seconds and shows 03:05.
     */
    public void startCountDown(long countDownMilli, final TextView txtView, final AlertDialog alertDialog) {

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(countDownMilli, 1000) {
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                // minutes are not wrapped at 60, so long blocks show the total minutes left
                long minutes = seconds / 60;
                seconds = seconds % 60;
                String text = String.format("%02d:%02d", minutes, seconds);

                int color = context.getResources().getColor(R.color.red);
                int startIndex2 = (context.getResources().getString(R.string.blocked_second_part_1)).length();
                int endIndex = text.length();
                int startIndex = context.getResources().getString(R.string.blocked_second_part_1).length();

                String spToFont_your_account_has_been_blocked = context.getResources().getString(R.string.your_account_has_been_blocked);
                SpannableStringBuilder blockedString = new SpannableStringBuilder();
                blockedString.append(spToFont_your_account_has_been_blocked);
                blockedString.append(" ");
                blockedString.append(text);
                blockedString.append(".");

                txtView.setText(blockedString);

            }

            // Lifts the block only in this prompt's field; the Settings fields keep their start
            // and length. A later setLayout sees the block as elapsed from the clock alone.
            public void onFinish() {
                blocked = false;
                digit1Edt.setText("");
                digit2Edt.setText("");
                digit3Edt.setText("");
                digit4Edt.setText("");
                digit1Edt.requestFocus();
                alertDialog.dismiss();
                Utilities.showkeyboard(context,digit1Edt);
            }
        }.start();
    }

    /**
     * Stored for validate, which copies it into the event on a match.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public void setAlreadyMuted(boolean alreadyMuted) {
        isAlreadyMuted = alreadyMuted;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    /**
     * The retry button resets the saved digit strings and the borders; the boxes themselves were
     * already cleared by validate. It reopens the keyboard on box 1 after 500 ms.
     */
    public void showDialog(String message){

        AlertDialog alertDialog = new AlertDialog.Builder(context,R.style.MyDialogTheme).create();
        alertDialog.setTitle(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                digit1Str="";
                digit2Str="";
                digit3Str="";
                digit4Str="";

                digit1Edt.setBackgroundResource(R.drawable.round_corner_border);
                digit2Edt.setBackgroundResource(R.drawable.round_corner_border);
                digit3Edt.setBackgroundResource(R.drawable.round_corner_border);
                digit4Edt.setBackgroundResource(R.drawable.round_corner_border);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Utilities.showkeyboard(context,digit1Edt);
                    }
                }, 500);
            }
        });
        // From the third wrong try on, a second button offers recovery, passing the stored email
        // as the message of the next dialog.
        if(Settings.WRONG_TRIES_COUNTER >= 3){
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,context.getResources().getString(R.string.recover_passcode), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    showSendEmailDialog(context.getResources().getString(R.string.verification_code_will_be),Settings.USER_EMAIL);
                }
            });
        }

        alertDialog.show();
    }

    /**
     * Shows the title, with the slug as message. The positive button is labelled cancel and resets
     * the input like the retry button; the negative button, labelled proceed, starts the recovery
     * request.
     */
    public void showSendEmailDialog(String title,String slug){

        AlertDialog alertDialog = new AlertDialog.Builder(context,R.style.MyDialogTheme).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(slug);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();

                digit1Str="";
                digit2Str="";
                digit3Str="";
                digit4Str="";

                digit1Edt.setBackgroundResource(R.drawable.round_corner_border);
                digit2Edt.setBackgroundResource(R.drawable.round_corner_border);
                digit3Edt.setBackgroundResource(R.drawable.round_corner_border);
                digit4Edt.setBackgroundResource(R.drawable.round_corner_border);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Utilities.showkeyboard(context,digit1Edt);
                    }
                }, 500);
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,context.getResources().getString(R.string.proceed), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                forgotPassCode();
            }
        });

        alertDialog.show();
    }

    /**
     * Posts the user name, API password and stored recovery email as a form to the base URL at
     * index 2 of Settings.getUrls() plus the recovery path. The spinner stays up until one of the
     * branches below hides it.
     */
    private void forgotPassCode() {
        Utilities.showLoading(progressDialog,context);
        OkHttpClient clientt = Utilities.getTrustedHttpClient(new OkHttpClient());
        RequestBody body = new FormEncodingBuilder()
                .add("MSISDN", Settings.UserName)
                .add("api_password", Settings.UserApiPassword)
                .add("recovery_email", Settings.USER_EMAIL)
                .build();


        Request request = new Request.Builder().url(Settings.getUrls()[2]+ Config.SET_EMAIL_FOR_PASS_CODE)
                .post(body)
                .build();

        clientt.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request arg0, IOException arg1) {
                // callbacks arrive on a background thread
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utilities.stopLoading(progressDialog,context);
                        Toast.makeText(context, "Something went wrong",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read on the callback thread before switching to the UI thread. A
                // body that is not JSON, or has no status field, ends in the catch below.
                final String myResponse = response.body().string();

                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(myResponse);
                            String status = jsonObject.getString("status");
                            // Only a status equal to successful, ignoring case, opens
                            // PassCodeActivty with KEY_PASS set to 4172 and closes this prompt.
                            // Any other status gets the same toast as a network failure.
                            if (status.equalsIgnoreCase("successful")) {
                                Utilities.stopLoading(progressDialog,context);
                                Intent intent = new Intent(context, PassCodeActivty.class);
                                intent.putExtra("KEY_PASS", 4172);
                                context.startActivity(intent);
                                dismiss();
                            }else{
                                Utilities.stopLoading(progressDialog,context);
                                Toast.makeText(context, "Something went wrong",Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Utilities.stopLoading(progressDialog,context);
                            Toast.makeText(context, "Something went wrong",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
