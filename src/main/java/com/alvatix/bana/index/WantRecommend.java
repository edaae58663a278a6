/*
 * Menu screen built from the want_recommend layout. Its four rows are bound through xUtils
 * @OnClick annotations, and each row starts another activity through the inherited mStartActivity:
 * lay_1 opens MyQRCode, lay_2 HelpRegist, lay_3 MyShareActivity and lay_4 AppDownLoad. Every
 * overridden HY_ method is empty, so the screen loads no data and ignores the refresh and return
 * maps.
 */
package com.alvatix.bana.index;

import android.view.View;

import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.login.HelpRegist;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

public class WantRecommend extends HY_BaseEasyActivity {

	public WantRecommend() {
		activity = this;
		HY_R_layout_id = R.layout.want_recommend;
	}

	@Override
	public void HY_initWidgetAction() {
	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {

	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}


	@OnClick(R.id.lay_1)
	void lay_1(View v) {
		mStartActivity(MyQRCode.class);
	}

	@OnClick(R.id.lay_2)
	void lay_2(View v) {
		mStartActivity(HelpRegist.class);
	}

	@OnClick(R.id.lay_3)
	void lay_3(View v) {
		mStartActivity(MyShareActivity.class);
	}

	@OnClick(R.id.lay_4)
	void lay_4(View v) {
		mStartActivity(AppDownLoad.class);
	}

}
