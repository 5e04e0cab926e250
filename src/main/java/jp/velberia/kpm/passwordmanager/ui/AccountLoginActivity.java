package jp.velberia.kpm.passwordmanager.ui;

import android.os.Bundle;

import com.cleaner.optimize_oem0.R;

import app.base.BaseActivity;

import app.analytics.Analytics;

public class AccountLoginActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_account_login);
        Analytics.logScreen(this.getBaseContext(), this.getClass().getSimpleName());
    }
}
