// Stand-in for the Play services task completion listener.
package c.c.b.c.i;

public interface c_2<T> {
    void a(h_2<T> task);
}
