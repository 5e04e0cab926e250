/*
 * Runs the home screen: a header with two overlapping cards that the user drags sideways or taps,
 * shortcut buttons handled by onClick, a navigation drawer and a scrolling news line fed by remote
 * config. A tap on the account card opens the category list, and a tap on the memo card opens the
 * secure memos. onCreate wires the views and then runs a chain of launch checks: an enabled
 * autofill service, a purchase or serial re-check at most every 14 days, an update check at most
 * every 2 days in standalone builds, and a prompt to set secret answers. The drag state lives in
 * selectedTab and in array holders shared with SwipeTouchListener, while applySelectedTab snaps
 * the cards' scale and stacking for a chosen tab. The counts are filled from the DAOs in onCreate
 * and again in every onResume.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.autofill.AutofillManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.cleaner.optimize_oem0.R;
import app.passwords.MemoInfoDao;
import com.google.android.material.navigation.NavigationView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.velberia.kpm.passwordmanager.ui.securememo.SecureMemoListActivity;
import jp.velberia.kpm.passwordmanager.ui.securememo.SecureMemoTutorialActivity;

import billing.BillingManager;
import billing.PurchaseRecord;

import app.auth.AppHelper;
import app.auth.AppUpdater;
import app.auth.PhoneSafePrefs;

import app.ui.dialog.PushNotifyDialog;

import app.passwords.AccountInfoDao;

import analytics.Analytics;

import config.ConfigClient;

import app.dialog.callbacks.MainActivityHandler;
import app.dialog.callbacks.MainGridLoader;
import app.dialog.callbacks.SecretQuestionClickListener;
import app.dialog.callbacks.SwipeTouchListener;
import app.dialog.callbacks.AuthVerifyThread;

import device.DeviceChecker;

import results.ActivityResultHandler;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener, BillingManager.BillingListener {
    public static final int NO_FLAGS = 0;
    /**
     * Created only in onCreate when the purchase re-check is due, so it stays null on every other
     * launch path.
     */
    public BillingManager iapManager;

    public ActivityResultLauncher<Intent> resultLauncher;
    public DrawerLayout drawerLayout = null;
    public TextView accountCountView = null;
    public TextView memoCountView = null;
    public FrameLayout header = null;
    public ImageView accountBackground = null;
    public ImageView memoBackground = null;
    public ImageView accountImage = null;
    public ImageView memoImage = null;
    public LinearLayout accountText = null;
    public LinearLayout memoText = null;
    /**
     * 0 means the account card is in front and 1 means the memo card is in front. applySelectedTab
     * writes it, and the header gesture handlers read it to decide which drag direction and which
     * tap target apply.
     */
    public int selectedTab = 0;
    public final float[] initialX = {0.0f, 0.0f, 0.0f, 0.0f};
    public AccountInfoDao accountCounter = null;
    public PhoneSafePrefs preferences = null;
    public TextView newsTextView = null;
    public ImageView marqueeCloseView = null;

    /**
     * Snaps both cards to their resting look. The front card gets scale 1.0 and Z 10, and the back
     * card gets scale 0.8 and Z 0, so the raised card draws on top where they overlap. Any tab
     * other than 0 is treated as the memo tab. X positions are not touched here, so any offset
     * left by a drag stays.
     */
    public final void applySelectedTab(int tab) {
        this.selectedTab = tab;
        if (tab == 0) {
            this.memoBackground.setScaleX(0.8f);
            this.memoImage.setScaleX(0.8f);
            this.memoBackground.setScaleY(0.8f);
            this.memoImage.setScaleY(0.8f);
            this.accountBackground.setScaleX(1.0f);
            this.accountImage.setScaleX(1.0f);
            this.accountBackground.setScaleY(1.0f);
            this.accountImage.setScaleY(1.0f);
            this.accountBackground.setZ(10.0f);
            this.accountImage.setZ(10.0f);
            this.accountText.setZ(10.0f);
            this.memoBackground.setZ(0.0f);
            this.memoImage.setZ(0.0f);
            this.memoText.setZ(0.0f);
            return;
        }
        this.memoBackground.setScaleX(1.0f);
        this.memoImage.setScaleX(1.0f);
        this.memoBackground.setScaleY(1.0f);
        this.memoImage.setScaleY(1.0f);
        this.accountBackground.setScaleX(0.8f);
        this.accountImage.setScaleX(0.8f);
        this.accountBackground.setScaleY(0.8f);
        this.accountImage.setScaleY(0.8f);
        this.accountBackground.setZ(0.0f);
        this.accountImage.setZ(0.0f);
        this.accountText.setZ(0.0f);
        this.memoBackground.setZ(10.0f);
        this.memoImage.setZ(10.0f);
        this.memoText.setZ(10.0f);
    }

    /**
     * Shows a dialog that can't be dismissed by a back press or an outside touch. Both buttons end
     * this activity: the positive button opens DescriptionActivity first, and the negative button
     * only finishes. It is called when the stored purchase is found in a state other than 1.
     */
    public final void showExpiredDialog() {
        PhoneSafePrefs.getInstance(getBaseContext());
        final PushNotifyDialog pushNotifyDialog = new PushNotifyDialog(this);
        String str = getString(R.string.app_name);
        pushNotifyDialog.titleView.setText(str);
        pushNotifyDialog.setContent(getString(R.string.purchase_expired));
        pushNotifyDialog.dialog.setCanceledOnTouchOutside(false);
        pushNotifyDialog.dialog.setCancelable(false);
        pushNotifyDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pushNotifyDialog.dismiss();
                MainActivity mainActivity = MainActivity.this;
                Intent intent = new Intent(mainActivity.getBaseContext(), DescriptionActivity.class);
                intent.setFlags(1073741824);
                mainActivity.startActivity(intent);
                mainActivity.finish();
            }
        });
        pushNotifyDialog.negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pushNotifyDialog.dismiss();
                MainActivity.this.finish();
            }
        });
        pushNotifyDialog.show();
    }

    /**
     * The memo count is the sum of the sizes of eight category lists, each fully loaded through a
     * fresh MemoInfoDao just to be counted. For example, 2 passports, 3 bank entries and nothing
     * else displays "5".
     */
    public final void updateItemCounts() {
        MemoInfoDao memoInfoDao = new MemoInfoDao(this);
        this.memoCountView.setText(String.valueOf(memoInfoDao.getAllOthersInfo().size() + memoInfoDao.getAllPassportInfo().size() + memoInfoDao.getAllPhotoInfo().size() + memoInfoDao.getAllMemberInfo().size() + memoInfoDao.getAllCreditInfo().size() + memoInfoDao.getAllContactInfo().size() + memoInfoDao.getAllBankInfo().size() + memoInfoDao.getAllMynumberInfo().size()));
    }

    @Override
    public void onClick(View view) {
        // Each case either builds an intent or acts directly and leaves intent null. The single
        // startActivity at the end then runs only for the cases that navigate.
        Intent intent;
        switch (view.getId()) {
            case R.id.category_grid:
                intent = new Intent(this, CategoryListActivity.class);
                break;
            case R.id.close_marquee_button:
                // Storing marquee_visible=false lets MarqueeUpdateListener keep this same news
                // item hidden on later launches.
                this.marqueeCloseView.setVisibility(View.GONE);
                this.newsTextView.setVisibility(View.GONE);
                this.preferences.putBoolean("marquee_visible", false);
                intent = null;
                break;
            case R.id.contact_grid:
                sendSupportEmail();
                intent = null;
                break;
            case R.id.faq_grid:
                // ACTION_VIEW with an http URI hands the FAQ page to whichever app handles web
                // links.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vaultly.example/faq/"));
                break;
            case R.id.favorite_grid:
                intent = new Intent(this, AccountListActivity.class);
                intent.putExtra("favorite", true);
                break;
            case R.id.main_account_add_button:
                intent = new Intent(this, UrlListActivity.class);
                break;
            case R.id.manager_grid:
                intent = new Intent(this, DeviceManagementActivity.class);
                break;
            case R.id.memo_grid:
                // The same preference flag is checked by the header tap handler in onCreate, so
                // the grid and the memo card route the same way: to the tutorial until the flag is
                // true, then to the memo list.
                if (this.preferences.getBoolean("secure_memo_tutorail", false)) {
                    intent = new Intent(this, SecureMemoListActivity.class);
                    break;
                } else {
                    intent = new Intent(this, SecureMemoTutorialActivity.class);
                    break;
                }
            case R.id.menu_close_button: {
                this.drawerLayout.closeDrawer(GravityCompat.START);
                intent = null;
                break;
            }
            case R.id.setting_grid:
                intent = new Intent(this, SettingsActivity.class);
                break;
            default:
                intent = null;
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // The order matters. preferences, newsTextView and marqueeCloseView must be assigned
        // before the config listener can fire, and the header views must be found before the
        // gesture listener and SwipeTouchListener can touch them.
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        getDelegate().setSupportActionBar(toolbar);
        this.drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        this.accountCountView = findViewById(R.id.main_account_count_textview);
        this.memoCountView = findViewById(R.id.main_memo_count_textview);
        this.accountCounter = new AccountInfoDao(this);
        this.newsTextView = findViewById(R.id.app_news_textview);
        // TextView marquee scrolling runs only while the view is selected, so this keeps the news
        // line moving without focus.
        this.newsTextView.setSelected(true);
        this.preferences = PhoneSafePrefs.getInstance(getApplicationContext());
        findViewById(R.id.main_account_add_button).setOnClickListener(this);
        this.marqueeCloseView = findViewById(R.id.close_marquee_button);
        this.marqueeCloseView.setOnClickListener(this);
        // Fetch the remote config, activate it, then refresh the news marquee
        ConfigClient config = ConfigClient.getInstance();
        // Registering with the activity ties the listener to this activity's lifecycle, so
        // MarqueeUpdateListener only updates the news views of a live screen.
        config.fetchAndActivate().addOnCompleteListener(this, new MarqueeUpdateListener(this, config));
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
            navigationView.getHeaderView(0).findViewById(R.id.menu_close_button).setOnClickListener(this);
            Menu menu = navigationView.getMenu();
            // Standalone builds hide the store-rating item. The update check further down runs
            // only for these builds.
            if (DeviceChecker.isStandaloneBuild()) {
                menu.findItem(R.id.nav_rate_app).setVisible(false);
            }
            // Without a stored auth serial there is nothing to reset, so the reset item is hidden.
            if ("".equals(PhoneSafePrefs.getInstance(getBaseContext()).getAuthSerial())) {
                menu.findItem(R.id.nav_reset).setVisible(false);
            }
        }
        ActionBar appBar = getSupportActionBar();
        if (appBar != null) {
            appBar.setHomeButtonEnabled(true);
            appBar.setHomeAsUpIndicator(R.drawable.ic_drawer_menu);
            appBar.setDisplayHomeAsUpEnabled(true);
        }
        // Counts are set once here for the first frame and refreshed in onResume after returning
        // from other screens.
        this.accountCountView.setText(String.valueOf(this.accountCounter.countAccounts()));
        updateItemCounts();
        this.header = findViewById(R.id.header);
        this.memoBackground = findViewById(R.id.memo_bg);
        this.accountBackground = findViewById(R.id.account_bg);
        this.memoImage = findViewById(R.id.memo_img);
        this.accountImage = findViewById(R.id.account_img);
        this.memoText = findViewById(R.id.memo_text);
        this.accountText = findViewById(R.id.account_text);
        this.header.setClickable(true);
        // These are arrays so that the anonymous gesture listener and SwipeTouchListener share
        // mutable values. maxSwipe[0] starts at 0 and is not changed in this class. While it is 0,
        // no nonzero drag passes the range check in onScroll, so the cards don't move.
        final float[] maxSwipe = {0.0f};
        final float[] scrollOffset = {0.0f, 0.0f, 0.0f};
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            // startX and startY hold the down point of the current gesture, which is used to tell
            // gestures apart. accumulatedScroll is the signed sum of distanceX since that gesture
            // began.
            public float startX;
            public float startY;
            public float accumulatedScroll;

            @Override
            public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
                if (motionEvent == null || motionEvent2 == null) {
                    Log.i("MainActivity", "e1 e2 null:");
                    return false;
                }
                if (motionEvent.getPointerCount() > 1 || motionEvent2.getPointerCount() > 1) {
                    return false;
                }
                // A new gesture starts: remember its origin and reset the accumulated distance
                if (motionEvent.getX() != this.startX || motionEvent.getY() != this.startY) {
                    this.startX = motionEvent.getX();
                    this.startY = motionEvent.getY();
                    this.accumulatedScroll = 0.0f;
                    return super.onScroll(motionEvent, motionEvent2, distanceX, distanceY);
                }
                float scroll = this.accumulatedScroll + distanceX;
                this.accumulatedScroll = scroll;
                // Example with maxSwipe[0] = 200 and a sum of 100: growth is 0.1, so the memo card
                // scales to 0.9 and the account card to 0.9. At 200 they reach 1.0 and 0.8, the
                // same values applySelectedTab(1) sets. The memo card is raised to Z 10 as soon as
                // the drag starts.
                if (MainActivity.this.selectedTab == 0 && scroll > 0.0f && Math.abs(scroll) <= maxSwipe[0]) {
                    MainActivity.this.accountBackground.setX(MainActivity.this.accountBackground.getX() - distanceX);
                    MainActivity.this.accountImage.setX(MainActivity.this.accountImage.getX() - distanceX);
                    MainActivity.this.accountText.setX(MainActivity.this.accountText.getX() - distanceX);
                    MainActivity.this.accountBackground.setZ(0.0f);
                    MainActivity.this.accountImage.setZ(0.0f);
                    MainActivity.this.accountText.setZ(0.0f);
                    MainActivity.this.memoBackground.setX(MainActivity.this.memoBackground.getX() - distanceX);
                    MainActivity.this.memoImage.setX(MainActivity.this.memoImage.getX() - distanceX);
                    MainActivity.this.memoText.setX(MainActivity.this.memoText.getX() - distanceX);
                    MainActivity.this.memoBackground.setZ(10.0f);
                    MainActivity.this.memoImage.setZ(10.0f);
                    MainActivity.this.memoText.setZ(10.0f);
                    float growth = (Math.abs(this.accumulatedScroll) / maxSwipe[0]) * 0.2f;
                    float shrinkScale = 1.0f - ((Math.abs(this.accumulatedScroll) / maxSwipe[0]) * 0.2f);
                    MainActivity.this.memoBackground.setScaleX(growth + 0.8f);
                    MainActivity.this.memoImage.setScaleX(growth + 0.8f);
                    MainActivity.this.memoBackground.setScaleY(growth + 0.8f);
                    MainActivity.this.memoImage.setScaleY(growth + 0.8f);
                    MainActivity.this.accountBackground.setScaleX(shrinkScale);
                    MainActivity.this.accountImage.setScaleX(shrinkScale);
                    MainActivity.this.accountBackground.setScaleY(shrinkScale);
                    MainActivity.this.accountImage.setScaleY(shrinkScale);
                } else if (MainActivity.this.selectedTab == 1 && this.accumulatedScroll < 0.0f && Math.abs(this.accumulatedScroll) <= maxSwipe[0]) {
                    MainActivity.this.accountBackground.setX(MainActivity.this.accountBackground.getX() - distanceX);
                    MainActivity.this.accountImage.setX(MainActivity.this.accountImage.getX() - distanceX);
                    MainActivity.this.accountText.setX(MainActivity.this.accountText.getX() - distanceX);
                    MainActivity.this.accountBackground.setZ(10.0f);
                    MainActivity.this.accountImage.setZ(10.0f);
                    MainActivity.this.accountText.setZ(10.0f);
                    MainActivity.this.memoBackground.setX(MainActivity.this.memoBackground.getX() - distanceX);
                    MainActivity.this.memoImage.setX(MainActivity.this.memoImage.getX() - distanceX);
                    MainActivity.this.memoText.setX(MainActivity.this.memoText.getX() - distanceX);
                    MainActivity.this.memoBackground.setZ(0.0f);
                    MainActivity.this.memoImage.setZ(0.0f);
                    MainActivity.this.memoText.setZ(0.0f);
                    float growth = (Math.abs(this.accumulatedScroll) / maxSwipe[0]) * 0.2f;
                    float shrinkScale = 1.0f - ((Math.abs(this.accumulatedScroll) / maxSwipe[0]) * 0.2f);
                    MainActivity.this.memoBackground.setScaleX(shrinkScale);
                    MainActivity.this.memoImage.setScaleX(shrinkScale);
                    MainActivity.this.memoBackground.setScaleY(shrinkScale);
                    MainActivity.this.memoImage.setScaleY(shrinkScale);
                    MainActivity.this.accountBackground.setScaleX(growth + 0.8f);
                    MainActivity.this.accountImage.setScaleX(growth + 0.8f);
                    MainActivity.this.accountBackground.setScaleY(growth + 0.8f);
                    MainActivity.this.accountImage.setScaleY(growth + 0.8f);
                }
                // The signed total is published through the array that SwipeTouchListener also
                // holds. It is written even when the drag is out of range and nothing moved.
                scrollOffset[0] = this.accumulatedScroll;
                return true;
            }

            @Override
            public final boolean onSingleTapUp(MotionEvent motionEvent) {
                Intent intent;
                if (motionEvent == null) {
                    Log.i("MainActivity", "e1 e2 null:");
                    return false;
                }
                if (motionEvent.getPointerCount() > 1) {
                    return false;
                }
                // The tap is relative to the header; the cards' rects are in window coordinates.
                int[] origin = new int[2];
                MainActivity.this.header.getLocationInWindow(origin);
                int x = (int) motionEvent.getX() + origin[0];
                int y = (int) motionEvent.getY() + origin[1];
                Rect memoRect = new Rect();
                MainActivity.this.memoBackground.getGlobalVisibleRect(memoRect);
                boolean onMemo = memoRect.contains(x, y);
                Rect accountRect = new Rect();
                MainActivity.this.accountBackground.getGlobalVisibleRect(accountRect);
                boolean onAccount = accountRect.contains(x, y);
                // The memo card wins on tab 1, or on tab 0 only outside the account card. Where
                // the cards overlap, the front card takes the tap. For example, on tab 0 a tap in
                // the overlap opens the category list, and on tab 1 the same tap opens the memos.
                if (onMemo && (MainActivity.this.selectedTab == 1 || (MainActivity.this.selectedTab == 0 && !onAccount))) {
                    if (MainActivity.this.preferences.getBoolean("secure_memo_tutorail", false)) {
                        intent = new Intent(MainActivity.this, SecureMemoListActivity.class);
                    } else {
                        intent = new Intent(MainActivity.this, SecureMemoTutorialActivity.class);
                    }
                } else if (onAccount) {
                    intent = new Intent(MainActivity.this, CategoryListActivity.class);
                } else {
                    intent = null;
                }
                if (intent != null) {
                    MainActivity.this.startActivity(intent);
                    return true;
                }
                // A tap outside both cards is not consumed here and falls back to the default
                // handling.
                return super.onSingleTapUp(motionEvent);
            }
        });
        // The header's touches go through SwipeTouchListener, which receives the detector and both
        // shared arrays.
        this.header.setOnTouchListener(new SwipeTouchListener(this, maxSwipe, scrollOffset, gestureDetector));
        // finish() does not return, so when no autofill service is enabled the rest of onCreate
        // still runs for this instance before it closes.
        if (!getSystemService(AutofillManager.class).hasEnabledAutofillServices()) {
            Intent intent = new Intent(getBaseContext(), PermissionActivity.class);
            startActivity(intent);
            finish();
        }
        PhoneSafePrefs phoneSafePrefs = PhoneSafePrefs.getInstance(getBaseContext());
        // Only channel 102 users who completed the purchase flag take the purchase path. Every
        // other case, including channel 102 without that flag, takes the serial re-verification in
        // the else branch.
        if (DeviceChecker.channel == 102 && phoneSafePrefs.getBoolean("KPM_IAP_hasAuthed", false)) {
            if (DeviceChecker.channel == 102) {
                // The last successful check is stored as a yyyy-MM-dd string and parsed to
                // midnight in the default time zone. The default date, or a parse failure that
                // leaves time at 0, makes the elapsed time far above 14 days, so the check runs.
                String lastCheck = PhoneSafePrefs.getInstance(this).getString("iap_today_is_ok", "1970-01-01");
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                long time = 0;
                try {
                    Date parse = dateFormat.parse(lastCheck);
                    if (parse != null) {
                        time = parse.getTime();
                    }
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
                // Re-check the purchase at most every 14 days
                if (System.currentTimeMillis() - time >= 1209600000L) {
                    this.iapManager = new BillingManager(this, this);
                    this.iapManager.initialize();
                    final PhoneSafePrefs phoneSafePrefs2 = PhoneSafePrefs.getInstance(getBaseContext());
                    BillingManager billingManager = this.iapManager;
                    // The saved purchase mode is matched against the manager's purchases list as
                    // it stands right after initialize(). If no match is found, nothing is shown
                    // or saved, so the check repeats on the next launch.
                    PurchaseRecord purchase = BillingManager.findPurchase(phoneSafePrefs2.getString("KPM_IAP_mode", ""), billingManager.purchases);
                    if (purchase != null) {
                        // Any state other than 1 shows the blocking expired dialog. State 1 stores
                        // today's date, which restarts the 14-day window.
                        if (purchase.details.purchaseState != 1) {
                            showExpiredDialog();
                        } else {
                            Calendar calendar = Calendar.getInstance();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN);
                            phoneSafePrefs2.putString("iap_today_is_ok", simpleDateFormat.format(calendar.getTime()));
                        }
                    }
                }
            }
        } else {
            String lastCheck = PhoneSafePrefs.getInstance(this).getString("today_is_ok", "1970-01-01");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            long time = 0;
            try {
                Date parse = dateFormat.parse(lastCheck);
                if (parse != null) {
                    time = parse.getTime();
                }
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            // Re-verify at most every 14 days
            if (System.currentTimeMillis() - time >= 1209600000) {
                // This branch does not write today_is_ok itself. Its outcome reaches this activity
                // through the MainActivityHandler it is given.
                new AuthVerifyThread(this, new MainActivityHandler(this)).start();
            }
        }
        if (DeviceChecker.isStandaloneBuild()) {
            // Unlike the date strings above, this timestamp is epoch milliseconds, read directly
            // from the phone_safe SharedPreferences. A value of 0 means no check has been recorded
            // yet.
            long lastUpdate = PhoneSafePrefs.getInstance(this).context.getSharedPreferences("phone_safe", 0).getLong("save_update_time", 0L);
            long currentTimeMillis = System.currentTimeMillis();
            // Check for updates at most every 2 days
            if (lastUpdate == 0 || currentTimeMillis - lastUpdate >= 172800000) {
                // The time is saved before the check starts, so a check that fails still waits the
                // full 2 days before the next try.
                SharedPreferences.Editor edit = PhoneSafePrefs.getInstance(this).context.getSharedPreferences("phone_safe", 0).edit();
                edit.putLong("save_update_time", currentTimeMillis);
                edit.apply();
                AppUpdater appUpdater = new AppUpdater(this);
                appUpdater.silent = true;
                appUpdater.checkCancelled = false;
                // THREAD_POOL_EXECUTOR runs the version check in parallel instead of queueing it
                // behind other AsyncTasks on the serial default executor.
                appUpdater.new CheckVersionTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
        // This prompt appears on every onCreate until secret answers are stored. Back can dismiss
        // it, but an outside touch can't, and the positive button is handled by
        // SecretQuestionClickListener.
        if (this.preferences.getSecretAnswers() == null) {
            final PushNotifyDialog pushNotifyDialog = new PushNotifyDialog(this);
            pushNotifyDialog.titleView.setText(getString(R.string.app_name));
            pushNotifyDialog.setContent(getString(R.string.msg_set_secret_question_dialog));
            pushNotifyDialog.dialog.setCanceledOnTouchOutside(false);
            pushNotifyDialog.dialog.setCancelable(true);
            pushNotifyDialog.positiveButton.setOnClickListener(new SecretQuestionClickListener(this, pushNotifyDialog));
            pushNotifyDialog.show();
        }
        final ViewPager viewPager = findViewById(R.id.main_view_pager);
        // Posting defers loading the grid to a later UI message, after onCreate has returned.
        viewPager.post(new MainGridLoader(this, viewPager));
        Analytics.trackScreen(getBaseContext(), getClass().getSimpleName());
        // Activity result callers must be registered before the activity is started, which
        // onCreate satisfies. The launcher is used by the drawer's reset item, and
        // ActivityResultHandler receives its result.
        this.resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.accountCountView.setText(String.valueOf(this.accountCounter.countAccounts()));
        updateItemCounts();
    }

    /**
     * Builds a support mail with a fixed body followed by the SDK level, model, app version name
     * and auth serial. The mailto selector limits the chooser to email apps while the extras carry
     * the recipient, subject and body.
     */
    public final void sendSupportEmail() {
        String body = "開発者へのご要望はありますか？（アプリの不具合、希望する機能など）\n\n\n下記の情報は削除しないでください。お客様の不具合の特定と解決のために必要となります。\n OS Version: " + Build.VERSION.SDK_INT
                + "\nModel: " + Build.MODEL + "\nApp Version: " + AppHelper.getVersionName(getBaseContext())
                + "\nSerial Number: " + PhoneSafePrefs.getInstance(this).getAuthSerial();
        String[] recipients = {"support@vaultly.example"};
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Vaultly へのお問い合わせ");
        intent.setSelector(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        startActivity(intent);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every item reports handled by returning true, including ids this method does nothing
        // with.
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            this.drawerLayout.openDrawer(GravityCompat.START);
        } else if (itemId == R.id.category) {
            startActivity(new Intent(this, CategoryListActivity.class));
        }
        return true;
    }

    /** The drawer's items: rate the app on the store, or reset the serial (answered by ActivityResultHandler). */
    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.nav_rate_app) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } else if (menuItem.getItemId() == R.id.nav_reset) {
            this.resultLauncher.launch(new Intent(this, ResetActivity.class));
        }
        // The drawer closes after any item, including ones that match neither branch.
        this.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The BillingManager callbacks do nothing here. The only purchase decision is the lookup made
     * in onCreate.
     */
    @Override
    public final void onIapError(Throwable th) {
    }

    @Override
    public final void onIapInitialized() {
    }

    @Override
    public final void onIapReset() {
    }

    @Override
    public final void onIapMessage(String str) {
    }
}
