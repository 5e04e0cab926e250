/*
 * Progress callback for the package download. It turns bytes so far into a whole percent on the
 * task (512 of 2048 gives 25) and publishes it to the dialog. It ends the transfer once
 * downloadCancelled is set.
 */
package app.auth;

import android.util.Log;

import download.ProgressDownloader;

public final class DownloadProgressThread extends ProgressDownloader {
    public final AppUpdater.DownloadTask downloadTask;

    public DownloadProgressThread(AppUpdater.DownloadTask task) {
        this.downloadTask = task;
    }

    @Override
    public final boolean onProgress(long progress, long total) {
        Log.d("PhoneSafeUpdate", "UpdateThread----onProgress");
        this.downloadTask.progress = (int) (((float) progress) * 100.0 / total);
        this.downloadTask.reportProgress(new Void[0]);
        return !this.downloadTask.appUpdater.downloadCancelled;
    }
}
