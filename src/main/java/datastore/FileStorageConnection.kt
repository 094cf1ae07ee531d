/*
 * Gives every connection in this process for one canonical file path the same mutex and version
 * counter. All stores on that file therefore serialize their access and see each other's writes as
 * counter steps.
 */
package datastore

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Coordinates the stores of this process that use one file: every connection made for the same
 * path shares one lock and one version counter, and each step of the counter is an invalidation.
 */
class FileStorageConnection(filePath: String) : StorageConnection {
    private class Shared {
        val lock = Mutex()
        val version = MutableStateFlow(0)
    }

    /**
     * Uses the canonical path, so different spellings of one file share state.
     */
    private val shared: Shared = byPath.getOrPut(File(filePath).canonicalPath) { Shared() }

    /**
     * drop(1) skips the value that is current at subscription; StateFlow may merge quick steps
     * into one emission.
     */
    override fun getInvalidations(): Flow<Unit> = shared.version.drop(1).map { }

    override suspend fun readVersion(): Int = shared.version.value

    /** Steps the counter (after a write) and gives the new version. */
    override suspend fun readCounter(): Int = shared.version.updateAndGet { it + 1 }

    /**
     * The Mutex is not reentrant, so block must not call withLock again.
     */
    override suspend fun <T> withLock(block: Function1<in Continuation<in T>, Any?>): T =
        shared.lock.withLock { suspendCall { block.invoke(it) } }

    override suspend fun <T> withTryLock(block: Function2<in Boolean, in Continuation<in T>, Any?>): T {
        val locked = shared.lock.tryLock()
        try {
            return suspendCall { block.invoke(locked, it) }
        } finally {
            // block learns whether it got the lock; only then is the lock released, even on
            // failure.
            if (locked) shared.lock.unlock()
        }
    }

    private companion object {
        val byPath = ConcurrentHashMap<String, Shared>()
    }
}
