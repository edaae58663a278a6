/*
 * Plays the video named by the "uri" extra. The constructor sets the layout, injection fills
 * video_view, and HY_init attaches media controls and starts playback. The other hooks are left
 * empty.
 */
package com.alvatix.bana.index;

import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

/**
 * 广告视频播放：播放 AdvertisementVideo 传来的 "uri"
 */
public class VideoDetail extends HY_BaseEasyActivity {

	@ViewInject(R.id.video_view)
	VideoView video_view;

	public VideoDetail() {
		activity = this;
		HY_R_layout_id = R.layout.video_detail;
	}

	@Override
	public void HY_initWidgetAction() {
	}

	@Override
	public void HY_initLayoutParams() {
	}

	@Override
	protected void HY_init() {
		video_view.setMediaController(new MediaController(activity));
		// getStringExtra returns null when the extra is missing, and Uri.parse throws on null, so
		// the caller must always pass "uri".
		video_view.setVideoURI(Uri.parse(getIntent().getStringExtra("uri")));
		video_view.start();
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {
	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {
	}
}
