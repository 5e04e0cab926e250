package androidx.appcompat.widget;

import android.content.Context;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * The action menu presenter as AbstractActionView reaches it: its context, the number of action
 * items that fit, and its menu. (appcompat's own presenter is package-private.)
 */
public class a_2 {
    public Context l;
    public int A;
    public MenuBuilder m;
}
