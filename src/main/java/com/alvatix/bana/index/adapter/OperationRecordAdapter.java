/*
 * Binds each OperateRecordsBean's remark, creation time and points into a reused row, caching the
 * three TextViews in a holder kept as the row tag. Unlike the other adapters here, getItem returns
 * the bean itself and getItemId returns the position.
 */
package com.alvatix.bana.index.adapter;

import java.util.ArrayList;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatix.bana.R;
import com.alvatix.bana.user.bean.OperateRecordsBean;

/** 操作记录列表 */
public class OperationRecordAdapter extends BaseAdapter {
	Activity activity;
	ArrayList<OperateRecordsBean> list;

	public OperationRecordAdapter(Activity activity, ArrayList<OperateRecordsBean> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		// Only a fresh row is inflated and given a holder. A recycled row gets its holder back
		// from the tag, so findViewById is not repeated while scrolling.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_operation_record, null);
			holdView = new HoldView();
			holdView.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			holdView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holdView.tv_points = (TextView) convertView.findViewById(R.id.tv_points);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		holdView.tv_remark.setText(list.get(position).getRemark());
		holdView.tv_time.setText(list.get(position).getGmtCreate());
		// Example: points "+10" is shown as "+10积分". Concatenation turns a null points value into
		// "null积分".
		holdView.tv_points.setText(list.get(position).getPoints() + "积分");
		return convertView;
	}

	class HoldView {
		TextView tv_remark;
		TextView tv_time;
		TextView tv_points;
	}
}
