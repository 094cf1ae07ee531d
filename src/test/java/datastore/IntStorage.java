/*
 * Backs the datastore tests with one file holding an int as UTF-8 text. Connection reads and
 * writes that file, runs each lock block at once on itself and answers every suspend call
 * synchronously.
 */
package datastore;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/** The datastore test's storage: an int as text in one file (a missing file reads 0, other text is corrupt). */
class IntStorage implements Storage<Integer> {
    private final File file;

    IntStorage(File file) {
        this.file = file;
    }

    @Override
    public ProcessDataStore<Integer> createConnection() {
        return new Connection();
    }

    /** Throws a checked exception where the interface declares none, as the Kotlin callers expect. */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable e) throws E {
        throw (E) e;
    }

    // Each block given the continuation answers as a suspend call does: its value, or "suspended".
    private class Connection implements ProcessDataStore<Integer>, DataWriter<Integer> {
        private final StorageConnection coordinator = StorageFactory.create(file.getPath());

        @Override
        public StorageConnection getStorageConnection() {
            return coordinator;
        }

        @Override
        public <R> Object lockAndRead(Function3<? super DataReader<Integer>, ? super Boolean, ? super Continuation<? super R>, ?> block,
                Continuation<? super R> continuation) {
            // No lock is taken: the block runs at once on this connection, always with true as its
            // boolean argument.
            return block.invoke(this, true, continuation);
        }

        @Override
        public Object updateLocked(Function2<? super DataWriter<Integer>, ? super Continuation<? super Unit>, ?> block,
                Continuation<? super Unit> continuation) {
            return block.invoke(this, continuation);
        }

        @Override
        public Object readData(Continuation<? super Integer> continuation) {
            try {
                // A file that was never written reads 0. Any text that Integer.valueOf can't
                // parse, such as garbage or an empty file, and any read error become a
                // CorruptionException.
                return file.exists() ? Integer.valueOf(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : 0;
            } catch (NumberFormatException | IOException e) {
                // E is erased, so rethrow throws the CorruptionException unchanged; the throw in
                // front only tells the compiler this line never completes.
                throw IntStorage.<RuntimeException>rethrow(new CorruptionException("not a number", e));
            }
        }

        @Override
        public Object writeData(Integer data, Continuation<? super Unit> continuation) {
            try {
                // The value is written with no line break, so the reader parses it back and the
                // tests can compare the file's text with "2" or "7" exactly.
                Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw IntStorage.<RuntimeException>rethrow(e);
            }
            // Unit is the value a completed suspend call returns, so the caller never sees a
            // suspension.
            return Unit.INSTANCE;
        }

        @Override
        public void close() {
        }
    }
}
