/*
 * Static source of the provider values: one shared config instance, a name taken from the given
 * context, and a fixed default name.
 */
package app.provider;

import android.content.Context;

/**
 * The values behind the providers: the store's config, the name of a context (its package) and
 * the default store name.
 */
final class ProviderModule {

    private static final ProviderConfig CONFIG = new ProviderConfig();

    private ProviderModule() {
    }

    static ProviderConfig config() {
        return CONFIG;
    }

    static String nameFor(Context context) {
        return context.getPackageName();
    }

    static String defaultName() {
        return "app.provider.jobs";
    }
}
