/*
 * Dialog telling the user that passcode entry is blocked. It shows the wrong-try count from
 * Settings and the time elapsed since Settings.PASS_CODE_BLOCKED_AT as minutes and seconds.
 * onCreate inflates the layout and calls initialize, which binds the views and fills the headings,
 * so the text is computed once when the dialog is created and does not tick. The settings button
 * opens ChatSettingActivity and closes the dialog, and cancel just closes it.
 */
package ottx.alqatech.com.ottx.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.TimeUnit;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.activities.ChatSettingActivity;

public class BlockedDialogInfo extends Dialog implements View.OnClickListener {

    Button  btn_cancel, btn_goto_settings;
    TextView first_heading, third_title, fourth_title;
    Context context;


    public BlockedDialogInfo(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.blocked_info_display);

        initialize();
    }

    public void initialize() {


        btn_goto_settings = (Button) findViewById(R.id.btn_goto_settings);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        first_heading = (TextView) findViewById(R.id.first_heading);
        third_title = (TextView) findViewById(R.id.third_title);
        fourth_title = (TextView) findViewById(R.id.fourth_title);


        btn_goto_settings.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        setHeadingsAndTimer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_goto_settings:
                Intent intent = new Intent(context, ChatSettingActivity.class);
                context.startActivity(intent);
                dismiss();
                break;

            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Elapsed time is split into whole minutes and leftover seconds. For example, 125000 ms gives
     * 2 min and 125 - 120 = 5 sec, formatted as "02 min, 05 sec". Minutes are not capped at 60.
     */
    private void setHeadingsAndTimer(){
        long currentTime = System.currentTimeMillis();


        long diff = currentTime - Settings.PASS_CODE_BLOCKED_AT;

        String hours_min_sec = "";
        // If the block time is now or later, the time text stays empty and a toast is shown
        // instead, so the title ends with just the prefix, a space and a period.
        if ((currentTime - Settings.PASS_CODE_BLOCKED_AT)>0) {
            long min = TimeUnit.MILLISECONDS.toMinutes(diff)
                    ;
            long sec = TimeUnit.MILLISECONDS.toSeconds(diff) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff));

            hours_min_sec = String.format("%02d min, %02d sec", min, sec);
        }else {
            Toast.makeText(context, "time passed", Toast.LENGTH_SHORT).show();
        }

        first_heading.setText(context.getResources().getString(R.string.blocked_1) + " " + Settings.WRONG_TRIES_COUNTER +" "+context.getResources().getString(R.string.blocked_string_2));
        third_title.setText(context.getResources().getString(R.string.blocked_second_part_1) +" "+ hours_min_sec+".");
    }
}
