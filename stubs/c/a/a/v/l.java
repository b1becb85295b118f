// Volley's string request, under the name the app calls; hands on to the real Volley.
package c.a.a.v;

import c.a.a.o;
import c.a.a.t;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class l extends StringRequest {

    public l(int method, String url, final o.b_2<String> listener, final o.a_2 errorListener) {
        super(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.a(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.a(new t(error));
            }
        });
    }
}
