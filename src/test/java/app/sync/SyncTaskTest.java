/*
 * Checks that a sync task built by SyncTaskFactory, once started, runs on the supplied executor.
 * It must hand every job from the store to the repository with attempt 1, all inside a single
 * scheduler critical section.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.provider.JobStore;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import jobs.JobKey;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import scheduling.Scheduler;

@RunWith(RobolectricTestRunner.class)
public class SyncTaskTest {

    @Test
    public void startEnqueuesEveryStoredJobInsideTheSchedulersSection() {
        JobKey first = new JobKey(), second = new JobKey();
        // A dynamic proxy implements JobStore: listAll returns the two keys in order, and every
        // other method returns null.
        JobStore store = (JobStore) Proxy.newProxyInstance(JobStore.class.getClassLoader(), new Class<?>[] {JobStore.class},
                (proxy, method, args) -> method.getName().equals("listAll") ? List.of(first, second) : null);
        List<Runnable> queue = new ArrayList<>();
        List<String> log = new ArrayList<>();
        Repository repository = (item, attempt) -> log.add((item == first ? "first " : "second ") + attempt);
        Scheduler scheduler = new Scheduler() {
            @Override
            public <T> T run(CriticalSection<T> section) {
                log.add("enter");
                T result = section.execute();
                log.add("leave");
                return result;
            }
        };

        SyncTaskFactory.create(() -> (Executor) queue::add, () -> store, () -> repository, () -> scheduler).get().start();
        // start only posts work to the executor, so nothing runs until the queue is drained.
        assertTrue(log.isEmpty());
        queue.forEach(Runnable::run);

        // One enter/leave pair around both items shows the whole store is processed in one
        // section, in listAll order.
        assertEquals(List.of("enter", "first 1", "second 1", "leave"), log);
    }
}
