package jp.velberia.kpm.passwordmanager.ui;

import android.view.View;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.auth.AppHelper;

import config.ConfigClient;

public final class MarqueeUpdateListener implements OnCompleteListener<Boolean> {
    public final MainActivity activity;
    public final ConfigClient config;

    public MarqueeUpdateListener(MainActivity activity, ConfigClient config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public final void onComplete(Task<Boolean> task) {
        String versionName = AppHelper.getVersionName(activity);
        String latestVersion = config.getString("app_version");
        String savedUrl = activity.preferences.getString("marquee_url", "");
        String savedText = activity.preferences.getString("marquee_text", "");
        boolean visible = activity.preferences.getBoolean("marquee_visible", true);
        String newsText = config.getString("app_news");
        String newsUrl = config.getString("app_news_url");
        // The marquee starts hidden and is shown only below.
        activity.newsTextView.setVisibility(View.GONE);
        activity.marqueeCloseView.setVisibility(View.GONE);
        // Keep the marquee hidden if the user closed this same news item before
        if (savedUrl.equals(newsUrl) && savedText.equals(newsText) && !visible) {
            activity.newsTextView.setVisibility(View.GONE);
            activity.marqueeCloseView.setVisibility(View.GONE);
            return;
        }
        activity.newsTextView.setVisibility(View.VISIBLE);
        activity.marqueeCloseView.setVisibility(View.VISIBLE);
        // Storing the current item lets a later close, which sets marquee_visible to false, match
        // it on the next fetch.
        activity.preferences.putBoolean("marquee_visible", true);
        activity.preferences.putString("marquee_text", newsText);
        activity.preferences.putString("marquee_url", newsUrl);
        // Text and click handler are set only when the config's app_version differs from the
        // installed version name; otherwise the marquee is hidden again.
        if (latestVersion.equals(versionName)) {
            activity.newsTextView.setVisibility(View.GONE);
            activity.marqueeCloseView.setVisibility(View.GONE);
            return;
        }
        activity.newsTextView.setText(config.getString("app_news"));
        activity.newsTextView.setOnClickListener(new NewsLinkClickListener(this));
    }
}
