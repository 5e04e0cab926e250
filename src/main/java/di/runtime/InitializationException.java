package di.runtime;

import com.google.android.gms.internal.firebase_auth_api.u0_2;

/**
 * Message-only exception; this constructor never attaches a cause.
 */
public final class InitializationException extends u0_2 {
    public InitializationException(String str) {
        super(str);
    }
}
