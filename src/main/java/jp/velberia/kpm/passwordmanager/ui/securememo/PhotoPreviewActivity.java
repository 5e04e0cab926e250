/*
 * A single-purpose activity that keeps no state beyond its view reference; all of its work happens
 * once, in onCreate.
 */
package jp.velberia.kpm.passwordmanager.ui.securememo;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cleaner.optimize_oem0.R;

import jp.velberia.kpm.passwordmanager.customview.ZoomImageView;

/** Shows the memo picture given as the "photoURI" extra full screen, to zoom and pan. */
public class PhotoPreviewActivity extends AppCompatActivity {
    public ZoomImageView imageView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        // This must run after setContentView, because the view only exists once the layout is
        // inflated; called earlier, findViewById finds nothing.
        imageView = findViewById(R.id.preview_image);
        // If the launching Intent has no "photoURI" extra, getParcelableExtra returns null and
        // that null is passed straight on.
        imageView.setImageURI((Uri) getIntent().getParcelableExtra("photoURI"));
    }
}
