/*
 * Shows an auto-advancing image carousel with a row of indicator dots. start builds one ImageView
 * per URL, or per default image when there are no URLs, plus one dot per page. It then installs
 * the adapter and schedules the autoScroll runnable. Page changes, whether from swipes or from
 * autoScroll, reach showDot through the listener added in the constructor. So the dot row always
 * follows the current page.
 */
package com.alvatix.bana.utils;

import java.util.ArrayList;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 自动轮播的图片：start 给出图片地址（没有地址时显示默认图片）、轮播间隔和下面的圆点，
 * 点一张图片回调 MyOnItemClickListener，参数是它在地址里的位置。
 */
public class MyPagerGalleryView extends ViewPager {

	public interface MyOnItemClickListener {
		void onItemClick(int curIndex);
	}

	private MyOnItemClickListener listener;
	/**
	 * Owned list of page views, one per page and in URL order. The adapter serves pages straight
	 * from this list, so start must clear and refill it before setAdapter.
	 */
	private final ArrayList<ImageView> images = new ArrayList<ImageView>();
	private LinearLayout dotLayout;
	/**
	 * Drawable resource ids for the selected and unselected dot, and the auto-scroll interval in
	 * milliseconds. All three are set by start.
	 */
	private int focusedDot, normalDot, switchTime;

	/**
	 * Self-rescheduling tick. It moves to the next page and wraps with modulo: with 3 images, page
	 * 2 goes to (2+1)%3 = 0. It reposts itself every switchTime, so it keeps running until
	 * removeCallbacks(autoScroll) is called.
	 */
	private final Runnable autoScroll = new Runnable() {
		@Override
		public void run() {
			// A single page has nowhere to move, but the tick is still reposted.
			if (images.size() > 1) {
				setCurrentItem((getCurrentItem() + 1) % images.size());
			}
			postDelayed(this, switchTime);
		}
	};

	public MyPagerGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Keeps the dots in step with the visible page, however the page was changed.
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	public void setMyOnItemClickListener(MyOnItemClickListener listener) {
		this.listener = listener;
	}

	public void start(Context context, String[] urls, int[] defaultImages, int switchTime,
			LinearLayout dotLayout, int focusedDot, int normalDot) {
		this.dotLayout = dotLayout;
		this.focusedDot = focusedDot;
		this.normalDot = normalDot;
		this.switchTime = switchTime;
		// Clearing both the pages and the dots lets start be called again to rebuild the carousel
		// from scratch.
		images.clear();
		dotLayout.removeAllViews();
		// URLs take priority. For example, 4 URLs give 4 pages; with no URLs, the count of default
		// images decides.
		int count = urls.length > 0 ? urls.length : defaultImages.length;
		for (int i = 0; i < count; i++) {
			final int index = i;
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The default image is the placeholder shown until the loader fills in the URL image.
			// i % length cycles the defaults: 5 URLs with 2 defaults use 0,1,0,1,0.
			image.setImageResource(defaultImages[i % defaultImages.length]);
			// Only URL pages are clickable. Each captures its own index for the callback, and the
			// listener is read at click time, so it can be set after start.
			if (urls.length > 0) {
				Tools.ImageLoaderShow(context, urls[i], image);
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onItemClick(index);
						}
					}
				});
			}
			images.add(image);
			ImageView dot = new ImageView(context);
			// Dots are 6dp squares with 3dp on each side, so neighbouring dots sit 6dp apart.
			int size = Tools.dip2px(context, 6);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			dotLayout.addView(dot, lp);
		}
		// Setting the adapter after the list is filled makes the pager read the new count.
		setAdapter(new ImageAdapter());
		// New dots have no image until showDot runs, so page 0 is marked here before any
		// page-change event fires.
		showDot(0);
		// Removing any pending tick first keeps repeated start calls from running two scroll loops
		// at once.
		removeCallbacks(autoScroll);
		postDelayed(autoScroll, switchTime);
	}

	/**
	 * Dot i gets focusedDot when i equals position and normalDot otherwise. This relies on every
	 * child of dotLayout being an ImageView.
	 */
	private void showDot(int position) {
		for (int i = 0; i < dotLayout.getChildCount(); i++) {
			((ImageView) dotLayout.getChildAt(i)).setImageResource(i == position ? focusedDot : normalDot);
		}
	}

	/**
	 * Pages are the cached ImageViews themselves, so each page key object is its view.
	 */
	class ImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity works because instantiateItem returns the same ImageView it adds.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(images.get(position));
			return images.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached from the pager. It stays in images and is added again when
			// the page comes back.
			container.removeView((View) object);
		}
	}
}
