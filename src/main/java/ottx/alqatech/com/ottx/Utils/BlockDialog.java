/*
 * Confirmation dialog that blocks or unblocks one phone number, choosing the action by the
 * isBlocked flag given to the constructor. On confirm it checks the XMPP connection, then uses
 * OkHttp to post a multipart form with the user's MSISDN, API password and the number to the block
 * or unblock endpoint. The reply is handled on the owning Activity's UI thread. On a "successful"
 * status it sends a block stanza ("1" to block, "0" to unblock), records the change through
 * XmppUtils.iAmBlockingOrUnblocking and rewrites the caller's optional TextView label. The
 * optional ProgressDialog is shown while the request runs and is closed when it fails or answers.
 */
package ottx.alqatech.com.ottx.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.Jid;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;

public class BlockDialog extends Dialog implements android.view.View.OnClickListener {

    public Activity context;
    private TextView cancelTxt, mainText;
    private TextView okTxt;
    /**
     * isBlocked reflects the state at construction only and is never updated after a successful
     * request, so reusing the same instance repeats the original action.
     */
    boolean isBlocked = false;
    String Phone;
    /**
     * Both dialog and textView may be null, and every use of them is null-checked.
     */
    ProgressDialog dialog;
    TextView textView;

    public BlockDialog(Activity context, String phone, ProgressDialog dialog, boolean isblocked, TextView textView) {
        super(context);
        Phone = phone;
        this.context = context;
        this.dialog = dialog;
        this.isBlocked = isblocked;
        this.textView = textView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirmation_deletion);

        cancelTxt = (TextView) findViewById(R.id.cancelTxt);
        cancelTxt.setText(context.getResources().getString(R.string.btn_cancel_text));
        mainText = (TextView) findViewById(R.id.mainText);

        // The message follows the current state, so an already blocked number is offered
        // unblocking.
        if (isBlocked) {
            mainText.setText(context.getResources().getString(R.string.chat_activity_unblock_this_dialog));
        } else {
            mainText.setText(context.getResources().getString(R.string.chat_activity_indication));
        }

        cancelTxt.setOnClickListener(this);

        okTxt = (TextView) findViewById(R.id.okTxt);
        okTxt.setText(context.getResources().getString(R.string.verify_dialog_ok));
        okTxt.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelTxt:
                dismiss();
                break;
            case R.id.okTxt:

                // Only isConnected is checked here. The add and delete methods check
                // authentication as well and show their own toast when that check fails.
                if (MyApplication.getInstance().getConnection() != null && MyApplication.getInstance().getConnection().isConnected()) {
                    if (isBlocked) {
                        delete_block_number(Phone);
                    } else {
                        add_Block_Number(Phone);
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.chat_activity_try_again), Toast.LENGTH_SHORT).show();
                }
                // The dialog closes as soon as the request is queued, not when it completes, so
                // results are reported through the Activity context and the passed-in views.
                dismiss();
                break;

            default:
                break;
        }
    }


    void add_Block_Number(String number) {
        // The contact JID joins the number, the second configured URL as the domain and a fixed
        // "/clan" resource. For example, number 123 with domain d gives 123@d/clan.
        final Jid contactJid = JidUtils.createJid(number + "@" + Settings.getUrls()[1] + "/clan");

        if (MyApplication.getInstance().getConnection() != null && MyApplication.getInstance().getConnection().isConnected() && MyApplication.getInstance().getConnection().isAuthenticated()) {

            if (dialog != null) {
                dialog.setMessage(context.getResources().getString(R.string.chat_activity_gallery_adding_block_list));
                dialog.show();
            }

            // The server identifies the user by MSISDN and API password. The delete path sends the
            // same three fields.
            MultipartBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("MSISDN", "" + Settings.UserMSISDN)
                    .addFormDataPart("api_password", Settings.UserApiPassword)
                    .addFormDataPart("block_contact", number)
                    .build();
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(Settings.getUrls()[2] + Config.Add_Contact_For_Block)
                    .post(body)
                    .build();

            // enqueue runs the call asynchronously and calls back on an OkHttp worker thread,
            // which is why every UI change goes through runOnUiThread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // On failure only the progress dialog is closed, and the user gets no message.
                    Log.e("TAG", "" + e.toString());

                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }

                @Override
                public void onResponse(
                        Call call, final Response response) throws IOException {

                    // The body is read on the worker thread because reading it is blocking I/O
                    // that must stay off the UI thread.
                    final String requestResult = response.body().string();

                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }

                                // Malformed JSON or a missing "status" field throws JSONException,
                                // which is caught and ignored. A status other than "successful"
                                // (case-insensitive) likewise produces no message.
                                JSONObject obj = new JSONObject(requestResult);

                                if (obj.getString("status").equalsIgnoreCase("successful")) {
                                    Toast.makeText(context, context.getResources().getString(R.string.chat_activity_gallery_blocked_successfully), Toast.LENGTH_SHORT).show();

                                    // The block is confirmed by the server first. Only then is the
                                    // peer told over XMPP and local state updated.
                                    XmppUtils.sendBlockStanza(contactJid, "1");
                                    XmppUtils.iAmBlockingOrUnblocking(contactJid.toString(), true, context);

                                    // The label now offers the opposite action.
                                    if (textView != null)
                                        textView.setText(context.getResources().getString(R.string.contact_detail_un_block_this_contact));
                                }
                            } catch (JSONException e) {
                            }
                        }
                    });
                }
            });
        } else {
            Toast.makeText(context, "Not connected, Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    void delete_block_number(final String number) {
        final Jid contactJid = JidUtils.createJid(number + "@" + Settings.getUrls()[1] + "/clan");

        if (MyApplication.getInstance().getConnection() != null && MyApplication.getInstance().getConnection().isConnected() && MyApplication.getInstance().getConnection().isAuthenticated()) {

            if (dialog != null) {
                dialog.setMessage(context.getResources().getString(R.string.chat_activity_gallery_deleting_block_list));
                dialog.show();
            }

            MultipartBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("MSISDN", "" + Settings.UserMSISDN)
                    .addFormDataPart("api_password", Settings.UserApiPassword)
                    .addFormDataPart("block_contact", number)
                    .build();
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(Settings.getUrls()[2] + Config.Delete_Contact_For_Block)
                    .post(body)
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }

                @Override
                public void onResponse(
                        Call call, final Response response) throws IOException {

                    // As in the add path, the body is read before switching to the UI thread.
                    final String requestResult = response.body().string();

                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            try {
                                JSONObject obj = new JSONObject(requestResult);

                                if (obj.getString("status").equalsIgnoreCase("successful")) {
                                    // Flag "0" marks an unblock. The label is updated before the
                                    // success toast, which is the reverse of the add path's order.
                                    XmppUtils.sendBlockStanza(contactJid, "0");
                                    XmppUtils.iAmBlockingOrUnblocking(contactJid.toString(), false, context);
                                    if (textView != null)
                                        textView.setText(context.getResources().getString(R.string.contact_detail_block_this_contact));

                                    Toast.makeText(context, context.getResources().getString(R.string.chat_activity_gallery_un_blocked_successfully), Toast.LENGTH_SHORT).show();
                                    // The confirmation dialog is normally already dismissed by
                                    // onClick, so this second dismiss has no visible effect there.
                                    dismiss();
                                }
                            } catch (JSONException e) {
                            }
                        }
                    });
                }
            });
        } else {
            Toast.makeText(context, "Not connected, Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

}
