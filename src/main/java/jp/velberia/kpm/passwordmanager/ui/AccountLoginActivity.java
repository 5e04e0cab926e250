/*
 * Shows the account login layout and reports the screen to Analytics under the class's simple
 * name, with no other behaviour.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.os.Bundle;

import com.cleaner.optimize_oem0.R;

import androidx.appcompat.app.AppCompatActivity;

import analytics.Analytics;

public class AccountLoginActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_account_login);
        Analytics.trackScreen(this.getBaseContext(), this.getClass().getSimpleName());
    }
}
