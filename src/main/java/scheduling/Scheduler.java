/*
 * Abstraction for running a critical section and handing back its value.
 */
package scheduling;

/**
 * Runs a critical section and returns its result.
 */
public interface Scheduler {

    <T> T run(CriticalSection<T> section);

    interface CriticalSection<T> {
        T execute();
    }
}
