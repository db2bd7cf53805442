/*
 * Runs as a sticky, unbound service that watches the contacts provider and clears the
 * contact-synced state whenever the number of contacts changes. onCreate takes a baseline count
 * and registers the observer, each notification re-counts against it, and onDestroy unregisters
 * the observer.
 */
package ottx.alqatech.com.ottx.Services;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.Utils.ContactsUtils;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.constants.Constants;

public class DetectContactsChangeService extends Service {

    /**
     * Last known contact count, compared against on each notification and then replaced by the new
     * count.
     */
    private int mContactCount;
    private ContentObserver mObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            int currentCount = ContactsUtils.getContactCount(getApplicationContext());
            // Only a change in count reacts: 10 to 9 takes this branch, 10 to 11 the next one, and
            // an edit that keeps 10 contacts does nothing.
            if (currentCount < mContactCount) {
                //delete
                mContactCount = currentCount;
                Settings.isContactSynced = false ;
                ((MyApplication)getApplicationContext()).SaveSettings();
                ((MyApplication)getApplicationContext()).updateContactSynced(Constants.NOT_SYNCED , getApplicationContext());
                ((MyApplication)getApplicationContext()).startServiceToDetectChange();
            } else if (currentCount != mContactCount) {
                //insert
                mContactCount = currentCount;
                Settings.isContactSynced = false ;
                ((MyApplication)getApplicationContext()).SaveSettings();
                ((MyApplication)getApplicationContext()).updateContactSynced(Constants.NOT_SYNCED , getApplicationContext());
                ((MyApplication)getApplicationContext()).startServiceToDetectChange();
            }
        }
    };

    public DetectContactsChangeService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Baseline for the observer; if the field stayed 0, the first notification with any
        // contacts would take the insert branch.
        mContactCount = ContactsUtils.getContactCount(getApplicationContext());
        // Passing true also reports changes to URIs below Contacts.CONTENT_URI.
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(mObserver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service, which reruns onCreate and takes a
        // fresh count.
        return START_STICKY;
    }
}
