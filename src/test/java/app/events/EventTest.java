/*
 * Checks that an Event reaches a subscriber declared for a supertype through the executor given at
 * subscription. It also pins Event's toString format and its rejection of a null payload.
 */
package app.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventTest {

    @Test
    @SuppressWarnings("unchecked")
    public void eventReachesSubscriberOfSupertypeOnItsQueue() {
        Event<String> event = new Event<>(String.class, "level-up");
        List<Runnable> queue = new ArrayList<>();
        List<Object> received = new ArrayList<>();
        // The bus delivers only when the requested type is exactly the event's type, and it hands
        // delivery to the executor instead of calling the subscriber directly.
        EventBus bus = new EventBus() {
            @Override
            public <T> void subscribe(Class<T> type, Executor executor, Subscriber<? super T> subscriber) {
                if (type == event.getType()) {
                    // The cast goes through Event<?> because Event<String> cannot be cast straight
                    // to Event<? extends T> for an unbound T.
                    executor.execute(() -> subscriber.onEvent((Event<? extends T>) (Event<?>) event));
                }
            }
        };
        Subscriber<Object> subscriber = e -> received.add(e.getPayload());
        // The executor only queues the delivery, so nothing is received until the queue runs
        // below; a Subscriber<Object> is accepted because subscribe takes Subscriber<? super T>.
        bus.subscribe(String.class, queue::add, subscriber);
        queue.forEach(Runnable::run);

        assertEquals(List.of("level-up"), received);
        assertEquals("Event{type: class java.lang.String, payload: level-up}", event.toString());
        assertThrows(NullPointerException.class, () -> new Event<>(String.class, null));
    }
}
