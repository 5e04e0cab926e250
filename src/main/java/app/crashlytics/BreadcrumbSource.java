/*
 * Lets a BreadcrumbHandler be attached to whatever produces breadcrumb events.
 */
package app.crashlytics;

/** A source of breadcrumb events, to which a handler is registered. */
public interface BreadcrumbSource {
    void registerBreadcrumbHandler(BreadcrumbHandler handler);
}
