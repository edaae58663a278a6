/*
 * Loads items from the server's getPointsItemList endpoint one page at a time and shows them two
 * to a row, each with a picture, name, sent points and price. Tapping an item opens
 * OtherProducDetail with that item's id. HY_init wires the pull-to-refresh view and the adapter,
 * then requests page 1. Pull-down resets page and empties the list, pull-up bumps page, and both
 * then call getPointsItemList, whose callbacks append to dateList and toggle pull-up. page and
 * dateList are the state shared by the request, its callbacks and the adapter.
 */
package com.alvatix.bana.index;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.index.bean.PointsItemBean;
import com.alvatix.bana.utils.Tools;
import com.alvatix.myviewlib.pulltorefresh.pullableview.PullToRefreshLayout;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewIntegralBuy extends HY_BaseEasyActivity implements PullToRefreshLayout.OnPullListener{
	@ViewInject(R.id.refreahview)
	PullToRefreshLayout refreahview;
	/**
	 * Not injected; it is taken from the pull-to-refresh layout in HY_init, so it stays null until
	 * that runs.
	 */
	ListView listview;
	MyAdapter adapter;
	/**
	 * One-based page number sent as pageNo; onLoadMore raises it before a request and the failure
	 * paths lower it again, never below 1.
	 */
	int page=1;
	/**
	 * Holds every loaded page in order; the adapter keeps this same list, so changes here show
	 * after notifyDataSetChanged.
	 */
	ArrayList<PointsItemBean> dateList = new ArrayList<PointsItemBean>();
	public NewIntegralBuy() {
		activity=this;
		HY_R_layout_id =R.layout.activity_new_integral_buy;
	}

	@Override
	public void HY_initWidgetAction() {
		
	}

	@Override
	public void HY_initLayoutParams() {
		
	}

	@Override
	protected void HY_init() {
		// Pull-up stays off until a response shows there are more pages than the one loaded.
		refreahview.setPullDownEnable(true);
		refreahview.setPullUpEnable(false);
		refreahview.setOnPullListener(this);
		listview = (ListView) refreahview.getPullableView();
		listview.setDividerHeight(0);
		// Passing dateList itself lets the HTTP callback update the grid just by appending and
		// notifying.
		adapter = new MyAdapter(activity, dateList);
		listview.setAdapter(adapter);
		getPointsItemList();
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {
		
	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {
	
	}
	private void getPointsItemList(){
		// The success, server-error, JSON-error and network-failure paths below each call
		// dismissLoading, so the indicator closes on every handled outcome.
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// page is read at send time, so the value onLoadMore or onRefresh just set is the one
		// requested.
		params.add("pageNo", page+"");
		System.out.println(">>"+AppConfig.LOGIN_URL+"/op/op_"+"getPointsItemList"+"?"+
				params.toString());
		client.post(AppConfig.LOGIN_URL+"/op/op_"+"getPointsItemList", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String res = new String(responseBody);
				System.out.println(">>"+res);
				try {
					JSONObject json = new JSONObject(res);
					if (json.getString("success").equals("true")) {
						// totalPages is compared as text with the current page: with totalPages
						// "3", page 3 turns pull-up off, while pages 1 and 2 keep it on.
						if (json.getString("totalPages").equals(page+"")) {
							refreahview.setPullUpEnable(false);
						}else{
							refreahview.setPullUpEnable(true);
						}
						Gson gson = new Gson();
						// TypeToken keeps the generic element type at runtime, so Gson builds
						// PointsItemBean objects rather than untyped maps.
						Type type = new TypeToken<ArrayList<PointsItemBean>>(){}.getType();
						ArrayList<PointsItemBean> date = gson.fromJson(json.getString("result"), type);
						// Appending keeps earlier pages on screen after a load-more; only
						// onRefresh clears the list.
						dateList.addAll(date);
						adapter.notifyDataSetChanged();
					}else {
						showToast(json.getString("msg"));
						// A failed load-more goes back a page, so the next pull-up asks for it again.
						if (page > 1) page--;
					}
					dismissLoading();
					// One callback serves both pull-down and pull-up, so both finish calls are
					// made to end whichever gesture started this request.
					refreahview.refreshFinish(0);
					refreahview.loadmoreFinish(0);
				} catch (JSONException e) {
					dismissLoading();
					e.printStackTrace();
					// An unparseable reply is handled like a server error: the page is stepped
					// back and both gestures are finished.
					if (page > 1) page--;
					refreahview.refreshFinish(0);
					refreahview.loadmoreFinish(0);
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dismissLoading();
				showToast("网络连接异常或者服务器繁忙");
				if (page > 1) page--;
				refreahview.refreshFinish(0);
				refreahview.loadmoreFinish(0);
			}
		});
	};
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Resetting page before the request makes it ask for page 1; clearing and notifying
		// empties the grid while the request runs.
		page = 1;
		dateList.clear();
		adapter.notifyDataSetChanged();
		getPointsItemList();
	}
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		page++;
		getPointsItemList();
	}
	
	class MyAdapter extends BaseAdapter{
		Activity activity;
		ArrayList<PointsItemBean> list;
		public MyAdapter(Activity activity,ArrayList<PointsItemBean> list) {
			this.activity = activity;
			this.list = list;
		}
		// Two items per row
		@Override
		public int getCount() {
			// Rounds up so an odd last item still gets a row: 5 items give 5/2+1 = 3 rows, and 4
			// items give 2.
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
		public View getView(int _position, View convertView, ViewGroup parent) {
			// Maps a row to its two list indexes: row 2 shows items 4 and 5.
			final int position=_position*2;
			final int position1=position+1;
			HoldView hold;
			// Rows are recycled, and the holder kept as the tag saves repeated findViewById calls
			// on reused views.
			if (convertView==null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_new_integral_buy, null);
				hold = new HoldView();
				hold.lay_item1 = (LinearLayout) convertView.findViewById(R.id.lay_item1);
				hold.lay_item2 = (LinearLayout) convertView.findViewById(R.id.lay_item2);
				hold.iv_logo1 = (ImageView) convertView.findViewById(R.id.iv_logo1);
				hold.iv_logo2 = (ImageView) convertView.findViewById(R.id.iv_logo2);
				hold.tv_name1 = (TextView) convertView.findViewById(R.id.tv_name1);
				hold.tv_name2 = (TextView) convertView.findViewById(R.id.tv_name2);
				hold.tv_zeng1 = (TextView) convertView.findViewById(R.id.tv_zeng1);
				hold.tv_zeng2 = (TextView) convertView.findViewById(R.id.tv_zeng2);
				hold.tv_dui1 = (TextView) convertView.findViewById(R.id.tv_dui1);
				hold.tv_dui2 = (TextView) convertView.findViewById(R.id.tv_dui2);
				convertView.setTag(hold);
			}else{
				hold = (HoldView) convertView.getTag();
			}
			Tools.ImageLoaderShow(activity, list.get(position).getItemPicture(), hold.iv_logo1);
			hold.tv_name1.setText(list.get(position).getItemName());
			hold.tv_zeng1.setText(list.get(position).getSendPoints()+"积分");
			hold.tv_dui1.setText(list.get(position).getPrice()+"元");
			
			// With 5 items, row 2 has position1 = 5, which is not below 5, so the right cell is
			// hidden; INVISIBLE keeps its space in the row.
			if (position1<list.size()) {
				// VISIBLE must be set again because a recycled row may have been hidden while it
				// showed an odd last item.
				hold.lay_item2.setVisibility(View.VISIBLE);
				Tools.ImageLoaderShow(activity, list.get(position1).getItemPicture(), hold.iv_logo2);
				hold.tv_name2.setText(list.get(position1).getItemName());
				hold.tv_zeng2.setText(list.get(position1).getSendPoints()+"积分");
				hold.tv_dui2.setText(list.get(position1).getPrice()+"元");
			}else {
				hold.lay_item2.setVisibility(View.INVISIBLE);
			}
			
			// Listeners are replaced on every bind because they capture this row's positions; a
			// reused view would otherwise open the item it showed before.
			hold.lay_item1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, OtherProducDetail.class);
					intent.putExtra("id", list.get(position).getId());
					activity.startActivity(intent);
				}
			});
			hold.lay_item2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, OtherProducDetail.class);
					intent.putExtra("id", list.get(position1).getId());
					activity.startActivity(intent);
				}
			});
			return convertView;
		}
		
		class HoldView{
			LinearLayout lay_item1,lay_item2;
			ImageView iv_logo1,iv_logo2;
			TextView tv_name1,tv_name2,tv_zeng1,tv_zeng2,tv_dui1,tv_dui2;
		}
		
		
		
	}
}
