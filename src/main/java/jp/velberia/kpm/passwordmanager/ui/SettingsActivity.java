/*
 * Top-level settings screen that shows four SettingItem rows, each a title with an optional detail
 * line, in a vertical RecyclerView. Row behaviour is left to SettingAdapter, which receives this
 * activity and the list. The order in which rows are added here is the order they are shown, so
 * any position-based handling in the adapter depends on it.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cleaner.optimize_oem0.R;

import java.util.ArrayList;

import app.passwordui.SettingAdapter;

import analytics.Analytics;

import model.SettingItem;

import app.dialog.callbacks.BaseToolbarActivity;

public class SettingsActivity extends BaseToolbarActivity {

    /**
     * A raw list that holds SettingItem objects and is passed to SettingAdapter as it is.
     */
    public ArrayList items;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        setToolbarTitle(getString(R.string.main_setting));
        enableHomeUp();

        RecyclerView recyclerView =findViewById(R.id.setting_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        // SettingsItemDecoration draws nothing, so no divider lines appear between rows.
        recyclerView.addItemDecoration(new SettingsItemDecoration(this));

        items = new ArrayList<>();
        // The security row and the about-app row pass an empty detail string.
        items.add(new SettingItem(getString(R.string.setting_item_security), ""));
        items.add(new SettingItem(getString(R.string.setting_item_permission), getString(R.string.setting_item_permission_detail)));
        items.add(new SettingItem(getString(R.string.setting_security_item_backup), getString(R.string.setting_security_item_backup_detail)));
        items.add(new SettingItem(getString(R.string.setting_item_aboutapp), ""));
        
        SettingAdapter adapter = new SettingAdapter(this, items);
        recyclerView.setAdapter(adapter);
        Analytics.trackScreen(getBaseContext(), getClass().getSimpleName());
    }

}
