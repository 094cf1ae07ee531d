/*
 * Single-method supplier; each implementation decides whether get returns a new or a shared
 * instance.
 */
package inject;

/**
 * Hands out an instance of T each time it is asked.
 */
public interface Provider<T> {
    T get();
}
