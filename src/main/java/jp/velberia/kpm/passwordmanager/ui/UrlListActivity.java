/*
 * Loads a list of named sites from the bundled urls.csv asset and shows them in a vertical
 * RecyclerView with dividers. The list narrows as the user types in the search field. Each CSV
 * record becomes a UrlItem, and its icon id is looked up from a drawable name at run time.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.cleaner.optimize_oem0.R;

import csv.CsvReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import app.passwordui.UrlListAdapter;

import analytics.Analytics;

import model.UrlItem;

import app.dialog.callbacks.BaseToolbarActivity;

public class UrlListActivity extends BaseToolbarActivity {

    public UrlListAdapter adapter;
    /**
     * Filled once in onCreate and then handed to the adapter, whose filter works over it.
     */
    public ArrayList urls;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_list);

        urls = new ArrayList<>();

        // try-with-resources closes the asset stream even when reading fails. Records read before
        // an IOException stay in the list and are still shown.
        try (InputStream is = getResources().getAssets().open("urls.csv")) {
            CsvReader reader = new CsvReader(new InputStreamReader(is));
            String[] ary;
            // Each record must have at least three fields: name, url and drawable name, in that
            // order.
            while ((ary = reader.readRecord()) != null) {
                // name, url, image_res_name
                System.out.println(ary[0] + ary[1] + "etc...");
                UrlItem item = new UrlItem();
                item.name = ary[0];
                item.url = ary[1];
                // getIdentifier returns 0 when this package has no drawable with that name.
                item.iconResId = getBaseContext().getResources().getIdentifier(ary[2], "drawable", getBaseContext().getPackageName());
                urls.add(item);
            }

        } catch (IOException e) {
            Log.e("UrlListActivity", e.getMessage());
        }

        RecyclerView recycler = findViewById(R.id.url_list);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new UrlListAdapter(this, urls);
        recycler.setAdapter(adapter);

        EditText search = findViewById(R.id.url_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, using the whole current text rather than just the
                // change.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Analytics.sendEvent(getBaseContext(), getClass().getSimpleName());
    }


}
