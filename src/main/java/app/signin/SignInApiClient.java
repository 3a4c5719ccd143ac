/*
 * Client contract that adds signIn, taking o0.c_2 callbacks, and start to w.a_2.f_2.
 */
package app.signin;

public interface SignInApiClient extends w.a_2.f_2 {
    void signIn(o0.c_2 callbacks);

    void start();
}
