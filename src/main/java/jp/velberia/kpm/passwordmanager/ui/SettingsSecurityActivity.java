/*
 * Security settings screen listing five SettingItem rows in a vertical RecyclerView: master
 * password, secret question, password check, fingerprint and password hiding. As with
 * SettingsActivity, it only builds the list and leaves clicks to SecuritySettingAdapter, which
 * receives this activity and the list. The order of the items added here is the order shown, and
 * it must stay in step with any position-based handling in the adapter.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cleaner.optimize_oem0.R;

import java.util.ArrayList;

import app.passwordui.SecuritySettingAdapter;

import analytics.Analytics;

import model.SettingItem;

import app.dialog.callbacks.BaseToolbarActivity;

public class SettingsSecurityActivity extends BaseToolbarActivity {

    /**
     * A raw list that holds SettingItem objects and is handed to SecuritySettingAdapter.
     */
    public ArrayList items;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_security);
        setToolbarTitle(getString(R.string.setting_item_security));
        enableHomeUp();

        RecyclerView recyclerView =findViewById(R.id.setting_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // SettingsSecurityItemDecoration draws nothing, so no divider lines appear between rows.
        recyclerView.addItemDecoration(new SettingsSecurityItemDecoration(this));

        items = new ArrayList<>();
        // Every row on this screen has both a title and a detail string.
        items.add(new SettingItem(getString(R.string.setting_security_item_masterpassword), getString(R.string.setting_security_item_masterpassword_detail)));
        items.add(new SettingItem(getString(R.string.setting_security_item_secret_question), getString(R.string.setting_security_item_secret_question_detail)));
        items.add(new SettingItem(getString(R.string.setting_security_item_password_check), getString(R.string.setting_security_item_password_check_detail)));
        items.add(new SettingItem(getString(R.string.setting_security_item_fingerprint), getString(R.string.setting_security_item_fingerprint_detail)));
        items.add(new SettingItem(getString(R.string.setting_security_item_hidepassword), getString(R.string.setting_security_item_hidepassword_detail)));

        SecuritySettingAdapter adapter = new SecuritySettingAdapter(this, items);
        recyclerView.setAdapter(adapter);
        
        Analytics.trackScreen(getBaseContext(), getClass().getSimpleName());
    }

}
