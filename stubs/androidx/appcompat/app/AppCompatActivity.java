// Replacement for appcompat's activity: a framework Activity whose l() gives its action bar.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Extends the framework Activity directly, unlike appcompat's AppCompatActivity, which builds on
 * FragmentActivity.
 */
public class AppCompatActivity extends Activity {

    public ActionBar l() {
        return new ActionBar(getActionBar());
    }
}
