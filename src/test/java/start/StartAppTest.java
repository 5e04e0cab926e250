/*
 * Launches SplashActivity under Robolectric, lets its delayed start fire, then builds whichever
 * activity it asked for from that same intent and reads back what that screen shows. The new
 * window's view tree is walked depth-first to print its visible texts, and the decor view is drawn
 * into a bitmap saved as a PNG, which the NATIVE graphics mode lets render real pixels. The
 * screen's class is checked only after that output, so a wrong screen still leaves its texts and
 * picture behind.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.velberia.kpm.passwordmanager.ui.LicenseActivity;
import jp.velberia.kpm.passwordmanager.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way its launcher does, on a fresh install: SplashActivity, then its delayed
 * start of the first step. Prints the screen that opened and its texts, and writes its picture to
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {
    @Test
    public void launcherOpensTheLicenceTermsOnAFreshInstall() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // idleFor moves the paused main looper's clock ahead by 3000 ms, running every task posted
        // with a delay up to then; a longer splash delay would leave no started intent, so next
        // would be null and the next line would throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The started intent names its target only as a string; Class.forName plus asSubclass
        // turns that into an Activity class, throwing ClassCastException otherwise, and the same
        // intent is passed on so the screen gets its extras.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        View root = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // Uses the size the decor view was laid out to during setup(); createBitmap throws on a
        // zero width or height.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // FileOutputStream does not create the target folder, so it must already exist.
        try (FileOutputStream out = new FileOutputStream(new File("target", "start-screen.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(LicenseActivity.class, screen.getClass());
    }

    /**
     * Depth-first in child order, so texts come out in tree order; only the view's own visibility
     * is checked, so a visible TextView inside a hidden parent is still collected.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
