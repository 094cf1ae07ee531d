/*
 * Holds the base URL that every store API request prefixes to its path, selected by environment.
 */
package store.api;

public class ApiEndpoints {
    public enum Environment {
        PRODUCTION("https://api.gamestore.example"),
        STAGING("https://api.stg-gamestore.example"),
        STAGING2("https://api-2.stg-gamestore.example"),
        DEVELOP("https://api.dev-gamestore.example");

        private final String baseUrl;

        Environment(String url) {
            this.baseUrl = url;
        }
    }

    /**
     * Defaults to PRODUCTION. Both accessors lock on the class, so a setEnvironment call is seen
     * by later getBaseUrl calls on any thread; null makes getBaseUrl throw NullPointerException.
     */
    private static Environment environment = Environment.PRODUCTION;

    public static synchronized String getBaseUrl() {
        return environment.baseUrl;
    }

    public static synchronized void setEnvironment(Environment environment) {
        ApiEndpoints.environment = environment;
    }
}
