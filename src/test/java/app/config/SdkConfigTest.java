package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import config.AppConfig;
import config.Environment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sdk.bridge.CommandMessage;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {

    private static AppConfig settings(String json) {
        return new Gson().fromJson("{\"setting\":" + json + "}", CommandMessage.class).getSettings();
    }

    @Test
    public void settingsNameTheMainActivityAndTheStage() {
        AppConfig config = settings("{\"mainActivityName\":\"com.example.game.Main\",\"environment\":\"staging2\","
                + "\"marketingEventIds\":{\"boot\":[3]}}");
        assertEquals("com.example.game.Main", config.getMainActivityName());
        assertTrue(config.getStage().isStaging());
        assertEquals(3L, (long) config.getBootEventIds().get(0));
        // An unknown or missing stage is production, which is no staging stage.
        assertEquals(Environment.PRODUCTION, settings("{}").getStage());
        assertFalse(settings("{\"environment\":\"development\"}").getStage().isStaging());
    }
}
