package jp.velberia.kpm.passwordmanager.ui;

import android.content.Context;
import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.l_2;

public final class SettingsItemDecoration extends l_2 {
    public SettingsItemDecoration(Context context) {
        super(context);
    }

    // Draws nothing
    @Override
    public final void g(Canvas canvas, RecyclerView parent) {

    }

}
