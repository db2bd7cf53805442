/*
 * Reports a delivery receipt by posting the target jid and stanza id to the delivery-receipt
 * endpoint. The job is persisted and tagged with the stanza id, so it outlives restarts and can be
 * found in the queue by that tag. onRun makes a blocking HTTP call on the queue's worker thread.
 * An I/O failure becomes an exception, so the job fails instead of finishing quietly.
 */
package ottx.alqatech.com.ottx.job;

import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import ottx.alqatech.com.ottx.Utils.Config;
import ottx.alqatech.com.ottx.Utils.Settings;

public class SendDeliveryJob extends Job {
    String toJid;
    String stanzaId;

    public SendDeliveryJob(String jId, String stanzaId) {
        // The single-instance key uses the stanza id alone, so repeated receipts for one message
        // share one pending job.
        super(new Params(Priority.HIGH).singleInstanceBy("ReceiptJob : " + stanzaId).persist().addTags(stanzaId));
        this.toJid = jId;
        this.stanzaId = stanzaId;
    }

    @Override
    public void onAdded() {
        Log.e("SendDeliveryJob", " = onAdded stanzaId:" + stanzaId);
    }


    @Override
    public void onRun() throws Throwable {
        Log.e("SendDeliveryJob", " = onRun stanzaId:" + stanzaId);
        // The request runs synchronously, so a network failure makes the job fail and be retried.
        sendPushNotification(toJid, stanzaId);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        Log.e("SendDeliveryJob", " = onCancel stanzaId:" + stanzaId);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        Log.e("SendDeliveryJob", " = shouldReRunOnThrowable stanzaId:" + stanzaId);
        return null;
    }

    private void sendPushNotification(String jId, String stanzaId) {
        RequestBody formBody = new FormBody.Builder()
                .add("toJid", jId)
                .add("id", stanzaId)
                .build();

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(Settings.getUrls()[6] + Config.SEND_DELIVERY_RECEIPT).post(formBody).build();
        Log.e("SendDeliveryJob", " = url " + Settings.getUrls()[6] + Config.SEND_DELIVERY_RECEIPT + " toJid= " + jId + " id " + stanzaId);
        try {
            Response response = client.newCall(request).execute();
            // string() reads the whole body and closes it, which frees the connection. Only the
            // body text is checked here, not the status code, so an error reply still ends the job
            // normally.
            Log.e("requestResult", "SEND_DELIVERY_RECEIPT = " + response.body().string());
        } catch (IOException e) {
            Log.e("TAG", "" + e.toString());
            throw new RuntimeException(e);
        }
    }
}
