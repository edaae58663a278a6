/*
 * Shows a two-pane catalogue screen, with categories in one list and the selected category's
 * products in a two-per-row grid. When the view is created the fragment posts for the categories.
 * On success it selects the first category and requests page 1 of its products. Tapping a category
 * or pulling down resets the page to 1, clears the shared product list and requests again. Pulling
 * up appends the next page to that list, and a failed or rejected request steps the page number
 * back. A request counter keeps one progress dialog up while requests overlap.
 */
package com.alvatix.bana.type;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.index.ProductDetail;
import com.alvatix.bana.type.bean.CategoryBean;
import com.alvatix.bana.type.bean.ProductItemBean;
import com.alvatix.bana.utils.Tools;
import com.alvatix.myviewlib.loading.CircularProgressDialog;
import com.alvatix.myviewlib.pulltorefresh.pullableview.PullToRefreshLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

// 商品分类
public class TypeFragment extends Fragment implements PullToRefreshLayout.OnPullListener {

	/**
	 * Category pane; its adapter reads the same list object that the category response fills.
	 */
	ListView listview;
	TypeAdapter typeAdapter;
	PullToRefreshLayout refreahview;
	ListView listView;
	MyAdapter adapter;
	
	public CircularProgressDialog loadingDialog;
	/**
	 * Counts outstanding requests, so the dialog closes only when the last one finishes.
	 */
	int totalDialog = 0;// 对话框的数量
	
	/**
	 * Shared by reference with MyAdapter, so it is only cleared or appended to in place, never
	 * replaced.
	 */
	ArrayList<ProductItemBean> productList = new ArrayList<ProductItemBean>();
	
	/**
	 * The 1-based pageNo sent to the server. It is incremented before a load-more request and
	 * decremented again when that request fails.
	 */
	int page = 1;
	
	ArrayList<CategoryBean> list = new ArrayList<CategoryBean>();
	
	/**
	 * Stays "0" until a category is selected or the category response picks the first one.
	 */
	String categoryId = "0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.activity_type, null);
		
		loadingDialog = new CircularProgressDialog(getActivity());
		
		listview = (ListView) root.findViewById(R.id.listview);
		typeAdapter = new TypeAdapter(getActivity(),list);
		listview.setAdapter(typeAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The category id and page are reset and the old products cleared before the
				// request, so page 1 of the new category replaces the previous items instead of
				// being appended.
				categoryId = list.get(position).getId();
				typeAdapter.setSelect(position);
				page = 1;
				productList.clear();
				adapter.notifyDataSetChanged();
				getItemList();
			}

		});
		
		refreahview = (PullToRefreshLayout) root.findViewById(R.id.refreahview);
		refreahview.setPullDownEnable(true);
		// Pull-up starts disabled and is switched on only by a product response that reports
		// further pages.
		refreahview.setPullUpEnable(false);
		refreahview.setOnPullListener(this);
		// The product grid is the pullable child of the refresh layout, separate from the category
		// list above.
		listView = (ListView) refreahview.getPullableView();
		
		adapter = new MyAdapter(getActivity(),productList);
		listView.setAdapter(adapter);
		
		root.findViewById(R.id.lay_search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),ProductSearch.class);
				startActivity(intent);
			}
		});
		
		// The category request starts the first product request itself, so no product call is made
		// here.
		getCategoryList();
		return root;
	}

	// 获取分类数据
	private void getCategoryList() {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		client.post(AppConfig.LOGIN_URL + "/op/op_getCategoryList", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] vely) {
						// Decoded with the platform default charset.
						String result = new String(vely);
						System.out.println(">>" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							String success = jsonObject.getString("success");
							// Cleared before the success check, so a rejected response leaves the
							// category pane empty.
							list.clear();
							typeAdapter.notifyDataSetChanged();
							if (success.equals("true")) {
								Gson gson = new Gson();
								java.lang.reflect.Type listType = new TypeToken<ArrayList<CategoryBean>>() {}.getType();
								ArrayList<CategoryBean> date = gson.fromJson(jsonObject.getString("dataObject"), listType);
								list.addAll(date);
								typeAdapter.notifyDataSetChanged();
								// With no categories, no product request is made and categoryId
								// keeps its earlier value.
								if(list.size()>0){
									typeAdapter.setSelect(0);
									categoryId = list.get(0).getId();
									getItemList();
								}
							} else {
								showToast(jsonObject.getString("msg"));
							}
							// When getItemList was chained above, its showLoading already raised
							// the counter from 1 to 2. This call lowers it back to 1, so the
							// dialog stays up until the product response arrives.
							dismissLoading();
						} catch (JSONException e) {
							dismissLoading();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] vely, Throwable throwable) {
						dismissLoading();
						showToast("网络连接异常或者服务器繁忙");
					}

				});
	}
	
	// 获取商品列表
	private void getItemList() {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The item name filter is always empty, the company id is fixed to "0" and pages hold 10
		// items.
		params.add("itemName", "");
		params.add("categoryId", categoryId);
		params.add("companyId","0");
		params.add("pageNo",page + "");
		params.add("pageSize","10");
		client.post(AppConfig.LOGIN_URL + "/op/op_getItemList", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] vely) {
						String result = new String(vely);
						System.out.println(">>" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							String success = jsonObject.getString("success");
							// Pull-up stays enabled only while the current page is below the
							// server's page count (0 for an empty category).
							if(jsonObject.getInt("totalPages") <= page){
								refreahview.setPullUpEnable(false);
							}else{
								refreahview.setPullUpEnable(true);
							}
							if (success.equals("true")) {
								Gson gson = new Gson();
								java.lang.reflect.Type listType = new TypeToken<ArrayList<ProductItemBean>>() {}.getType();
								ArrayList<ProductItemBean> date = gson.fromJson(jsonObject.getString("result"), listType);
								// Appended: for page 1 the caller has already cleared the list,
								// and for later pages this extends it.
								productList.addAll(date);
								adapter.notifyDataSetChanged();
							} else {
								showToast(jsonObject.getString("msg"));
								// Undoes onLoadMore's increment so the next pull-up asks for the
								// same page again. The page never drops below 1.
								if(page > 1){
									page--;
								}
							}
							dismissLoading();
						} catch (JSONException e) {
							dismissLoading();
							e.printStackTrace();
							if(page > 1){
								page--;
							}
						}
						// Both the refresh and the load-more indicators are finished here,
						// whichever gesture started the request.
						refreahview.refreshFinish(0);
						refreahview.loadmoreFinish(0);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] vely, Throwable throwable) {
						dismissLoading();
						showToast("网络连接异常或者服务器繁忙");
						if(page > 1){
							page--;
						}
						refreahview.refreshFinish(0);
						refreahview.loadmoreFinish(0);
					}

				});
	}
	
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Same reset as a category tap: back to page 1 with an empty list before requesting.
		page = 1;
		productList.clear();
		adapter.notifyDataSetChanged();
		getItemList();
		
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Incremented before the request. Each failure path in getItemList decrements it again.
		page++;
		getItemList();
		
	}
	
	// 显示加载对话框
	public void showLoading() {
		// The counter rises on every call, but the dialog is shown only if it is not already up.
		// Its colour is set after showing.
		totalDialog++;
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
			loadingDialog.setColor("#C30D23");
		}
	}

	// 隐藏加载对话框
	public void dismissLoading() {
		// Hides only when this is the last outstanding request. For example, with two overlapping
		// requests the counter is 2: the first finish leaves the dialog up and sets 1, and the
		// second hides it and sets 0.
		if (totalDialog <= 1) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
		totalDialog--;
	}

	public void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Holds the fragment's category list by reference and highlights one selected row.
	 */
	class TypeAdapter extends BaseAdapter{
		Activity activity;
		ArrayList<CategoryBean> list;
		/**
		 * -1 means no row is highlighted until setSelect is called.
		 */
		int index = -1;
		
		public TypeAdapter(Activity activity,ArrayList<CategoryBean> list) {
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

		class HodlView{
			TextView tv_name;
		}
		
		/**
		 * Redraws all rows so the old highlight is cleared and the new one painted.
		 */
		public void setSelect(int index) {
			this.index = index;
			notifyDataSetChanged();
		}
		
		public int getSelect() {
			return index;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final HodlView hodlView;
			if(convertView == null){
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_type, null);
				hodlView = new HodlView();
				hodlView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(hodlView);
			}else{
				hodlView = (HodlView) convertView.getTag();
			}
			hodlView.tv_name.setText(list.get(position).getName());
			// Both colour and background are set in each branch, because a recycled row may still
			// carry the other state.
			if(index == position){
				hodlView.tv_name.setTextColor(activity.getResources().getColor(R.color.text_organge));
				hodlView.tv_name.setBackgroundResource(R.color.all_back);
			}else{
				hodlView.tv_name.setTextColor(activity.getResources().getColor(R.color.gray_3));
				hodlView.tv_name.setBackgroundResource(R.color.white);
			}
			return convertView;
		}
		
	}
	
	/**
	 * Lays out the flat product list as rows of two, with row i showing items 2i and 2i+1.
	 */
	class MyAdapter extends BaseAdapter{

		Activity activity;
		ArrayList<ProductItemBean> list;
		
		public MyAdapter(Activity activity,ArrayList<ProductItemBean> list) {
			super();
			this.activity = activity;
			this.list = list;
		}

		@Override
		public int getCount() {
			// Rows needed is n/2 rounded up. For example, 5 products give 3 rows and 4 products
			// give 2.
			return list.size() % 2 !=0 ? list.size() / 2 +1 : list.size() / 2;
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
		public View getView(final int index, View convertView, ViewGroup parent) {
			// 每行显示两个商品
			final int position = index * 2;
			// Row 2 shows items 4 and 5, and position1 may be past the end on the last row.
			final int position1 = position + 1;
			HoldView holdView = null;
			if(convertView == null){
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_type_product, null);
				holdView = new HoldView();
				holdView.lay_item1 = (LinearLayout) convertView.findViewById(R.id.lay_item1);
				holdView.lay_item2 = (LinearLayout) convertView.findViewById(R.id.lay_item2);
				holdView.iv_logo1 = (ImageView) convertView.findViewById(R.id.iv_logo1);
				holdView.iv_logo2 = (ImageView) convertView.findViewById(R.id.iv_logo2);
				holdView.tv_name1 = (TextView) convertView.findViewById(R.id.tv_name1);
				holdView.tv_name2 = (TextView) convertView.findViewById(R.id.tv_name2);
				holdView.tv_zeng1 = (TextView) convertView.findViewById(R.id.tv_zeng1);
				holdView.tv_zeng2 = (TextView) convertView.findViewById(R.id.tv_zeng2);
				holdView.tv_dui1 = (TextView) convertView.findViewById(R.id.tv_dui1);
				holdView.tv_dui2 = (TextView) convertView.findViewById(R.id.tv_dui2);
				convertView.setTag(holdView);
			}else{
				holdView = (HoldView) convertView.getTag();
			}
			// Half of the screen width left after subtracting 120dp and 40dp, with a height at
			// 80/117 of that width. For example, a 1080 px screen with 360 px and 120 px margins
			// gives a width of 300 and a height of 300*80/117 = 205.
			int width = (Tools.getScreenWidth(activity) - Tools.dip2px(activity, 120) - Tools.dip2px(activity, 40)) / 2 ;
			int height = width * 80 / 117;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
			holdView.iv_logo1.setLayoutParams(params);
			holdView.iv_logo2.setLayoutParams(params);
			
			Tools.ImageLoaderShow(activity, list.get(position).getItemPicture(), holdView.iv_logo1);
			holdView.tv_name1.setText(list.get(position).getItemName());
			holdView.tv_zeng1.setText(list.get(position).getSendPoints() + "额度");
			holdView.tv_dui1.setText(list.get(position).getNeedPoints() + "积分");
			
			if(position1 < list.size()){
				holdView.lay_item2.setVisibility(View.VISIBLE);
				Tools.ImageLoaderShow(activity, list.get(position1).getItemPicture(), holdView.iv_logo2);
				holdView.tv_name2.setText(list.get(position1).getItemName());
				holdView.tv_zeng2.setText(list.get(position1).getSendPoints() + "额度");
				holdView.tv_dui2.setText(list.get(position1).getNeedPoints()+ "积分");
			}else{
				// INVISIBLE rather than GONE keeps the empty slot's space, so the lone last item
				// keeps its half-row layout.
				holdView.lay_item2.setVisibility(View.INVISIBLE);
			}
			
			// Listeners are re-attached on every bind because recycled rows would otherwise open
			// the items of the row they last showed.
			holdView.lay_item1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,ProductDetail.class);
					intent.putExtra("id", list.get(position).getId());
					activity.startActivity(intent);
				}
			});
			
			holdView.lay_item2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,ProductDetail.class);
					intent.putExtra("id", list.get(position1).getId());
					activity.startActivity(intent);
				}
			});
			
			
			return convertView;
		}
		
		/**
		 * Caches the row's child views in the tag so recycled rows skip findViewById.
		 */
		class HoldView{
			LinearLayout lay_item1,lay_item2;
			ImageView iv_logo1,iv_logo2;
			TextView tv_name1,tv_name2,tv_zeng1,tv_zeng2,tv_dui1,tv_dui2;
		}
		
	}

}
