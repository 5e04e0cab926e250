/*
 * Serves a fixed list of prebuilt views as ViewPager pages. instantiateItem adds a page to the
 * container and returns the view itself as its key, isViewFromObject matches by identity, and
 * destroyItem only removes the view, which stays in the list for reuse.
 */
package app.passwordui;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import androidx.viewpager.widget.PagerAdapter;

public final class ViewPagerAdapter extends PagerAdapter {
    public final List<View> pages;

    public ViewPagerAdapter(List<View> list) {
        this.pages = list;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(this.pages.get(position));
    }

    @Override
    public final int getCount() {
        return this.pages.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        container.addView(this.pages.get(position));
        return this.pages.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
