/*
 * Maps each service type to the client class that implements it. fromName parses a name ignoring
 * case, with SERVICE for null or unknown names. createInstance builds a new client through that
 * class's no-argument constructor.
 */
package service;

import impl.LiveServiceClient;
import impl.SandboxServiceClient;

public enum ServiceType {
    SERVICE(LiveServiceClient.class),
    SANDBOX(SandboxServiceClient.class);

    private final Class<? extends ServiceClient> implClass;
    ServiceType(Class<? extends ServiceClient> cls) { implClass = cls; } 

    public static ServiceType fromName(String name) {
        if (name == null) {
            return SERVICE;
        }
        ServiceType[] values = values();
        for (ServiceType value : values) {
            if (name.equalsIgnoreCase(value.name())) {
                return value;
            }
        }
        return SERVICE;
    }

    /**
     * Each call makes a new object; when the class cannot be instantiated or accessed, the stack
     * trace is printed and null is returned.
     */
    public ServiceClient createInstance(){
        try {
            return implClass.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }
}
