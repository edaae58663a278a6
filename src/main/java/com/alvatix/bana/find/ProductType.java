/*
 * Fetches product categories from the server and shows them three to a row, and each category
 * opens ProductList with its name and id. HY_init binds MyAdapter to the shared list and then
 * calls getCategoryList, which refills that list and notifies the adapter. Row cells take the name
 * and id straight from the list entry. The thirteen fixed tiles (lay_1 to lay_13) send a
 * hard-coded name and look its id up in the same list, so a tap before the response arrives sends
 * "0".
 */
package com.alvatix.bana.find;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.type.bean.CategoryBean;
import com.alvatix.bana.utils.Tools;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductType extends HY_BaseEasyActivity{

	@ViewInject(R.id.gridview)
	GridView gridview;
	@ViewInject(R.id.listview)
	ListView listview;
	MyAdapter adapter;
	/**
	 * The adapter holds this same instance, so clearing or filling it here changes what the rows
	 * show once notifyDataSetChanged is called; getCategoryId also searches it.
	 */
	ArrayList<CategoryBean> list = new ArrayList<CategoryBean>();

	String categoryId = "0";
	
	public ProductType() {
		activity = this;
		HY_R_layout_id = R.layout.new_product_type;
		
	}

	@Override
	public void HY_initWidgetAction() {
	}

	@Override
	public void HY_initLayoutParams() {
	}

	@Override
	protected void HY_init() {
		// The adapter is attached while the list is still empty, so getCount returns 0 and no rows
		// are built until the request fills the list.
		adapter = new MyAdapter(activity,list);
		listview.setAdapter(adapter);
		listview.setDividerHeight(0);
		getCategoryList();
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {
		
	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {
	}
	
	/**
	 * Every fixed tile follows this pattern: the label is a literal string, and the id comes from
	 * matching that exact string against the fetched category names, falling back to "0".
	 */
	@OnClick(R.id.lay_1)
	void lay_1(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("name", "自营产品");
		bundle.putString("id", getCategoryId("自营产品"));
		mStartActivity(ProductList.class, bundle);
	}
	@OnClick(R.id.lay_2)
	void lay_2(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("name", "食品酒水");
		bundle.putString("id", getCategoryId("食品酒水"));
		mStartActivity(ProductList.class, bundle);
	}
	@OnClick(R.id.lay_3)
	void lay_3(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("name", "营养保健");
		bundle.putString("id", getCategoryId("营养保健"));
		mStartActivity(ProductList.class, bundle);
	}
	@OnClick(R.id.lay_4)
	void lay_4(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("name", "服装鞋包");
		bundle.putString("id", getCategoryId("服装鞋包"));
		mStartActivity(ProductList.class, bundle);
	}
	@OnClick(R.id.lay_5)
	void lay_5(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("name", "居家百货");
		bundle.putString("id", getCategoryId("居家百货"));
		mStartActivity(ProductList.class, bundle);
	}
	@OnClick(R.id.lay_6)
	void lay_6(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("name", "数码产品");
		bundle.putString("id", getCategoryId("数码产品"));
		mStartActivity(ProductList.class, bundle);
	}
	@OnClick(R.id.lay_7)
	void lay_7(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("name", "家用电器");
		bundle.putString("id", getCategoryId("家用电器"));
		mStartActivity(ProductList.class, bundle);
	}
	@OnClick(R.id.lay_8)
	void lay_8(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("name", "图书音像");
		bundle.putString("id", getCategoryId("图书音像"));
		mStartActivity(ProductList.class, bundle);
	}
	@OnClick(R.id.lay_9)
	void lay_9(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("name", "教育培训");
		bundle.putString("id", getCategoryId("教育培训"));
		mStartActivity(ProductList.class, bundle);
	}
	@OnClick(R.id.lay_10)
	void lay_10(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("name", "珠宝礼品");
		bundle.putString("id", getCategoryId("珠宝礼品"));
		mStartActivity(ProductList.class, bundle);
	}
	@OnClick(R.id.lay_11)
	void lay_11(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("name", "旅游卡券");
		bundle.putString("id", getCategoryId("旅游卡券"));
		mStartActivity(ProductList.class, bundle);
	}
	@OnClick(R.id.lay_12)
	void lay_12(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("name", "房产汽车");
		bundle.putString("id", getCategoryId("房产汽车"));
		mStartActivity(ProductList.class, bundle);
	}
	@OnClick(R.id.lay_13)
	void lay_13(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("name", "建材五金");
		bundle.putString("id", getCategoryId("建材五金"));
		mStartActivity(ProductList.class, bundle);
	}
	
	/**
	 * Posts with no parameters. If the body's success field is "true", dataObject is parsed as a
	 * JSON array of CategoryBean and replaces the list; otherwise the server's msg is shown as a
	 * toast.
	 */
	private void getCategoryList() {
		showLoading();

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		client.post(AppConfig.LOGIN_URL + "/op/op_getCategoryList", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println(">>" + result.toString());
						try {
							JSONObject jb = new JSONObject(result.toString());
							String success = jb.getString("success");
							// Cleared before success is checked, so a "false" answer also empties
							// the rows instead of keeping the earlier categories.
							list.clear();
							if (success.equals("true")) {
								Gson gson = new Gson();
								Type type = new TypeToken<ArrayList<CategoryBean>>() {
								}.getType();
								ArrayList<CategoryBean> date = gson.fromJson(
										jb.getString("dataObject"), type);
								list.addAll(date);
							} else {
								showToast(jb.getString("msg"));
							}
							// Runs on both branches so the view always matches the list contents
							// after a parsed response.
							adapter.notifyDataSetChanged();
							dismissLoading();
						} catch (JSONException e) {
							// Dismissing here too keeps the loading indicator from staying up when
							// the body is not the expected JSON.
							dismissLoading();
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failed request leaves the list as it was, so earlier categories remain
						// shown.
						dismissLoading();
						showToast("网络连接异常或者服务器繁忙");
					}
				});
	}
	/**
	 * Linear search by exact name; the first match wins, and "0" comes back when the list is empty
	 * or no name matches.
	 */
	private String getCategoryId(String name){
		String id = "0";
		for(CategoryBean bean:list){
			if(bean.getName().equals(name)){
				id = bean.getId();
				break;
			}
		}
		return id;
	}
	/**
	 * Presents the flat category list as rows of three, reading the outer class's list by
	 * reference.
	 */
	class MyAdapter extends BaseAdapter {
		Activity activity;
		ArrayList<CategoryBean> list;

		public MyAdapter(Activity activity, ArrayList<CategoryBean> list) {
			super();
			this.activity = activity;
			this.list = list;
		}

		// Three categories per row
		@Override
		public int getCount() {
			// Rows are size/3 rounded up; for example 7 categories give 7%3 = 1, so 7/3+1 = 3
			// rows, and the last row holds one item.
			return (list.size()%3 != 0)? (list.size()/3+1):(list.size()/3);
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
		public View getView(final int index, View view, ViewGroup parent) {
			HoldView holdView = null;
			// Row i covers flat indices 3i, 3i+1 and 3i+2; for row 2 those are 6, 7 and 8.
			final int position = index*3;
			final int position1 = index*3+1;
			final int position2 = index*3+2;
			// Views are looked up once and cached in a HoldView on the tag, so a recycled row
			// skips the findViewById calls.
			if (view == null) {
				view = LayoutInflater.from(activity).inflate(
						R.layout.item_new_produc_type, null);
				holdView = new HoldView();
				holdView.lay_0 = (LinearLayout) view.findViewById(R.id.lay_0);
				holdView.lay_1 = (LinearLayout) view.findViewById(R.id.lay_1);
				holdView.lay_2 = (LinearLayout) view.findViewById(R.id.lay_2);
				holdView.lay_3 = (LinearLayout) view.findViewById(R.id.lay_3);
				holdView.iv_logo1 = (ImageView) view.findViewById(R.id.iv_logo1);
				holdView.lay_1 = (LinearLayout) view.findViewById(R.id.lay_1);
				holdView.tv_name1 = (TextView) view.findViewById(R.id.tv_name1);
				holdView.iv_logo2 = (ImageView) view.findViewById(R.id.iv_logo2);
				holdView.lay_2 = (LinearLayout) view.findViewById(R.id.lay_2);
				holdView.tv_name2 = (TextView) view.findViewById(R.id.tv_name2);
				holdView.iv_logo3 = (ImageView) view.findViewById(R.id.iv_logo3);
				holdView.lay_3 = (LinearLayout) view.findViewById(R.id.lay_3);
				holdView.tv_name3 = (TextView) view.findViewById(R.id.tv_name3);
				holdView.view1 = view.findViewById(R.id.view1);
				holdView.view2 = view.findViewById(R.id.view2);
				view.setTag(holdView);
			} else {
				holdView = (HoldView) view.getTag();
			}
			// Each row is the full screen width and a third of it tall, so each of the three cells
			// is a width/3 square.
			int width = Tools.getScreenWidth(activity);
			int height = width/3;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			holdView.lay_0.setLayoutParams(params);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width/3, height);
			holdView.lay_1.setLayoutParams(params2);
			holdView.lay_2.setLayoutParams(params2);
			holdView.lay_3.setLayoutParams(params2);
			
			
			// The first cell needs no bounds check: for any row below getCount, 3i is at most
			// size-1.
			if(list.get(position).getPic() != null){
				Tools.ImageLoaderShow(activity, list.get(position).getPic(), holdView.iv_logo1);
			}else{
				// Clearing the image keeps a recycled row from showing the previous category's
				// picture when this one has none.
				holdView.iv_logo1.setImageDrawable(null);
			}
			holdView.tv_name1.setText(list.get(position).getName());
			// Missing second or third cells use INVISIBLE rather than GONE, so they keep their
			// space and the remaining cells stay in their columns.
			if(position1 < list.size()){
				holdView.view2.setVisibility(View.VISIBLE);
				holdView.lay_2.setVisibility(View.VISIBLE);
				if(list.get(position1).getPic() != null){
					Tools.ImageLoaderShow(activity, list.get(position1).getPic(), holdView.iv_logo2);
				}else{
					holdView.iv_logo2.setImageDrawable(null);
				}
				holdView.tv_name2.setText(list.get(position1).getName());
			}else{
				holdView.view2.setVisibility(View.INVISIBLE);
				holdView.lay_2.setVisibility(View.INVISIBLE);			}
			
			if(position2 < list.size()){
				holdView.lay_3.setVisibility(View.VISIBLE);
				if(list.get(position2).getPic() != null){
					Tools.ImageLoaderShow(activity, list.get(position2).getPic(), holdView.iv_logo3);
				}else{
					holdView.iv_logo3.setImageDrawable(null);
				}
				holdView.tv_name3.setText(list.get(position2).getName());
			}else{
				holdView.lay_3.setVisibility(View.INVISIBLE);
			}
			// Listeners are set again on every bind, so each one captures this row's final indices
			// rather than those of the row the view last showed.
			holdView.lay_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("name", list.get(position).getName());
					bundle.putString("id", list.get(position).getId());
					mStartActivity(ProductList.class, bundle);
				}
			});
			holdView.lay_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("name", list.get(position1).getName());
					bundle.putString("id", list.get(position1).getId());
					mStartActivity(ProductList.class, bundle);
				}
			});
			holdView.lay_3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("name", list.get(position2).getName());
					bundle.putString("id", list.get(position2).getId());
					mStartActivity(ProductList.class, bundle);
				}
			});

			return view;
		}

		/**
		 * Caches the row's three cell containers, their image and text views, and the two
		 * view1/view2 views.
		 */
		class HoldView {
			LinearLayout lay_0;
			LinearLayout lay_1;
			LinearLayout lay_2;
			LinearLayout lay_3;
			ImageView iv_logo1;
			TextView tv_name1;
			ImageView iv_logo2;
			TextView tv_name2;
			ImageView iv_logo3;
			TextView tv_name3;
			View view1;
			View view2;
		}

	}	

}
