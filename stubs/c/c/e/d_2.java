// Stand-in for the Firebase app (not rebuilt here): a(Context) initialises the default app once.
package c.c.e;

import android.content.Context;

public class d_2 {

    private static d_2 defaultApp;

    public static synchronized d_2 a(Context context) {
        if (defaultApp == null) {
            defaultApp = new d_2();
        }
        return defaultApp;
    }
}
