/*
 * Vertical divider decoration with an empty drawing step, so it paints no lines between rows.
 * getItemOffsets is not overridden, so rows may still be spaced by the divider drawable's height.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.content.Context;
import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

public final class SettingsSecurityItemDecoration extends DividerItemDecoration {

    public SettingsSecurityItemDecoration(Context context) {
        super(context, DividerItemDecoration.VERTICAL);
    }

    // Draws nothing
    @Override
    public final void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    }

}
