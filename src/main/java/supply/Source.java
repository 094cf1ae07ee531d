package supply;

import inject.Provider;

/**
 * A provider of an input (such as the Context) that another provider reads on each call.
 */
public interface Source<T> extends Provider<T> {
}
