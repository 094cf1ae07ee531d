package datastore

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlin.coroutines.Continuation
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A Storage in one file, in the format a subclass reads and writes: a missing file reads as the
 * default value, readFrom throws CorruptionException for bytes it cannot read, and a write goes to
 * a scratch file that then replaces the file. Connections coordinate through
 * StorageFactory.create(filePath).
 */
abstract class FileStorage<T>(private val filePath: String) : Storage<T> {
    abstract fun getDefaultValue(): T

    @Throws(IOException::class)
    abstract fun readFrom(input: InputStream): T

    @Throws(IOException::class)
    abstract fun writeTo(t: T, output: OutputStream)

    override fun createConnection(): ProcessDataStore<T> = Connection()

    private inner class Connection : ProcessDataStore<T> {
        private val file = File(filePath)
        private val coordinator = StorageFactory.create(filePath)
        // Keeps this connection's reads off a file that is being replaced.
        private val transactionMutex = Mutex()
        @Volatile private var closed = false

        override fun getStorageConnection(): StorageConnection = coordinator

        override suspend fun <R> lockAndRead(block: Function3<in DataReader<T>, in Boolean, in Continuation<in R>, Any?>): R {
            check(!closed) { "StorageConnection has already been closed." }
            val locked = transactionMutex.tryLock()
            val reader = Reader(file)
            try {
                return suspendCall { block.invoke(reader, locked, it) }
            } finally {
                reader.close()
                if (locked) transactionMutex.unlock()
            }
        }

        override suspend fun updateLocked(block: Function2<in DataWriter<T>, in Continuation<in Unit>, Any?>) {
            check(!closed) { "StorageConnection has already been closed." }
            file.absoluteFile.parentFile?.mkdirs()
            transactionMutex.withLock {
                val scratch = File(file.path + ".tmp")
                val writer = Writer(file, scratch)
                try {
                    suspendCall<Unit> { block.invoke(writer, it) }
                    if (scratch.exists() && !scratch.renameTo(file)) {
                        throw IOException("Unable to rename $scratch to $file")
                    }
                } finally {
                    writer.close()
                    scratch.delete()
                }
            }
        }

        override fun close() {
            closed = true
        }
    }

    private open inner class Reader(private val target: File) : DataReader<T> {
        override suspend fun readData(): T =
            if (!target.exists()) getDefaultValue() else FileInputStream(target).use { readFrom(it) }

        override fun close() {
        }
    }

    private inner class Writer(target: File, private val scratch: File) : Reader(target), DataWriter<T> {
        override suspend fun writeData(data: T) {
            FileOutputStream(scratch).use {
                writeTo(data, it)
                it.fd.sync()
            }
        }
    }
}
