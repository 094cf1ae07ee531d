/*
 * Builds the first accounts page URL for a sign-in or sign-up request from the shared Config.
 * isGeneral picks the domain, the type picks the path, then an optional channel segment and the
 * client id follow. Each configured web page option, plus a dark-mode option when the color scheme
 * asks for it, is appended as a query parameter.
 */
package com.galratix.android.lib.auth;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

import com.galratix.android.lib.auth.service.ConfigService;

import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;

import kotlin.collections.CollectionsKt;

/**
 * AuthActivityで使用するExtensions.
 */

public final class AuthActivityKt {

    public static final String generateUrl(AuthenticationType authenticationType, boolean isGeneral, boolean isDarkMode) {

        Intrinsics.checkNotNullParameter(authenticationType, "type");
        // The isGeneral flag picks only the domain: service.example when true, service-jp.example when false.
        String baseUrl = "https://accounts." + (isGeneral ? "service.example" : "service-jp.example");
        Config config = ConfigService.INSTANCE.getConfig();
        // With channel "abc" the segment is "/=/channel=abc"; a null channel gives an empty
        // segment.
        StringBuilder stringBuilder = new StringBuilder("/=/channel=");
        String channel = config.getChannel();
        String channelSegment = channel != null ? stringBuilder.append(channel).toString() : "";
        String url;
        switch (authenticationType) {
            case LOGIN:
                url = new StringBuilder()
                        .append(baseUrl)
                        .append("/app/service/login/password")
                        .append(channelSegment)
                        .append("?client_id=")
                        .append(config.getClientID())
                        .toString();
                break;
            case REGISTER:
                url = new StringBuilder()
                        .append(baseUrl)
                        .append("/app/welcome/signup/email")
                        .append(channelSegment)
                        .append("?client_id=")
                        .append(config.getClientID())
                        .toString();
                break;
            default:
                // Any type other than LOGIN or REGISTER throws.
                throw new NoWhenBranchMatchedException();
        }
        // A mutable copy, so adding the dark-mode option leaves the config's list unchanged.
        List options = CollectionsKt.toMutableList(config.getWebPageOptionList());
        Config.ColorStyle colorStyle = config.getColorStyle();
        if (colorStyle != null) {
            Config.WebColorScheme webColorScheme = colorStyle.getWebColorScheme();
            if (webColorScheme != null && webColorScheme.isDarkMode(isDarkMode)) {
                options.add(WebPageOptionInternal.DARK_MODE);
            }
        }
        // Each option is URL-encoded and appended after client_id; for LOGIN with channel "abc"
        // and client id "id1" the result ends
        // "/login/password/=/channel=abc?client_id=id1&key=value".
        Uri.Builder builder = Uri.parse(url).buildUpon();
        Iterator it = options.iterator();
        while (it.hasNext()) {
            WebOption option = (WebOption) it.next();
            builder.appendQueryParameter(option.getKey(), option.getValue());

        }
        String uri = builder.build().toString();
        Intrinsics.checkNotNullExpressionValue(uri, "toString(...)");
        return uri;
    }

}
