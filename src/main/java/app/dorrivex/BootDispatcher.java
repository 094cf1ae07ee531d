/*
 * Base for event trackers that turns onStart into either a first-boot or a regular-boot callback,
 * based on a marker stored in private SharedPreferences.
 */
package app.dorrivex;

import android.content.Context;
import android.content.SharedPreferences;

import app.tracking.EventTracker;

public abstract class BootDispatcher implements EventTracker {
    private static final String prefsName = "u1.a";

    private static boolean isFirstBoot(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // The key's presence, not its value, marks a later boot; commit writes it synchronously so
        // the next call returns false.
        boolean isFirstBoot = !prefs.contains("first_boot");

        if (isFirstBoot) {
            prefs.edit().putBoolean("first_boot", false).commit();
        }

        return isFirstBoot;
    }

    @Override
    public void onStart(Context context) {
        if (isFirstBoot(context)) {
            onFirstBoot();
        } else {
            onBoot();
        }
    }

    protected abstract void onBoot();
    protected abstract void onFirstBoot();
}
