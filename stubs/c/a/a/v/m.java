// Volley's request queue, under the names the app calls; hands on to the real Volley.
package c.a.a.v;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class m {

    private final RequestQueue queue;

    private m(RequestQueue queue) {
        this.queue = queue;
    }

    /** A new, started request queue. */
    public static m a(Context context) {
        return new m(Volley.newRequestQueue(context));
    }

    /** Adds a request to the queue. */
    public void a(l request) {
        queue.add(request);
    }
}
