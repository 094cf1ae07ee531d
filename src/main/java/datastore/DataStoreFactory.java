/*
 * Singleton factory that builds a DataStoreImpl from storage, an optional corruption handler, a
 * list of migrations and a coroutine scope.
 */
package datastore;

import java.util.List;

import datastore.corruption.ReplaceFileCorruptionHandler;
import datastore.corruption.ThrowingCorruptionHandler;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class DataStoreFactory {
   public static final DataStoreFactory INSTANCE = new DataStoreFactory();

   private DataStoreFactory() {
   }

   public final <T> DataStore<T> create(Storage<T> storage, ReplaceFileCorruptionHandler<T> corruptionHandler, List<? extends DataMigration<T>> migrations, CoroutineScope scope) {
      Intrinsics.checkNotNullParameter(storage, "storage");
      Intrinsics.checkNotNullParameter(migrations, "migrations");
      Intrinsics.checkNotNullParameter(scope, "scope");
      // A null handler is replaced with a ThrowingCorruptionHandler, so the store is always given
      // a handler.
      CorruptionHandler<T> handler = corruptionHandler;
      if (corruptionHandler == null) {
         handler = new ThrowingCorruptionHandler<T>();
      }

      // All migrations are folded into one initializer from MigrationInitializer, which is passed
      // as a single-element list.
      return new DataStoreImpl(storage, kotlin.collections.CollectionsKt.listOf(MigrationInitializer.Companion.getInitializer(migrations)), handler, scope);
   }
}
