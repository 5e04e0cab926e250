/*
 * Touch listener that drags MainActivity's account and memo tab pieces and snaps them to one tab
 * on release. ACTION_DOWN records the tab gap and every piece's starting x into arrays shared with
 * the activity, and resets dragOffsets[0], which ACTION_UP or ACTION_CANCEL then read as the drag
 * distance. On release, the selected tab and that distance decide whether all six views shift by
 * the gap or return to their starts, followed by applySelectedTab.
 */
package app.dialog.callbacks;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import jp.velberia.kpm.passwordmanager.ui.MainActivity;

public final class SwipeTouchListener implements View.OnTouchListener {
  public final MainActivity activity;
  /**
   * tabDistance[0] holds the horizontal gap between the memo and account backgrounds, measured
   * again on every press.
   */
  public final float[] tabDistance;
  /**
   * dragOffsets[0] is the drag distance read on release; [1] and [2] hold the account and memo
   * text start positions.
   */
  public final float[] dragOffsets;
  public final GestureDetector gestureDetector;

  public SwipeTouchListener(MainActivity activity, float[] tabDistance, float[] dragOffsets, GestureDetector gestureDetector) {
    this.activity = activity;
    this.tabDistance = tabDistance;
    this.dragOffsets = dragOffsets;
    this.gestureDetector = gestureDetector;

  }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    int action = event.getAction();
    // initialX belongs to the activity: indices 0 to 3 are memo background, memo image, account
    // background and account image.
    float[] initialX = activity.initialX;

    if (action == MotionEvent.ACTION_DOWN) {
      // 记录滑动之前的状态
      tabDistance[0] = Math.abs(activity.memoBackground.getX() - activity.accountBackground.getX());
      dragOffsets[0] = 0.0F;
      dragOffsets[1] = activity.accountText.getX();
      dragOffsets[2] = activity.memoText.getX();

      initialX[0] = activity.memoBackground.getX();
      initialX[1] = activity.memoImage.getX();
      initialX[2] = activity.accountBackground.getX();
      initialX[3] = activity.accountImage.getX();
    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      // 松开时根据滑动距离定格到其中一个标签
      Log.i("MainActivity", "dis[0]:" + dragOffsets[0]);

      // From tab 0 only a positive offset beyond half the gap switches, so a 300 gap needs more
      // than 150; from tab 1 the absolute value is compared, so a drag either way past half
      // switches.
      if (activity.selectedTab == 0) {
        // 滑动超过一半时切换标签
        if (dragOffsets[0] > tabDistance[0] / 2.0F) {
          // Every piece moves left by exactly the gap from its recorded start, so the final layout
          // does not depend on where the drag stopped.
          activity.memoBackground.setX(initialX[0] - tabDistance[0]);
          activity.memoImage.setX(initialX[1] - tabDistance[0]);
          activity.accountBackground.setX(initialX[2] - tabDistance[0]);
          activity.accountImage.setX(initialX[3] - tabDistance[0]);
          activity.accountText.setX(dragOffsets[1] - tabDistance[0]);
          activity.memoText.setX(dragOffsets[2] - tabDistance[0]);

          // 滑动之后的状态
          activity.applySelectedTab(1);
        } else {
          activity.memoBackground.setX(initialX[0]);
          activity.memoImage.setX(initialX[1]);
          activity.accountBackground.setX(initialX[2]);
          activity.accountImage.setX(initialX[3]);
          activity.accountText.setX(dragOffsets[1]);
          activity.memoText.setX(dragOffsets[2]);

          activity.applySelectedTab(0);

        }
      } else {
        if (Math.abs(dragOffsets[0]) > tabDistance[0] / 2.0F) {
          // Switching back to tab 0 shifts every piece right by the gap, mirroring the move from
          // tab 0 to tab 1.
          activity.memoBackground.setX(initialX[0] + tabDistance[0]);
          activity.memoImage.setX(initialX[1] + tabDistance[0]);
          activity.accountBackground.setX(initialX[2] + tabDistance[0]);
          activity.accountImage.setX(initialX[3] + tabDistance[0]);
          activity.accountText.setX(dragOffsets[1] + tabDistance[0]);
          activity.memoText.setX(dragOffsets[2] + tabDistance[0]);

          activity.applySelectedTab(0);
        } else {
          activity.memoBackground.setX(initialX[0]);
          activity.memoImage.setX(initialX[1]);
          activity.accountBackground.setX(initialX[2]);
          activity.accountImage.setX(initialX[3]);

          activity.accountText.setX(dragOffsets[1]);
          activity.memoText.setX(dragOffsets[2]);

          activity.applySelectedTab(1);
        }
      }
    }
    // Every event, including down and up, is also passed to the gesture detector, and its return
    // value becomes this listener's result.
    return gestureDetector.onTouchEvent(event);
  }
}
