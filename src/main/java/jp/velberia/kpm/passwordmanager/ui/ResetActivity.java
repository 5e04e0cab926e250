/*
 * Shows the stored authentication serial and offers three actions: email it, save a screenshot of
 * the page, or reset after a confirmation dialog handled by OnlineAuthListener. A hint word inside
 * the description text is tappable and runs FaqOpener through RunnableSpan. Before Android Q a
 * screenshot needs write-storage permission, and the permission result calls captureScreenshot
 * again. The saving flag blocks overlapping captures while ScreenshotSaver works on a background
 * thread.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.cleaner.optimize_oem0.R;

import java.io.File;

import app.auth.PhoneSafePrefs;
import app.backup.BackupDialogs;
import app.passwords.DatabaseHelper;
import device.DeviceChecker;
import app.dialog.callbacks.AppSettingsOpener;
import app.dialog.callbacks.BaseToolbarActivity;
import app.dialog.callbacks.FaqOpener;
import app.dialog.callbacks.OnlineAuthListener;
import app.dialog.callbacks.ScreenshotSaver;

public class ResetActivity extends BaseToolbarActivity implements View.OnClickListener {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Blocks a second capture while one is under way. It is volatile so that writes from another
     * thread are seen by the UI thread.
     */
    public volatile boolean saving = false;
    public NestedScrollView scrollView;
    public File screenshotFile;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);
        setToolbarTitle(getString(R.string.serial_confirm));
        enableHomeUp();
        new DatabaseHelper(this);
        View reset = findViewById(R.id.reset);
        reset.setOnClickListener(this);


        View mailButton = findViewById(R.id.serial_mail);
        mailButton.setOnClickListener(this);
        findViewById(R.id.serial_screenshot).setOnClickListener(this);

        scrollView = findViewById(R.id.scroll_view);

        TextView textView = findViewById(R.id.serial_confirm_detail);
        String keyword = getString(R.string.serial_confirm_hint);
        // The detail string must contain the hint text, because an indexOf of -1 would give
        // setSpan an invalid range.
        String textStr = getString(R.string.serial_confirm_detail, keyword);
        SpannableString spannableString = new SpannableString(textStr);
        int idx = textStr.indexOf(keyword);
        spannableString.setSpan(
                new RunnableSpan(new FaqOpener(this)),
                idx, idx + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        EditText editText = findViewById(R.id.serial_code);
        editText.setText(PhoneSafePrefs.getInstance(this).getAuthSerial());
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish(); // 左上の戻るボタンで画面遷移の判定
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {

        if(view.getId() == R.id.serial_mail){
            Intent intent = new Intent(Intent.ACTION_SEND);
            String text = null;

            // Channel 102 uses one subject and body pair, and every other channel uses the _oem
            // strings. Both bodies embed the stored serial.
            if (DeviceChecker.channel == 102) {
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.serial_mail_title));
                text = getString(R.string.serial_mail_mail_detail
                        , PhoneSafePrefs.getInstance(this).getAuthSerial());
            } else {
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.serial_mail_title_oem));
                text = getString(R.string.serial_mail_mail_detail_oem
                        , PhoneSafePrefs.getInstance(this).getAuthSerial());
            }
            intent.putExtra(Intent.EXTRA_TEXT, text);
            // The selector limits the chooser to apps that handle mailto:, while the SEND intent
            // still carries the subject and body.
            intent.setSelector(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));

            startActivity(intent);
        } else if(view.getId() == R.id.serial_screenshot) {
            captureScreenshot();
        }else if(view.getId() == R.id.reset){
            OnlineAuthListener listener = new OnlineAuthListener(this);
            BackupDialogs.showConfirmDialog(this, getString(R.string.serial_reset_title), listener);
        }
    }

    /**
     * スクリーンショットを保存
     */
    public final void captureScreenshot() {
        // Below Android Q, write-storage permission is required. If a rationale is due, a dialog
        // points to the app settings; otherwise the permission is requested with code 1000. Either
        // way the method returns, and a grant retries it from onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    BackupDialogs.showConfirmDialog(this
                            , getString(R.string.serial_permission_hint), new AppSettingsOpener(this));
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                }
                return;
            }
        }

        // The flag is checked after the permission step, so a capture waiting for permission does
        // not set it.
        if (saving) {
            return;
        }
        saving = true;

        // 進捗ダイアログ
        ProgressDialog dialog = BackupDialogs.showLoadingDialog(this);

        // Enable the cache, copy it, then disable it. createBitmap makes the copy, so the bitmap
        // stays usable after the cache is turned off.
        scrollView.setDrawingCacheEnabled(true);
        //キャッシュから画像ビットマップを生成
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getDrawingCache());
        scrollView.setDrawingCacheEnabled(false);

        ScreenshotSaver saver = new ScreenshotSaver(this, bitmap, dialog);
        // ScreenshotSaver receives the bitmap and the loading dialog and runs off the UI thread.
        new Thread(saver).start();
    }

    /**
     * スクリーンショット保存開始
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1000 matches the code used in captureScreenshot. A denial or an empty result does
        // nothing further.
        if (requestCode == 1000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                captureScreenshot();
            }
        }
    }

    /**
     * Adapts a FaqOpener into a clickable span: a tap runs it, and the text is drawn underlined,
     * fake-bold and in the button_text colour.
     */
    public final class RunnableSpan extends ClickableSpan {
        public final Runnable runnable;
        public RunnableSpan(FaqOpener runnable) {
            this.runnable = runnable;
        }

        @Override
        public void onClick(View widget) {
            runnable.run();
        }

        @Override
        public final void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(true);
            ds.setFakeBoldText(true);
            ds.setColor(getColor(R.color.button_text));
        }
    }
}
