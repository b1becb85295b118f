/*
 * Robolectric tests that start MainAct the way the launcher would. The launch intent comes from
 * the package manager's manifest entry and runs under the Appl application class, with the test's
 * extras added. Preferences are written with commit() before launch, because MainAct reads the
 * "registration" flag in onCreate and the favourite in onResume.
 */
package com.velnevo.kdcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android does: the manifest's launcher activity, under Appl. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private MainAct launch(Intent extras) throws Exception {
        // Fails early if Robolectric did not pick up the manifest's application class.
        assertTrue(app instanceof Appl);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtras(extras);
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        // asSubclass throws ClassCastException if the manifest's launcher is no longer MainAct, so
        // the test checks the manifest entry as well.
        return (MainAct) Robolectric.buildActivity(launcher.asSubclass(MainAct.class), intent).setup().get();
    }

    private void register() {
        // This is the flag LoginActivity sets when registration finishes; without it MainAct
        // forwards to GoogleSign.
        app.getSharedPreferences("jaava", 0).edit().putBoolean("registration", true).commit();
    }

    private String branchShown(MainAct act) {
        return ((TextView) act.findViewById(R.id.branch)).getText().toString();
    }

    @Test
    public void newUserIsSentToGoogleSign() throws Exception {
        MainAct act = launch(new Intent());
        assertEquals(GoogleSign.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
    }

    @Test
    public void registeredUserSeesFavouriteAndOpensTimetable() throws Exception {
        register();
        app.getSharedPreferences(AppUtils.brandPrefix, 0).edit().putString("fav_branch", "Branch Two").commit();
        MainAct act = launch(new Intent());
        assertFalse(act.isFinishing());
        assertEquals("Branch Two", branchShown(act));

        act.findViewById(R.id.btn_timetable).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(AddCenter.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("fav"));
    }

    @Test
    public void extrasChooseTheBranch() throws Exception {
        register();
        app.getSharedPreferences(AppUtils.brandPrefix, 0).edit().putString("fav_branch", "Branch Two").commit();
        // putExtras merges these into the launch intent; the "name" extra is shown instead of the
        // saved favourite.
        MainAct act = launch(new Intent().putExtra("key", "3").putExtra("name", "Branch Three"));
        assertEquals("Branch Three", branchShown(act));
    }
}
