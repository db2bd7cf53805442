/*
 * Reports network state to the job queue from the XMPP login state instead of from device
 * connectivity: the status is 0 without an authenticated connection and 1 with one. A single
 * process-wide instance keeps the listener that the queue registers. onAuthenticated pushes the
 * state again after each login.
 */
package ottx.alqatech.com.ottx.job;

import android.content.Context;

import com.birbit.android.jobqueue.network.NetworkEventProvider;
import com.birbit.android.jobqueue.network.NetworkUtil;

import org.jivesoftware.smack.XMPPConnection;

import ottx.alqatech.com.ottx.MyApplication;

public class CustomJobNetworkUtils implements NetworkUtil, NetworkEventProvider {

    private static CustomJobNetworkUtils customJobNetworkUtils;
    private static Context context;
    private Listener listener;


    private CustomJobNetworkUtils(Context context) {
        CustomJobNetworkUtils.context = context;
    }


    /**
     * Not synchronized; only the context from the first call is kept, and the arguments of later
     * calls are ignored.
     */
    public static CustomJobNetworkUtils getInstance(Context context) {
        if (customJobNetworkUtils == null) {
            customJobNetworkUtils = new CustomJobNetworkUtils(context);
        }
        return customJobNetworkUtils;
    }


    @Override
    public int getNetworkStatus(Context context) {

        // The context argument is not used; the answer depends only on the application's current
        // connection.
        XMPPConnection connection = MyApplication.getInstance().getConnection();
        if (connection == null || connection.isAuthenticated() == false)
        {
            return 0;
        }
        else
        {
            return  1;
        }
    }

    @Override
    public void setListener(Listener listener) {

        // Reports the current state at registration; onAuthenticated reports it again after each
        // login.
        this.listener = listener;
        int jobPriority = getNetworkStatus(context);
        listener.onNetworkChange(jobPriority);
    }

    /**
     * Lets the job queue run the jobs that waited for the XMPP login.
     */
    public void onAuthenticated() {
        if (listener != null) {
            listener.onNetworkChange(getNetworkStatus(context));
        }
    }
}
