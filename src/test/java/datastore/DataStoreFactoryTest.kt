/*
 * Runs a DataStore from DataStoreFactory over IntStorage on a temporary file. It checks that
 * values persist across stores and that a corrupt file fails the read without a handler or is
 * replaced with one. It also checks that a migration runs once, with its cleanup, and that an
 * update nested inside another is refused.
 */
package datastore

import datastore.corruption.ReplaceFileCorruptionHandler
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class DataStoreFactoryTest {
    @get:Rule val tmp = TemporaryFolder()

    /**
     * Each call gets its own store and IO scope, and cancelling the scope in finally ends that
     * store before the next call opens another on the same file.
     */
    private fun <R> withStore(
        file: File,
        handler: ReplaceFileCorruptionHandler<Int>? = null,
        migrations: List<DataMigration<Int>> = emptyList(),
        block: suspend (DataStore<Int>) -> R
    ): R = runBlocking {
        val scope = CoroutineScope(Dispatchers.IO + Job())
        try {
            block(DataStoreFactory.INSTANCE.create(IntStorage(file), handler, migrations, scope))
        } finally {
            scope.cancel()
        }
    }

    @Test fun valueIsStoredUpdatedAndReadByANewStore() {
        val file = File(tmp.root, "count")
        withStore(file) { store ->
            assertEquals(0, store.data.first())
            store.updateData { n, _ -> n + 1 }
            // The missing file reads as 0, so the two increments give 1 and then 2, and the second
            // updateData returns the new value.
            assertEquals(2, store.updateData { n, _ -> n + 1 })
        }
        withStore(file) { assertEquals(2, it.data.first()) }
        assertEquals("2", file.readText())
    }

    @Test fun corruptFileIsReplacedByTheHandlerOrFailsTheRead() {
        val file = File(tmp.root, "count").apply { writeText("garbage") }
        try {
            withStore(file) { it.data.first() }
            fail("read of a corrupt file without a handler")
        } catch (expected: CorruptionException) {
        }
        withStore(file, ReplaceFileCorruptionHandler { 7 }) { assertEquals(7, it.data.first()) }
        assertEquals("7", file.readText())
    }

    @Test fun migrationRunsOnceBeforeTheFirstRead() {
        val file = File(tmp.root, "count")
        val cleaned = mutableListOf<Int>()
        val fromLegacy = object : DataMigration<Int> {
            override suspend fun shouldMigrate(currentData: Int) = currentData == 0
            override suspend fun migrate(currentData: Int) = 41
            override suspend fun cleanUp() { cleaned.add(1) }
        }
        // The empty file reads 0, which shouldMigrate accepts, migrate gives 41 and the update
        // adds 1. The second store reads 42, which shouldMigrate refuses, so cleanUp stays at one
        // call.
        withStore(file, migrations = listOf(fromLegacy)) { assertEquals(42, it.updateData { n, _ -> n + 1 }) }
        withStore(file, migrations = listOf(fromLegacy)) { assertEquals(42, it.data.first()) }
        assertEquals(listOf(1), cleaned)
    }

    @Test fun updateInsideUpdateOfTheSameStoreIsRefused() {
        withStore(File(tmp.root, "count")) { store ->
            val nested: suspend (Int) -> Int = { n -> store.updateData { m, _ -> m + 1 }; n }
            @Suppress("UNCHECKED_CAST")
            val transform = nested as Function2<Int, Continuation<Int>, Any?>
            try {
                store.updateData(transform)
                fail("nested update")
            } catch (expected: IllegalStateException) {
                assertTrue(expected.message!!.startsWith("Calling updateData inside updateData"))
            }
        }
    }
}
