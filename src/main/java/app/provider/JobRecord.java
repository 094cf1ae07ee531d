package app.provider;

/**
 * One stored job, as a {@link JobStore} creates, saves and lists it.
 */
public final class JobRecord {
}
