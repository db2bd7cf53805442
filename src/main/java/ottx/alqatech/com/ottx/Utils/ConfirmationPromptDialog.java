/*
 * Shows a transparent dialog whose title reflects an event code, then 300 ms later stacks an
 * AlertDialog on top offering cancel or proceed. Cancel on that alert closes both dialogs. Proceed
 * closes only the alert and hands this dialog to the host activity's forgotPassCode, so the host
 * must be a ChatSettingActivity or the cast throws ClassCastException. The layout's own btn_cancel
 * closes just this dialog.
 */
package ottx.alqatech.com.ottx.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.activities.ChatSettingActivity;

public class ConfirmationPromptDialog extends Dialog implements
        View.OnClickListener {

    private Button  btn_cancel;
    private TextView title,description;
    Activity context;
    SweetAlertDialog progressDialog;
    /**
     * Event code from the constructor; it picks the title in initialize and decides whether the
     * alert shows the user's email.
     */
    private int SENDEVENT = 0;

    public ConfirmationPromptDialog(Activity context, int sendEvent) {
        super(context,R.style.ThemeTransparent);
        this.context = context;
        this.SENDEVENT = sendEvent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirmation_prompt_dialog);
        initialize();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            //cancel
            case R.id.btn_cancel:
                dismiss();
                break;

            default:
                break;
        }
    }

    private void initialize() {
        title = (TextView) findViewById(R.id.title);
        description = (TextView) findViewById(R.id.description);

        // event codes: 4172 forget passcode, 4102 change email, 432 change passcode
        if (SENDEVENT == 4172){
            // A code other than the three listed matches no branch and leaves the layout's title
            // text unchanged.
            title.setText(context.getResources().getString(R.string.forget_passcode));
        }else if (SENDEVENT == 4102){
            title.setText(context.getResources().getString(R.string.change_email));
        }else if (SENDEVENT == 432){
            title.setText(context.getResources().getString(R.string.change_passcode));
        }



        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);

        // Handler() binds to the Looper of the calling thread, here the UI thread running
        // onCreate, so the alert is built on that thread after a 300 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showConfirmationDialog();
            }
        }, 300);

    }

    void showConfirmationDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ViewGroup viewGroup = context.findViewById(android.R.id.content);
        // The activity's content view is passed only so the inflated layout gets parent layout
        // params; attachToRoot false keeps it unattached until the builder sets it.
        View dialogView = LayoutInflater.from(title.getContext()).inflate(R.layout.dialog_email_confirmation, viewGroup, false);
        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        TextView tvDescription = dialogView.findViewById(R.id.tvDescription);
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);
        Button btnProceed = dialogView.findViewById(R.id.btnProceed);

        // Only the forget-passcode code fills the description with Settings.USER_EMAIL; every
        // other code keeps the layout's text.
        if (SENDEVENT == 4172){
            tvDescription.setText(Settings.USER_EMAIL);
        }

        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                alertDialog.dismiss();
                dismiss();
            }
        });
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                alertDialog.dismiss();
                //forgot passcode
                ((ChatSettingActivity)context).forgotPassCode(ConfirmationPromptDialog.this);

            }
        });

    }

}
