/*
 * Stores a new name for one category id from the edit dialog, then sends message 0 so the category
 * screen reloads its list from the database.
 */
package jp.velberia.kpm.passwordmanager.ui;

import app.ui.dialog.CategoryEditDialog;

public final class RenameCategoryListener implements CategoryEditDialog.CategoryNameCallback {
  public final MenuItemClickListener menuItemClickListener;
  public final long categoryId;

  public RenameCategoryListener(MenuItemClickListener menuItemClickListener, long categoryId) {
    this.menuItemClickListener = menuItemClickListener;
    this.categoryId = categoryId;
  }

    @Override
    public final void onNameEntered(String newName) {
        menuItemClickListener.activity.categoryDao.updateCategory(newName, categoryId);
        menuItemClickListener.activity.handler.sendEmptyMessage(0);
    }
}
