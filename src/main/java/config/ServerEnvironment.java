/*
 * Abstract holder of one API base URL; each concrete environment supplies its own value, and no
 * state is kept here.
 */
package config;

/**
 * A server environment of the SDK's own API: its base URL, ending with '/' so that relative paths append
 * directly.
 */
public abstract class ServerEnvironment {
    public abstract String getBaseUrl();
}
