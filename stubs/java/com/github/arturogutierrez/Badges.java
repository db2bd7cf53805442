/*
 * Plain stand-in for the Badges library's com.github.arturogutierrez.Badges (not served by any
 * registry), written from the app's calls. A count on the app icon needs the home launcher, a host
 * program that is not rebuilt here: every call reports that badges are not supported, which the app
 * already handles (it catches BadgesNotSupportedException at each call).
 */
package com.github.arturogutierrez;

import android.content.Context;

public final class Badges {

    private Badges() {
    }

    public static void setBadge(Context context, int count) throws BadgesNotSupportedException {
        throw new BadgesNotSupportedException("No launcher here shows badges (count " + count + ")");
    }
}
