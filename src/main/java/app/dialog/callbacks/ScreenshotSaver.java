package app.dialog.callbacks;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import jp.velberia.kpm.passwordmanager.ui.ResetActivity;

/**
 * Writes the screenshot as a quality-100 JPEG into shared Pictures, then always posts
 * ScreenshotDoneNotifier, even after an IOException, telling it whether the file was saved.
 */
public final class ScreenshotSaver implements Runnable{
    public final ResetActivity activity; public final Bitmap screenshot; public final ProgressDialog dialog;
    public ScreenshotSaver(ResetActivity activity, Bitmap b, ProgressDialog d){ this.activity = activity; this.screenshot = b; this.dialog = d; }

    @Override
    public final void run(){
        // The millisecond timestamp keeps repeated saves from reusing a name.
        final String filename = "serial_screenshot_" + System.currentTimeMillis() + ".jpg";
        final ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
        String path; String key;
        // From Q on, MediaStore places the file by RELATIVE_PATH. Earlier versions need an
        // absolute DATA path, which is kept in screenshotFile for the media-scanner broadcast.
        final String relativePath = "Pictures/"; if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q){
            path = relativePath; key = MediaStore.MediaColumns.RELATIVE_PATH;
        } else{
            key = MediaStore.MediaColumns.DATA;
            path = (activity.screenshotFile =
            new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
            android.os.Environment.DIRECTORY_PICTURES), filename)).getAbsolutePath();
        }
        values.put(key, path);
        Uri uri = activity.getContentResolver().insert(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The media store answers null when it cannot take the file; nothing is saved then.
        boolean saved = false;
        if(uri != null) try(java.io.OutputStream stream = activity.getContentResolver().openOutputStream(uri)){
            saved = screenshot.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        } catch(java.io.IOException e){
            e.printStackTrace();
        } // done saving screenshot, notify user and close the progress dialog
        activity.runOnUiThread(new ScreenshotDoneNotifier(activity, dialog, saved));
    }
}
