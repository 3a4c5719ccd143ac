/*
 * Provider for the t_2 scheduler: each get() reads the config from its provider and calls
 * provideScheduler, which delegates to TransportModule and passes the result through j.d_2.c with
 * a message about null returns.
 */
package app.transport;

import j.b_2;

import o.t_2;

import v1.a_2;

public final class ProvideFactory implements b_2 {
    private final a_2 configProvider;

    public ProvideFactory(a_2 configProvider) {
        this.configProvider = configProvider;
    }

    @Override
    public t_2 get() {
        return provideScheduler((r.a_2) configProvider.get());
    }

    public static t_2 provideScheduler(r.a_2 config) {
        return (t_2) j.d_2.c(
                TransportModule.provideScheduler(config), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ProvideFactory create(a_2 configProvider) {
        return new ProvideFactory(configProvider);
    }
}
