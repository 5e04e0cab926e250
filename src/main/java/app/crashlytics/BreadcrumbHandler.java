package app.crashlytics;

/** Receives breadcrumb events. */
public interface BreadcrumbHandler {
}
