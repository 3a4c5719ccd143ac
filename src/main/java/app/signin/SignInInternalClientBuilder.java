package app.signin;

import android.content.Context;
import android.os.Looper;

/**
 * Client builder for the internal sign-in API. Building a client always fails.
 */
final class SignInInternalClientBuilder extends w.a_2.a_3 {

    @Override
    public final w.a_2.f_2 a(Context context, Looper looper, z.c_2 settings, Object options, w.e_2.a_2 callbacks, w.e_2.b_2 connectionListener) {
        android.support.v4.media.a_2.a(options);
        int ignored = com.google.android.gms.signin.internal.a_2.M;
        // Throwing null raises NullPointerException, so this method never returns a client.
        throw null;
    }
}
