/*
 * The album-pick callback for slot 1. It forwards result.getData() unchanged and leaves the result
 * code unchecked, so showAlbumImage also receives cancelled picks and null Intents.
 */
package memo;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import jp.velberia.kpm.passwordmanager.ui.securememo.MyNumberMemoActivity;

/** Hands the picture picked from the album to the first photo slot. */
public final class PickImageContract implements ActivityResultCallback<ActivityResult> {
    public final MyNumberMemoActivity activity;

    public PickImageContract(MyNumberMemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        activity.showAlbumImage(result.getData(), 1);
    }
}
