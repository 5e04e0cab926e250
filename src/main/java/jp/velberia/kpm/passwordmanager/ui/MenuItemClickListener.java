/*
 * Handles taps on a category row's swipe menu. Menu item 0 opens a yes/no delete confirmation
 * wired to DeleteCategoryListener. Any other item opens CategoryEditDialog, prefilled with the
 * current name and wired to RenameCategoryListener.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;

import app.ui.dialog.CategoryEditDialog;

public final class MenuItemClickListener implements OnItemMenuClickListener {
  public final CategoryListActivity activity;

  public MenuItemClickListener(CategoryListActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(SwipeMenuBridge menuBridge, int position) {
    menuBridge.closeMenu();
    // The id and name are read by row position from the activity's list, so that list must match
    // the rows on screen. menuBridge.getPosition below gives the menu item, not the row.
    long categoryId = activity.categories.get(position).getCategoryId();
    String categoryName = activity.categories.get(position).getCategoryName();
    Dialog dialog;
    if (menuBridge.getPosition() == 0) {
      Log.i("CategoryActivity", "delete item selected");
      AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(activity);
        deleteDialogBuilder.setMessage("この"
        + "カテゴリー"
        + "を削除してもよろしいでしょうか?");

        deleteDialogBuilder.setTitle("削除");

      DialogInterface.OnClickListener deleteListener = new DeleteCategoryListener(this, categoryId);
      deleteDialogBuilder.setPositiveButton("はい", deleteListener);
      DialogInterface.OnClickListener cancelListener = new CancelDialogListener();
      deleteDialogBuilder.setNegativeButton("いいえ", cancelListener);

      dialog = deleteDialogBuilder.create();
    } else {
      CategoryEditDialog.CategoryNameCallback callback = new RenameCategoryListener(this, categoryId);
      dialog = new CategoryEditDialog(activity, callback, categoryName, activity.categories);
    }
    dialog.show();
  }
}
