/*
 * Subscription purchase screen offering a yearly and a monthly plan through BillingManager.
 * onCreate creates and initialises the manager with this activity as its BillingListener. Tapping
 * a plan card logs an analytics event and starts the purchase of "premium.yearly" or
 * "premium.monthly". A completed purchase arrives in onIapMessage, which stores the product and
 * the day in PhoneSafePrefs and moves on to SetMasterPasswordActivity. onDestroy releases the
 * manager.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.appsflyer.AppsFlyerLib;
import com.cleaner.optimize_oem0.R;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import app.auth.PhoneSafePrefs;
import device.DeviceChecker;
import billing.BillingManager;
import analytics.Analytics;

public class PurchaseActivity extends AppCompatActivity implements View.OnClickListener, BillingManager.BillingListener {

    /**
     * Created in onCreate and released in onDestroy, and only released if it finished
     * initialising.
     */
    public BillingManager billingManager;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.yearly_purchase: {
                Context context = getBaseContext();
                HashMap<String, Object> appsflyerEventContent = new HashMap<>();
                // Both plans log the same event name with an empty payload; only the product id
                // passed to purchase tells them apart.
                AppsFlyerLib.getInstance().logEvent(context, "verification_purchase_start", appsflyerEventContent);
                billingManager.purchase(this, "premium.yearly");
                break;
            }
            case R.id.monthly_purchase: {
                Context context = getBaseContext();
                HashMap<String, Object> appsflyerEventContent = new HashMap<>();
                AppsFlyerLib.getInstance().logEvent(context, "verification_purchase_start", appsflyerEventContent);
                billingManager.purchase(this, "premium.monthly");
                break;
            }
            case R.id.purchase_close:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        ImageView close = (ImageView)findViewById(R.id.purchase_close);
        close.setOnClickListener(this);
        // 課金処理、リストアの設定
        billingManager = new BillingManager(this, this);
        billingManager.initialize();
        CardView yearly_purchase = (CardView)findViewById(R.id.yearly_purchase);
        yearly_purchase.setOnClickListener(this);
        CardView monthly_purchase = (CardView)findViewById(R.id.monthly_purchase);
        monthly_purchase.setOnClickListener(this);

        // DeviceChecker decides whether the free-trial title and details are hidden on this
        // device.
        if (DeviceChecker.isFreeTrialHidden()) {
            findViewById(R.id.free_trial_detail).setVisibility(View.GONE);
            findViewById(R.id.free_trial_title).setVisibility(View.GONE);
        }

        Analytics.trackScreen(getBaseContext(), this.getClass().getSimpleName());
    }


    @Override
    public final void onDestroy() {
        BillingManager billingManager = this.billingManager;
        // The null check covers destruction before onCreate assigned the manager. release runs
        // only after a successful initialisation.
        if (billingManager != null && billingManager.isInitialized()) {
            Log.d("iabv3", "BillingClient can only be used once -- closing connection");
            billingManager.release();
        }
        super.onDestroy();
    }

    @Override
    public final void onIapInitialized() {
        Log.d("PurchaseActivity", "onBillingInitialized");
    }

    @Override
    public final void onIapMessage(String productId) {
        Log.d("PurchaseActivity", "onProductPurchased");
        getBaseContext();
        PhoneSafePrefs pf = PhoneSafePrefs.getInstance(getBaseContext());
        // Records that a purchase succeeded and which product id it was for.
        pf.putBoolean("KPM_IAP_hasAuthed", true);
        pf.putString("KPM_IAP_mode", productId);
        //認証した日付を格納
        Calendar c = Calendar.getInstance();
        // Locale.JAPAN fixes the output to Gregorian dates with ASCII digits, whatever the device
        // locale: a four-digit year, then a two-digit month and day, joined by hyphens.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN);
        pf.putString("iap_today_is_ok" , formatter.format(c.getTime()));
        Intent i = new Intent(this, SetMasterPasswordActivity.class);
        // NO_HISTORY keeps SetMasterPasswordActivity off the back stack once the user leaves it.
        // This screen finishes as well.
        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(i);
        finish();
    }

    @Override
    public final void onIapReset() {
        Log.d("PurchaseActivity", "onPurchaseHistoryRestored");
    }

    @Override
    public final void onIapError(Throwable error) {
        // Billing errors are only logged; the screen stays open so another plan can be tried.
        Log.d("PurchaseActivity", "onBillingError:" + error.toString());
    }

}
