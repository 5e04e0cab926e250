/*
 * Result callback that holds the memo screen it serves and acts only when the launched activity
 * reports success.
 */
package di.runtime;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import jp.velberia.kpm.passwordmanager.ui.securememo.MyNumberMemoActivity;

/** Shows the first photo slot's camera picture once the camera returns OK. */
public final class TakePictureContract implements ActivityResultCallback<ActivityResult> {
    public final MyNumberMemoActivity activity;

    public TakePictureContract(MyNumberMemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // Any other result code, such as a cancel, calls nothing on the activity.
        if (result.getResultCode() == Activity.RESULT_OK) {
            activity.showPhoto(1);
        }
    }
}
