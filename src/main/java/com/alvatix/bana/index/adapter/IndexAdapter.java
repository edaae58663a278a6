/*
 * Adapter that lays out ProductItemBean entries two per row using item_index_product. Each cell
 * shows picture, name, points granted and points needed. Row count is the list size halved and
 * rounded up. Row position n displays entries 2n and 2n+1, and the second cell is hidden when no
 * entry is left for it. A tap on a cell starts ProductDetail, passing the entry's id as the "id"
 * extra. Inflated rows keep their child views in a HoldView tag for reuse.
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
import com.alvatix.bana.type.bean.ProductItemBean;
import com.alvatix.bana.utils.Tools;

import java.util.ArrayList;

public class IndexAdapter extends BaseAdapter {

	Activity activity ;
	ArrayList<ProductItemBean> list;
	
	public IndexAdapter(Activity activity,ArrayList<ProductItemBean> list){
		this.activity = activity;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// Ceiling of size/2, for example 7 products make 4 rows, with the last row holding only
		// entry 6.
		return list.size()%2==0 ? list.size()/2 : list.size()/2+1;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so the adapter cannot hand entries back. It also gives
		// every row the id 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Position 3 maps to entries 6 and 7. The first index always exists for a reported row,
		// and only the second one can reach list.size().
		final int p1 = position*2;
		final int p2 = position*2+1;
		HoldView hv;
		// A null convertView means a new row must be inflated and its views found once. Otherwise
		// the cached HoldView is taken from the tag.
		if (convertView==null) {
			convertView = LayoutInflater
					.from(activity)
					.inflate(
							R.layout.item_index_product,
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
		
		// Without this bound, the last row of an odd list would read one past the end. The VISIBLE
		// call restores a recycled row that earlier hid its second cell.
		if (p2<list.size()) {
			hv.lay_item2.setVisibility(View.VISIBLE);
			Tools.ImageLoaderShow(activity,  list.get(p2).getItemPicture(), hv.iv_logo2);
			hv.tv_name2.setText(list.get(p2).getItemName());
			hv.tv_zeng2.setText(list.get(p2).getSendPoints()+"额度");
			hv.tv_dui2.setText(list.get(p2).getNeedPoints()+"积分");
		}else{
			hv.lay_item2.setVisibility(View.INVISIBLE);
		}
		
		
		// p1 and p2 are final locals captured per bind, so each click resolves the entry shown at
		// that moment.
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
