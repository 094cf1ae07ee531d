/*
 * Tells whether a Context's current configuration is in night mode, as a Kotlin-style extension.
 */
package com.galratix.android.lib.auth;

import android.content.Context;
import android.content.res.Configuration;

import kotlin.jvm.internal.Intrinsics;

public final class ExtensionKt {

    /**
     * 端末がナイトモードかどうか
     *
     * @param context Context
     */
    public static boolean isNightMode(Context context) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Configuration configuration = context.getResources().getConfiguration();
        // Only the night bits of uiMode are compared, so NIGHT_NO or NIGHT_UNDEFINED gives false
        // whatever the other mode bits hold.
        return (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
