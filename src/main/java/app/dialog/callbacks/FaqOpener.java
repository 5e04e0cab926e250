/*
 * Runnable that opens a fixed FAQ web page with ACTION_VIEW from the reset screen. If no app can
 * view it, startActivity throws ActivityNotFoundException.
 */
package app.dialog.callbacks;

import android.net.Uri;

import jp.velberia.kpm.passwordmanager.ui.ResetActivity;

public final class FaqOpener implements Runnable{
    public final ResetActivity activity; public FaqOpener(ResetActivity activity){ this.activity = activity; }
    @Override public final void run(){
        Uri uri = Uri.parse("https://www.vendor.example/faq/#change");
        activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, uri));
    }
}
