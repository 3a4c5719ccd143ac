/*
 * Provider for EventDispatcher. It keeps five a_2 providers, and on each get() it pulls an
 * Executor, an e_2 backend registry, l0_2 storage, a d_2 event store and a q.b_2 task runner from
 * them and passes these to newInstance. No instance is cached, so each get() returns a new
 * EventDispatcher built from whatever the providers return at that moment.
 */
package app.transport;

import i.e_2;

import j.b_2;

import o.l0_2;

import p.d_2;

import v1.a_2;

import java.util.concurrent.Executor;

public final class EventDispatcher_Factory implements b_2 {
    private final a_2 executorProvider;

    private final a_2 backendsProvider;

    private final a_2 storageProvider;

    private final a_2 eventStoreProvider;

    private final a_2 taskRunnerProvider;

    public EventDispatcher_Factory(
            a_2 executorProvider,
            a_2 backendsProvider,
            a_2 storageProvider,
            a_2 eventStoreProvider,
            a_2 taskRunnerProvider) {
        this.executorProvider = executorProvider;
        this.backendsProvider = backendsProvider;
        this.storageProvider = storageProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.taskRunnerProvider = taskRunnerProvider;
    }

    @Override
    public EventDispatcher get() {
        // The argument order matches the EventDispatcher constructor; a provider that returns the
        // wrong type throws ClassCastException here.
        return newInstance(
                (Executor) executorProvider.get(),
                (e_2) backendsProvider.get(),
                (l0_2) storageProvider.get(),
                (d_2) eventStoreProvider.get(),
                (q.b_2) taskRunnerProvider.get());
    }

    public static EventDispatcher_Factory create(
            a_2 executorProvider,
            a_2 backendsProvider,
            a_2 storageProvider,
            a_2 eventStoreProvider,
            a_2 taskRunnerProvider) {
        return new EventDispatcher_Factory(
                executorProvider,
                backendsProvider,
                storageProvider,
                eventStoreProvider,
                taskRunnerProvider);
    }

    /**
     * Builds directly from ready values, without going through the providers.
     */
    public static EventDispatcher newInstance(
            Executor executor,
            e_2 backends,
            l0_2 storage,
            d_2 eventStore,
            q.b_2 taskRunner) {
        return new EventDispatcher(executor, backends, storage, eventStore, taskRunner);
    }
}
