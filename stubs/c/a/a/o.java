// Volley's response listeners, under the names the app calls; c.a.a.v.l hands them on.
package c.a.a;

public class o {

    public interface b_2<T> {
        void a(T response);
    }

    public interface a_2 {
        void a(t error);
    }
}
