/*
 * Builds a FileStorageConnection for a non-null path and returns it typed as a StorageConnection.
 */
package datastore;

import kotlin.jvm.internal.Intrinsics;

public final class StorageFactory {
   public static final StorageConnection create(String filePath) {
      Intrinsics.checkNotNullParameter(filePath, "filePath");
      return new FileStorageConnection(filePath);
   }
}
