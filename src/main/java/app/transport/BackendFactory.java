/*
 * Provider that produces the l0_2 storage. get() pulls a Context, a d_2 event store, a t_2
 * scheduler and an r.a_2 config from its four a_2 providers and casts each one. It then hands them
 * to BackendModule.provideStorage, whose result passes through j.d_2.c with a message about null
 * returns. Nothing is cached, so every get() asks the providers again and builds new storage.
 */
package app.transport;

import android.content.Context;

import j.b_2;

import o.l0_2;
import o.t_2;

import p.d_2;

import v1.a_2;

public final class BackendFactory implements b_2 {
    private final a_2 contextProvider;

    private final a_2 eventStoreProvider;

    private final a_2 schedulerProvider;

    private final a_2 configProvider;

    public BackendFactory(
            a_2 contextProvider,
            a_2 eventStoreProvider,
            a_2 schedulerProvider,
            a_2 configProvider) {
        this.contextProvider = contextProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.schedulerProvider = schedulerProvider;
        this.configProvider = configProvider;
    }

    @Override
    public l0_2 get() {
        // A provider that supplies the wrong type makes the matching cast throw
        // ClassCastException.
        return provideStorage(
                (Context) contextProvider.get(), (d_2) eventStoreProvider.get(),
                (t_2) schedulerProvider.get(), (r.a_2) configProvider.get());
    }

    public static BackendFactory create(
            a_2 contextProvider,
            a_2 eventStoreProvider,
            a_2 schedulerProvider,
            a_2 configProvider) {
        return new BackendFactory(contextProvider, eventStoreProvider, schedulerProvider, configProvider);
    }

    public static l0_2 provideStorage(
            Context context, d_2 eventStore, t_2 scheduler, r.a_2 config) {
        return (l0_2) j.d_2.c(
                BackendModule.provideStorage(context, eventStore, scheduler, config),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
