/*
 * Sends a startup log, a menu event and an error detail through Logger to StandInServer's store
 * API routes. It then checks each POST body to /log/sdk/usage as JSON, along with its host and its
 * signature.
 */
package logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.StandInServer;
import stubs.StoreApiRoutes;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    /**
     * The %s slot takes the auth_type entry, which only the logs sent after setLogId carry.
     */
    private static final String SDK_INFO = "\"sdk_info\":{\"is_sandbox\":true,\"app_id\":\"app-7\",\"environment\":\"STAGING\","
            + "\"play_device\":\"android_app\",\"consumer_key\":\"ck-7\",%s\"use_standalone_auth\":false,"
            + "\"type\":\"unity\",\"ver\":\"1.6.0\"}";

    @Test
    public void startupEventAndErrorAreSignedUsageLogs() throws Exception {
        StandInServer server = StandInServer.start().route(new StoreApiRoutes());
        // Dropping what earlier tests sent makes the first three logs here these three calls.
        server.clearReceived();

        // As AbstractSdk, the main activity, the store menu and the terms controller call it.
        Logger.logStartup("com.example.game", "app-7", "ck-7", "1.6.0", "unity", true, "STAGING", false, "android_app");
        Logger.setLogId("store_app");
        Logger.log(LogEvent.MENU, "HELP");
        Logger.logErrorDetail(LogLevel.TERMS_RE_AGREEMENT, 3004, 503, "{\"error\":1}");

        List<StandInServer.Exchange> logs = server.received("/log/sdk/usage");
        // The logs arrive on their own time, so the list is re-read every 50 ms for up to 10
        // seconds until three are in.
        for (long end = System.currentTimeMillis() + 10000; logs.size() < 3 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            logs = server.received("/log/sdk/usage");
        }
        assertEquals(3, logs.size());
        String withAuth = String.format(SDK_INFO, "\"auth_type\":\"store_app\",");
        // Comparing parsed trees ignores key order and spacing; the startup log, sent before
        // setLogId, has no auth_type.
        assertEquals(JsonParser.parseString("{" + String.format(SDK_INFO, "") + "}"),
                JsonParser.parseString(logs.get(0).bodyText()));
        assertEquals(JsonParser.parseString("{" + withAuth + ",\"event\":{\"kind\":\"MENU\",\"name\":\"HELP\"}}"),
                JsonParser.parseString(logs.get(1).bodyText()));
        // The numbers go out as strings, and the raw JSON as one escaped string.
        assertEquals(JsonParser.parseString("{" + withAuth + ",\"error\":{\"kind\":\"TERMS_RE_AGREEMENT\","
                        + "\"error_number\":\"3004\",\"http_status\":\"503\",\"raw_json\":\"{\\\"error\\\":1}\"}}"),
                JsonParser.parseString(logs.get(2).bodyText()));
        for (StandInServer.Exchange log : logs) {
            assertEquals("POST", log.method);
            assertEquals("api.gamestore.example", log.host);
            assertNull(StoreApiRoutes.checkSignature(log));
        }
    }
}
