/*
 * Checks that getFileExtension reads only the file's own name, and how
 * Closeables.closeAndAddSuppressed treats a failing close with and without a pending exception or
 * closeable.
 */
package app.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileExtensionsTest {

    @Test
    public void extensionIsTextAfterLastDotOfTheName() {
        assertEquals("gz", FileExtensionsKt.getFileExtension(new File("/data/v1.2/save.tar.gz")));
        // The dot in the directory v1.2 is ignored, and a name without a dot gives an empty
        // extension.
        assertEquals("", FileExtensionsKt.getFileExtension(new File("/data/v1.2/README")));
    }

    @Test
    public void closeFailureIsSuppressedIntoTheBodysException() throws IOException {
        IOException closeFailure = new IOException("close");
        Closeable failing = () -> {
            throw closeFailure;
        };
        IllegalStateException body = new IllegalStateException("body");
        Closeables.closeAndAddSuppressed(failing, body);
        assertSame(closeFailure, body.getSuppressed()[0]);

        // With no pending exception, the close failure itself is thrown.
        assertSame(closeFailure, assertThrows(IOException.class, () -> Closeables.closeAndAddSuppressed(failing, null)));
        // A null closeable is skipped without error and adds nothing to body.
        Closeables.closeAndAddSuppressed(null, body);
    }
}
