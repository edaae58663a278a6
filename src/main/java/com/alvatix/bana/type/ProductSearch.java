/*
 * Screen that searches products by the typed name and lists them two per row. A search tap or a
 * pull-down resets to page 1, empties the list and calls getItemList. A pull-up asks for the next
 * page. The response callback appends the parsed items, turns pull-up on or off from totalPages,
 * and steps page back if the request fails. The activity and MyAdapter share one productList, so
 * each change to it is followed by notifyDataSetChanged.
 */
package com.alvatix.bana.type;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.index.ProductDetail;
import com.alvatix.bana.type.bean.ProductItemBean;
import com.alvatix.bana.utils.Tools;
import com.alvatix.myviewlib.pulltorefresh.pullableview.PullToRefreshLayout;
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

public class ProductSearch extends HY_BaseEasyActivity implements PullToRefreshLayout.OnPullListener{

	public ProductSearch(){
		this.activity = this;
		this.HY_R_layout_id = R.layout.product_search;
	}
	
	/**
	 * Holds every item loaded so far across pages; MyAdapter keeps this same reference rather than
	 * a copy.
	 */
	ArrayList<ProductItemBean> productList = new ArrayList<ProductItemBean>();
	@ViewInject(R.id.ed_content)
	EditText ed_content;
	@ViewInject(R.id.refreahview)
	PullToRefreshLayout refreahview;
	ListView listView;
	MyAdapter adapter;
	
	@Override
	protected void HY_activity_refresh(Map<String, String> value) {
	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {
	}

	@Override
	protected void HY_init() {
		refreahview.setPullDownEnable(true);
		// Pull-up stays off until a response reports more pages than the one requested.
		refreahview.setPullUpEnable(false);
		refreahview.setOnPullListener(this);
		// The pullable view is cast to ListView, so the layout must put a ListView inside
		// refreahview.
		listView = (ListView) refreahview.getPullableView();
		listView.setDividerHeight(0);
		adapter = new MyAdapter(activity, productList);
		listView.setAdapter(adapter);
	}

	@Override
	public void HY_initLayoutParams() {
	}

	@Override
	public void HY_initWidgetAction() {
	}

	@OnClick(R.id.iv_search)
	void search(View v){
		// Same reset as onRefresh: results from an earlier query are dropped before page 1 of the
		// new one is requested.
		page = 1;
		productList.clear();
		adapter.notifyDataSetChanged();
		getItemList();
	}
	/**
	 * 1-based number of the page last requested; raised before a load-more request and lowered
	 * again if it fails.
	 */
	int page = 1; 
	private void getItemList(){
		showLoading();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("itemName", ed_content.getText().toString());
		params.add("categoryId", "");
		params.add("companyId", "0");
		params.add("pageNo", page+"");
		// Pages hold 10 items, and the name filter is sent with an empty category and a company id
		// of "0".
		params.add("pageSize", "10");
		asyncHttpClient.post(AppConfig.LOGIN_URL+"/op/op_getItemList",params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Decoded with the platform default charset.
				String result = new String(responseBody);
				System.out.println(">>" + result);
				try {
					JSONObject jObject = new JSONObject(result);
					String success = jObject.getString("success");
					// Read before success is checked, so a reply without totalPages lands in the
					// JSONException branch even when success is "true".
					int totalPages = jObject.getInt("totalPages");
					// Compared with the page just requested, e.g. totalPages 3 with page 3 (or 0 for
					// no results) turns paging off.
					if(totalPages <= page){
						refreahview.setPullUpEnable(false);
					}else{
						refreahview.setPullUpEnable(true);
					}
					// success arrives as a string and is compared as text, not as a boolean.
					if (success.equals("true")) {
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<ProductItemBean>>() {
						}.getType();
						ArrayList<ProductItemBean> date = gson.fromJson(
								jObject.getString("result"), type);
						// Appended rather than replaced, so a pull-up adds page N after pages 1 to
						// N-1.
						productList.addAll(date);
						adapter.notifyDataSetChanged();
					} else {
						showToast(jObject.getString("msg"));
						// Undoing the increment lets the next pull-up ask for the same page again:
						// if page 3 fails, page returns to 2 and the next onLoadMore asks for 3
						// again. Page 1 is never lowered.
						if (page > 1) {
							page--;
						}
					}
					dismissLoading();
				} catch (JSONException e) {
					dismissLoading();
					e.printStackTrace();
					if (page > 1) {
						page--;
					}
				}
				// Both spinners are finished because the callback cannot tell whether a refresh or
				// a load-more started the request.
				refreahview.refreshFinish(0);
				refreahview.loadmoreFinish(0);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dismissLoading();
				showToast("网络连接异常或者服务器繁忙");
				if (page > 1) {
					page--;
				}
				refreahview.refreshFinish(0);
				refreahview.loadmoreFinish(0);
			}
		});
	}

	/**
	 * Maps each list row to two products: row i shows items 2i and 2i+1.
	 */
	class MyAdapter extends BaseAdapter{

		Activity activity;
		ArrayList<ProductItemBean> list;
		public MyAdapter(Activity activity,ArrayList<ProductItemBean> list){
			this.activity = activity;
			this.list = list;
		}
		@Override
		public int getCount() {
			// Row count is the item count divided by two, rounded up: 5 items give 3 rows, 4 items
			// give 2.
			return list.size()%2!=0?list.size()/2+1:list.size()/2;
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
		public View getView(final int index, View arg1, ViewGroup arg2) {
			HoldView holdview = null;
			// The holder is made only when a row is first inflated and is then reused from the tag
			// on recycled rows.
			if(arg1==null){
				arg1 = LayoutInflater.from(activity).inflate(R.layout.item_type_product, null);
				holdview = new HoldView();
				holdview.lay_item1 = (LinearLayout) arg1.findViewById(R.id.lay_item1);
				holdview.lay_item2 = (LinearLayout) arg1.findViewById(R.id.lay_item2);
				holdview.iv_logo1 = (ImageView) arg1.findViewById(R.id.iv_logo1);
				holdview.iv_logo2 = (ImageView) arg1.findViewById(R.id.iv_logo2);
				holdview.tv_name1 = (TextView) arg1.findViewById(R.id.tv_name1);
				holdview.tv_name2 = (TextView) arg1.findViewById(R.id.tv_name2);
				holdview.tv_zeng1 = (TextView) arg1.findViewById(R.id.tv_zeng1);
				holdview.tv_zeng2 = (TextView) arg1.findViewById(R.id.tv_zeng2);
				holdview.tv_dui1 = (TextView) arg1.findViewById(R.id.tv_dui1);
				holdview.tv_dui2 = (TextView) arg1.findViewById(R.id.tv_dui2);
				arg1.setTag(holdview);
			}else{
				holdview = (HoldView) arg1.getTag();
			}
			// Each picture gets half of the screen width minus 40 dp, converted by Tools.dip2px.
			// The height keeps an 80:117 ratio. For a 1080 px screen and a 120 px margin, width is
			// 480 and height is 480*80/117 = 328.
			int width = (Tools.getScreenWidth(activity) - Tools.dip2px(activity, 40))/2;
			int height = width*80/117;
			LinearLayout.LayoutParams	layoutParams1 = new LinearLayout.LayoutParams(width, height);
			holdview.iv_logo1.setLayoutParams(layoutParams1);
			holdview.iv_logo2.setLayoutParams(layoutParams1);
			
			// Converts the row index to item positions: row 2 shows items 4 and 5.
			final int position = index*2;
			final int position2 = position+1;
			Tools.ImageLoaderShow(activity, list.get(position).getItemPicture(),holdview.iv_logo1);
			holdview.tv_name1.setText(list.get(position).getItemName());
			holdview.tv_zeng1.setText(list.get(position).getSendPoints()+"额度");
			holdview.tv_dui1.setText(list.get(position).getNeedPoints()+"积分");
			// With an odd item count, the last row has no second item.
			if(position2<list.size()){
				holdview.lay_item2.setVisibility(View.VISIBLE);
				Tools.ImageLoaderShow(activity, list.get(position2).getItemPicture(),holdview.iv_logo2);
				holdview.tv_name2.setText(list.get(position2).getItemName());
				holdview.tv_zeng2.setText(list.get(position2).getSendPoints()+"额度");
				holdview.tv_dui2.setText(list.get(position2).getNeedPoints()+"积分");
			}else{
				// INVISIBLE rather than GONE, so the lone first cell keeps its half-width place.
				holdview.lay_item2.setVisibility(View.INVISIBLE);
			}
			// Click listeners are set again on every bind so that a recycled row opens the
			// products it now shows, not the ones it showed before.
			holdview.lay_item1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ProductDetail.class);
					intent.putExtra("id", list.get(position).getId());
					activity.startActivity(intent);
				}
			});
			holdview.lay_item2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ProductDetail.class);
					intent.putExtra("id", list.get(position2).getId());
					activity.startActivity(intent);
				}
			});
			return arg1;
		}
		class HoldView{
			LinearLayout lay_item1,lay_item2;
			ImageView iv_logo1,iv_logo2;
			TextView tv_name1,tv_name2,tv_zeng1,tv_zeng2,tv_dui1,tv_dui2;
		}
		
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A pull-down starts over from page 1 with an empty list, the same as a new search.
		page = 1;
		productList.clear();
		adapter.notifyDataSetChanged();
		getItemList();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The page is raised before the request; the response callback lowers it again if the
		// request fails.
		page++;
		getItemList();
	}
	
}
