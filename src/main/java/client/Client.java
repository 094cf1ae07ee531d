package client;

/**
 * A client a sync engine talks through (it takes two: service and network).
 */
public interface Client {
}
