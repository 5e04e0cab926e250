package app.crashlytics;

/** A source of breadcrumb events, to which a handler is registered. */
public interface b_2 {
    void b(a_2 handler);
}
