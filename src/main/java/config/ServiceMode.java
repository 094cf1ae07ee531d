/*
 * Lists the service modes and parses a name to one of them ignoring case, with SERVICE for null or
 * unknown names.
 */
package config;

public enum ServiceMode {
    SERVICE,
    SANDBOX;

    private static final ServiceMode defaultMode = SERVICE;

    public static ServiceMode fromName(String name) {
        if(name == null) {
            return defaultMode;
        }
        ServiceMode[] values = values();
        for(ServiceMode m: values){
            if(name.equalsIgnoreCase(m.name())){
                return m;
            }
        }

        return defaultMode;
    }
}
