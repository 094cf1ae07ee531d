/*
 * Declares only close, the one operation a connection and its read and write scopes share.
 */
package datastore;

/**
 * Common base of the connection and its read/write scopes: each holds the file or lock it was
 * opened on until closed.
 */
public interface DataStoreBase {
   void close();
}
