/*
 * Reconnects the XMPP session as a persisted background job. onRun reloads the saved settings.
 * Only when the registration status equals the synced-profile value does it ask ConnectionManager
 * to reconnect, passing along the caller label given at construction.
 */
package ottx.alqatech.com.ottx.job;

import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.Receiver.ConnectionManager;
import ottx.alqatech.com.ottx.Utils.Settings;

public class LoginJobManger extends Job {

    /**
     * Not transient, so it is saved with the persisted job and still reaches reConnection after a
     * restart.
     */
    private String calledFrom;

    public LoginJobManger(String id, String calledFrom) {
        // Needs a network, is persisted, keeps one waiting job per id key, and is tagged with the
        // id so it can be found by that tag.
        super(new Params(1000).
                requireNetwork().
                singleInstanceBy("LoginJobManger : " + id).
                persist()
                .addTags(id));
        this.calledFrom = calledFrom;
        Log.e("LoginJobManger", "calledFrom " + calledFrom);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        try {
            // Settings are reloaded first so the check below uses the stored values.
            MyApplication.getInstance().ReadSettings();
            if(Settings.UserRegisterStatus== Settings.userProfileSynced) {
                Log.e("LoginJobManger", "onRun() reConnection");
                ConnectionManager.getInstance().reConnection(calledFrom);
            }
        } catch (Exception exe) {
            // Any failure, including one from ReadSettings, is thrown again with the message
            // "200", and the original exception is not attached.
            throw new Exception("200");
        }

    }
    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }
}
