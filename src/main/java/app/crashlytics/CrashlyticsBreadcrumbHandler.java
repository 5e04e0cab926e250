package app.crashlytics;

import android.util.Log;

import app.crashlytics.a_2;
import app.crashlytics.b_2;

/**
 * Breadcrumb source that registers no handler and only logs that it could not.
 */
public final class CrashlyticsBreadcrumbHandler implements b_2 {

  /**
   * Registers nothing; logs a debug message when debug logging is enabled.
   */
  @Override
  public  void b(final a_2 breadcrumbHandler) {

    if(Log.isLoggable("FirebaseCrashlytics", 3))
    {
      Log.d("FirebaseCrashlytics",
              "Could not register handler for breadcrumbs events.", null);
    }
  }
}
