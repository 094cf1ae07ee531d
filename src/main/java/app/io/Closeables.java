package app.io;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;

/**
 * Utilities for working with {@link java.io.Closeable} objects.
 */
public final class Closeables {
  /**
   * メソッド本体で例外が発生していた場合に {@link Closeable#close()} で発生した例外を suppressed exception として追加する。
   *
   * @param closeable {@link Closeable}
   * @param thrown メソッド本体で発生した例外
   * @throws IOException {@link Closeable#close()} 呼び出しで発生した例外
   */
  public static final void closeAndAddSuppressed(@Nullable Closeable closeable, @Nullable Throwable thrown)
          throws IOException {
    // A null closeable is a no-op, even when thrown is set.
    if (closeable == null) {
      return;
    }
    if (thrown == null) {
      closeable.close();
    } else {
      // Any Throwable from close is caught, so it never replaces the body's exception; thrown
      // itself is not rethrown here.
      try {
        closeable.close();
      } catch (Throwable throwable) {
        kotlin.ExceptionsKt.addSuppressed(thrown, throwable);
      }
    }
  }
}
