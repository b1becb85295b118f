// Volley's request error, under the name the app calls: c is the network response, null when none.
package c.a.a;

import com.android.volley.VolleyError;

public class t extends Exception {

    public final k c;

    public t(VolleyError error) {
        super(error);
        // Keeps only the status code, unlike Volley's NetworkResponse, which also holds the body
        // and headers.
        c = error.networkResponse == null ? null : new k(error.networkResponse.statusCode);
    }

    /** A network response: a is its HTTP status code. */
    public static class k {

        public final int a;

        k(int statusCode) {
            a = statusCode;
        }
    }
}
