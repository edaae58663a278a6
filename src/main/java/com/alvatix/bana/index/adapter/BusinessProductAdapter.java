/*
 * Fills a list view with rows that each show two CompanyGoodsBean entries side by side: picture,
 * name, points granted and points needed. getCount halves the list size, rounding up. getView maps
 * a row position to the list indices 2·position and 2·position+1, and hides the second cell when
 * the last row has only one entry. Tapping a cell opens ProductDetail with that entry's id under
 * the "id" extra.
 */
package com.alvatix.bana.index.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.bana.R;
import com.alvatix.bana.index.ProductDetail;
import com.alvatix.bana.index.bean.CompanyGoodsBean;
import com.alvatix.bana.utils.Tools;

import java.util.ArrayList;

public class BusinessProductAdapter extends BaseAdapter {

	Activity activity ;
	ArrayList<CompanyGoodsBean> list;
	
	public BusinessProductAdapter(Activity activity,ArrayList<CompanyGoodsBean> list){
		this.activity = activity;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// Rounds size/2 up, so 5 entries give 3 rows and 4 entries give 2. An empty list gives 0
		// rows, and getView is then never called.
		return list.size()%2==0 ? list.size()/2 : list.size()/2+1;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		// Row 2 covers entries 4 and 5. For any row that getCount reports, p1 is always below
		// list.size(). On the last row of an odd-length list, p2 equals list.size().
		final int p1 = position*2;
		final int p2 = position*2+1;
		HoldView hv;
		// Child views are looked up only when a row is first inflated. A recycled convertView
		// brings back its HoldView through the tag.
		if (convertView==null) {
			convertView = LayoutInflater
					.from(activity)
					.inflate(
							R.layout.item_new_business_product,
							null);
			hv = new HoldView();
			hv.lay_item1 = (LinearLayout) convertView
					.findViewById(R.id.lay_item1);
			hv.lay_item2 = (LinearLayout) convertView
					.findViewById(R.id.lay_item2);
			hv.iv_logo1 = (ImageView) convertView
					.findViewById(R.id.iv_logo1);
			hv.iv_logo2 = (ImageView) convertView
					.findViewById(R.id.iv_logo2);
			hv.tv_name1 = (TextView) convertView
					.findViewById(R.id.tv_name1);
			hv.tv_name2 = (TextView) convertView
					.findViewById(R.id.tv_name2);
			
			hv.tv_zeng1 = (TextView) convertView
					.findViewById(R.id.tv_zeng1);
			hv.tv_zeng2 = (TextView) convertView
					.findViewById(R.id.tv_zeng2);
			
			hv.tv_dui1 = (TextView) convertView
					.findViewById(R.id.tv_dui1);
			hv.tv_dui2 = (TextView) convertView
					.findViewById(R.id.tv_dui2);
			convertView.setTag(hv);
		} else {
			hv = (HoldView) convertView.getTag();
		}
		
		Tools.ImageLoaderShow(activity,  list.get(p1).getItemPicture(), hv.iv_logo1);
		hv.tv_name1.setText(list.get(p1).getItemName());
		hv.tv_zeng1.setText(list.get(p1).getSendPoints()+"额度");
		hv.tv_dui1.setText(list.get(p1).getNeedPoints()+"积分");
		
		// The check stops list.get(p2) from going out of bounds. For 5 entries, row 2 has p2 = 5,
		// so its second cell is hidden.
		if (p2<list.size()) {
			hv.lay_item2.setVisibility(View.VISIBLE);
			Tools.ImageLoaderShow(activity,  list.get(p2).getItemPicture(), hv.iv_logo2);
			hv.tv_name2.setText(list.get(p2).getItemName());
			hv.tv_zeng2.setText(list.get(p2).getSendPoints()+"额度");
			hv.tv_dui2.setText(list.get(p2).getNeedPoints()+"积分");
		}else{
			// INVISIBLE rather than GONE keeps the empty cell's space in the row layout.
			hv.lay_item2.setVisibility(View.INVISIBLE);
		}
		
		
		// The listeners are set again on every bind. A recycled row therefore opens the entries it
		// now shows, not the entries from its earlier position.
		hv.lay_item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, ProductDetail.class);
				intent.putExtra("id", list.get(p1).getId());
				activity.startActivity(intent);
			}
		});
		
		hv.lay_item2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, ProductDetail.class);
				intent.putExtra("id", list.get(p2).getId());
				activity.startActivity(intent);
			}
		});
		
		
		
		return convertView;
	
	
	}

	
	class HoldView {
		LinearLayout lay_item1;
		LinearLayout lay_item2;
		ImageView iv_logo1;
		ImageView iv_logo2;
		TextView tv_name1;
		TextView tv_name2;

		TextView tv_zeng1;
		TextView tv_zeng2;
		TextView tv_dui1;
		TextView tv_dui2;
		
	}
}
