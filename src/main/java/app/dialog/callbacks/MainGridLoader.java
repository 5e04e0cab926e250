/*
 * Runnable that chooses between small and normal grid layouts from the ViewPager's measured height
 * and installs the two inflated grids as the pager's pages. It reads getHeight, so it has to run
 * after the pager has been laid out; before that the height is 0, which is below the threshold and
 * always picks the small grids.
 */
package app.dialog.callbacks;

import android.util.Log;
import android.view.View;
import android.widget.GridLayout;

import androidx.viewpager.widget.ViewPager;

import com.cleaner.optimize_oem0.R;

import java.util.ArrayList;

import jp.velberia.kpm.passwordmanager.ui.MainActivity;
import app.passwordui.ViewPagerAdapter;

public final class MainGridLoader implements Runnable {
	public final MainActivity activity;
	public final ViewPager viewPager;

	public MainGridLoader(MainActivity activity, ViewPager viewPager) {
		this.activity = activity;
		this.viewPager = viewPager;
	}

	@Override
	public final void run() {
		GridLayout firstGrid;
		GridLayout secondGrid;
		Log.d("MainActivity", viewPager.getWidth() + "  " + viewPager.getHeight());
		// 高度较小时使用小尺寸的布局
		if (viewPager.getHeight() < 450) {
			firstGrid = (GridLayout) this.activity.getLayoutInflater().inflate(R.layout.main_grid_1_small, null);
			secondGrid = (GridLayout) this.activity.getLayoutInflater().inflate(R.layout.main_grid_2_small, null);
			ArrayList<View> pages = new ArrayList<>();
			pages.add(firstGrid);
			pages.add(secondGrid);
			ViewPagerAdapter adapter = new ViewPagerAdapter(pages);
			viewPager.setAdapter(adapter);
		} else {
			firstGrid = (GridLayout) this.activity.getLayoutInflater().inflate(R.layout.main_grid_1, null);
			secondGrid = (GridLayout) this.activity.getLayoutInflater().inflate(R.layout.main_grid_2, null);
			ArrayList<View> pages = new ArrayList<>();
			pages.add(firstGrid);
			pages.add(secondGrid);
			ViewPagerAdapter adapter = new ViewPagerAdapter(pages);
			viewPager.setAdapter(adapter);
		}
	}
}
