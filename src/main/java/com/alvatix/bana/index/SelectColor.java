/*
 * Lists the values of every attribute titled "颜色" from a ProductDetailBean, which is passed as
 * JSON in the "color" extra. Tapping a row marks it, returns its value and id as the "name" and
 * "id" extras with RESULT_OK, and closes the screen.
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

public class SelectColor extends HY_BaseEasyActivity {

	ProductDetailBean detailBean;
	@ViewInject(R.id.listview)
	ListView listview;
	/**
	 * list holds the values of all matching attributes, in attribute order and then value order.
	 * If no attribute matches, the list stays empty.
	 */
	ArrayList<AttributeValueListBean> list = new ArrayList<AttributeValueListBean>();

	public SelectColor() {
		activity = this;
		HY_R_layout_id = R.layout.select_color;
	}

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	MyAdapter adapter;

	@Override
	protected void HY_init() {
		Gson gson = new Gson();
		Type type = new TypeToken<ProductDetailBean>() {
		}.getType();
		detailBean = gson.fromJson(getIntent().getStringExtra("color"), type);

		ArrayList<AttributeListBean> date = detailBean.getAttributeList();
		
		for (int i = 0; i < date.size(); i++) {
			// An attribute title is compared with equals on the title, so attributes with any
			// other title are ignored.
			if (date.get(i).getTitle().equals("颜色")) {
				for (int j = 0; j < date.get(i).getAttributeValueList().size(); j++) {
					list.add(date.get(i).getAttributeValueList().get(j));
				}
			}
		}
		adapter = new MyAdapter(activity, list);
		listview.setAdapter(adapter);
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}

	@OnClick(R.id.tv_ok)
	void tv_ok(View v) {

	}

	class MyAdapter extends BaseAdapter {
		Activity activity;
		ArrayList<AttributeValueListBean> list;

		public MyAdapter(Activity activity,
				ArrayList<AttributeValueListBean> list) {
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

		/**
		 * index is -1 until the first tap, which means no row shows its check mark.
		 */
		int index = -1;

		public void setSelect(int index) {
			this.index = index;
			notifyDataSetChanged();
		}

		public int getSelect() {
			return index;
		}

		/**
		 * getView reuses rows through the HoldView tag. The click listener is attached again on
		 * every bind, so it always captures the row's current position.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			HoldView holdView;
			if (view == null) {
				view = LayoutInflater.from(activity).inflate(
						R.layout.item_color, null);
				holdView = new HoldView();
				holdView.iv = (ImageView) view.findViewById(R.id.iv);
				holdView.tv_name = (TextView) view.findViewById(R.id.tv_name);
				view.setTag(holdView);
			} else {
				holdView = (HoldView) view.getTag();
			}

			holdView.tv_name.setText(list.get(position).getValue());

			if (index == position) {
				holdView.iv.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the mark's space, so the row layout stays the same whether or
				// not it is selected.
				holdView.iv.setVisibility(View.INVISIBLE);
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// setSelect stores the position, so adapter.getSelect() returns the same
					// position. adapter is the instance this list is bound to.
					setSelect(position);
					
					Intent intent = new Intent();
					intent.putExtra("name", list.get(adapter.getSelect())	.getValue());
					intent.putExtra("id", list.get(adapter.getSelect())	.getId());
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			return view;
		}

		class HoldView {
			ImageView iv;
			TextView tv_name;
		}
	}
}
