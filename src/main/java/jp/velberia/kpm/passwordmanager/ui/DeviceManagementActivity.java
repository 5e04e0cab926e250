/*
 * Reads current memory use, battery charge and external-storage use once in onCreate, and shows
 * each as a whole-number percent in a text view. The same value is handed to a runnable posted on
 * the matching progress bar. Memory and storage are computed as used over total, while battery
 * comes straight from the system as a percent. All views are looked up from the layout before any
 * reading is taken.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.app.ActivityManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cleaner.optimize_oem0.R;

import analytics.Analytics;

import app.dialog.callbacks.BaseToolbarActivity;
import app.dialog.callbacks.ProgressTextUpdater;
import app.dialog.callbacks.ProgressUpdater;
import app.dialog.callbacks.AltProgressTextUpdater;

public class DeviceManagementActivity
  extends BaseToolbarActivity
{
  /**
   * Each field is null until onCreate assigns it from the layout, which happens before the
   * updaters that receive this activity are posted.
   */
  public ProgressBar memoryProgressBar = null;
  public ProgressBar batteryProgressBar = null;
  public ProgressBar storageProgressBar = null;
  public TextView memoryLevelText = null;
  public TextView batteryLevelText = null;
  public TextView storageLevelText = null;
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_device_management);
    
    setToolbarTitle(getString(R.string.menu_device_manager));
    enableHomeUp();
    
    this.memoryLevelText = findViewById(R.id.memeroy_level);
    this.memoryProgressBar = findViewById(R.id.memory_progressbar);
    this.batteryLevelText = findViewById(R.id.battery_level);
    this.batteryProgressBar = findViewById(R.id.battery_progressbar);
    this.storageLevelText = findViewById(R.id.storage_level);
    this.storageProgressBar = findViewById(R.id.storage_progressbar);
    
    ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    am.getMemoryInfo(mi);
    long totalMem = mi.totalMem;
    
    ActivityManager am2 = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
    ActivityManager.MemoryInfo mi2 = new ActivityManager.MemoryInfo();
    am2.getMemoryInfo(mi2);
    // Total and available memory come from two separate snapshots, so the two values can be taken
    // at slightly different moments.
    long availMem = mi2.availMem;
    
    // The used share is rounded to no decimals. For example, with 4,000,000,000 total and
    // 1,000,000,000 available, 3e9/4e9*100 = 75.0, giving "75".
    String memoryPercentage = String.format("%.0f", (double) (totalMem - availMem) / totalMem * 100.0D);
    
    this.memoryLevelText.setText(memoryPercentage + "%");
    // post queues the runnable on the UI thread, so the bar is updated after onCreate returns,
    // while the text is set at once.
    this.memoryProgressBar.post(new ProgressTextUpdater(this, memoryPercentage));
    
    BatteryManager mBatteryManager = (BatteryManager)getSystemService(BATTERY_SERVICE);
    // The remaining charge as an integer percent.
    int batteryPercentage = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    
    this.batteryLevelText.setText(String.valueOf(batteryPercentage) + "%");
    // The battery bar gets the int directly, unlike the memory and storage bars, which get the
    // formatted string.
    this.batteryProgressBar.post(new ProgressUpdater(this, batteryPercentage));
    
    // Total and available bytes come from two separate StatFs reads of the external storage path.
    long total = new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
    long available = new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    
    // This is the same used-over-total formula as for memory. For 64,000,000,000 total and
    // 16,000,000,000 available it gives 75.0, formatted as "75".
    double usedPercent = (double) (total - available) / total * 100.0D;
    String storagePercentage = String.format("%.0f", usedPercent);
    
    this.storageLevelText.setText(storagePercentage + "%");
    this.storageProgressBar.post(new AltProgressTextUpdater(this, storagePercentage));
    
    Analytics.trackScreen(getBaseContext(), getClass().getSimpleName());
  }
}
