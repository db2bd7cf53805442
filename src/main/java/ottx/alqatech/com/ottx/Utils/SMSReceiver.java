/*
 * A listener has to be set with setOTPListener before the broadcast arrives. From then on, each
 * broadcast with the retriever's action ends in exactly one of the three listener calls, chosen by
 * the status code in the Status extra.
 */
package ottx.alqatech.com.ottx.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Receives the SMS Retriever broadcast and hands the 4-digit verification code from the message
 * to the listener, or reports the retriever's timeout or an error.
 */
public class SMSReceiver extends BroadcastReceiver {

    public interface OTPReceiveListener {
        void onOTPReceived(String otp);

        void onOTPTimeOut();

        void onOTPReceivedError(String error);
    }

    private OTPReceiveListener otpListener;

    public void setOTPListener(OTPReceiveListener otpListener) {
        this.otpListener = otpListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with another action, and any that come while no listener is set, are dropped
        // with no callback at all.
        if (otpListener == null || !SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        // A missing extras bundle and a bundle without a Status both leave status null here, and
        // both are reported through onOTPReceivedError.
        Status status = extras != null ? (Status) extras.get(SmsRetriever.EXTRA_STATUS) : null;
        if (status == null) {
            otpListener.onOTPReceivedError("No status in SMS Retriever result");
            return;
        }
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
                // A SUCCESS with no message text, or whose text yields no code from
                // CommonUtils.extractCode, goes to onOTPReceivedError, so onOTPReceived never gets
                // null.
                String code = message != null ? CommonUtils.extractCode(message, 4) : null;
                if (code != null) {
                    otpListener.onOTPReceived(code);
                } else {
                    otpListener.onOTPReceivedError("No verification code in message");
                }
                break;
            case CommonStatusCodes.TIMEOUT:
                otpListener.onOTPTimeOut();
                break;
            // Any other status code is passed on as its number inside the error text.
            default:
                otpListener.onOTPReceivedError("SMS Retriever status " + status.getStatusCode());
                break;
        }
    }
}
