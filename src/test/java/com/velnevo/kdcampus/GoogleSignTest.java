/*
 * Robolectric tests for GoogleSign. Tapping sign-in starts the sign-in screen for a result. The
 * test feeds a result intent back, and GoogleSignIn.getSignedInAccountFromIntent reads the account
 * from its extras. A result with an id token opens LoginActivity with the profile and finishes
 * GoogleSign. A cancelled result, or one without a token, leaves the screen open. Skip opens
 * LoginActivity with no extras.
 */
package com.velnevo.kdcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignTest {

    /**
     * JUnit builds a new test instance for each method, so every test gets a freshly set-up
     * activity.
     */
    private final GoogleSign act = Robolectric.buildActivity(GoogleSign.class).setup().get();

    /** Taps sign-in and answers as the sign-in service would. */
    private void signIn(int resultCode, Intent result) {
        act.findViewById(R.id.google_signin).performClick();
        ShadowActivity.IntentForResult request = shadowOf(act).getNextStartedActivityForResult();
        // The answer is delivered against this same request, so onActivityResult sees the request
        // code GoogleSign asked with.
        assertEquals(6656, request.requestCode);
        // Drains the same start from the plain started-activity queue, so later
        // getNextStartedActivity calls see only what follows the result.
        shadowOf(act).getNextStartedActivity();
        shadowOf(act).receiveResult(request.intent, resultCode, result);
    }

    private Intent account(String idToken) {
        // An "id" extra makes sign-in report an account; whether "idToken" is null decides whether
        // GoogleSign goes on.
        return new Intent().putExtra("id", "42").putExtra("idToken", idToken).putExtra("displayName", "Ann Lee")
                .putExtra("email", "ann@example.com").putExtra("photoUrl", "https://example.com/ann.png");
    }

    @Test
    public void signInOpensProfileWithTheAccount() {
        ImageView header = (ImageView) act.findViewById(R.id.img);
        assertEquals(R.drawable.girl, shadowOf(header.getDrawable()).getCreatedFromResId());

        signIn(Activity.RESULT_OK, account("token-42"));
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Ann Lee", next.getStringExtra("name"));
        assertEquals("ann@example.com", next.getStringExtra("email"));
        assertEquals("https://example.com/ann.png", next.getStringExtra("photo"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void cancelledOrRefusedSignInStays() {
        signIn(Activity.RESULT_CANCELED, null);
        // Two failures in a row: a cancellation with no result intent, then an account whose id
        // token is null; neither one starts an activity.
        signIn(Activity.RESULT_OK, account(null));
        assertNull(shadowOf(act).getNextStartedActivity());
        assertFalse(act.isFinishing());
    }

    @Test
    public void skipOpensEmptyProfile() {
        act.findViewById(R.id.btn_skip).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getExtras());
        assertTrue(act.isFinishing());
    }
}
