/*
 * Tests the runtime providers and the event subscriber registry on their own. SingleCheckProvider
 * must call its source once and cache the result. SetProvider must gather values from several
 * providers into an unmodifiable set and never give a concurrent caller a half-built set.
 * DeferredProvider must hand its real provider to subscribers at once, or hold them until its
 * listener receives one. SubscriberRegistry must keep one executor per handler, and
 * EventDispatchTask must pass the event to its handler.
 */
package di.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import eventbus.Event;
import eventbus.EventHandler;
import events.DefaultEvent;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.junit.Test;

import providers.Deferred;
import providers.Provider;

public class ProvidersTest {
    @Test
    public void singleCheckProviderComputesOnce() {
        // A one-element array lets the lambda count its own calls; a second call would make the
        // second get return value2.
        int[] calls = {0};
        SingleCheckProvider<String> provider = new SingleCheckProvider<>(() -> "value" + ++calls[0]);
        assertEquals("value1", provider.get());
        assertEquals("value1", provider.get());
        assertEquals(1, calls[0]);
    }

    @Test(expected = UnsupportedOperationException.class)
    public void setProviderGathersValuesIntoAReadOnlySet() {
        // Three providers yield only two distinct values, so the set has size 2, and the add then
        // throws the exception the test expects.
        List<Provider<String>> providers = Arrays.asList(() -> "a", () -> "b", () -> "a");
        Set<String> set = (Set<String>) new SetProvider<>(providers).get();
        assertEquals(2, set.size());
        set.add("c");
    }

    @Test
    public void setProviderHandsASecondCallerOnlyTheWholeSet() throws Exception {
        java.util.concurrent.CountDownLatch entered = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
        List<Provider<String>> providers = Arrays.asList(() -> {
            entered.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return "a";
        }, () -> "b");
        SetProvider<String> provider = new SetProvider<>(providers);
        Thread first = new Thread(provider::get);
        first.start();
        entered.await();
        int[] seen = {-1};
        Thread second = new Thread(() -> seen[0] = ((Set<?>) provider.get()).size());
        second.start();
        // Waits until the second caller is blocked on a monitor, which shows it is stuck behind
        // the first get; the loop also ends if that thread has already finished.
        while (second.isAlive() && second.getState() != Thread.State.BLOCKED) {
            Thread.sleep(1);
        }
        release.countDown();
        first.join();
        second.join();
        // A size of 2 shows the second caller got the complete set after the first call released,
        // never a partial one.
        assertEquals(2, seen[0]);
    }

    @Test
    public void deferredProviderHandsOverAtOnceOrChainsInOrder() {
        Provider<String> real = () -> "ready";
        List<String> seen = new ArrayList<>();
        new DeferredProvider<String>(DeferredProvider.PLACEHOLDER_LISTENER, real)
                .subscribe(p -> seen.add("now:" + p.get()));
        assertEquals(Arrays.asList("now:ready"), seen);

        // With EMPTY_PROVIDER nothing is available yet, so get returns null and both subscribers
        // are held; handing real to the listener then runs them in the order they subscribed.
        DeferredProvider<String> pending = new DeferredProvider<>(DeferredProvider.PLACEHOLDER_LISTENER, DeferredProvider.EMPTY_PROVIDER);
        assertNull(pending.get());
        pending.subscribe(p -> seen.add("first:" + p.get()));
        pending.subscribe(p -> seen.add("second:" + p.get()));
        assertEquals(1, seen.size());
        pending.listener.handle(real);
        assertEquals(Arrays.asList("now:ready", "first:ready", "second:ready"), seen);
    }

    @Test
    public void subscriberRegistryKeepsOneExecutorPerHandlerAndTasksDispatch() {
        Executor first = Runnable::run;
        Executor second = Runnable::run;
        List<Event> handled = new ArrayList<>();
        EventHandler handler = handled::add;
        SubscriberRegistry registry = new SubscriberRegistry(first);
        registry.subscribe(handler);
        // Subscribing the same handler again with another executor replaces its entry rather than
        // adding a second one.
        registry.subscribe(second, handler);
        Map<EventHandler, Executor> handlers = (Map<EventHandler, Executor>) registry.listenerRegistry.get(DefaultEvent.class);
        assertEquals(1, handlers.size());
        assertSame(second, handlers.get(handler));

        Event event = new Event();
        new EventDispatchTask(new AbstractMap.SimpleEntry<>(handler, second), event).run();
        assertEquals(Arrays.asList(event), handled);
    }
}
