/*
 * Builds request data for the SDK. Event posts get a JSON body: per-request id, installation uuid,
 * app and SDK versions, eventId, advertising fields and caller extras. The sync redirect gets a
 * string map that becomes a URL query. It also holds the manifest checks, stream reading and
 * browser launch that other classes call.
 */
package app.analytics;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import adid.AdIdClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RequestParams {
    /**
     * URL-encodes each key and value as UTF-8 and joins the "key=value" pairs with "&". For
     * example, {"a b":"x&y"} becomes "a+b=x%26y". Pair order follows the map's iteration order.
     * Values must be non-null; buildParams removes null values first.
     */
    public static String buildQuery(Map<String, String> params) {
        String[] pairs = new String[params.size()];
        StringBuilder keyValue = new StringBuilder();
        int i = 0;
        for (String key : params.keySet()) {
            try {
                keyValue.append(URLEncoder.encode(key, "UTF-8"));
                keyValue.append("=");
                keyValue.append(URLEncoder.encode(params.get(key), "UTF-8"));
                pairs[i] = keyValue.toString();
                // Clears the builder so the next pair starts empty.
                keyValue.setLength(0);
            } catch (UnsupportedEncodingException e) {
            }
            i++;
        }

        String query = TextUtils.join("&", pairs);
        Logger.logDebug("query: " + query);

        return query;
    }


    /**
     * Each required permission must match a manifest <uses-permission> entry exactly. The first
     * one missing throws IllegalStateException, and an empty requirement list passes.
     */
    public static void checkPermissions(@NonNull Context context, String... requiredPermissions) {
        if (requiredPermissions == null || requiredPermissions.length == 0)
            return;

        String[] requestedPermissions = getRequestedPermissions(context);
        // an app that requests no permissions reports null here
        if (requestedPermissions == null) {
            requestedPermissions = new String[0];
        }

        for (String requiredPermission : requiredPermissions) {
            boolean exists = false;
            for (String requestedPermission : requestedPermissions) {
                if (requiredPermission.equals(requestedPermission)) {
                    exists = true;
                    break;
                }
            }

            if (!exists) {
                throw new IllegalStateException("You MUST set Permission: " + requiredPermission);
            }
        }

    }

    /**
     * Reads the whole stream in 10240-char chunks into one string, decoding with the default
     * charset. A null stream throws IOException so callers take their I/O failure path. Both
     * streams are closed even if reading fails.
     */
    public static String readStream(InputStream is) throws IOException {
        if (is == null) throw new IOException();

        final char[] buffer = new char[10240];
        StringWriter out = new StringWriter();
        try {
            Reader in = new BufferedReader(new InputStreamReader(is));
            int read;
            do {
                read = in.read(buffer);
                if (read == -1) break;
                out.write(buffer, 0, read);
            } while (true);
            out.flush();
        } finally {
            out.close();
            is.close();
        }

        return out.toString();
    }

    private static JSONObject baseParams(@NonNull Context applicationContext) throws JSONException {
        JSONObject json = new JSONObject();
        // The id is new for each request, made of current milliseconds, "_" and a random UUID.
        // uuid is the persistent installation id.
        json.put("id", generateId())
                .put("uuid", InstallationId.getInstallationId(applicationContext))
                .put("appVersion", getAppVersion(applicationContext))
                .put("sdkVersion", "1.3.0");
        return json;
    }

    public static JSONObject buildEventParams(@NonNull Context applicationContext, long eventId, @Nullable Map<String, Object> others) throws JSONException {
        JSONObject json = baseParams(applicationContext);
        // A single event sends eventId as a number; buildEventsParams sends an array under the
        // same key.
        json.put("eventId", eventId);
        return addAdvertisingParams(applicationContext, json, others);
    }

    public static JSONObject buildEventsParams(@NonNull Context applicationContext, List<Long> eventIds, @Nullable Map<String, Object> others) throws JSONException {
        JSONObject json = baseParams(applicationContext);
        // For example, the list [3, 5] becomes "eventId":[3,5].
        json.put("eventId", new JSONArray(eventIds));
        return addAdvertisingParams(applicationContext, json, others);
    }

    /**
     * Builds the query for the sync URL. A non-empty memberId goes under the "urlScheme" key;
     * otherwise the manifest scheme is used, and if both are empty it throws.
     */
    public static Map<String, String> buildParams(@NonNull Context applicationContext, @Nullable String memberId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", generateId());
        params.put("uuid", InstallationId.getInstallationId(applicationContext));
        AdvertisingInfo advertisingInfo = getAdvertisingInfo(applicationContext);
        if (advertisingInfo != null) {
            params.put("advertisingIdentifier", advertisingInfo.advertisingId);
            params.put("advertisingIdentifierEnable", String.valueOf(advertisingInfo.enabled));
        }
        String urlScheme = memberId;
        if (TextUtils.isEmpty(urlScheme)) {
            urlScheme = getUrlScheme(applicationContext);
        }

        if (TextUtils.isEmpty(urlScheme)) {
            throw new IllegalStateException("URLスキームが設定されていません。");
        }

        params.put("urlScheme", urlScheme);
        params.put("appVersion", getAppVersion(applicationContext));
        params.put("sdkVersion", "1.3.0");
        // like the JSON body, the query leaves out a value that could not be read (no install id or advertising id)
        params.values().removeAll(Collections.singleton(null));

        return params;
    }

    private static String generateId() {
        return String.valueOf(System.currentTimeMillis()) + "_" + UUID.randomUUID().toString();
    }

    /**
     * Chooses the source by device brand. Any exception yields null, and callers then leave the
     * advertising fields out.
     */
    public static AdvertisingInfo getAdvertisingInfo(@NonNull Context context) {
        try {
            if (isAmazonDevice(context))
                return getAdvertisingInfoFromSettings(context);

            return getAdvertisingInfoFromGms(context);
        } catch (Exception e) {
        }
        return null;
    }

    private static AdvertisingInfo getAdvertisingInfoFromGms(@NonNull Context context) {
        try {
            AdIdClient.Info adInfo = AdIdClient.getInfo(context);
            if (adInfo == null) return null;
            String id = adInfo.getId();
            boolean limit = adInfo.isTrackingLimited();
            // The enabled flag is the inverse of the limited-tracking flag.
            return new AdvertisingInfo(id, !limit);
        } catch (IOException e) {
            Logger.logError("can not get Advertising Id: reason ->" + e.getMessage());
            return null;
        } catch (Exception e) {
            Logger.logError("can not get Advertising Id: reason ->" + e.getMessage());
            return null;
        }
    }

    private static AdvertisingInfo getAdvertisingInfoFromSettings(@NonNull Context context) {
        try {
            ContentResolver cr = context.getContentResolver();
            // A stored 0 means tracking is not limited, so enabled is true. If the setting is
            // missing, SettingNotFoundException leads to null. The id string can still be null
            // when only the limit flag exists.
            boolean enabled = 0 == Settings.Secure.getInt(cr, "limit_ad_tracking");
            String id = Settings.Secure.getString(cr, "advertising_id");
            return new AdvertisingInfo(id, enabled);
        } catch (Settings.SettingNotFoundException e) {
            return null;
        }
    }

    private static String[] getRequestedPermissions(@NonNull Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        // Null when the package lists no permissions, which checkPermissions handles.
        return packageInfo.requestedPermissions;
    }

    /**
     * Reads the meta-data key "com.a_i_ad.url_scheme". Returns null when the app has no meta-data
     * bundle, the key is absent or the package lookup fails.
     */
    public static String getUrlScheme(@NonNull Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle == null) {
                return null;
            }
            return bundle.getString("com.a_i_ad.url_scheme");
        } catch (PackageManager.NameNotFoundException e) {
        }

        return null;
    }

    public static String getAppVersion(@NonNull Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Fallback version used when the package lookup fails.
        return "1.0.0";
    }

    public static boolean isAmazonDevice(@NonNull Context context) {
        // An exact, case-sensitive comparison with Build.BRAND.
        return "Amazon".equals(Build.BRAND);
    }

    public static void openUrl(@NonNull Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Starting an activity from a non-Activity context such as the application context
        // requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * Advertising fields are added first and caller extras second. An extra with the same key as
     * an existing field, such as "id", replaces it.
     */
    private static JSONObject addAdvertisingParams(@NonNull Context context, JSONObject json, @Nullable Map<String, Object> others) throws JSONException {
        AdvertisingInfo advertisingInfo = getAdvertisingInfo(context);
        if (advertisingInfo != null) {
            json.put("advertisingIdentifier", advertisingInfo.advertisingId)
                    .put("advertisingIdentifierEnable", advertisingInfo.enabled);
        }
        if (others != null) {
            for (String key : others.keySet()) {
                json.put(key, others.get(key));
            }
        }

        return json;
    }

    /**
     * Immutable pair of the advertising id and whether ad tracking is enabled.
     */
    public static class AdvertisingInfo {
        final boolean enabled;
        final String advertisingId;

        public AdvertisingInfo(@NonNull String advertisingId, boolean enabled) {
            this.advertisingId = advertisingId;
            this.enabled = enabled;
        }
    }
}
