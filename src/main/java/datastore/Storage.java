/*
 * One connection per store: DataStoreImpl calls createConnection lazily and at most once.
 */
package datastore;

/**
 * Where a DataStore keeps its value. Each connection reads and writes through DataReader and
 * DataWriter scopes, coordinated by its StorageConnection.
 */
public interface Storage<T> {
   ProcessDataStore<T> createConnection();
}
