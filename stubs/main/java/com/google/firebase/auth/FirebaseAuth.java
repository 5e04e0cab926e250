// Stand-in for the Firebase Auth SDK.
package com.google.firebase.auth;

/**
 * Stand-in for the Firebase Auth SDK, which no registry here serves. The app only asks for the
 * instance; no Firebase sign-in is made.
 */
public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        // Returns its one instance with no check, unlike the SDK, which throws when no default
        // Firebase app is initialized.
        return INSTANCE;
    }
}
