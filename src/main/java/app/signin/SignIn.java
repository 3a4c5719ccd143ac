/*
 * Holds the static keys, client builders and Scope constants for sign-in, and pairs each builder
 * with a key under a text label in a w.a_2. SIGN_IN_API joins clientBuilder with API, and
 * SIGN_IN_INTERNAL_API joins stubBuilder with INTERNAL_API.
 */
package app.signin;

import com.google.android.gms.common.api.Scope;

/**
 * Sign-in API keys, client builders and scopes.
 */
public abstract class SignIn {
    public static final w.a_2.g_2 API = new w.a_2.g_2();

    public static final w.a_2.g_2 INTERNAL_API = new w.a_2.g_2();

    /**
     * Profile API scope.
     */
    public static final Scope PROFILE_SCOPE = new Scope("profile");

    /**
     * Email API scope.
     */
    public static final Scope EMAIL_SCOPE = new Scope("email");

    public static final w.a_2.a_3 clientBuilder = new SignInClientBuilder();

    static final w.a_2.a_3 stubBuilder = new SignInInternalClientBuilder();

    /**
     * Static fields initialize in text order, so the builders and keys must stay declared above
     * these two fields or they would be passed in as null.
     */
    public static final w.a_2 SIGN_IN_API = new w.a_2("SignIn.API", clientBuilder, API);

    public static final w.a_2 SIGN_IN_INTERNAL_API = new w.a_2("SignIn.INTERNAL_API", stubBuilder, INTERNAL_API);
}
