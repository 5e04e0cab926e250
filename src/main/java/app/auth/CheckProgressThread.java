/*
 * Progress callback for the version check download: it logs each call and lets the transfer go on
 * only while the owning AppUpdater's checkCancelled flag is false.
 */
package app.auth;

import android.util.Log;

import download.ProgressDownloader;

public final class CheckProgressThread extends ProgressDownloader {
    public final AppUpdater.CheckVersionTask checkTask;

    public CheckProgressThread(AppUpdater.CheckVersionTask task) {
        this.checkTask = task;
    }

    @Override
    public final boolean onProgress(long progress, long total) {
        Log.d("PhoneSafeUpdate", "CheckThread----onProgress");
        return !this.checkTask.appUpdater.checkCancelled;
    }
}
