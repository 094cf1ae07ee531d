/*
 * execute submits a task to the command pool. The task looks up the interpreter by name, reads
 * params, useEmptyOAuth and endPoint from the JSON, and passes them to the interpreter together
 * with the request pool. An unknown name or unreadable JSON becomes an error reply, built with
 * BaseCommandInterpreter's Gson, instead of an exception.
 */
package com.galratix.games.bridge.opensocial.executor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import bridge.BridgeException;
import result.BridgeResponse;

/**
 * The OpenSocial bridge commands by name, for the game engine bridge. A command runs on its own
 * thread and blocks there on its request, which runs on a second pool.
 */
public final class BridgeCommandRegistry {

    /** Receives the reply JSON of one command. */
    public interface Callback {
        void onResult(String json);
    }

    /**
     * Filled once in the static initializer and only read afterwards; class initialization makes
     * the entries visible to the pool threads. Keys are case-sensitive, so "personapi" finds
     * nothing.
     */
    private static final Map<String, BaseCommandInterpreter> interpreters = new HashMap<>();

    static {
        interpreters.put("personApi", new DmmGamesPeopleApiBridgeCommandInterpreter());
        interpreters.put("activityApi", new DmmGamesActivityApiBridgeCommandInterpreter());
        interpreters.put("messageApi", new DmmGamesMessageApiBridgeCommandInterpreter());
        interpreters.put("paymentApi", new DmmGamesPaymentApiBridgeCommandInterpreter());
        interpreters.put("thumbnailApi", new DmmGamesThumbnailApiBridgeCommandInterpreter());
        interpreters.put("ignorelistApi", new DmmGamesIgnoreListApiBridgeCommandInterpreter());
        interpreters.put("Inspection.Api", new DmmGamesInspectionApiBridgeCommandInterpreter());
        interpreters.put("MakeRequestApi", new DmmGamesMakeRequestApiBridgeCommandInterpreter());
    }

    /**
     * A cached pool adds a thread when none is idle and reuses idle ones; daemon threads do not
     * keep the JVM running.
     */
    private static final ExecutorService commandExecutor = Executors.newCachedThreadPool(daemon("opensocial-command"));
    private static final ExecutorService requestExecutor = Executors.newCachedThreadPool(daemon("opensocial-request"));

    private BridgeCommandRegistry() {
    }

    /**
     * Runs one command with the default OAuth consumer and endpoint that the login set.
     *
     * @param command     the command name: personApi, activityApi, messageApi, paymentApi, thumbnailApi,
     *                    ignorelistApi, Inspection.Api or MakeRequestApi
     * @param commandJson {"params": {...}} with the command's parameters, and optionally
     *                    "useEmptyOAuth": true (sign without the user's token) and "endPoint" (another
     *                    OpenSocial base)
     * @param callback    receives the reply JSON (may be null)
     * @return the reply JSON; never fails, errors are in the reply
     */
    public static Future<String> execute(final String command, final String commandJson, final Callback callback) {
        // The callback runs on the command thread before the Future completes, never on the
        // caller's thread.
        return commandExecutor.submit(new Callable<String>() {
            @Override
            public String call() {
                String reply = interpret(command, commandJson);
                if (callback != null) {
                    callback.onResult(reply);
                }
                return reply;
            }
        });
    }

    private static String interpret(String command, String commandJson) {
        BaseCommandInterpreter interpreter = interpreters.get(command);
        // Example: command "Foo" gets an error reply with "Unknown command: Foo", and its JSON is
        // never parsed.
        if (interpreter == null) {
            return BaseCommandInterpreter.gson.toJson(new BridgeResponse<>(new BridgeException("Unknown command: " + command)));
        }
        JsonObject params = null;
        Boolean useEmptyOAuth = null;
        String endPoint = null;
        try {
            // A null commandJson, or JSON that is not an object such as [1], leaves all three
            // values null, and the interpreter still runs.
            JsonElement parsed = commandJson == null ? null : JsonParser.parseString(commandJson);
            if (parsed != null && parsed.isJsonObject()) {
                JsonObject json = parsed.getAsJsonObject();
                // A params value that is not an object, such as a string, is ignored rather than
                // rejected.
                if (json.has("params") && json.get("params").isJsonObject()) {
                    params = json.getAsJsonObject("params");
                }
                // A JSON null counts as absent; a value that Gson cannot read as a boolean throws
                // and is turned into an error reply by the catch below.
                if (json.has("useEmptyOAuth") && !json.get("useEmptyOAuth").isJsonNull()) {
                    useEmptyOAuth = json.get("useEmptyOAuth").getAsBoolean();
                }
                if (json.has("endPoint") && !json.get("endPoint").isJsonNull()) {
                    endPoint = json.get("endPoint").getAsString();
                }
            }
        } catch (RuntimeException e) {
            // Malformed text such as {bad throws a RuntimeException from Gson and yields "Illegal
            // command JSON" with the cause attached.
            return BaseCommandInterpreter.gson.toJson(new BridgeResponse<>(new BridgeException("Illegal command JSON", e)));
        }
        // Runs synchronously on the command thread; the interpreter gets the request pool to run
        // its request on.
        return interpreter.interpret(null, useEmptyOAuth, endPoint, params, requestExecutor);
    }

    private static ThreadFactory daemon(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Every thread of one pool gets the same name, with no counter.
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        };
    }
}
