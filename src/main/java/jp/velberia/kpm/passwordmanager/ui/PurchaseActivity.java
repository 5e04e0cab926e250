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
import l1.k_2;
import analytics.Analytics;

public class PurchaseActivity extends AppCompatActivity implements View.OnClickListener, m1.e_2.f_2 {

    public m1.e_2 billingManager;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.yearly_purchase: {
                Context context = getBaseContext();
                HashMap<String, Object> appsflyerEventContent = new HashMap<>();
                AppsFlyerLib.getInstance().logEvent(context, "verification_purchase_start", appsflyerEventContent);
                billingManager.o(this, "premium.yearly");
                break;
            }
            case R.id.monthly_purchase: {
                Context context = getBaseContext();
                HashMap<String, Object> appsflyerEventContent = new HashMap<>();
                AppsFlyerLib.getInstance().logEvent(context, "verification_purchase_start", appsflyerEventContent);
                billingManager.o(this, "premium.monthly");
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
        billingManager = new m1.e_2(this, this);
        billingManager.g();
        CardView yearly_purchase = (CardView)findViewById(R.id.yearly_purchase);
        yearly_purchase.setOnClickListener(this);
        CardView monthly_purchase = (CardView)findViewById(R.id.monthly_purchase);
        monthly_purchase.setOnClickListener(this);

        if (DeviceChecker.isFreeTrialHidden()) {
            findViewById(R.id.free_trial_detail).setVisibility(View.GONE);
            findViewById(R.id.free_trial_title).setVisibility(View.GONE);
        }

        Analytics.trackScreen(getBaseContext(), this.getClass().getSimpleName());
    }


    @Override
    public final void onDestroy() {
        m1.e_2 billingManager = this.billingManager;
        if (billingManager != null && billingManager.h()) {
            Log.d("iabv3", "BillingClient can only be used once -- closing connection");
            com.android.billingclient.api.b_2 billingClient = billingManager.c;
            try {
                billingClient.d.b();
                if (billingClient.g != null) {
                    k_2 connection = billingClient.g;
                    synchronized (connection.a) {
                        connection.c = null;
                        connection.b = true;
                    }
                }
                if (billingClient.g != null && billingClient.f != null) {
                    f3.a_2.e("BillingClient", "Unbinding from service.");
                    billingClient.e.unbindService(billingClient.g);
                    billingClient.g = null;
                }
                billingClient.f = null;
                ExecutorService executor = billingClient.q;
                if (executor != null) {
                    executor.shutdownNow();
                    billingClient.q = null;
                }
            } catch (Exception e) {
                String s = String.valueOf(e);
                int capacity = s.length() + 48;
                f3.a_2.f("BillingClient",
                        new StringBuilder(capacity).append("There was an exception while ending connection: ").append(s)
                        .toString());
            } finally {
                billingClient.a = 3;
            }
        }
        super.onDestroy();
    }

    @Override
    public final void q() {
        Log.d("PurchaseActivity", "onBillingInitialized");
    }

    @Override
    public final void x(String productId) {
        Log.d("PurchaseActivity", "onProductPurchased");
        getBaseContext();
        PhoneSafePrefs pf = PhoneSafePrefs.getInstance(getBaseContext());
        pf.putBoolean("KPM_IAP_hasAuthed", true);
        pf.putString("KPM_IAP_mode", productId);
        //認証した日付を格納
        Calendar c = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN);
        pf.putString("iap_today_is_ok" , formatter.format(c.getTime()));
        Intent i = new Intent(this, SetMasterPasswordActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(i);
        finish();
    }

    @Override
    public final void i() {
        Log.d("PurchaseActivity", "onPurchaseHistoryRestored");
    }

    @Override
    public final void r(Throwable error) {
        Log.d("PurchaseActivity", "onBillingError:" + error.toString());
    }

}
