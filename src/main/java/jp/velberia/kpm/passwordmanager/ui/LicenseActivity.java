/*
 * Shows the terms-of-use and privacy-policy text with tappable links and lets the user agree or
 * close. Agreeing records a license_finish flag in the shared preferences and moves on to the
 * description screen. Closing ends every activity in the task and then the process. OEM builds
 * swap in their own terms link and their own second heading text.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cleaner.optimize_oem0.R;

import androidx.appcompat.app.AppCompatActivity;

import app.auth.PhoneSafePrefs;

import analytics.Analytics;

import device.DeviceChecker;

public class LicenseActivity
  extends AppCompatActivity implements View.OnClickListener
{
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.activity_license);
    
    TextView licenseTv = findViewById(R.id.license_text);
    // This heading keeps its layout text except on OEM builds.
    TextView commentTv = findViewById(R.id.license_title_2);
    String tosUrl = "<a href='https://www.vendor.example/app/eula'>" + getString(R.string.license_use_terms_text) + "</a>";
    if (DeviceChecker.isOemBuild())
    {
      tosUrl = "<a href='https://www.vendor.example/app/eula-oem0/'>" + getString(R.string.license_use_terms_text) + "</a>";
      commentTv.setText(R.string.license_text_2_oem0);
    }
    String ppUrl = "<a href='https://www.vendor.example/protection/'>" + getString(R.string.license_privacy_policy_text) + "</a>";
    // The license string takes the terms link, then the privacy link, in that order.
    licenseTv.setText(Html.fromHtml(String.format(getString(R.string.license_text), tosUrl, ppUrl), Html.FROM_HTML_MODE_COMPACT));
    // Without the link movement method the anchors are drawn but do not respond to taps.
    licenseTv.setMovementMethod(LinkMovementMethod.getInstance());
    
    Button agreeBtn = findViewById(R.id.license_agree_button);
    agreeBtn.setOnClickListener(this);
    
    Button closeBtn = findViewById(R.id.license_close_button);
    closeBtn.setOnClickListener(this);
    
    Analytics.trackScreen(getBaseContext(), getClass().getSimpleName());
  }
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.license_agree_button: 
      Intent mIntent = new Intent(this, DescriptionActivity.class);
      // The intro leaves no back-stack entry.
      mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
      // license_finish is set only on this path; the close button leaves it unchanged.
      PhoneSafePrefs.getInstance(getBaseContext()).putBoolean("license_finish", true);
      startActivity(mIntent);
      finish();
      break;
    case R.id.license_close_button: 
      // finishAffinity closes this task's activities first, then System.exit(0) ends the process,
      // so nothing after it runs.
      finishAffinity();
      System.exit(0);
    }
  }
}
