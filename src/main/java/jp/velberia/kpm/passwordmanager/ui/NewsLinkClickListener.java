/*
 * Opens the remote config's app_news_url with ACTION_VIEW when the news line is tapped. The URL is
 * read at click time through the MarqueeUpdateListener's config, and the activity is started from
 * its MainActivity.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class NewsLinkClickListener implements View.OnClickListener {
    public final MarqueeUpdateListener listener;

    public NewsLinkClickListener(MarqueeUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.listener.config.getString("app_news_url")));
        this.listener.activity.startActivity(intent);
    }
}
