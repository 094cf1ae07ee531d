package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the store's optional-update services: on the store API hosts the update info
 * (GET /freeapp/{appId}/update-info), the flexible banners (GET /banner/sdk/free?app_id&is_adult) and
 * the APK download (HEAD and GET, with Range, of /freeapp/{appId}/apk/{appId}.apk); on those hosts
 * and the image host, any *.png path as a small solid image whose colour comes from the path.
 * Titles are published with {@link #publish}; the APK's bytes are computed from the app id.
 */
public final class UpdateRoutes implements StandInServer.Route {

    /** One published title. */
    public static final class App {
        final String packageName;
        final int versionCode;
        final int apkSize;
        final int banners;
        final boolean ranges;

        App(String packageName, int versionCode, int apkSize, int banners, boolean ranges) {
            this.packageName = packageName;
            this.versionCode = versionCode;
            this.apkSize = apkSize;
            this.banners = banners;
            this.ranges = ranges;
        }
    }

    static final String IMAGE_HOST = "img.gamestore.example";
    private static final Map<String, App> apps = new ConcurrentHashMap<>();
    private static final Pattern UPDATE_INFO = Pattern.compile("/freeapp/([^/]+)/update-info");
    private static final Pattern APK = Pattern.compile("/freeapp/([^/]+)/apk/\\1\\.apk");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /**
     * Publishes (or replaces) a title: its package, version code, APK size in bytes, number of
     * flexible banners, and whether the download honours Range.
     */
    public static void publish(String appId, String packageName, int versionCode, int apkSize, int banners,
            boolean ranges) {
        apps.put(appId, new App(packageName, versionCode, apkSize, banners, ranges));
    }

    /** The APK bytes the download of appId serves. */
    public static byte[] apk(String appId) {
        App app = apps.get(appId);
        byte[] out = new byte[app.apkSize];
        int seed = appId.hashCode();
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (seed + i * 31 + (i >> 8));
        }
        return out;
    }

    @Override
    public StandInServer.Reply answer(StandInServer.Exchange request) throws Exception {
        boolean api = StoreApiRoutes.HOSTS.contains(request.host);
        if (request.path.endsWith(".png") && (api || IMAGE_HOST.equals(request.host))) {
            return png(request.path);
        }
        if (!api) {
            return null;
        }
        Matcher m = UPDATE_INFO.matcher(request.path);
        if (m.matches()) {
            return updateInfo(request, m.group(1));
        }
        if (request.path.equals("/banner/sdk/free")) {
            return banners(request);
        }
        m = APK.matcher(request.path);
        if (m.matches()) {
            return download(request, m.group(1));
        }
        return null;
    }

    private static StandInServer.Reply notFound(String what) {
        return StandInServer.Reply.json(404,
                "{\"status\":\"error\",\"errors\":{\"reason\":\"" + what + " not found\",\"code\":\"404\"}}");
    }

    private static StandInServer.Reply updateInfo(StandInServer.Exchange request, String appId) {
        App app = apps.get(appId);
        if (app == null) {
            return notFound("app " + appId);
        }
        String base = "https://" + request.host;
        JsonObject body = new JsonObject();
        body.addProperty("app_id", appId);
        body.addProperty("app_title", "Title " + appId);
        body.addProperty("app_version_name", app.versionCode + ".0");
        body.addProperty("app_version_code", Integer.toString(app.versionCode));
        body.addProperty("download_url", base + "/freeapp/" + appId + "/apk/" + appId + ".apk");
        body.addProperty("thumbnail", base + "/freeapp/" + appId + "/thumbnail.png");
        body.addProperty("file_size", Integer.toString(app.apkSize));
        body.addProperty("package_name", app.packageName);
        body.addProperty("description", "Version " + app.versionCode + " of " + appId);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "ok");
        reply.add("body", body);
        return StandInServer.Reply.json(200, reply.toString());
    }

    /** The banners of the title, listed with descending order values (the SDK sorts them). */
    private static StandInServer.Reply banners(StandInServer.Exchange request) {
        Map<String, String> params = request.params();
        String appId = params.get("app_id");
        App app = appId == null ? null : apps.get(appId);
        if (app == null) {
            return notFound("app " + appId);
        }
        boolean adult = "1".equals(params.get("is_adult"));
        JsonArray list = new JsonArray();
        for (int i = app.banners; i >= 1; i--) {
            JsonObject banner = new JsonObject();
            banner.addProperty("url", "https://www.gamestore.example/" + (adult ? "adult/" : "") + "campaign/" + i);
            banner.addProperty("image_url", "https://" + request.host + "/banner/sdk/image/" + appId + "/" + i + ".png");
            banner.addProperty("order", i);
            banner.addProperty("log_id", appId + "-banner-" + i);
            list.add(banner);
        }
        JsonObject reply = new JsonObject();
        reply.add("banners", list);
        return StandInServer.Reply.json(200, reply.toString());
    }

    /** HEAD gives the length; GET gives the whole file, or with Range (when honoured) the part asked for. */
    private static StandInServer.Reply download(StandInServer.Exchange request, String appId) {
        App app = apps.get(appId);
        if (app == null) {
            return notFound("apk " + appId);
        }
        byte[] apk = apk(appId);
        String type = "application/vnd.android.package-archive";
        if ("HEAD".equals(request.method)) {
            // the server sends no length for HEAD by itself
            return new StandInServer.Reply(200, type, new byte[0]).header("Content-Length", Integer.toString(apk.length));
        }
        String range = request.header("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (!app.ranges || m == null || !m.matches()) {
            return new StandInServer.Reply(200, type, apk);
        }
        int from = Integer.parseInt(m.group(1));
        int to = m.group(2).isEmpty() ? apk.length - 1 : Math.min(Integer.parseInt(m.group(2)), apk.length - 1);
        if (from >= apk.length || from > to) {
            return new StandInServer.Reply(416, type, new byte[0]).header("Content-Range", "bytes */" + apk.length);
        }
        return new StandInServer.Reply(206, type, Arrays.copyOfRange(apk, from, to + 1))
                .header("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
    }

    private static StandInServer.Reply png(String path) throws Exception {
        BufferedImage image = new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB);
        int rgb = path.hashCode() & 0xffffff;
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new StandInServer.Reply(200, "image/png", out.toByteArray());
    }
}
