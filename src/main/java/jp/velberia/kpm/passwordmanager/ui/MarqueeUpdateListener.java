package jp.velberia.kpm.passwordmanager.ui;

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
        MainActivity mainActivity = this.activity;
        String version_name = AppHelper.getVersionName(mainActivity);
        ConfigClient configClient = this.config;
        String latestVersion = configClient.getString("app_version");
        String savedUrl = mainActivity.preferences.getString("marquee_url", "");
        String savedText = mainActivity.preferences.getString("marquee_text", "");
        Boolean bool = mainActivity.preferences.getBoolean("marquee_visible", true);
        String newsText = configClient.getString("app_news");
        String newsUrl = configClient.getString("app_news_url");
        // 8 is View.GONE and 0 is View.VISIBLE. The marquee starts hidden and is shown only below.
        mainActivity.newsTextView.setVisibility(8);
        mainActivity.marqueeCloseView.setVisibility(8);
        // Keep the marquee hidden if the user closed this same news item before
        if (savedUrl.equals(newsUrl) && savedText.equals(newsText) && !bool) {
            mainActivity.newsTextView.setVisibility(8);
            mainActivity.marqueeCloseView.setVisibility(8);
            return;
        }
        mainActivity.newsTextView.setVisibility(0);
        mainActivity.marqueeCloseView.setVisibility(0);
        // Storing the current item lets a later close, which sets marquee_visible to false, match
        // it on the next fetch.
        mainActivity.preferences.putBoolean("marquee_visible", true);
        mainActivity.preferences.putString("marquee_text", newsText);
        mainActivity.preferences.putString("marquee_url", newsUrl);
        // Text and click handler are set only when the config's app_version differs from the
        // installed version name; otherwise the marquee is hidden again.
        if (latestVersion.equals(version_name)) {
            mainActivity.newsTextView.setVisibility(8);
            mainActivity.marqueeCloseView.setVisibility(8);
            return;
        }
        mainActivity.newsTextView.setText(configClient.getString("app_news"));
        mainActivity.newsTextView.setOnClickListener(new NewsLinkClickListener(this));
    }
}
