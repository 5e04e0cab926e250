/*
 * Two Robolectric checks: that an AbstractActionView built under an AppCompat light theme reports
 * the theme's actionBarSize as its content height after a configuration change, and that
 * CrashlyticsBreadcrumbHandler, asked to register a handler, logs a fixed message under the
 * FirebaseCrashlytics tag.
 */
package widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;

import app.crashlytics.CrashlyticsBreadcrumbHandler;

import com.cleaner.optimize_oem0.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LibraryViewsTest {
    @Test
    public void actionViewTakesItsContentHeightFromTheActionBarStyle() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat_Light);
        // An anonymous subclass with an empty onLayout is enough to construct the view; no layout
        // pass is needed to read its height.
        AbstractActionView view = new AbstractActionView(context, null) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
            }
        };
        view.onConfigurationChanged(new Configuration());
        TypedArray size = context.obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        // -1 is the fallback when the theme lacks actionBarSize; the later check that expected is
        // positive keeps a missing attribute from passing with -1 on both sides.
        int expected = size.getDimensionPixelSize(0, -1);
        size.recycle();
        assertEquals(expected, view.getContentHeight());
        assertEquals(true, expected > 0);
    }

    @Test
    public void breadcrumbHandlerRegistersNothingAndSaysSo() {
        // 3 is Log.DEBUG, so Log.isLoggable answers true from debug up for that tag, which a
        // logger that checks it needs before writing.
        ShadowLog.setLoggable("FirebaseCrashlytics", 3);
        new CrashlyticsBreadcrumbHandler().registerBreadcrumbHandler(new app.crashlytics.BreadcrumbHandler() { });
        // get(0) requires this message to be the first one logged under the tag in this test.
        assertEquals("Could not register handler for breadcrumbs events.",
                ShadowLog.getLogsForTag("FirebaseCrashlytics").get(0).msg);
    }
}
