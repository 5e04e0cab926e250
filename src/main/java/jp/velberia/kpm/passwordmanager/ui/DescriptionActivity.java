/*
 * Shows a two-page introduction with buttons that lead to purchase or to serial entry, unless the
 * stored preferences show the app is already authorised. A saved authed flag sends the user
 * straight to master-password setup. Otherwise a stored serial is checked online: a result of 1
 * also opens that setup screen, and any other result shows a wrong-format toast. Either button
 * starts its own screen and finishes this one.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.cleaner.optimize_oem0.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.auth.OnlineAuthManager;
import app.auth.PhoneSafePrefs;

import app.passwordui.ViewPagerAdapter;

import analytics.Analytics;

import device.DeviceChecker;

public class DescriptionActivity extends AppCompatActivity implements View.OnClickListener
{
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.activity_description);
    
    PhoneSafePrefs Prefs = PhoneSafePrefs.getInstance(getBaseContext());
    // A stored true flag skips everything below, including screen tracking, because of the return.
    if (Prefs.getBoolean("KPM_hasAuthed", false))
    {
      Intent mIntent = new Intent(this, SetMasterPasswordActivity.class);
      startActivity(mIntent);
      finish();
      return;
    }
    String serial = Prefs.getAuthSerial();
    // An empty serial means none was saved, so the online check is skipped and the intro pages are
    // shown.
    if (!serial.isEmpty()) {
      // Only a result of exactly 1 counts as success, and there is no return here, so the pager
      // and buttons below are still set up after finish().
      if (OnlineAuthManager.authorize(getBaseContext(), serial) == 1)
      {
        Intent mIntent = new Intent(this, SetMasterPasswordActivity.class);
        mIntent.setFlags(1073741824);
        startActivity(mIntent);
        finish();
      }
      else
      {
        Toast.makeText(getBaseContext(), getString(R.string.serial_code_wrong_format), 1).show();
      }
    }
    ViewPager viewPager = findViewById(R.id.viewpager_description);
    
    ArrayList<View> viewArr = new ArrayList<>();
    LayoutInflater inflate = getLayoutInflater();
    // Pages are inflated with no parent so the adapter can attach each one itself; their order in
    // the list is the page order.
    viewArr.add(inflate.inflate(R.layout.description_1, null, false));
    viewArr.add(inflate.inflate(R.layout.description_2, null, false));
    
    ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(viewArr);
    
    viewPager.setAdapter(viewPagerAdapter);
    
    Button buyButton = findViewById(R.id.des_start_button);
    Button authActButton = findViewById(R.id.des_serial_button);
    
    buyButton.setOnClickListener(this);
    authActButton.setOnClickListener(this);
    if (DeviceChecker.isOemBuild()) {
      // On OEM builds the buy button also takes up no space.
      buyButton.setVisibility(View.GONE);
    }
    Analytics.trackScreen(getBaseContext(), getClass().getSimpleName());
  }
  
  @Override
  public void onClick(View view)
  {
    Intent mIntent = null;
    // Any other view id leaves mIntent null, so nothing is started and the activity stays open.
    switch (view.getId())
    {
    case R.id.des_start_button: 
      mIntent = new Intent(this, PurchaseActivity.class);
      break;
    case R.id.des_serial_button: 
      mIntent = new Intent(this, SerialActivity.class);
      mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    }
    if (mIntent != null)
    {
      startActivity(mIntent);
      finish();
    }
  }
}
