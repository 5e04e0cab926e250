/*
 * Handles the update button of the dialog that CheckVersionTask shows. Type 0 starts an in-app
 * DownloadTask with the parsed VersionInfo. Any other type opens the reply's website in a browser,
 * and a missing website falls back to the download.
 */
package app.auth;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;

public final class UpdateClickListener implements View.OnClickListener {
    public final AppUpdater.CheckVersionTask checkTask;

    public UpdateClickListener(AppUpdater.CheckVersionTask task) {
        this.checkTask = task;
    }

    @Override
    public void onClick(View view) {
        if (this.checkTask.info.type == 0) {
            this.checkTask.appUpdater.new DownloadTask(this.checkTask.activity, this.checkTask.info).execute(new Void[0]);
        } else if (this.checkTask.info.website != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            try {
                // The parameters are added after a '?', so the website value must carry no query
                // of its own. A site w becomes w?osVersion=<SDK level>&versionCode=<installed
                // code>&sa.
                Uri uri = Uri.parse(this.checkTask.info.website + "?osVersion=" + Build.VERSION.SDK_INT + "&versionCode=" + this.checkTask.appUpdater.context.getPackageManager().getPackageInfo(this.checkTask.appUpdater.context.getPackageName(), 0).versionCode + "&sa");
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.checkTask.activity.startActivity(intent);
            } catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException("パッケージ名が見つかりません : " + e);
            }
        } else {
            this.checkTask.appUpdater.new DownloadTask(this.checkTask.activity, this.checkTask.info).execute(new Void[0]);
        }
    }
}
