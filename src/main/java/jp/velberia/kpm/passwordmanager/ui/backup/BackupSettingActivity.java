/*
 * Backup settings screen whose one button opens GoogleLoginActivity; the toolbar's up arrow closes
 * it.
 */
package jp.velberia.kpm.passwordmanager.ui.backup;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.cleaner.optimize_oem0.R;

import app.dialog.callbacks.BaseToolbarActivity;

public class BackupSettingActivity extends BaseToolbarActivity implements View.OnClickListener {

    /*
        バックアップ設定画面
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_setting);
        setToolbarTitle("バックアップ設定");
        // Shows the up arrow, which onOptionsItemSelected handles as android.R.id.home.
        enableHomeUp();
        View backupButton = findViewById(R.id.backup_button);
        backupButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.backup_button:
                // Each tap starts a new GoogleLoginActivity on top of this screen, which stays in
                // the back stack.
                Intent i = new Intent(this,GoogleLoginActivity.class);//遷移先-GoogleLoginActivity
                startActivity(i);
                break;
        }
    }

    // backボタン
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // After finish the item still goes to the superclass, so its handling of home runs
                // as well.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
