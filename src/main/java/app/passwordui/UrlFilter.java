/*
 * Filters the URL list of a UrlListAdapter by a typed query. Matching always runs over the
 * adapter's full list, allUrls, and never over the current filtered list, so each query starts
 * fresh instead of narrowing the previous result. The result then replaces the adapter's
 * filteredUrls and the whole list is redrawn.
 */
package app.passwordui;

import android.widget.Filter;

import java.util.ArrayList;

import model.UrlItem;

public final class UrlFilter extends Filter
{
    public final UrlListAdapter adapter;
    
    public UrlFilter(final UrlListAdapter adapter) {
        super();
        this.adapter = adapter;
    }
    
    @Override
    public Filter.FilterResults performFiltering(final CharSequence charSequence) {
        // An empty query restores the full list. The result is built apart, on this worker thread;
        // publishResults hands it to the adapter on the UI thread.
        final Filter.FilterResults filterResults = new Filter.FilterResults();
        final String string = charSequence.toString();
        if (string.isEmpty()) {
            filterResults.values = this.adapter.allUrls;
        }
        else {
            final ArrayList<UrlItem> filteredUrls = new ArrayList<>();
            for (final UrlItem item : this.adapter.allUrls) {
                // The match is a case-sensitive substring test on url or name: "mail" matches the
                // name "Webmail", but "Mail" does not.
                if (item.url.contains(string) || item.name.contains(string)) {
                    filteredUrls.add(item);
                }
            }
            filterResults.values = filteredUrls;
        }
        return filterResults;
    }
    
    @Override
    public void publishResults(final CharSequence charSequence, final Filter.FilterResults filterResults) {
        // The cast holds because values is either allUrls, which comes from the ArrayList given to
        // UrlListAdapter's constructor, or the new ArrayList built above.
        this.adapter.filteredUrls = (ArrayList<UrlItem>) filterResults.values;
        this.adapter.notifyDataSetChanged();
    }
}
