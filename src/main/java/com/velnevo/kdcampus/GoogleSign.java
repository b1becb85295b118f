/*
 * The sign-in button launches the Google sign-in screen with request code 6656, and
 * onActivityResult takes the account from the result and passes it to firebaseAuthWithGoogle. That
 * method builds a Google credential from the account, signs in to Firebase, and on success opens
 * LoginActivity with name, email and photo extras. The skip button opens LoginActivity with no
 * extras. Failures at either step are only logged and the screen stays open.
 */
package com.velnevo.kdcampus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import c.c.b.c.i.c_2;
import c.c.b.c.i.h_2;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

/**
 * A class that handles Google Sign In, signs in to firebase
 * auth and sends the users name, email and google profile photo
 * to LoginActivity.
 */

public class GoogleSign extends AppCompatActivity{

    private FirebaseAuth firebaseAuth;
    GoogleSignInClient googleSignInClient;

    /**
     * The completion callback is bound to this activity; only the success branch leaves the
     * screen, the failure branch logs the task's exception.
     */
    private void firebaseAuthWithGoogle(final GoogleSignInAccount signInAccount)
    {
        Log.d("GOOGL", "firebaseAuthWithGoogle:" + signInAccount.q());

        AuthCredential credential = GoogleAuthProvider.getCredential(signInAccount.A(), null);
        firebaseAuth.signInWithCredential(credential)
                .a(this, new c_2<AuthResult>() {
                    @Override
                    public void a(h_2<AuthResult> task){
                        if (task.e()) {

                            Log.d("GOOGL", "signInWithCredential:success");

                            firebaseAuth.a();

                            Intent intent = new Intent(GoogleSign.this,LoginActivity.class);

                            // LoginActivity reads "name" and "email" to prefill its fields and
                            // "photo" as the profile picture it saves.
                            intent.putExtra("name",signInAccount.i());
                            intent.putExtra("email",signInAccount.j());
                            intent.putExtra("photo",signInAccount.B());

                            startActivity(intent);
                            finish();

                        } else {
                            Log.w("GOOGL", "signInWithCredential:failure", task.a());
                        }
                    }
                });
    }

    /**
     * 6656 must match the check in onActivityResult, or the result is never handled.
     */
    private void startGoogleSignIn(){

        Intent signInIntent = googleSignInClient.getSignInIntent();

        startActivityForResult(signInIntent, 6656);
    }

    void showHeaderImage()
    {
        ImageView imageView = findViewById(R.id.img);
        imageView.setImageResource(R.drawable.girl);
    }

    @Override
    public void onActivityResult(int reqCode, int res, Intent data){
        super.onActivityResult(reqCode, res, data);


        // Results with any other request code are ignored here.
        if (reqCode == 6656)
        {
            h_2<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {

                // Throws ApiException when the result holds an error, such as a cancelled sign-in;
                // that is only logged.
                GoogleSignInAccount account = task.a(ApiException.class);
                firebaseAuthWithGoogle(account);


            } catch (ApiException e){

                Log.w("GOOGL", "Google sign in failed", e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.goog_signin);

        c.c.e.d_2.a(this);
        firebaseAuth = FirebaseAuth.getInstance();

        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.r);
        builder.a(getResources().getString(R.string.default_web_client_id));
        builder.b();

        // The client built from these options is the one startGoogleSignIn uses.
        googleSignInClient = GoogleSignIn.getClient(this,builder.build());

        findViewById(R.id.google_signin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                startGoogleSignIn();
            }
        });

        showHeaderImage();
        setupSkipButton();
    }

    /**
     * Opens LoginActivity with no extras, so its getStringExtra calls return null and the name and
     * email fields start empty.
     */
    void setupSkipButton(){
        findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoogleSign.this,LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
