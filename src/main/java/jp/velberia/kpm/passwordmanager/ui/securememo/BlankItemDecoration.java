package jp.velberia.kpm.passwordmanager.ui.securememo;

import android.content.Context;
import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Decoration for the memo detail list; only onDraw is overridden, the rest comes from DividerItemDecoration.
 */
public final class BlankItemDecoration extends DividerItemDecoration {

    public BlankItemDecoration(Context context) {
        super(context, DividerItemDecoration.VERTICAL);
    }

    // Intentionally draws nothing.
    @Override
    public final void onDraw(Canvas c, RecyclerView recyclerView, RecyclerView.State state) {
    }

}
