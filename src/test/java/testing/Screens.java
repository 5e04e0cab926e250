/*
 * Static helpers that drive Robolectric's paused main looper and read back what the activity under
 * test shows. waitFor alternates short sleeps with idles for work finishing on other threads, rows
 * forces a layout so a RecyclerView's bound rows exist as children, and texts builds on rows. Most
 * helpers idle the main looper before reading or after acting, so posted callbacks have run; type
 * does not.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Screen helpers shared by the activity tests: list rows, toasts, dialogs and typing. */
public final class Screens {
    private Screens() {
    }

    /** Runs the main looper until done holds, for at most 5 s of work on other threads. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep and an idle, about 5 s; the condition is checked
        // before each sleep, so one already true returns at once without idling.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, since the last idle may have made it true.
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** FileProvider keeps the folders of the first app it served; each test's app has its own. */
    public static void forgetFileProviderFolders() throws Exception {
        // Reads the private static map by name; clearing it makes FileProvider build its folder
        // lists again from the current app.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    public static ArrayList<View> rows(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        // measure(0, 0) passes UNSPECIFIED specs, then a fixed 1000 x 4000 px layout binds only as
        // many rows as fit in 4000 px; rows past that height are not children and are not
        // returned.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        ArrayList<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    public static String texts(RecyclerView list, int textId) {
        ArrayList<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        // Joined by List.toString, e.g. rows showing a and b give "[a, b]"; a row without a view
        // of textId throws NullPointerException.
        return texts.toString();
    }

    public static String started(Activity activity) {
        String name = shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
        // Keeps the leading dot: for a.b.C the result is ".C"; throws NullPointerException when
        // nothing was started.
        return name.substring(name.lastIndexOf('.'));
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(Activity activity, int id) {
        return activity.getString(id);
    }

    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
