package app.passwordui;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter over a fixed list of fragments. Besides the usual paging work, it builds and
 * commits a separate transaction on fragmentManager for each fragment passed to destroyItem or
 * instantiateItem.
 */
public final class TabFragmentAdapter extends FragmentPagerAdapter {
    public final FragmentManager fragmentManager;
    public final ArrayList<Fragment> fragments;
    
    public TabFragmentAdapter(final FragmentManager manager, final ArrayList<Fragment> fragments) {
        super(manager);
        this.fragmentManager = manager;
        this.fragments = fragments;
    }
    
    @Override
    public final Fragment getItem(final int position) {
        return this.fragments.get(position);
    }

    @Override
    public final void destroyItem(final ViewGroup viewGroup, final int position, final Object object) {
        // The page's fragment is only hidden, in a transaction of its own, so it keeps its state.
        this.fragmentManager.beginTransaction().hide(this.fragments.get(position)).commit();
    }

    @Override
    public final int getCount() {
        return this.fragments.size();
    }

    @Override
    public final Object instantiateItem(final ViewGroup viewGroup, final int position) {
        // The pager finds the fragment by its tag "android:switcher:<container id>:<position>" or
        // adds the list entry under it; the fragment is then shown in a separate transaction.
        final Fragment fragment = (Fragment) super.instantiateItem(viewGroup, position);
        this.fragmentManager.beginTransaction().show(fragment).commit();
        return fragment;
    }
}
