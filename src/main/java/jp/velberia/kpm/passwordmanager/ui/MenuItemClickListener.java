package jp.velberia.kpm.passwordmanager.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import com.yanzhenjie.recyclerview.SwipeMenuLayout;

import app.ui.dialog.CategoryEditDialog;
import swipe.MenuBridge;
import swipe.MenuClickHandler;

/**
 * Swipe menu item 0 asks before deleting the row's category. Any other item opens the rename
 * dialog filled with the current name.
 */
public final class MenuItemClickListener implements MenuClickHandler {
  public final CategoryListActivity activity;

  public MenuItemClickListener(CategoryListActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onMenuClick(MenuBridge menuBridge, int position) {
    ((SwipeMenuLayout) menuBridge.menuView).e();
    // The id and name are read before the dialog opens, so the callbacks act on this row even if
    // the list reloads meanwhile.
    long categoryId = activity.categories.get(position).getCategoryId();
    String categoryName = activity.categories.get(position).getCategoryName();
    Dialog dialog;
    if (menuBridge.itemPosition == 0) {
      Log.i("CategoryActivity", "delete item selected");
      AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(activity);
      AlertController.AlertParams controller = deleteDialogBuilder.a;
        controller.f = "この"
        + "カテゴリー"
        + "を削除してもよろしいでしょうか?";

        controller.d = "削除";

      DialogInterface.OnClickListener deleteListener = new DeleteCategoryListener(this, categoryId);
      deleteDialogBuilder.c("はい", deleteListener);
      DialogInterface.OnClickListener cancelListener = new CancelDialogListener();
      deleteDialogBuilder.b("いいえ", cancelListener);

      dialog = deleteDialogBuilder.a();
    } else {
      CategoryEditDialog.CategoryNameCallback callback = new RenameCategoryListener(this, categoryId);
      dialog = new CategoryEditDialog(activity, callback, categoryName, activity.categories);
    }
    dialog.show();
  }
}
