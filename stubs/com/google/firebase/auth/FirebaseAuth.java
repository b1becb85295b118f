// Stand-in for Firebase auth (the auth server is not rebuilt here): a credential that carries a
// token signs in, one without fails.
package com.google.firebase.auth;

import c.c.b.c.i.h_2;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public h_2<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.idToken == null || credential.idToken.isEmpty()) {
            return h_2.failure(new IllegalArgumentException("The credential carries no id token"));
        }
        // Any non-empty token succeeds unchecked; Firebase verifies it with its server.
        return h_2.success(new AuthResult());
    }

    /** Signs out; the stand-in keeps no session. */
    public void a() {
    }
}
