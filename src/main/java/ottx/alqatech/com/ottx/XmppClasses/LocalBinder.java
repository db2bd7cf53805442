/*
 * Binder that holds its service only weakly, so getService returns null once the service has been
 * garbage-collected.
 */
package ottx.alqatech.com.ottx.XmppClasses;

import android.os.Binder;

import java.lang.ref.WeakReference;

public class LocalBinder<S> extends Binder {
    private final WeakReference<S> mService;

    public LocalBinder(S service){
        mService = new WeakReference<S>(service);
    }

    public S getService()    {
        return mService.get();
           }

}
