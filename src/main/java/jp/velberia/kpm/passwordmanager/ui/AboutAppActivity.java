/*
 * Shows the about screen with the app version from AppHelper and tappable links to the terms of
 * use and the privacy policy, then records the screen view with Analytics. The terms link target
 * switches when DeviceChecker reports an OEM build, while the privacy link is the same for all
 * builds.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.cleaner.optimize_oem0.R;

import androidx.appcompat.app.AppCompatActivity;

import app.auth.AppHelper;

import device.DeviceChecker;

import analytics.Analytics;

public class AboutAppActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);

        // set version text
        ((TextView)findViewById(R.id.app_version)).setText(AppHelper.getVersionName(getBaseContext()));

        // set terms of use
        TextView licenseUseToTerms = findViewById(R.id.license_use_terms);
        String licenseUseToTermsHrefTag = "<a href='https://www.vendor.example/app/eula'>・" + getString(R.string.license_use_terms_text) + "</a>";
        // On OEM builds the default terms link is replaced entirely; the label text is the same in
        // both.
        if (DeviceChecker.isOemBuild()){
            licenseUseToTermsHrefTag = "<a href='https://www.vendor.example/app/eula-oem0/'>・" + getString(R.string.license_use_terms_text) + "</a>";
        }
        // FROM_HTML_MODE_COMPACT turns the anchor into a link span, and LinkMovementMethod makes
        // that span respond to taps; without it the text shows but doesn't open.
        licenseUseToTerms.setText(Html.fromHtml(licenseUseToTermsHrefTag,Html.FROM_HTML_MODE_COMPACT));
        licenseUseToTerms.setMovementMethod(LinkMovementMethod.getInstance());

        // set privacy policy
        TextView licensePrivacyPolicy = findViewById(R.id.license_privacy_policy);
        String licensePrivacyPolicyHrefTag
                = "<a href='https://www.vendor.example/protection/'>・" + getString(R.string.license_privacy_policy_text) + "</a>";
        licensePrivacyPolicy.setText(Html.fromHtml(licensePrivacyPolicyHrefTag,Html.FROM_HTML_MODE_COMPACT));
        licensePrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        // The screen is tracked under the class's simple name, AboutAppActivity.
        Analytics.trackScreen(getBaseContext(), getClass().getSimpleName());
    }
}
