/*
 * Plain stand-in for the AutoStarter library's com.judemanutd.autostarter.AutoStartPermissionHelper
 * (not served by any registry), written from the app's calls. Auto-start screens belong to the
 * device maker's system apps, which no host here has: it reports that no such screen was opened.
 */
package com.judemanutd.autostarter;

import android.content.Context;

public final class AutoStartPermissionHelper {

    private static final AutoStartPermissionHelper INSTANCE = new AutoStartPermissionHelper();

    private AutoStartPermissionHelper() {
    }

    public static AutoStartPermissionHelper getInstance() {
        return INSTANCE;
    }

    /** True when an auto-start settings screen was opened; none is known here. */
    public boolean getAutoStartPermission(Context context) {
        return false;
    }
}
