/*
 * Maps a service mode, given directly or by name, to a CookieHelper implementation and creates a
 * fresh instance of it by reflection. createBackendFromName converts the name, createBackend picks
 * the matching BackendMode, and newBackend instantiates that mode's class.
 */
package app.backend;

import app.cookie.CookieHelper;
import app.sandbox.SandboxCookieHelper;
import app.service.ServiceCookieHelper;
import config.ServiceMode;

public class BackendFactory {
    public static CookieHelper createBackendFromName(String env) {
        return createBackend(ServiceMode.fromName(env));
    }

    public static CookieHelper createBackend(ServiceMode environment) {
        return BackendMode.fromEnvironment(environment).newBackend();
    }

    private enum BackendMode {
        SANDBOX (ServiceMode.SANDBOX, SandboxCookieHelper.class),
        SERVICE (ServiceMode.SERVICE, ServiceCookieHelper.class);

        private final ServiceMode environment;
        private final Class<? extends CookieHelper> implClass;

        BackendMode(ServiceMode environment, Class<? extends CookieHelper> implClass) {
            this.environment = environment;
            this.implClass = implClass;
        }

        static BackendMode fromEnvironment(ServiceMode environment) {
            // A null mode yields SERVICE without scanning, the same default used when no mode
            // matches.
            if(environment == null) return SERVICE;

            for(BackendMode mode: BackendMode.values()) {
                if(environment == mode.environment) {
                    return mode;
                }
            }

            return SERVICE;
        }

        CookieHelper newBackend() {
            try {
                // Needs an accessible no-argument constructor; any failure is printed and null is
                // returned, so callers can receive null.
                return implClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }


}
