package app.provider;

/**
 * Settings of the job store, handed out by {@link ConfigProvider}.
 */
public final class ProviderConfig {
}
