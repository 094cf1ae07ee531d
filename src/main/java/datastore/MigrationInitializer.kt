/*
 * Builds one init task from a list of migrations, for DataStoreImpl's init step.
 */
package datastore

/** Folds a store's migrations into one task that runs before its first read. */
class MigrationInitializer private constructor() {
    companion object {
        /**
         * The task runs, in one transform of the stored value, each migration whose shouldMigrate
         * says so, then the cleanUp of every migration that ran; a failed cleanUp is thrown after
         * the others have run.
         */
        fun <T> getInitializer(migrations: List<DataMigration<T>>): suspend (Transformer<T>) -> Unit = { api ->
            val cleanUps = mutableListOf<DataMigration<T>>()
            val migrate: suspend (T) -> T = { startingData ->
                var data = startingData
                for (migration in migrations) {
                    // Each check sees the data as left by earlier migrations, in list order.
                    if (migration.shouldMigrate(data)) {
                        cleanUps.add(migration)
                        data = migration.migrate(data)
                    }
                }
                data
            }
            api.transform(migrate.asJava())
            var failure: Throwable? = null
            for (migration in cleanUps) {
                // Cleanups run only after api.transform has returned, which in DataStoreImpl means
                // after the migrated value was written; a throwing migration skips all cleanups.
                try {
                    migration.cleanUp()
                } catch (t: Throwable) {
                    // The first failure is kept, and later ones are added to it as suppressed.
                    if (failure == null) failure = t else failure.addSuppressed(t)
                }
            }
            if (failure != null) throw failure
        }
    }
}
