/*
 * A plain holder with public mutable fields and no logic; each field stays at its default, so menu
 * stays null, until it is set.
 */
package widget;

import android.content.Context;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * The action menu presenter as AbstractActionView reaches it: its context, the number of action
 * items that fit, and its menu. (appcompat's own presenter is package-private.)
 */
public class ActionMenuPresenter {
    public Context context;
    public int maxItems;
    public MenuBuilder menu;
}
