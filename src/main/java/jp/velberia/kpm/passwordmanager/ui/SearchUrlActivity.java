/*
 * Lets the user find a site's login page by running a Google search for the "key_word" extra
 * inside an embedded WebView, then hands back whatever page is showing when the add button is
 * tapped. onCreate must set up the WebView before onClick can run, since onClick reads the
 * WebView's current URL and returns it as the "url" extra with RESULT_OK, so the caller has to
 * start this screen for a result.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cleaner.optimize_oem0.R;

import app.dialog.callbacks.BaseToolbarActivity;

public class SearchUrlActivity extends BaseToolbarActivity implements View.OnClickListener{

    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_url);

        setToolbarTitle("パスワードの追加");
        enableHomeUp();

        findViewById(R.id.add_url).setOnClickListener(this);

        webView = findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SearchUrlWebViewClient());

        Intent intent = getIntent();
        String key = intent.getStringExtra("key_word");
        TextView text = findViewById(R.id.url_des);
        // key is null when no "key_word" extra was sent, and string concatenation then shows the
        // text "null" instead of failing.
        text.setText(key + "のIDやパスワード入力画面で[URLの追加]をタップしてください");

        // Only the key is URI-encoded; the trailing " id" is appended as it is.
        String url = "https://www.google.com/search?q=" + Uri.encode(key) + " id";
        webView.loadUrl(url);
    }

    // Returns the URL of the page currently shown to the caller
    @Override
    public void onClick(View v) {
        // This is the page the user has navigated to within the WebView, which
        // SearchUrlWebViewClient keeps in place; it can be null if nothing has loaded yet.
        String url = webView.getUrl();
        Intent intent = new Intent();
        intent.putExtra("url", url);
        setResult(RESULT_OK, intent);
        finish();
    }
}
