/*
 * Callback contract for a binder interface that delivers a resolved zak.
 */
package app.signin2;

import android.os.IInterface;

import com.google.android.gms.signin.internal.zak;

public interface SignInCallbacks extends IInterface {
    void onAccountResolved(zak resolveAccountResponse);
}
