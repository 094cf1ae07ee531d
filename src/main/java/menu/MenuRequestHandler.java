/*
 * Serves a Menu API call from a JSON parameter object and answers with a JSON MenuResponse string.
 * The parameters are parsed, the static MenuHandler set through setMenuHandler is checked, and the
 * menu is shown on the activity from GameEngineInitializer. Any failure becomes an error response
 * carrying the handler's version name, or the built-in default when no handler is set.
 */
package menu;

import android.app.Activity;

import bridge.BridgeException;
import bridge.ParameterFormatException;
import bridge.SdkException;
import bridge.UnknownException;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import gameengine.GameEngineConfig;
import gameengine.GameEngineInitializer;

import init.NotInitializedException;

import navigation.MenuHandler;

import params.MenuParams;

import java.util.Objects;

public class MenuRequestHandler {

    private static final Gson gson = new Gson();

    /**
     * Shared by all calls and null until setMenuHandler runs, so every request before then ends in
     * NotInitializedException.
     */
    private static MenuHandler menuHandler = null;

    /**
     * Menu API呼び出し
     *
     * @param config         GameEngineのConfig
     * @param paramsJsonElem Menu API呼び出しに渡すJSON型のパラメータ
     * @return Menu API詳細
     */
    public static String handleRequest(GameEngineConfig config, JsonObject paramsJsonElem) {
        // Reported only in error responses when no handler is set; otherwise the handler's own
        // version replaces it.
        String versionName = "2.3.0";
        Throwable error;

        try {
            MenuParams params;
            try {
                // Missing parameters (Gson gives null) are a format error too.
                params = Objects.requireNonNull(gson.fromJson(paramsJsonElem, MenuParams.class));
            } catch (Throwable t) {
                throw new ParameterFormatException("Illegal Format(Parameter json)", t);
            }
            // Checked after parsing, so malformed parameters are reported as a format error even
            // before initialization.
            if (menuHandler == null) {
                throw new NotInitializedException("Menu Object is not initialized.");
            }

            final Activity currentActivity = GameEngineInitializer.initialize(config).getActivity();
            final MenuPage.Item menuKind = params.getMenuKind();

            // null check
            if (menuKind == null) {
                throw new BridgeException("Unsupported Menu Kind.");
            }

            menuHandler.show(currentActivity, menuKind);
            return gson.toJson(new MenuResponse(true, menuHandler.getVersionName()));
        } catch (SdkException e) {
            // An SdkException is reported as is; any other Throwable, including one thrown by
            // show, is wrapped in UnknownException.
            error = e;
        } catch (Throwable t) {
            error = new UnknownException(t);
        }

        if (menuHandler != null) {
            versionName = menuHandler.getVersionName();
        }
        return gson.toJson(new MenuResponse(error, versionName));
    }

    // Menuハンドラーオブジェクトの設定
    public static void setMenuHandler(MenuHandler handler) {
        // Not synchronized; passing null sends later requests back to the not-initialized error.
        menuHandler = handler;
    }

}
