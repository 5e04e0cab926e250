/*
 * A launcher callback tied to one MainActivity: only RESULT_OK finishes that screen, and any other
 * result code, such as a cancel, leaves it open.
 */
package results;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import jp.velberia.kpm.passwordmanager.ui.MainActivity;

/** The serial-reset screen's answer: once the licence state is cleared, the main screen closes. */
public final class ActivityResultHandler implements ActivityResultCallback<ActivityResult> {
    public final MainActivity activity;

    public ActivityResultHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            activity.finish();
        }
    }
}
