package jp.velberia.kpm.passwordmanager.ui.securememo;

import android.content.Context;
import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.l_2;

/**
 * Decoration for the memo detail list; only g is overridden, the rest comes from l_2.
 */
public final class BlankItemDecoration extends l_2 {

    public BlankItemDecoration(Context context) {
        super(context);
    }

    // Intentionally draws nothing.
    @Override
    public final void g(Canvas c, RecyclerView recyclerView) {
    }

}
