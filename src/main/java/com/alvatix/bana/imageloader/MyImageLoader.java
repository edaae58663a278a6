/*
 * Each call builds a new set of display options. The head drawable covers loading, empty and
 * failed images, and results are cached in memory and on disk.
 */
package com.alvatix.bana.imageloader;

import com.alvatix.bana.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** 图片显示参数 */
public class MyImageLoader {

	/** 头像：加载中、出错和没有地址时显示默认头像 */
	public static DisplayImageOptions getMyHead() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.head)
				.showImageForEmptyUri(R.drawable.head)
				.showImageOnFail(R.drawable.head)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
