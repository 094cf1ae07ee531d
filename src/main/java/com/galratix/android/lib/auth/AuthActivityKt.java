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
        String str = "https://accounts." + (isGeneral ? "service.example" : "service-jp.example");
        Config config = ConfigService.INSTANCE.getConfig();
        StringBuilder stringBuilder = new StringBuilder("/=/channel=");
        String channelParam_ = config.getChannel();
        // With no channel the segment is omitted. With channel abc it is /=/channel=abc.
        String str3 = channelParam_ != null ? stringBuilder.append(channelParam_).toString() : "";
        String str4;
        switch (authenticationType) {
            case LOGIN:
                // Example: channel abc and client id x give
                // <base>/app/service/login/password/=/channel=abc?client_id=x. The client id is
                // appended without encoding.
                StringBuilder encodedPath_ = new StringBuilder().append(str).append("/app/service/login/password");
                StringBuilder channelUrl_ = encodedPath_.append(str3);
                StringBuilder encodedPath2_ = channelUrl_.append("?client_id=");
                StringBuilder clientId_ = encodedPath2_.append(config.getClientID());
                str4 = clientId_.toString();
                break;
            case REGISTER:
                str4 = new StringBuilder()
                        .append(str)
                        .append("/app/welcome/signup/email")
                        .append(str3)
                        .append("?client_id=")
                        .append(config.getClientID())
                        .toString();
                break;
            default:
                // Reached only if the enum gains a value that has no URL here.
                throw new NoWhenBranchMatchedException();
        }
        List list_ = CollectionsKt.toMutableList(config.getWebPageOptionList());
        Config.ColorStyle colorStyle = config.getColorStyle();
        if (colorStyle != null) {
            Config.WebColorScheme webColorScheme = colorStyle.getWebColorScheme();
            // The dark mode option is added only when a color style with a web color scheme exists
            // and that scheme accepts the current mode.
            int bool_ = webColorScheme != null && webColorScheme.isDarkMode(isDarkMode) ? 1 : 0;

            if (bool_ != 0) {
                list_.add(WebPageOptionInternal.DARK_MODE);
            }
        }
        Uri.Builder builder_ = Uri.parse(str4).buildUpon();
        Iterator it = list_.iterator();
        while (it.hasNext()) {
            Object last = it.next();
            WebOption opt = (WebOption) last;
            // Options go through appendQueryParameter, so their keys and values are encoded, and
            // they come after client_id.
            builder_.appendQueryParameter(opt.getKey(), opt.getValue());

        }
        Uri parse = builder_.build();
        String uri = parse.toString();
        Intrinsics.checkNotNullExpressionValue(uri, "toString(...)");
        return uri;
    }

}
