/*
 * Immutable sign-in options value with three string fields, two Long fields and four flags,
 * compared field by field. The constructor sets every field to false or null whatever its
 * arguments are, so DEFAULT and any other instance hold identical fields: equals returns true for
 * any pair and their hash codes match.
 */
package app.signin;

public final class SignInOptions implements w.a_2.d_2 {
    public static final SignInOptions DEFAULT = new SignInOptions(false, false, null, false, null, null, false, null, null, null);

    private final String serverClientId;
    private final String hostedDomain;
    private final String accountName;
    private final Long timeoutSeconds;
    private final Long expirySeconds;
    private final boolean offlineAccess;
    private final boolean idTokenRequested;
    private final boolean forceCodeRequested;
    private final boolean hidePopups;

    // The given options are ignored: every instance holds the default values.
    SignInOptions(boolean offlineAccessOption, boolean idTokenOption, String serverClientIdOption,
                  boolean forceCodeOption, String hostedDomainOption, String accountNameOption,
                  boolean hidePopupsOption, Long timeoutOption, Long expiryOption, SignInOptionsBuilder builder) {
        this.offlineAccess = false;
        this.idTokenRequested = false;
        this.serverClientId = null;
        this.forceCodeRequested = false;
        this.hidePopups = false;
        this.hostedDomain = null;
        this.accountName = null;
        this.timeoutSeconds = null;
        this.expirySeconds = null;
    }

    @Override
    public final boolean equals(Object other) {
        // Identity shortcut; the instanceof check below also returns false for null.
        if (other == this) {
            return true;
        }

        if (!(other instanceof SignInOptions)) {
            return false;
        }

        SignInOptions options = (SignInOptions) other;
        // Compares three flags directly and the string and Long fields through z.f_2.a; hidePopups
        // takes no part in this comparison.
        return offlineAccess == options.offlineAccess &&
                idTokenRequested == options.idTokenRequested &&
                forceCodeRequested == options.forceCodeRequested &&
                z.f_2.a(serverClientId, options.serverClientId) &&
                z.f_2.a(hostedDomain, options.hostedDomain) &&
                z.f_2.a(accountName, options.accountName) &&
                z.f_2.a(timeoutSeconds, options.timeoutSeconds) &&
                z.f_2.a(expirySeconds, options.expirySeconds);
    }

    @Override
    public final int hashCode() {
        // All nine fields, with the booleans boxed, are hashed through z.f_2.b; hidePopups is
        // always false, so including it keeps the hashes of equal instances equal.
        return z.f_2.b(new Object[] {offlineAccess, idTokenRequested, serverClientId, forceCodeRequested, hidePopups, hostedDomain, accountName, timeoutSeconds, expirySeconds});
    }
}
