package app.passwordui;

import android.view.ViewGroup;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.a0_2;
import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;

/**
 * Pager adapter over a fixed list of fragments. Besides the usual paging work, it builds and
 * commits a separate transaction on fragmentManager for each fragment passed to a() or
 * instantiateItem.
 */
public final class TabFragmentAdapter extends FragmentPagerAdapter {
    public final FragmentManager fragmentManager;
    public final ArrayList<Fragment> fragments;
    
    public TabFragmentAdapter(final a0_2 manager, final ArrayList<Fragment> fragments) {
        super(manager);
        this.fragmentManager = manager;
        this.fragments = fragments;
    }
    
    @Override
    public final void a(final ViewGroup viewGroup, final int position) {
        final Fragment fragment = this.fragments.get(position);
        final FragmentManager fragmentManager = this.fragmentManager;
        // A new transaction is built and committed on every call.
        final BackStackRecord transaction = new BackStackRecord(fragmentManager);
        final FragmentManager owner = fragment.C;
        // A fragment owned by a different FragmentManager raises IllegalStateException. A fragment
        // with no owner yet is accepted.
        if (owner == null || owner == transaction.q) {
            transaction.b(new FragmentTransaction.Op(4, fragment));
            transaction.d();
            return;
        }
        throw new IllegalStateException("Cannot hide Fragment attached to a different FragmentManager. Fragment "
                + fragment.toString() + " is already attached to a FragmentManager.");
    }
    
    @Override
    public final int getCount() {
        return this.fragments.size();
    }
    
    @Override
    public final Object instantiateItem(final ViewGroup viewGroup, final int position) {
        if (this.c == null) {
            final FragmentManager a = this.a;
            this.c = new BackStackRecord(a);
        }
        // The tag joins container id and position. For example, container 2131 and position 3 give
        // "android:switcher:2131:3". Lookup and add must build the same string.
        final long itemId = position;
        Fragment fragment = this.a.C("android:switcher:" + viewGroup.getId() + ":" + itemId);
        // A fragment already registered under that tag is reused, so the list entry is not added
        // twice.
        if (fragment != null) {
            this.c.b(new FragmentTransaction.Op(7, fragment));
        }
        else {
            fragment = this.fragments.get(position);
            final FragmentTransaction c = this.c;
            final int id = viewGroup.getId();
            final StringBuilder sb = new StringBuilder();
            sb.append("android:switcher:");
            sb.append(viewGroup.getId());
            sb.append(":");
            sb.append(itemId);
            c.g(id, fragment, sb.toString(), 1);
        }
        if (fragment != this.d) {
            if (fragment.N) {
                fragment.N = false;
            }
            if (this.b == 1) {
                this.c.k(fragment, Lifecycle.State.STARTED);
            }
            else {
                fragment.e0(false);
            }
        }
        // Same ownership rule as in a(). The object returned is the fragment itself.
        final FragmentManager fragmentManager = this.fragmentManager;
        final BackStackRecord showTransaction = new BackStackRecord(fragmentManager);
        final FragmentManager owner = fragment.C;
        if (owner == null || owner == showTransaction.q) {
            showTransaction.b(new FragmentTransaction.Op(5, fragment));
            showTransaction.d();
            return fragment;
        }
        throw new IllegalStateException("Cannot show Fragment attached to a different FragmentManager. Fragment "
                + fragment.toString() + " is already attached to a FragmentManager.");
    }
}
