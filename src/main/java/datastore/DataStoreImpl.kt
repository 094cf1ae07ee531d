/*
 * Keeps the store's whole state in one MutableStateFlow that moves from UnInitialized to Data or
 * ReadException and ends at FinalState. Reads go through readState, which trusts cached Data only
 * while its version equals the shared file counter. Updates pass through an unlimited channel
 * drained by one coroutine, and each file read or write runs under the coordinator's lock, which
 * other stores on the same file share.
 */
package datastore

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.completeWith
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/** The value read from storage at a version. */
internal class Data<T>(val value: T, version: Int) : State<T>(version, null)

/** Nothing read yet. */
internal object UnInitialized : State<Any?>(-1, null)

/**
 * The DataStore over a Storage: the first read runs the init tasks (the migrations) once; reads are
 * cached and re-read when another store on the same file has written; updates are queued as
 * Message.UpdateMessage and applied one at a time under the file's lock; a CorruptionException
 * from a read goes to the corruption handler, whose value is written in place of the file. When
 * the scope ends, the store is in its FinalState.
 */
class DataStoreImpl<T>(
    private val storage: Storage<T>,
    initTasksList: List<suspend (Transformer<T>) -> Unit>,
    private val corruptionHandler: CorruptionHandler<T>,
    private val scope: CoroutineScope
) : DataStore<T> {
    @Suppress("UNCHECKED_CAST")
    private val cache = MutableStateFlow(UnInitialized as State<T>)
    /**
     * Kept as a Lazy so the completion handler closes only a connection that was actually made.
     */
    private val connectionLazy = lazy { storage.createConnection() }
    private val connection: ProcessDataStore<T> by connectionLazy
    private val coordinator: StorageConnection get() = connection.storageConnection
    /**
     * Cleared only after every task has run; a throwing task leaves it set, so the next read runs
     * all tasks again.
     */
    @Volatile private var initTasks: List<suspend (Transformer<T>) -> Unit>? = initTasksList.toList()
    private val initMutex = Mutex()
    private val messages = Channel<Message.UpdateMessage<T>>(Channel.UNLIMITED)
    /**
     * Started from getData; it calls readState on every counter step, this store's own writes
     * included, and those then find matching versions.
     */
    private val invalidationsWatch: Job by lazy {
        scope.launch { coordinator.invalidations.collect { readState() } }
    }

    init {
        // A single consumer, so updates apply in send order and never overlap within one store.
        scope.launch {
            for (message in messages) handleUpdate(message)
        }
        // A normal completion ends as a CancellationException; queued updates have their acks
        // failed, and the connection is closed only if one was made.
        scope.coroutineContext[Job]?.invokeOnCompletion { ex ->
            val end = FinalState<T>(ex ?: CancellationException("DataStore scope was cancelled before updateData could complete"))
            cache.value = end
            messages.close(end.finalException)
            while (true) {
                messages.tryReceive().getOrNull()?.ack?.completeExceptionally(end.finalException) ?: break
            }
            if (connectionLazy.isInitialized()) connection.close()
        }
    }

    override fun getData(): Flow<T> = flow {
        // Read before the watcher starts, so a collector always gets the current value first; a
        // closed store ends the flow empty.
        val first = readState()
        when (first) {
            is Data -> emit(first.value)
            is ReadException -> throw first.readException
            is FinalState -> return@flow
            else -> error("unexpected state $first")
        }
        invalidationsWatch.start()
        // Leading Data at or below the first version is dropped: a first read at version 3 skips
        // Data 3 and emits only once a write makes version 4.
        emitAll(
            cache.takeWhile { it !is FinalState }
                .dropWhile { it is Data && it.version <= first.version }
                .map {
                    when (it) {
                        is Data -> it.value
                        is ReadException -> throw it.readException
                        else -> error("unexpected state $it")
                    }
                }
        )
    }

    override suspend fun updateData(transform: Function2<in T, in Continuation<in T>, Any?>): T {
        // The guard of an enclosing update checks this store before a new guard wrapping it is
        // installed.
        val parent = coroutineContext[UpdateReentrancyGuard.Companion.Key.INSTANCE]
        parent?.checkReentrancy(this)
        return withContext(UpdateReentrancyGuard(parent, this)) {
            (cache.value as? FinalState)?.let { throw it.finalException }
            val ack = CompletableDeferred<T>()
            // The message keeps the state this caller saw and the caller's context, where the
            // transform will run.
            messages.send(Message.UpdateMessage(transform, ack, cache.value, coroutineContext))
            ack.await()
        }
    }

    /** The current state, read again from storage when another store has written since. */
    private suspend fun readState(): State<T> {
        val current = cache.value
        if (current is FinalState) return current
        return try {
            if (initTasks != null || current !is Data) {
                readAndInit()
                cache.value
            } else if (current.version == coordinator.readVersion()) {
                current
            } else {
                // The counter moved, so another store wrote; re-read the file under the lock.
                lock { Data(readDataOrHandleCorruption(), coordinator.readVersion()) }
                    .also { cache.value = it }
            }
        } catch (t: Throwable) {
            // Failures are cached with version -1, so collectors and the next update see them.
            ReadException<T>(t, -1).also { cache.value = it }
        }
    }

    private suspend fun readAndInit() = initMutex.withLock {
        // Re-checked under the mutex, so callers that waited return once another caller has
        // finished init.
        if (initTasks == null && cache.value is Data) return@withLock
        lock {
            var current = readDataOrHandleCorruption()
            var initDone = false
            val api = object : Transformer<T> {
                override suspend fun transform(transform: Function2<in T, in Continuation<in T>, Any?>): T {
                    check(!initDone) { "InitializerApi.updateData should not be called after initialization is complete." }
                    val newData = suspendCall<T> { transform.invoke(current, it) }
                    // Writes only when the value changed; the cache is set once after all tasks,
                    // though each write still steps the counter.
                    if (newData != current) {
                        writeData(newData, updateCache = false)
                        current = newData
                    }
                    return current
                }
            }
            initTasks?.forEach { it(api) }
            initTasks = null
            initDone = true
            cache.value = Data(current, coordinator.readVersion())
        }
    }

    private suspend fun handleUpdate(message: Message.UpdateMessage<T>) {
        message.ack.completeWith(runCatching {
            // A ReadException that is the very one the caller saw is retried through init; a
            // different one is thrown.
            when (val current = cache.value) {
                is Data -> {}
                is FinalState -> throw current.finalException
                is ReadException -> if (current === message.currentState) initOrThrow() else throw current.readException
                else -> initOrThrow()
            }
            transformAndWrite(message.transform, message.callerContext)
        })
    }

    private suspend fun initOrThrow() {
        try {
            readAndInit()
        } catch (t: Throwable) {
            cache.value = ReadException(t, -1)
            throw t
        }
    }

    private suspend fun transformAndWrite(transform: Function2<T, Continuation<in T>, Any?>, callerContext: CoroutineContext): T = lock {
        val cached = cache.value
        // The cached value is used only at the current version; otherwise the file is read again.
        val curData = if (cached is Data && cached.version == coordinator.readVersion()) {
            cached.value
        } else {
            readDataOrHandleCorruption()
        }
        // Runs in the caller's context, so the caller's reentrancy guard covers any nested
        // updateData inside the transform.
        val newData = withContext(callerContext) { suspendCall<T> { transform.invoke(curData, it) } }
        // An equal result writes nothing and steps no version.
        if (newData != curData) writeData(newData, updateCache = true)
        newData
    }

    // The callers below hold the file's lock.

    private suspend fun readDataOrHandleCorruption(): T = try {
        readData()
    } catch (ex: CorruptionException) {
        // If writing the replacement fails, that error is added to the original corruption as
        // suppressed, and the corruption is thrown.
        val newData = corruptionHandler.handleCorruption(ex)
        try {
            writeData(newData, updateCache = true)
        } catch (writeEx: Throwable) {
            ex.addSuppressed(writeEx)
            throw ex
        }
        newData
    }

    private suspend fun readData(): T {
        val block: suspend (DataReader<T>, Boolean) -> T = { reader, _ -> reader.readData() }
        return connection.lockAndRead(block.asJava())
    }

    private suspend fun writeData(newData: T, updateCache: Boolean) {
        val block: suspend (DataWriter<T>) -> Unit = { writer -> writer.writeData(newData) }
        connection.updateLocked(block.asJava())
        // Stepping the counter signals other stores; for example, version 5 becomes 6, and the
        // cache takes version 6.
        val version = coordinator.readCounter()
        if (updateCache) cache.value = Data(newData, version)
    }

    private suspend fun <R> lock(block: suspend () -> R): R = coordinator.withLock(block.asJava())
}
