package app.provider;

/**
 * Settings of the job store, handed out by {@link ConfigProvider}; no member is read yet.
 */
public final class ProviderConfig {
}
