/*
 * Gives callers a BreadcrumbSource whose registration call has no lasting effect, so breadcrumb
 * events never reach the handler passed in.
 */
package app.crashlytics;

import android.util.Log;

/**
 * Breadcrumb source that registers no handler and only logs that it could not.
 */
public final class CrashlyticsBreadcrumbHandler implements BreadcrumbSource {

  /**
   * Registers nothing; logs a debug message when debug logging is enabled.
   */
  @Override
  public  void registerBreadcrumbHandler(final BreadcrumbHandler breadcrumbHandler) {

    if(Log.isLoggable("FirebaseCrashlytics", Log.DEBUG))
    {
      // The null third argument attaches no throwable, so only the message text is logged.
      Log.d("FirebaseCrashlytics",
              "Could not register handler for breadcrumbs events.", null);
    }
  }
}
