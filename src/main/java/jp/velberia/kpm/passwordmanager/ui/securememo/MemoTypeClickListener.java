/*
 * Opens a memo screen for the memo type held by the given MemoListActivity whenever a view is
 * clicked, no matter which view it was.
 */
package jp.velberia.kpm.passwordmanager.ui.securememo;

import android.content.Intent;
import android.view.View;

public final class MemoTypeClickListener implements View.OnClickListener {
    public final MemoListActivity activity;

    public MemoTypeClickListener(MemoListActivity memoListActivity) {
        activity = memoListActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent;

        // The switch is on the enum's ordinal, so reordering the enum's constants changes which
        // screen opens; only the fallback screen gets the type itself as the "type" extra.
        switch (activity.memoType.ordinal()) {
            case 0:
                 intent = new Intent(activity, PhotoMemoDetailActivity.class);
                break;

            case 1:
                 intent = new Intent(activity, MyNumberMemoActivity.class);
                break;

            case 7:
                intent = new Intent(activity, OthersMemoDetailActivity.class);
                break;

            default:
                intent = new Intent(activity, MemoDetailInfoActivity.class);
                intent.putExtra("type", activity.memoType);
                break;
        }
        activity.startActivity(intent);
    }
}
