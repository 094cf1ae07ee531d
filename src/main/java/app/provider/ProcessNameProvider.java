/*
 * ValueFactory singleton for ProviderModule's default name; Holder creates the instance on the
 * first getInstance call, and each get re-queries the module through Checks.checkNotNull.
 */
package app.provider;

import inject.Checks;
import inject.ValueFactory;

public final class ProcessNameProvider implements ValueFactory<String> {

    public static ProcessNameProvider getInstance() {
        return Holder.INSTANCE;
    }

    public static String provideDefaultName() {
        return Checks.checkNotNull(ProviderModule.defaultName());
    }

    @Override
    public String get() {
        return provideDefaultName();
    }

    private static final class Holder {
        private static final ProcessNameProvider INSTANCE = new ProcessNameProvider();
    }
}
