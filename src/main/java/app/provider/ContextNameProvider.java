/*
 * Supplies a name for an Android Context. Each get pulls a fresh Context from the Source, hands it
 * to ProviderModule.nameFor and passes the result through Checks.checkNotNull. It holds state, so
 * instances come from the constructor or create rather than a singleton.
 */
package app.provider;

import android.content.Context;

import inject.Checks;
import inject.ValueFactory;
import supply.Source;

public final class ContextNameProvider implements ValueFactory<String> {

    private final Source<Context> contextProvider;

    public ContextNameProvider(Source<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ContextNameProvider create(Source<Context> contextProvider) {
        return new ContextNameProvider(contextProvider);
    }

    public static String provideNameFor(Context c) {
        return Checks.checkNotNull(ProviderModule.nameFor(c));
    }

    @Override
    public String get() {
        return provideNameFor(contextProvider.get());
    }
}
