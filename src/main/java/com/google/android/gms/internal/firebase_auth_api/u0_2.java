package com.google.android.gms.internal.firebase_auth_api;

/** Base of the component runtime's unchecked exceptions. */
public class u0_2 extends RuntimeException {
    public u0_2(String message) {
        super(message);
    }
}
