/*
 * Robolectric tests that run AddCenter end to end over HTTPS against a MockWebServer. Its
 * dispatcher plays an HTML states page (a select with id stte) and a JSON branches endpoint keyed
 * by state value. Each test points the "remote" preferences at the server before it builds the
 * activity. It then polls the main looper until the radio group or a toast shows the expected
 * result. The JVM-wide default SSL socket factory is swapped in @Before so the client trusts the
 * server's self-signed certificate, and is restored in @After so later tests are not affected.
 */
package com.velnevo.kdcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** AddCenter against a TLS server on loopback that plays the states page and the branches API. */
@RunWith(RobolectricTestRunner.class)
public class AddCenterTest {

    private final MockWebServer server = new MockWebServer();
    private SSLSocketFactory jvmFactory;

    @Before
    public void startServer() throws Exception {
        // One self-signed certificate for "localhost" serves both sides: the server presents it,
        // and the trust store set below accepts only it.
        HeldCertificate localhost = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(localhost).build().sslSocketFactory(), false);
        // Routes by exact path and query; anything else, such as "/missing" or "/branches?id=500",
        // gets a 500, which the fallback and error tests rely on.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                switch (request.getPath()) {
                    case "/states":
                        // The first option, value 0 and text "Select", is a prompt; the spinner is
                        // expected to list only the two real states.
                        return new MockResponse().setBody("<select id=stte><option value=0>Select</option>"
                                + "<option value=7>State Seven</option><option value=8>State Eight</option></select>");
                    case "/bad-states":
                        // This prompt has no value attribute. State 9 returns JSON without a
                        // "branches" object, which leads to the unreadable-data toast. State 500
                        // falls through to the default 500 reply, which leads to the HTTP status
                        // toast.
                        return new MockResponse().setBody("<select id=stte><option>Select</option>"
                                + "<option value=9>Unreadable</option><option value=500>Failing</option></select>");
                    case "/branches?id=7":
                        return new MockResponse().setBody("{\"branches\":{\"71\":\"Alpha\",\"72\":\"Beta\"}}");
                    case "/branches?id=8":
                        return new MockResponse().setBody("{\"branches\":{\"81\":\"Gamma\"}}");
                    case "/branches?id=9":
                        return new MockResponse().setBody("{\"offices\":{}}");
                    default:
                        return new MockResponse().setResponseCode(500).setBody("Server error");
                }
            }
        });
        server.start();
        // Saved so stopServer can put the JVM default back; HttpsURLConnection's default factory
        // is global, so the test override would otherwise leak into later tests.
        jvmFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(localhost.certificate()).build().sslSocketFactory());
    }

    @After
    public void stopServer() throws Exception {
        // The factory is restored before shutdown, so an exception from shutdown cannot leave the
        // trust override in place.
        HttpsURLConnection.setDefaultSSLSocketFactory(jvmFactory);
        server.shutdown();
    }

    private AddCenter open(String statesPath, Intent intent) {
        // Plain http, which AddCenter upgrades to https.
        String base = server.url("/").toString().replace("https:", "http:");
        // commit() writes at once, so the URLs are in place when setup() runs the lifecycle.
        // center_url ends in "id=", so state value 7 becomes "/branches?id=7".
        RuntimeEnvironment.getApplication().getSharedPreferences("remote", 0).edit()
                .putString("state_url", base + statesPath).putString("center_url", base + "branches?id=").commit();
        return Robolectric.buildActivity(AddCenter.class, intent).setup().get();
    }

    /**
     * Polls at most 200 times, which is about 5 seconds of real time. Each pass runs main-looper
     * work due within 50 ms of looper time, then sleeps 25 ms so the network threads can finish.
     * The final assert fails the test if the condition never held.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void waitForBranches(AddCenter act, String... names) throws InterruptedException {
        RadioGroup group = (RadioGroup) act.findViewById(R.id.radioGrp);
        // The first-name check stops a stale list of the same size from passing, for example an
        // old two-branch list while a different two-branch list loads.
        waitFor(() -> group.getChildCount() == names.length
                && ((RadioButton) group.getChildAt(0)).getText().toString().equals(names[0]));
        for (int j = 0; j < names.length; j++) {
            assertEquals(names[j], ((RadioButton) group.getChildAt(j)).getText().toString());
            // Each radio button's id equals its position, so check(1) selects the second branch.
            assertEquals(j, group.getChildAt(j).getId());
        }
    }

    private void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void statesAndBranchesOpenTheTimetable() throws Exception {
        Intent intent = new Intent();
        AddCenter act = open("states", intent);
        // getActionBar() returns the framework bar that AppCompatActivity.l() wraps here, so the
        // title AddCenter sets reads back directly.
        assertEquals("View Timetable", act.getActionBar().getTitle());
        waitForBranches(act, "Alpha", "Beta");
        Spinner spinner = (Spinner) act.findViewById(R.id.spinner);
        assertEquals(2, spinner.getCount());
        assertEquals("State Seven", spinner.getItemAtPosition(0));

        ((RadioGroup) act.findViewById(R.id.radioGrp)).check(1);
        // Id 1 was checked in the old list, and the rebuilt list holds only Gamma with id 0, so
        // nothing is checked and the first click must start nothing.
        spinner.setSelection(1);
        waitForBranches(act, "Gamma");
        act.findViewById(R.id.btn_add).performClick();
        assertNull(shadowOf(act).getNextStartedActivity());
        ((RadioGroup) act.findViewById(R.id.radioGrp)).check(0);
        act.findViewById(R.id.btn_add).performClick();
        // Once a branch is checked, btn_add opens MainAct and passes that branch's key and name as
        // extras.
        Intent main = shadowOf(act).getNextStartedActivity();
        assertEquals(MainAct.class.getName(), main.getComponent().getClassName());
        assertEquals("81", main.getStringExtra("key"));
        assertEquals("Gamma", main.getStringExtra("name"));

        // Refresh restarts AddCenter with the intent it was opened with and finishes this
        // instance; filterEquals compares action, data, type, component and categories, not
        // extras.
        shadowOf(act).clickMenuItem(R.id.refresh);
        assertTrue(shadowOf(act).getNextStartedActivity().filterEquals(intent));
        assertTrue(act.isFinishing());
    }

    @Test
    public void favouriteIsSavedAndSubscribed() throws Exception {
        // "top_5" is handed in before the activity opens; the end of the test expects it to be
        // absent from topics() once the favourite is saved.
        FirebaseMessaging.getInstance().a("top_5");
        // The "fav" extra switches AddCenter to favourite mode. The "data" extra is the record id,
        // so the favourite is written under "d:123".
        AddCenter act = open("states", new Intent().putExtra("fav", true).putExtra("data", "123"));
        assertEquals("Mark as Favorite", act.getActionBar().getTitle());
        waitForBranches(act, "Alpha", "Beta");
        ((RadioGroup) act.findViewById(R.id.radioGrp)).check(1);
        act.findViewById(R.id.btn_add).performClick();

        SharedPreferences fav = act.getSharedPreferences(AppUtils.brandPrefix, 0);
        // Exactly two keys, fav_key and fav_branch, go into the brandPrefix file.
        assertEquals(2, fav.getAll().size());
        assertEquals("72", fav.getString("fav_key", null));
        assertEquals("Beta", fav.getString("fav_branch", null));
        assertEquals("Beta", FirebaseDatabase.getInstance().valueAt("d:123/fav_branch"));
        assertEquals("Test center saved", ShadowToast.getTextOfLatestToast());
        // Right after the save the activity is still open; the topic changes and finish() follow
        // after a delay that the 80 ms of looper time below covers.
        assertFalse(act.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
        assertTrue(FirebaseMessaging.getInstance().topics().contains("top_all"));
        assertTrue(FirebaseMessaging.getInstance().topics().contains("top_72"));
        assertFalse(FirebaseMessaging.getInstance().topics().contains("top_5"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void unreadableStatesPageFallsBackToTheStoredList() throws Exception {
        // "/missing" has no route and answers 500, so AddCenter falls back to
        // AppUtils.stateCityCodesJson, because no "center_names" is set in "remote" here.
        AddCenter act = open("missing", new Intent());
        waitForBranches(act, "Branch One", "Branch Two");
        Spinner spinner = (Spinner) act.findViewById(R.id.spinner);
        assertEquals("State One", spinner.getItemAtPosition(0));
        ((RadioGroup) act.findViewById(R.id.radioGrp)).check(1);
        spinner.setSelection(1);
        waitForBranches(act, "Branch Three");
        act.findViewById(R.id.btn_add).performClick();
        assertNull(shadowOf(act).getNextStartedActivity());
        ((RadioGroup) act.findViewById(R.id.radioGrp)).check(0);
        act.findViewById(R.id.btn_add).performClick();
        // The key comes from the fallback JSON, where "Branch Three" maps to "3".
        assertEquals("3", shadowOf(act).getNextStartedActivity().getStringExtra("key"));
    }

    @Test
    public void unreadableBranchesAndFailedRequestsShowToasts() throws Exception {
        AddCenter act = open("bad-states", new Intent());
        // Position 0 (state 9) loads first, and its JSON lacks "branches", which raises the
        // unreadable-data toast.
        waitForToast("The server sent data that could not be read");
        ((Spinner) act.findViewById(R.id.spinner)).setSelection(1);
        waitForToast("Request failed with HTTP status 500");
        // With the server gone, the next branches request gets no HTTP answer, so the error
        // carries no network response.
        server.shutdown();
        ((Spinner) act.findViewById(R.id.spinner)).setSelection(0);
        waitForToast("Request failed: no answer from the server");
    }
}
