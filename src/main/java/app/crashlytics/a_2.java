package app.crashlytics;

/** Receives breadcrumb events. */
public interface a_2 {
}
