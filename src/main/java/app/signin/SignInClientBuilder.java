/*
 * Builds the client for SignIn.API: a(...) casts the options to SignInOptions and constructs a
 * signin.internal.a_2 from the context, the looper, the settings, a value that j0 derives from the
 * settings, and both listeners.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;

/**
 * Builds the sign-in client.
 */
final class SignInClientBuilder extends w.a_2.a_3 {
    @Override
    public final w.a_2.f_2 a(Context context, Looper looper, z.c_2 settings,
                                Object options, w.e_2.a_2 callbacks, w.e_2.b_2 connectionListener) {
        // Throws ClassCastException if options is a non-null object of another type; null passes
        // the cast.
        SignInOptions signInOptions = (SignInOptions) options;
        return new com.google.android.gms.signin.internal.a_2(context, looper, true, settings,
                com.google.android.gms.signin.internal.a_2.j0(settings), callbacks, connectionListener);
    }
}
