/*
 * Dispatches events asynchronously: send returns at once, and on the executor it looks up the
 * backend named by event.b() and lets it transform the event data. The task runner then writes the
 * event and data to the event store and passes the event to storage. The callback receives null on
 * success, or the exception on any failure, including an unregistered backend.
 */
package app.transport;

import f.h_2;

import h.i_2;
import h.o_2;
import h.t_2;

import i.e_2;
import i.m_2;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import o.l0_2;

import p.d_2;

import q.b_2;

/**
 * {@link Transport} implementation. Runs each request on the given {@link Executor}: the backend
 * prepares the event, which is then stored and scheduled inside a single transaction.
 */
public class EventDispatcher implements Transport {
    /**
     * Messages are logged under h.t_2's class name, not under this class's name.
     */
    private static final Logger logger = Logger.getLogger(t_2.class.getName());

    private final Executor executor;
    private final e_2 backends;
    private final l0_2 storage;
    private final d_2 eventStore;
    private final b_2 taskRunner;

    public EventDispatcher(Executor executor, e_2 backends, l0_2 storage,
                           d_2 eventStore, b_2 taskRunner) {
        this.executor = executor;
        this.backends = backends;
        this.storage = storage;
        this.eventStore = eventStore;
        this.taskRunner = taskRunner;
    }

    @Override
    public void send(final o_2 event, final i_2 eventData, final h_2 callback) {
        executor.execute(() -> {
            try {
                m_2 backend = backends.get(event.b());
                // An unknown backend name is reported to the callback as IllegalArgumentException,
                // and nothing is stored.
                if (backend == null) {
                    String message =
                            String.format("Transport backend '%s' is not registered", event.b());
                    logger.warning(message);
                    callback.a(new IllegalArgumentException(message));
                    return;
                }
                final i_2 finalEventData = backend.b(eventData);
                taskRunner.l(
                        () -> {
                            eventStore.A(event, finalEventData);
                            // Runs after the event store write, inside the same task-runner call.
                            storage.b(event, 1);
                            return null;
                        });

                // Reached only if backend.b and taskRunner.l both returned without throwing.
                callback.a(null);
            } catch (Exception e) {
                logger.warning("Error scheduling event " + e.getMessage());
                callback.a(e);
            }
        });
    }
}
