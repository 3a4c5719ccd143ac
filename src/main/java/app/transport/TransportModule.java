/*
 * Creates the t_2 scheduler by passing the config to t_2.f.
 */
package app.transport;

import o.t_2;

import r.a_2;

abstract public class TransportModule {

    static t_2 provideScheduler(a_2 config) {
        return t_2.f(config);
    }
}
