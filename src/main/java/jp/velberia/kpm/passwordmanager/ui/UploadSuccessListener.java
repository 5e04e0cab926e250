/*
 * Reports one finished upload to BackupActivity by turning the item's position into a progress
 * value, which it sends as an empty message on the activity's handler.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * アップロード終了
 */
public final class UploadSuccessListener implements OnSuccessListener {
    public final BackupActivity backupActivity;
    public final String name;
    public final int index;
    public final List items;

    // インスタンスを生成
    public UploadSuccessListener(BackupActivity backupActivity, String name, int index, ArrayList items) {
        this.backupActivity = backupActivity;
        this.name = name;
        this.index = index;
        this.items = items;
    }

    // アップロードに成功した際にコールバックされる
    @Override
    public final void onSuccess(Object result) {
        // ログ出力
        Log.i("BackupActivity", this.name+ " upload success");
        // ハンドラーをコールする
        backupActivity.handler.sendEmptyMessage((int) (((index + 0.0) / (items.size() - 1)) * 40 + 20));
    }
}
