/*
 * Shows advertisement videos from a paged server endpoint as a two-column grid built on a
 * ListView, with pull-down refresh and pull-up load-more. HY_init wires the refresh layout and
 * adapter, then requests page 1. onRefresh resets to page 1 and clears the list, and onLoadMore
 * advances the page; both then call queryAdvertisementVideo. That method posts pageNo and a
 * pageSize of 10, appends the parsed beans to videoList, and allows pull-up only while the page
 * differs from totalPages. videoList is shared with the adapter, which packs two beans per row and
 * opens VideoDetail with the clicked bean's video URL.
 */
package com.alvatix.bana.index;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.index.bean.AdvertisementVideoBean;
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

public class AdvertisementVideo extends HY_BaseEasyActivity implements PullToRefreshLayout.OnPullListener{

	@ViewInject(R.id.refreahview)
	PullToRefreshLayout refreahview;
	ListView listview;
	MyAdapter adapter;
	/**
	 * One-based number of the page last requested; onLoadMore raises it before the request, and
	 * failures step it back.
	 */
	int page = 1;
	
	/**
	 * The same instance is handed to MyAdapter, so addAll or clear here followed by
	 * notifyDataSetChanged is what updates the grid.
	 */
	ArrayList<AdvertisementVideoBean> videoList = new ArrayList<AdvertisementVideoBean>();
	
	/**
	 * Fills the inherited activity and layout-id fields in the constructor, so they are set before
	 * any lifecycle callback runs.
	 */
	public AdvertisementVideo() {
		activity = this;
		HY_R_layout_id = R.layout.advertisement_video;
	}

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {
		
		refreahview.setPullDownEnable(true);
		// Pull-up stays off until a response shows that more pages exist.
		refreahview.setPullUpEnable(false);
		
		refreahview.setOnPullListener(this);
		
		// The refresh layout's pullable view must be a ListView, or this cast throws.
		listview = (ListView) refreahview.getPullableView();
		listview.setDividerHeight(0);
		
		adapter = new MyAdapter(activity, videoList);
		listview.setAdapter(adapter);
		
		queryAdvertisementVideo();
		
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}
	
	
	private void queryAdvertisementVideo(){
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("pageNo", page+"");
		params.add("pageSize", "10");
		System.out.println(">>"+AppConfig.LOGIN_URL+"/op/op_queryAdvertisementVideo?"+params.toString());
		client.post( AppConfig.LOGIN_URL+"/op/op_queryAdvertisementVideo", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				System.out.println(">>"+result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("success").equals("true")) {
						// Compares strings, so totalPages "3" with page 3 turns pull-up off, while
						// page 2 leaves it on for the next load.
						if (jsonObject.getString("totalPages").equals(page+"")) {
							refreahview.setPullUpEnable(false);
						}else{
							refreahview.setPullUpEnable(true);
						}
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<AdvertisementVideoBean>>() {}.getType(); 
						// Parses the "result" array into beans and appends them rather than
						// replacing; only onRefresh empties the list first.
						ArrayList<AdvertisementVideoBean> date = gson.fromJson(jsonObject.getString("result"), type);
						videoList.addAll(date);
					}else{
						showToast(jsonObject.getString("msg"));
						// A failed load-more goes back a page, so the next pull-up asks for it again.
						if (page > 1) page--;
					}
					// The list is redrawn and both the refresh and load-more indicators are closed
					// whichever gesture started the request, so neither spinner is left running.
					adapter.notifyDataSetChanged();
					refreahview.refreshFinish(0);
					refreahview.loadmoreFinish(0);
					dismissLoading();
				} catch (JSONException e) {
					dismissLoading();
					e.printStackTrace();
					if (page > 1) page--;
					refreahview.refreshFinish(0);
					refreahview.loadmoreFinish(0);
				}
				
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dismissLoading();
				showToast("网络连接异常或者服务器繁忙");
				if (page > 1) page--;
				refreahview.refreshFinish(0);
				refreahview.loadmoreFinish(0);
			}
		});
		
	}

	/**
	 * Each ListView row holds two beans: row n shows list items 2n and 2n+1.
	 */
	class MyAdapter extends BaseAdapter{
		ArrayList<AdvertisementVideoBean> list;
		Activity activity;
		public MyAdapter(Activity activity,ArrayList<AdvertisementVideoBean> list) {
			this.activity = activity;
			this.list = list;
		}

		@Override
		public int getCount() {
			// Rounds the row count up, so 5 beans give 3 rows and 4 beans give 2.
			return list.size()%2 != 0?list.size()/2+1:list.size()/2;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// For row 2 these are indexes 4 and 5.
			final int position1 = (position*2);
			final int position2 = (position*2)+1;
			HoldView holdView;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_video, null);
				holdView = new HoldView();
				holdView.lay_item1 = (LinearLayout) convertView.findViewById(R.id.lay_item1);
				holdView.lay_item2 = (LinearLayout) convertView.findViewById(R.id.lay_item2);
				holdView.fram1 = (FrameLayout) convertView.findViewById(R.id.fram1);
				holdView.fram2 = (FrameLayout) convertView.findViewById(R.id.fram2);
				holdView.logo1 = (ImageView) convertView.findViewById(R.id.logo1);
				holdView.logo2 = (ImageView) convertView.findViewById(R.id.logo2);
				holdView.tv_name1 = (TextView) convertView.findViewById(R.id.tv_name1);
				holdView.tv_name2 = (TextView) convertView.findViewById(R.id.tv_name2);
				convertView.setTag(holdView);
			}else{
				holdView = (HoldView) convertView.getTag();
			}
			
			// Half of the screen width less a margin, with a 7:11 height; a screen width of 1080
			// and a dip2px result of 150 give width 465 and height 295.
			int width = (Tools.getScreenWidth(activity)-Tools.dip2px(activity,50))/2;
			int height = width*7/11;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			holdView.fram1.setLayoutParams(params);
			holdView.fram2.setLayoutParams(params);
			
			Tools.ImageLoaderShow(activity, list.get(position1).getVideoPicture(), holdView.logo1);
			holdView.tv_name1.setText(list.get(position1).getTitle());
			// With an odd count the last row has no second bean, and reading index position2 would
			// throw.
			if (position2<list.size()) {
				holdView.lay_item2.setVisibility(View.VISIBLE);
				holdView.tv_name2.setText(list.get(position2).getTitle());
				Tools.ImageLoaderShow(activity, list.get(position2).getVideoPicture(), holdView.logo2);
			}else{
				// INVISIBLE rather than GONE keeps the empty right cell occupying its space in the
				// row.
				holdView.lay_item2.setVisibility(View.INVISIBLE);
			}
			
			//点击事件
			holdView.lay_item1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A bean with an empty video URL shows a toast instead of opening VideoDetail.
					if (!list.get(position1).getVideoUrl().equals("")) {
						Intent intent = new Intent(activity, VideoDetail.class);
						intent.putExtra("uri", list.get(position1).getVideoUrl());
						activity.startActivity(intent);
					}else{
						showToast("当前视频无法播放");
					}
				}
			});
			
			holdView.lay_item2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!list.get(position2).getVideoUrl().equals("")) {
						Intent intent = new Intent(activity, VideoDetail.class);
						intent.putExtra("uri", list.get(position2).getVideoUrl());
						activity.startActivity(intent);
					}else{
						showToast("当前视频无法播放");
					}
				}
			});
			return convertView;
		}
		
		class HoldView{
			ImageView logo1;
			ImageView logo2;
			TextView tv_name1;
			TextView tv_name2;
			LinearLayout lay_item1;
			LinearLayout lay_item2;
			FrameLayout fram1;
			FrameLayout fram2;
		}

	}
	
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		page = 1;
		// The list is cleared and the adapter notified at once, so the ListView never holds rows
		// for beans that are gone while the new page loads.
		videoList.clear();
		adapter.notifyDataSetChanged();
		queryAdvertisementVideo();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The page is raised before the request; the failure paths in queryAdvertisementVideo undo
		// this.
		page += 1;
		queryAdvertisementVideo();
	}

}
