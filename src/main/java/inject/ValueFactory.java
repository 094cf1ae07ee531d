package inject;

/**
 * A provider of one value; being a {@link di.Factory}, it can be handed wherever a provider is wanted.
 */
public interface ValueFactory<T> extends di.Factory<T> {
}
