package stubs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.config.SdkConfig;

import com.galratix.games.android.sdk.store.DmmGamesStoreSdkMainActivity;
import com.galratix.games.android.sdk.store.StoreSdk;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * The game's part of a start, run under Robolectric against the stand-in server:
 *   mvn -B -ntp test -Dtest=StartExample -Dsettings=stubs/start-settings.json
 * It reads the settings JSON (the SDK settings, plus an "example" section: game key, the test account the
 * stand-in knows, whether the store app is installed), starts every stand-in route, calls StoreSdk.init,
 * starts the SDK's main activity and lets it run, playing the user on each screen (fills in a login form,
 * presses OK on a dialog) and in the browser (the standalone auth's login page). It prints
 * each screen and dialog, saves a PNG of each in target/start/, and prints the result the SDK returns.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    /** The game's own main activity, which the SDK starts after login (settings' mainActivityName). */
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView text = new TextView(this);
            text.setText("The game is running");
            setContentView(text);
        }
    }

    private int count;
    private final Set<Activity> loggedIn = Collections.newSetFromMap(new IdentityHashMap<>());

    @Test
    public void start() throws Exception {
        String json = new String(Files.readAllBytes(Paths.get(System.getProperty("settings", "stubs/start-settings.json"))),
                StandardCharsets.UTF_8);
        JsonObject file = JsonParser.parseString(json).getAsJsonObject();
        JsonObject example = file.getAsJsonObject("example");
        String loginId = example.get("loginId").getAsString();
        String password = example.get("password").getAsString();

        // The stand-in back end, every route of it, knows the app and its test account.
        StandInServer server = StandInServer.start().route(new LoginRoutes()).route(new StoreApiRoutes())
                .route(new TermsRoutes()).route(new OpenSocialRoutes()).route(new AnalyticsRoutes()).route(new UpdateRoutes());
        JsonObject auth = file.getAsJsonObject("authParams");
        if (auth != null) {
            server.route(new AuthGatewayRoutes(auth.get("clientId").getAsString(), auth.get("clientSecret").getAsString(),
                    auth.get("redirectUri").getAsString(), auth.get("secretKey").getAsString()));
        }
        LoginRoutes.app(file.get("consumerKey").getAsString(), file.get("consumerSecret").getAsString(),
                example.get("adult").getAsBoolean());
        LoginRoutes.account(loginId, password, false);
        if (example.get("storeAppInstalled").getAsBoolean()) {
            ActivityRunner.installStoreApp();
        }

        Context context = RuntimeEnvironment.getApplication();
        StoreSdk.init(context, new Gson().fromJson(json, SdkConfig.class), example.get("gameKey").getAsString());
        ActivityRunner runner = new ActivityRunner((activity, dialog) -> {
            View root = (dialog != null ? dialog.getWindow() : activity.getWindow()).getDecorView();
            String name = dialog != null ? "dialog" : activity.getClass().getSimpleName();
            System.out.println("== " + (++count) + " " + name + (dialog != null ? " over " + activity.getClass().getSimpleName() : ""));
            ActivityRunner.describe(root).forEach(line -> System.out.println("   " + line));
            try {
                ActivityRunner.savePng(root, new File("target/start", String.format("%02d-%s.png", count, name)));
            } catch (Throwable e) {
                System.out.println("   (no PNG: " + e + ")");
            }
            act(activity, dialog, root, loginId, password);
        });
        runner.browser(intent -> logInOnPage(intent, loginId, password));
        runner.start(new Intent(context, DmmGamesStoreSdkMainActivity.class));
        boolean ended = runner.runUntil(() -> runner.first().isFinishing(), 120_000);

        Activity first = runner.first();
        Intent data = org.robolectric.Shadows.shadowOf(first).getResultIntent();
        System.out.println("== result: " + (ended ? "" : "(still running) ")
                + (org.robolectric.Shadows.shadowOf(first).getResultCode() == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED")
                + (data == null || data.getExtras() == null ? "" : " " + data.getExtras()));
        System.out.println("== logged in: " + StoreSdk.getInstance().isLoggedIn() + ", user id " + StoreSdk.getInstance().getUserId());

        // -Dbridge=file.json: the game engine's call, run through DmmGamesAndroidSdkBridge.execute with the TestStub engine
        String bridge = System.getProperty("bridge");
        if (bridge != null && !bridge.isEmpty()) {
            TestStubEngine.execute(runner.top(), new String(Files.readAllBytes(Paths.get(bridge)), StandardCharsets.UTF_8));
            runner.runUntil(() -> TestStubEngine.received().stream().anyMatch(line -> line.startsWith("callback: ")), 5_000);
        }
    }

    /**
     * The user in the browser: on the accounts login page (the standalone auth's) sends the login id and
     * password and returns the page's redirect; other pages are left at once (null).
     */
    public static String logInOnPage(Intent intent, String loginId, String password) {
        String url = intent.getDataString();
        if (url == null || !url.contains(AuthGatewayRoutes.LOGIN_PAGE)) {
            return null;
        }
        try {
            // Unlike a browser, which would show the login page for the user to fill in, this
            // posts login_id and password straight to the page URL as a form. It does not follow
            // the redirect; it hands back the Location header as the page's answer.
            HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
            page.setInstanceFollowRedirects(false);
            page.setDoOutput(true);
            page.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = page.getOutputStream()) {
                out.write(("login_id=" + URLEncoder.encode(loginId, StandardCharsets.UTF_8) + "&password="
                        + URLEncoder.encode(password, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
            }
            System.out.println("[browser: " + page.getResponseCode() + " from the login page]");
            return page.getHeaderField("Location");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** What the user does: log in once on a login screen, press the first button of a dialog. */
    private void act(Activity activity, Dialog dialog, View root, String loginId, String password) {
        View ok = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE) : null;
        if (ok != null && ok.getVisibility() == View.VISIBLE) {
            ok.performClick();
        } else if (dialog != null && !ActivityRunner.click(root, "OK")) {
            ActivityRunner.click(root, "agree_button");
        } else if (activity instanceof StoreAppLoginActivity && loggedIn.add(activity)) {
            ((StoreAppLoginActivity) activity).logIn(loginId, password);
        } else if (ActivityRunner.has(root, "UserIdInputField") && loggedIn.add(activity)) {
            ActivityRunner.type(root, "UserIdInputField", loginId);
            ActivityRunner.type(root, "PasswordInputField", password);
            ActivityRunner.click(root, "OkButton");
        }
    }
}
