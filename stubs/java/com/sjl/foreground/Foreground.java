/*
 * Stand-in for the Foredroid library (com.sjl.foreground.Foreground). A small stand-in written from
 * the app's calls: it tracks started activities through Application.ActivityLifecycleCallbacks and
 * tells its listeners when the app as a whole comes to the foreground or goes to the background.
 */
package com.sjl.foreground;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Foreground implements Application.ActivityLifecycleCallbacks {

    /** An activity change (e.g. rotation, or going from one screen to the next) is not a trip to the background. */
    private static final long BACKGROUND_DELAY_MS = 500;
    private static final String TAG = "Foreground";

    private static Foreground instance;

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    /** Returned by addListener as the token of one registration (the app never removes a listener). */
    public static final class Binding {
        Binding() {
        }
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int startedActivities;
    private boolean foreground;
    private Runnable pendingBackground;

    private static Application trackedApplication;

    /** Registers the tracker with the application once; later calls return the same tracker. */
    public static synchronized Foreground init(Application application) {
        if (instance == null || trackedApplication != application) {
            instance = new Foreground();
            trackedApplication = application;
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static synchronized Foreground get() {
        if (instance == null) {
            throw new IllegalStateException("Foreground is not initialised: call Foreground.init(Application) first");
        }
        return instance;
    }

    public boolean isForeground() {
        return foreground;
    }

    public Binding addListener(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return new Binding();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        if (pendingBackground != null) {
            handler.removeCallbacks(pendingBackground);
            pendingBackground = null;
        }
        if (!foreground) {
            foreground = true;
            for (Listener listener : listeners) {
                try {
                    listener.onBecameForeground();
                } catch (Exception e) {
                    Log.e(TAG, "Listener threw in onBecameForeground", e);
                }
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
        if (startedActivities == 0 && foreground) {
            if (pendingBackground != null) {
                handler.removeCallbacks(pendingBackground);
            }
            pendingBackground = new Runnable() {
                @Override
                public void run() {
                    pendingBackground = null;
                    if (startedActivities == 0 && foreground) {
                        foreground = false;
                        for (Listener listener : listeners) {
                            try {
                                listener.onBecameBackground();
                            } catch (Exception e) {
                                Log.e(TAG, "Listener threw in onBecameBackground", e);
                            }
                        }
                    }
                }
            };
            handler.postDelayed(pendingBackground, BACKGROUND_DELAY_MS);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
