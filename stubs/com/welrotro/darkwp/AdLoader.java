package com.welrotro.darkwp;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the app's ad network, which is not rebuilt here: it shows no ad, and the ad layout
 * stays empty.
 */
public final class AdLoader {

    public static void loadAd(Activity activity, LinearLayout adLayout) {
    }
}
