/*
 * Shows one row per CompanysBean with its name, reusing rows through a holder stored in the view
 * tag. A tap starts BusinessProduct with the company's id under "id".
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
import com.alvatix.bana.index.BusinessProduct;
import com.alvatix.bana.index.bean.CompanysBean;

import java.util.ArrayList;

/**
 * 企业列表，点击进入企业的商品页
 */
public class BusinessAdapter extends BaseAdapter {

	Activity activity;
	/**
	 * Holds the caller's list by reference. After changing it, the caller must call
	 * notifyDataSetChanged for the view to update.
	 */
	ArrayList<CompanysBean> list;

	public BusinessAdapter(Activity activity, ArrayList<CompanysBean> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return placeholders, so anything reading items through the list
		// view gets null and id 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView hv;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_business, null);
			hv = new HoldView();
			hv.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(hv);
		} else {
			hv = (HoldView) convertView.getTag();
		}
		hv.tv_name.setText(list.get(position).getName());
		// A new listener is set on each bind. A recycled row therefore opens the company at its
		// current position, not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, BusinessProduct.class);
				intent.putExtra("id", list.get(position).getId());
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	class HoldView {
		TextView tv_name;
	}
}
