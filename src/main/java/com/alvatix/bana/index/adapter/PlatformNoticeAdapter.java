/*
 * Binds each NoticeBean's title and creation time into a reused row, caching both TextViews in a
 * holder set as the row tag. A tap passes the notice's id under "id". getItem and getItemId return
 * null and 0, so only getView carries the data.
 */
package com.alvatix.bana.index.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatix.bana.R;
import com.alvatix.bana.user.PlatformNoticeDetail;
import com.alvatix.bana.user.bean.NoticeBean;

import java.util.ArrayList;

/**
 * 平台通知列表：每行一条通知，点击打开通知详情。
 */
public class PlatformNoticeAdapter extends BaseAdapter {

	Activity activity;
	ArrayList<NoticeBean> list;

	public PlatformNoticeAdapter(Activity activity, ArrayList<NoticeBean> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView hv;
		// A new row is inflated and given a holder once. A recycled row gets its holder back from
		// the tag instead of searching again.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_platform_notice, null);
			hv = new HoldView();
			hv.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			hv.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(hv);
		} else {
			hv = (HoldView) convertView.getTag();
		}
		hv.tv_title.setText(list.get(position).getTitle());
		hv.tv_time.setText(list.get(position).getGmtCreate());
		// Replaced on every bind so a recycled row opens the notice now at its position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, PlatformNoticeDetail.class);
				intent.putExtra("id", list.get(position).getId());
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	class HoldView {
		TextView tv_title;
		TextView tv_time;
	}
}
