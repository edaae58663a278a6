/*
 * Lets the user pick one non-colour attribute value of a product and hands it back to the calling
 * screen. HY_init parses the product detail JSON from the "size" intent extra with Gson. It then
 * flattens the value lists of every attribute not titled as colour into one list and binds it to
 * the list view through the inner adapter. Tapping a row marks it selected, puts that row's value
 * text and id into a result intent under "name" and "id", and finishes with RESULT_OK.
 */
package com.alvatix.bana.index;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.index.bean.AttributeListBean;
import com.alvatix.bana.index.bean.AttributeValueListBean;
import com.alvatix.bana.index.bean.ProductDetailBean;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class SelectSize extends HY_BaseEasyActivity{
	@ViewInject(R.id.listview)
	ListView listview;
	/**
	 * One flat list shared by reference with the adapter; it is filled in HY_init before the
	 * adapter is created.
	 */
	ArrayList<AttributeValueListBean> list = new ArrayList<AttributeValueListBean>();
	MyAdapter adapter;
	ProductDetailBean detailBean;
	@Override
	public void HY_initWidgetAction() {
		
	}

	@Override
	public void HY_initLayoutParams() {
		
	}
	{
		// An instance initializer sets these during construction, so they are in place before any
		// lifecycle callback runs.
		activity = SelectSize.this;
		HY_R_layout_id = R.layout.select_size;
	}
	@Override
	protected void HY_init() {
		Gson gson = new Gson();
		Type type = new com.google.gson.reflect.TypeToken<ProductDetailBean>() {
		}.getType();
		detailBean = gson.fromJson(getIntent().getStringExtra("size")
				, type);
		// Values keep attribute order: a colour attribute with two values followed by another
		// attribute with values S and M gives a list of just S and M.
		ArrayList<AttributeListBean> date = detailBean.getAttributeList();
		// Collect every attribute value except those of the colour attribute
		for (int i = 0; i < date.size(); i++) {
			if (!date.get(i).getTitle().equals("颜色")) {
				for (int j = 0; j < date.get(i).getAttributeValueList().size(); j++) {
					list.add(date.get(i).getAttributeValueList().get(j));
				}
			}
		}
		adapter = new MyAdapter(activity, list);
		listview.setAdapter(adapter);
	}
	class MyAdapter extends BaseAdapter{
		Activity activity;
		/**
		 * -1 matches no position, so no row shows its check image until one is tapped.
		 */
		int index = -1;
		ArrayList<AttributeValueListBean> list;
		public MyAdapter(Activity activity,ArrayList<AttributeValueListBean> list) {
			this.activity = activity;
			this.list = list;
		}
		public class HoldView{
			TextView tv_name;
			ImageView iv;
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
		public void setSelect(int index){
			this.index = index;
			MyAdapter.this.notifyDataSetChanged();
		}
		public int getSelect(){
			return index;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final HoldView holdView;
			// A recycled row already carries its holder in the tag, which saves the findViewById
			// lookups on each bind.
			if (null == convertView) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_color, null);
				holdView = new HoldView();
				holdView.iv = (ImageView)convertView.findViewById(R.id.iv);
				holdView.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
				convertView.setTag(holdView);
			} else {
				holdView = (HoldView) convertView.getTag();
			}
			holdView.tv_name.setText(list.get(position).getValue());
			// Both branches set visibility because a recycled view still shows the previous row's
			// state; INVISIBLE keeps the image's space, so rows do not shift.
			if (index == position) {
				holdView.iv.setVisibility(View.VISIBLE);
			}else{
				holdView.iv.setVisibility(View.INVISIBLE);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// setSelect stores the position, and getSelect on the outer adapter field
					// reads it back, since that field holds this same adapter, so the result
					// describes the tapped row.
					setSelect(position);
					Intent in = new Intent();
					in.putExtra("name", list.get(adapter.getSelect()).getValue());
					in.putExtra("id", list.get(adapter.getSelect()).getId());
					setResult(RESULT_OK, in);
					finish();
				}
			});
			return convertView;
		}
		
	}
	@Override
	protected void HY_activity_refresh(Map<String, String> value) {
		
	}
	@OnClick(R.id.tv_ok)
	void tv_ok(View v){
	}
	
	@Override
	protected void HY_activity_return(Map<String, String> value) {
	}

}
