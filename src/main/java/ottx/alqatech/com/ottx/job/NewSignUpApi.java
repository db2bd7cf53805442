/*
 * Queues one high-priority, persisted job that posts the user's MSISDN to the notify-users
 * endpoint. Nothing happens when the job is added. onRun starts the HTTP request asynchronously
 * and returns at once, so the job counts as finished whether or not the request later succeeds.
 */
package ottx.alqatech.com.ottx.job;

import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import ottx.alqatech.com.ottx.Utils.Config;
import ottx.alqatech.com.ottx.Utils.MethodsToBeInUtility;
import ottx.alqatech.com.ottx.Utils.Settings;

public class NewSignUpApi extends Job {
    public NewSignUpApi() {
        // Keying the single instance on the class name lets the queue hold just one pending copy
        // of this job.
        super(new Params(Priority.HIGH).singleInstanceBy(NewSignUpApi.class.getSimpleName()).persist());
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        notifyOthersCall();
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }

    private void notifyOthersCall() {
        // Concatenating with an empty string turns a null MSISDN into the text null instead of
        // throwing.
        RequestBody formBody = new FormBody.Builder()
                .add("MSISDN", "" + Settings.UserMSISDN)
                .build();
        Log.d("MSISDN", " = " + Settings.UserMSISDN);
        MethodsToBeInUtility.getTrustedHttpClient(new OkHttpClient())
                .newCall(new Request.Builder().url(Settings.getUrls()[2] + Config.Notify_users).post(formBody)
                        .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing the response releases its connection; the body is never read.
                response.close();
            }
        });
    }
}
