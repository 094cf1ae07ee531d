/*
 * Maps each mode to one environment object, created once when the enum loads, and builds endpoints
 * from that environment's base URL.
 */
package server;

import environment.DevelopmentEnvironment;
import environment.ProductionEnvironment;

/**
 * The SDK API environment chosen by the service mode: the sandbox runs against the development
 * environment, the service against production.
 */
public enum ServerEnvironment {
    SANDBOX(new DevelopmentEnvironment()),
    PRODUCTION(new ProductionEnvironment());

    private final config.ServerEnvironment environment;

    ServerEnvironment(config.ServerEnvironment environment) {
        this.environment = environment;
    }

    /** New endpoints on this environment's base URL. */
    public ServerEndpoints getEndpoints() {
        // Each call returns a new ServerEndpoints, so URLs applied from a config reply to one
        // instance are not seen by another.
        return new ServerEndpoints(environment.getBaseUrl());
    }
}
