package jp.velberia.kpm.passwordmanager.ui.securememo;

import android.content.Context;
import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.l_2;

/**
 * Only g is overridden; everything else is inherited from l_2 as is.
 */
public final class EmptyItemDecoration extends l_2 {
    public EmptyItemDecoration(Context context) {
        super(context);
    }

    // Draws nothing between the items.
    @Override
    public final void g(Canvas canvas, RecyclerView recyclerView) {
    }
}
