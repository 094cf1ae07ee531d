/*
 * Process-wide holder of the endpoints; get returns null until register runs, and a later register
 * replaces them for every request built after it.
 */
package request;

import server.ServerEndpoints;

/**
 * Holds the endpoints the SDK registered at start; the SDK API requests read their URLs from it.
 */
public final class EndpointRegistry {
    private static volatile ServerEndpoints endpoints;

    private EndpointRegistry() {
    }

    public static void register(ServerEndpoints value) {
        endpoints = value;
    }

    public static ServerEndpoints get() {
        return endpoints;
    }
}
