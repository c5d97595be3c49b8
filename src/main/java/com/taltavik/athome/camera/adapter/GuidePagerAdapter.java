/*
 * Hands a ViewPager its pages as ready-built views. The page object for each position is the view
 * itself, so isViewFromObject compares identity and destroyItem can detach the object it is given.
 */
package com.taltavik.athome.camera.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * The guide's pages: one ready-made view each.
 */
public class GuidePagerAdapter extends PagerAdapter {
	private final ArrayList<View> pageViews;

	public GuidePagerAdapter(ArrayList<View> pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same view instance is added again each time its page returns, which works only
		// because destroyItem removed it from the container first.
		container.addView(pageViews.get(position));
		return pageViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
