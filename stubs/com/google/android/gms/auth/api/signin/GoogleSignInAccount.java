// Stand-in for a signed-in Google account, as GoogleSignIn reads it from the result intent.
package com.google.android.gms.auth.api.signin;

/**
 * Holds five fixed strings and, unlike the Play services class, is not Parcelable.
 */
public class GoogleSignInAccount {

    private final String id, idToken, displayName, email, photoUrl;

    GoogleSignInAccount(String id, String idToken, String displayName, String email, String photoUrl) {
        this.id = id;
        this.idToken = idToken;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String q() {
        return id;
    }

    public String A() {
        return idToken;
    }

    public String i() {
        return displayName;
    }

    public String j() {
        return email;
    }

    public String B() {
        return photoUrl;
    }
}
