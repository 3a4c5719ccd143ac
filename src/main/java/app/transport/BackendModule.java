/*
 * Chooses the l0_2 storage by platform level: on API level 21 or later it creates an o.k_2 from
 * the context, event store and scheduler, and below that an o.a_2 that also takes the config.
 */
package app.transport;

import android.content.Context;
import android.os.Build;

import o.k_2;
import o.l0_2;
import o.t_2;

import p.d_2;

import r.a_2;

abstract public class BackendModule {

    static l0_2 provideStorage(Context context, d_2 eventStore, t_2 scheduler, a_2 config) {
        final l0_2 storage;
        if (Build.VERSION.SDK_INT >= 21) {
            storage = new k_2(context, eventStore, scheduler);
        } else {
            storage = new o.a_2(context, eventStore, config, scheduler);
        }
        return storage;
    }
}
