// Stand-in for Google sign-in (the service is not rebuilt here): reads the account from the
// extras of the sign-in service's result intent.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import c.c.b.c.i.h_2;

import com.google.android.gms.common.api.ApiException;

public class GoogleSignIn {

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // The activity is dropped, unlike Play services, whose client keeps it to launch the
        // sign-in screen.
        return new GoogleSignInClient(options);
    }

    /** Fails with ApiException when there is no result or no account in it (cancelled). */
    public static h_2<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return h_2.failure(new ApiException("12501: sign-in cancelled"));
        }
        return h_2.success(new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("idToken"),
                data.getStringExtra("displayName"), data.getStringExtra("email"), data.getStringExtra("photoUrl")));
    }
}
