package jp.velberia.kpm.passwordmanager.ui.securememo;

import android.content.Context;
import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Only onDraw is overridden; everything else is inherited from DividerItemDecoration as is.
 */
public final class EmptyItemDecoration extends DividerItemDecoration {
    public EmptyItemDecoration(Context context) {
        super(context, DividerItemDecoration.VERTICAL);
    }

    // Draws nothing between the items.
    @Override
    public final void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
    }
}
