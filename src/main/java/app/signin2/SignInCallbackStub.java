/*
 * Receives sign-in callback transactions on the binder side and turns each transaction code into
 * reads from the parcel. The descriptor string passed to the base class names the interface that
 * callers write against. For each handled code, dispatchTransaction reads the parcelables that
 * code carries, writes a no-exception reply and returns true. Code 8 also hands its zak to
 * onAccountResolved, which subclasses supply. Any other code returns false, reporting the
 * transaction as not handled.
 */
package app.signin2;

import android.os.Parcel;

import app.ipc.BinderStub;
import app.ipc.ParcelUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.signin.internal.zaa;
import com.google.android.gms.signin.internal.zag;
import com.google.android.gms.signin.internal.zak;

public abstract class SignInCallbackStub extends BinderStub implements SignInCallbacks {
    public SignInCallbackStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        Status status = null;
        GoogleSignInAccount signInAccount = null;
        ConnectionResult connectionResult = null;
        zaa accountResult = null;
        zag scopeResult = null;
        switch (code) {
            case 3:
                // Values must be read in the order the caller wrote them: code 3 reads a
                // ConnectionResult before the zaa, and swapping the reads would misparse the
                // parcel.
                connectionResult = (ConnectionResult) ParcelUtils.createParcelable(data, ConnectionResult.CREATOR);
                accountResult = (zaa) ParcelUtils.createParcelable(data, zaa.CREATOR);
                reply.writeNoException();
                return true;
            case 4:
                status = (Status) ParcelUtils.createParcelable(data, Status.CREATOR);
                reply.writeNoException();
                return true;
            case 6:
                status = (Status) ParcelUtils.createParcelable(data, Status.CREATOR);
                reply.writeNoException();
                return true;
            case 7:
                status = (Status) ParcelUtils.createParcelable(data, Status.CREATOR);
                signInAccount = (GoogleSignInAccount) ParcelUtils.createParcelable(data, GoogleSignInAccount.CREATOR);
                reply.writeNoException();
                return true;
            case 8:
                onAccountResolved((zak) ParcelUtils.createParcelable(data, zak.CREATOR));
                reply.writeNoException();
                return true;
            case 9:
                scopeResult = (zag) ParcelUtils.createParcelable(data, zag.CREATOR);
                reply.writeNoException();
                return true;
            default:
                return false;
        }
    }
}
