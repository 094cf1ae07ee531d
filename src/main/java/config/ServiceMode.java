package config;

public enum ServiceMode {
    SERVICE,
    SANDBOX;

    private static final ServiceMode defaultMode = SERVICE;

    /**
     * Case-insensitive match. A null or unknown name yields defaultMode, SERVICE.
     */
    public static ServiceMode fromName(String str) {
        if(str == null) {
            return defaultMode;
        }
        ServiceMode[] values = values();
        for(ServiceMode m: values){
            if(str.equalsIgnoreCase(m.name())){
                return m;
            }
        }

        return defaultMode;
    }
}
