// Stand-in for Firebase's Google auth provider.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        // The access token is ignored here, unlike Firebase.
        return new AuthCredential(idToken);
    }
}
