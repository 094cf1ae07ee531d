/*
 * Lets page JavaScript run native handlers by name. The page calls executeCommand with a command
 * name and a JSON object string. The EventListener stored under that name in the shared map
 * receives the name and the parsed parameters.
 */
package com.galratix.games.android.webview;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import service.EventListener;
import logging.ConsoleStreams;

/**
 * JavaScript Command Bridge.
 * Usage from JavaScript: dmm.executeCommand(command, json);
 */
public class JsCommandBridge {

    /** GSON */
    private static final Gson gson = new Gson();

    /** hashmap for jsCommandBridge */
    private Map<String, EventListener> commandMap = new HashMap<>();

    /*package*/ Map<String, EventListener> getCommands() {
        // Returns the live map, so entries the activity adds are seen by later executeCommand
        // calls.
        return commandMap;
    }

    @JavascriptInterface
    public void executeCommand(String command, String paramsJson) {
        EventListener listener = commandMap.get(command);
        ConsoleStreams.getOut().println("Javascript Command: " + command);
        ConsoleStreams.getOut().println("Javascript json: " + paramsJson);
        if (command != null && listener != null) {
            // Gson parses into a plain Map, so nested objects become maps and every number becomes
            // a Double.
            listener.onEvent(command,
                    gson.fromJson(paramsJson, Map.class));
        }
    }

}
