/*
 * Shows a non-cancelable accept/refuse dialog unless a private preferences file already holds the
 * accepted flag. Only the accept button writes that flag, so every later call to show returns at
 * once.
 */
package com.elretor.shopping.dreamdeals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

// The licence agreement: asked at each start until the user accepts it.
class Eula {
    private static final String PREFERENCES_EULA = "eula";
    private static final String PREFERENCE_EULA_ACCEPTED = "eula.accepted";

    static void show(final Activity activity) {
        final SharedPreferences preferences =
                activity.getSharedPreferences(PREFERENCES_EULA, Context.MODE_PRIVATE);
        // A missing key reads as false, so a fresh install always gets the dialog.
        if (preferences.getBoolean(PREFERENCE_EULA_ACCEPTED, false)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.eula_title)
                .setMessage(R.string.eula_text)
                .setCancelable(false)
                .setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // apply updates the in-memory preferences at once and writes to disk
                        // later, so an immediate restart still sees acceptance.
                        preferences.edit().putBoolean(PREFERENCE_EULA_ACCEPTED, true).apply();
                    }
                })
                // Refusing closes the app and records nothing, so the next start asks again.
                .setNegativeButton(R.string.eula_refuse, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }
}
