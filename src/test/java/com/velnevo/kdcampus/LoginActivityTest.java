/*
 * Robolectric tests for LoginActivity's profile form. Continue checks email, name and phone and
 * moves focus to a bad field. Valid input opens a "Confirmation" dialog whose positive button
 * hides the form and writes sex and dob to "def_vals" at once. After a delay, the profile is
 * written to the database under "d:<id>/", the "registration" flag is set, and MainAct then
 * AddCenter in favourite mode are started. The date field opens a picker seeded with the last
 * pick. Skip asks for confirmation and turns notifications off.
 */
package com.velnevo.kdcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity open(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private TextView field(LoginActivity act, int id) {
        return (TextView) act.findViewById(id);
    }

    /**
     * Presses a button on the newest dialog, then runs queued main-looper work so the listener's
     * effects can be checked.
     */
    private void click(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs(LoginActivity act, String name) {
        return act.getSharedPreferences(name, 0);
    }

    @Test
    public void validProfileIsSavedAndRegistrationFinishes() {
        LoginActivity act = open(new Intent().putExtra("name", "Ann Lee").putExtra("email", "ann@example.com")
                .putExtra("photo", "https://example.com/ann.png"));
        assertEquals("Ann Lee", field(act, R.id.name).getText().toString());
        assertEquals("ann@example.com", field(act, R.id.email).getText().toString());
        // The phone is not among the extras, so it is typed in; "9876543210" passes the phone
        // check.
        field(act, R.id.phone).setText("9876543210");
        field(act, R.id.female).performClick();

        act.findViewById(R.id.btn_continue).performClick();
        assertEquals("Confirmation", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, act.findViewById(R.id.login_form).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.login_progress).getVisibility());
        assertEquals("female", prefs(act, "def_vals").getString("sex", null));
        // No date was picked, so "0" is stored as dob in preferences, while the database gets an
        // empty string, as checked below.
        assertEquals("0", prefs(act, "def_vals").getString("dob", null));
        // Registration is not flagged yet; that happens only in the delayed step.
        assertFalse(prefs(act, "jaava").contains("registration"));

        // One second of looper time lets the delayed step set the flag, start both activities and
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only the registration flag lives in "jaava".
        assertEquals(1, prefs(act, "jaava").getAll().size());
        assertTrue(prefs(act, "jaava").getBoolean("registration", false));
        // Newest first: AddCenter was started above MainAct.
        Intent addCenter = shadowOf(act).getNextStartedActivity();
        assertEquals(AddCenter.class.getName(), addCenter.getComponent().getClassName());
        assertTrue(addCenter.getBooleanExtra("fav", false));
        assertEquals(MainAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());

        // The "data" extra handed to AddCenter is the database record id; the profile values sit
        // under "d:<id>/".
        String record = "d:" + addCenter.getStringExtra("data") + "/";
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        assertEquals("ann@example.com", db.valueAt(record + "mail"));
        assertEquals("Ann Lee", db.valueAt(record + "name"));
        assertEquals("", db.valueAt(record + "dob"));
        assertEquals("https://example.com/ann.png", db.valueAt(record + "pic"));
        assertEquals("9876543210", db.valueAt(record + "phone"));
        assertEquals("female", db.valueAt(record + "sex"));
        assertEquals("Ann Lee", prefs(act, "def_vals").getString("name", null));
        assertEquals("ann@example.com", prefs(act, "def_vals").getString("mail", null));
        assertEquals("9876543210", prefs(act, "def_vals").getString("phone", null));
    }

    @Test
    public void invalidFieldsShowErrorsAndCancelSavesNothing() {
        LoginActivity act = open(new Intent());
        act.findViewById(R.id.btn_continue).performClick();
        // All three errors are set in one pass; focus goes to phone while phone is invalid,
        // otherwise to name, as the next step shows.
        assertEquals(act.getString(R.string.error_invalid_email), field(act, R.id.email).getError().toString());
        assertEquals("Field can't be empty!", field(act, R.id.name).getError().toString());
        assertEquals("This phone number is invalid", field(act, R.id.phone).getError().toString());
        assertTrue(field(act, R.id.phone).isFocused());

        field(act, R.id.phone).setText("9876543210");
        act.findViewById(R.id.btn_continue).performClick();
        assertTrue(field(act, R.id.name).isFocused());
        // Any invalid field keeps the confirmation dialog from opening.
        assertNull(ShadowDialog.getLatestDialog());

        field(act, R.id.name).setText("Ann Lee");
        field(act, R.id.email).setText("ann@example.com");
        act.findViewById(R.id.btn_continue).performClick();
        // A valid email clears the error left by the earlier click.
        assertNull(field(act, R.id.email).getError());
        click(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling the dialog returns focus to phone and writes nothing to "def_vals".
        assertTrue(field(act, R.id.phone).isFocused());
        assertTrue(prefs(act, "def_vals").getAll().isEmpty());
    }

    @Test
    public void pickedDateIsShownAndSavedAsDob() {
        LoginActivity act = open(new Intent());
        act.findViewById(R.id.date_picker).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // With no earlier pick, the dialog opens on today's date, checked here by year only.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), dialog.getDatePicker().getYear());
        dialog.updateDate(2001, Calendar.MARCH, 5);
        click(DialogInterface.BUTTON_POSITIVE);
        // The date is shown as day/short month/year: 5 March 2001 becomes "05/Mar/2001".
        assertEquals("05/Mar/2001", field(act, R.id.date).getText().toString());

        // Tapping the date text also opens the picker, and it reopens on the last pick rather than
        // today.
        field(act, R.id.date).performClick();
        dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2001, dialog.getDatePicker().getYear());
        assertEquals(Calendar.MARCH, dialog.getDatePicker().getMonth());
        assertEquals(5, dialog.getDatePicker().getDayOfMonth());

        Calendar dob = Calendar.getInstance();
        // Read back through a Calendar in the default time zone, the stored milliseconds give the
        // picked day.
        dob.setTimeInMillis(act.selectedDateMillis);
        assertEquals(2001, dob.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, dob.get(Calendar.MONTH));
        assertEquals(5, dob.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void skipTurnsOffNotificationsAndFinishesRegistration() {
        LoginActivity act = open(new Intent());
        act.findViewById(R.id.btn_skip).performClick();
        assertEquals("Warning!", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        // The negative button of the "Warning!" dialog does the skip. It turns "noti" off, flags
        // registration and opens AddCenter with an empty "data" id, since no record was made.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs(act, "notifyme").getBoolean("noti", true));
        assertTrue(prefs(act, "jaava").getBoolean("registration", false));
        Intent addCenter = shadowOf(act).getNextStartedActivity();
        assertEquals(AddCenter.class.getName(), addCenter.getComponent().getClassName());
        assertEquals("", addCenter.getStringExtra("data"));
    }
}
