/*
 * Starts each intent from the given screen as it is, adding no flags and no checks.
 */
package com.welrotro.darkwp;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class IntentLauncher {

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
