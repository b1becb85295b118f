// Stand-in for the Play services task: an already finished task, holding a result or a failure.
package c.c.b.c.i;

import android.app.Activity;

public class h_2<T> {

    private final T result;
    private final Exception exception;

    private h_2(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> h_2<T> success(T result) {
        return new h_2<>(result, null);
    }

    public static <T> h_2<T> failure(Exception exception) {
        return new h_2<>(null, exception);
    }

    /** Adds a completion listener; the task is finished, so it is called at once. */
    public h_2<T> a(Activity activity, c_2<T> listener) {
        // Runs the listener synchronously and ignores the activity, unlike Play services, which
        // posts the callback to the main thread.
        listener.a(this);
        return this;
    }

    public boolean e() {
        return exception == null;
    }

    public Exception a() {
        return exception;
    }

    /** The result, or the failure thrown when it is of the given type. */
    public <X extends Throwable> T a(Class<X> type) throws X {
        if (type.isInstance(exception)) {
            throw type.cast(exception);
        }
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }
}
