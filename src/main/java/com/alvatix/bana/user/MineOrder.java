/*
 * Shows the signed-in user's point-exchange orders in a pull-to-refresh list, filtered by one of
 * four status tabs and loaded page by page from the server. The activity and its adapter share one
 * orderList. onResume, a tab click and a pull-down each reset page to 1, clear the list and call
 * getOrderList, while a pull-up increments page and appends the next page. Row taps open
 * OrderDetail, a long press on a completed order offers deletion, and the receive button confirms
 * receipt. Both actions post to the server and then patch orderList in place instead of reloading
 * it.
 */
package com.alvatix.bana.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.user.bean.ShopOrderList;
import com.alvatix.bana.utils.MySharedPreference;
import com.alvatix.bana.utils.Tools;
import com.alvatix.dialoglib.MyDialog;
import com.alvatix.dialoglib.MyDialogOnClick;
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

/**
 * 我的-我的积分-兑换记录
 */
public class MineOrder extends HY_BaseEasyActivity implements View.OnClickListener, PullToRefreshLayout.OnPullListener {

	@ViewInject(R.id.tv1)TextView tv1;
	@ViewInject(R.id.tv2)TextView tv2;
	@ViewInject(R.id.tv3)TextView tv3;
	@ViewInject(R.id.tv4)TextView tv4;
	@ViewInject(R.id.view1)View view1;
	@ViewInject(R.id.view2)View view2;
	@ViewInject(R.id.view3)View view3;
	@ViewInject(R.id.view4)View view4;
	@ViewInject(R.id.lay_1)LinearLayout lay_1;
	@ViewInject(R.id.lay_2)LinearLayout lay_2;
	@ViewInject(R.id.lay_3)LinearLayout lay_3;
	@ViewInject(R.id.lay_4)LinearLayout lay_4;
	@ViewInject(R.id.refreahview)PullToRefreshLayout refreahview;	
	
	/**
	 * Status filter sent with every list request. onClick sets it to 0, 1, 2 or 3 for lay_1 to
	 * lay_4, and its starting value of 0 means the first tab's data loads before any tap.
	 */
	int status = 0;
	MyAdapter adapter;
	ListView listview;
	/**
	 * The adapter holds this same list object, so every clear, addAll or remove on it must be
	 * followed by adapter.notifyDataSetChanged for the rows to match.
	 */
	ArrayList<ShopOrderList> orderList = new ArrayList<ShopOrderList>();
	
	public MineOrder() {
		activity = this;
		HY_R_layout_id=R.layout.mine_order;
	}

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {
		lay_1.setOnClickListener(this);
		lay_2.setOnClickListener(this);
		lay_3.setOnClickListener(this);
		lay_4.setOnClickListener(this);
		// Pull-up starts disabled; getOrderList turns it on only after a parsed reply shows that
		// more pages remain.
		refreahview.setPullDownEnable(true);
		refreahview.setPullUpEnable(false);
		refreahview.setOnPullListener(this);
		listview = (ListView) refreahview.getPullableView();
		listview.setDividerHeight(0);
		adapter = new MyAdapter(activity,orderList);
		listview.setAdapter(adapter);
	}
	
	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}
	
	/**
	 * Reloads from page 1 each time the screen becomes visible, so the list reflects the server on
	 * every return. The list is cleared first so the same page is not appended twice.
	 */
	@Override
	public void onResume() {
		super.onResume();
		page = 1;
		orderList.clear();
		adapter.notifyDataSetChanged();
		getOrderList();
	}
	
	
	private void getOrderList(){
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();  
        // The stored user id falls back to "-1" when none is saved, and the request is still sent
        // with that value.
        params.add("userId",MySharedPreference.get("userid","-1",activity));  
        params.add("status",status+"");  
        params.add("pageNo",page+"");  
        System.out.println(">>"+AppConfig.LOGIN_URL+"/op/op_getOrderList"+params.toString());
        client.post(AppConfig.LOGIN_URL+"/op/op_getOrderList",params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				System.out.println(">>"+result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String success = jsonObject.getString("success");
					// Pull-up is disabled only when totalPages, compared as text, equals the
					// current page. For example, totalPages "3" with page 3 disables it, and with
					// page 2 enables it. totalPages is read before success is checked, so a reply
					// without it throws into the catch below and adds no rows.
					if(jsonObject.getString("totalPages").equals(page+""))
					{
						refreahview.setPullUpEnable(false);
					}else{
						refreahview.setPullUpEnable(true);
					}
					if(success.equals("true")){
						Gson gson = new Gson();
						Type type=new TypeToken<ArrayList<ShopOrderList>>(){}.getType();
						ArrayList<ShopOrderList> date = gson.fromJson(jsonObject.getString("result"), type);
						// Appends rather than replaces: callers that reset to page 1 have already
						// cleared the list, and load-more relies on keeping the earlier pages.
						orderList.addAll(date);
					}else{
						showToast(jsonObject.getString("msg"));
						// Undoes the increment made by onLoadMore so that the next pull-up asks
						// for the same page again. Page 1 is never lowered.
						if (page > 1) {
							page--;
						}
					}
					adapter.notifyDataSetChanged();
					dismissLoading();	
				} catch (JSONException e) {
					dismissLoading();	
					e.printStackTrace();
					if (page > 1) {
						page--;
					}
				}	
				// Both indicators are stopped after the success and the JSON-error paths alike, so
				// the pull header or footer does not stay active.
				refreahview.refreshFinish(0);
				refreahview.loadmoreFinish(0);
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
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
		
	
	@Override
	public void onClick(View v) {
		// Grays all four tab labels and hides all four indicator views, and the switch then
		// highlights only the tapped tab, so exactly one tab looks selected.
		tv1.setTextColor(activity.getResources().getColor(R.color.gray_3));
		tv2.setTextColor(activity.getResources().getColor(R.color.gray_3));
		tv3.setTextColor(activity.getResources().getColor(R.color.gray_3));
		tv4.setTextColor(activity.getResources().getColor(R.color.gray_3));
		view1.setVisibility(View.INVISIBLE);
		view2.setVisibility(View.INVISIBLE);
		view3.setVisibility(View.INVISIBLE);
		view4.setVisibility(View.INVISIBLE);
		switch (v.getId()) {
		case R.id.lay_1:
			view1.setVisibility(View.VISIBLE);
			tv1.setTextColor(activity.getResources().getColor(R.color.text_green));
			status = 0;
			break;
		case R.id.lay_2:
			view2.setVisibility(View.VISIBLE);
			tv2.setTextColor(activity.getResources().getColor(R.color.text_green));
			status = 1;
			break;
		case R.id.lay_3:
			view3.setVisibility(View.VISIBLE);
			tv3.setTextColor(activity.getResources().getColor(R.color.text_green));
			status =2;
			break;
		case R.id.lay_4:
			view4.setVisibility(View.VISIBLE);
			tv4.setTextColor(activity.getResources().getColor(R.color.text_green));
			status = 3;
			break;

		default:
			break;
		}
		// Any tap, including one on the tab already selected, restarts from page 1 with the
		// current status.
		page = 1;
		orderList.clear();
		adapter.notifyDataSetChanged();
		getOrderList();
	}
	
	int page = 1;
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		page = 1;
		orderList.clear();
		adapter.notifyDataSetChanged();
		getOrderList();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// getOrderList appends this page to the rows already shown; if the request fails, its
		// callbacks step page back down.
		page++;
		getOrderList(); 
	}
	
	
	/**
	 * Adapter that reads the shared order list by position. getItem returns null and getItemId
	 * returns 0, so callers must index the list directly.
	 */
	class MyAdapter extends BaseAdapter{
		ArrayList<ShopOrderList> list;
		Activity activity;
		
		public MyAdapter(Activity activity, ArrayList<ShopOrderList> list) {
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HoldView holdView;
			// Rows are recycled. The HoldView stored as the tag caches the child lookups, and
			// every field and listener below is set again for each position so a reused row never
			// keeps an earlier order's data.
			if(convertView == null){
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_order, null);
				holdView = new HoldView();
				holdView.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holdView.lay = (RelativeLayout) convertView.findViewById(R.id.lay);
				holdView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holdView.tv_zeng = (TextView) convertView.findViewById(R.id.tv_zeng);
				holdView.tv_orderno = (TextView) convertView.findViewById(R.id.tv_orderno);
				holdView.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
				holdView.tv_receive =  (TextView) convertView.findViewById(R.id.tv_receive);
				convertView.setTag(holdView);
			}else{ 
				holdView = (HoldView) convertView.getTag();
			}
			final ShopOrderList order = list.get(position);
			Tools.ImageLoaderShow(activity, order.getPictrue(), holdView.iv_logo);
			holdView.tv_name.setText(order.getTitle());
			holdView.tv_orderno.setText("订单号 : "+order.getOrderCode());
			holdView.tv_zeng.setText(order.getTotalNeedPoints()+"积分");
			
			// Status "2" shows the lay block with an awaiting-receipt label. Status "3" hides it
			// and reads completed, and any other value hides it and reads awaiting shipment.
			if(order.getStatus().equals("2")){
				holdView.lay.setVisibility(View.VISIBLE);
				holdView.tv_status.setText("待收货");
			}else{
				holdView.lay.setVisibility(View.GONE);
				holdView.tv_status.setText("待发货");
				if(order.getStatus().equals("3")){
					holdView.tv_status.setText("已完成");
				}
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("id", order.getId());
					mStartActivity(OrderDetail.class,bundle);
				}
			});
			
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Only completed orders (status "3") can be deleted. Returning true for every
					// long press consumes it, so the row's click listener does not also open the
					// detail screen.
					if(order.getStatus().equals("3")){
						new MyDialog(activity, -1,null, "确是否删除订单？", null, "确定", "取消", 18, 18, "#333333", "#333333", "#ff7214", "#333333", new MyDialogOnClick() {	
							@Override
							public void sureOnClick(View v) {
								deleteOrder(position);
							}
							@Override
							public void cancleOnClick(View v) {}
						}).show();
					}
					return true;
				}
			});
			
			//确认收货
			holdView.tv_receive.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					// The position is fixed when the row is bound, and confirmOrder looks the
					// order up again by that index.
					confirmOrder(position);
				}
			});
			
			return convertView;
		}
		
		class HoldView{
			TextView tv_status;
			TextView tv_name;
			TextView tv_zeng;
			TextView tv_orderno;
			ImageView iv_logo;
			RelativeLayout lay;
			TextView tv_receive;
		}	
	}
	
	//确定收货
	private void confirmOrder(final int position){
		// Captures the order object before the request so that the success callback updates that
		// same order even if list positions shift while the request runs.
		final ShopOrderList order = orderList.get(position);
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();  
        params.add("userId",MySharedPreference.get("userid","-1",activity));  
        params.add("orderId",orderList.get(position).getId());  
        System.out.println(">>"+AppConfig.LOGIN_URL+"/op/op_confirmOrder"+params.toString());
        client.post(AppConfig.LOGIN_URL+"/op/op_confirmOrder",params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				System.out.println(">>"+result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if(jsonObject.getString("success").equals("true")){
						showToast("收货成功");
						// Marks the order completed locally, so the row rebinds with the completed
						// label and the lay block hidden, without refetching the page.
						order.setStatus("3");
						adapter.notifyDataSetChanged();
					}else{
						showToast(jsonObject.getString("msg"));
					}
					dismissLoading();	
				} catch (JSONException e) {
					dismissLoading();	
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dismissLoading();	
				showToast("网络连接异常或者服务器繁忙");
			}
		});
	}
	
	
	//删除订单
	private void deleteOrder(final int position){
		// The removal below goes by this captured object, not by position, so it removes the right
		// order even if rows moved before the reply arrives.
		final ShopOrderList order = orderList.get(position);
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();  
        params.add("userId",MySharedPreference.get("userid","-1",activity));  
        params.add("orderId",orderList.get(position).getId());  
        System.out.println(">>"+AppConfig.LOGIN_URL+"/op/op_deleteOrder"+params.toString());
        client.post(AppConfig.LOGIN_URL+"/op/op_deleteOrder",params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				System.out.println(">>"+result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if(jsonObject.getString("success").equals("true")){
						showToast("删除成功");
						orderList.remove(order);
						adapter.notifyDataSetChanged();
					}else{
						showToast(jsonObject.getString("msg"));
					}
					dismissLoading();	
				} catch (JSONException e) {
					dismissLoading();	
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dismissLoading();	
				showToast("网络连接异常或者服务器繁忙");
			}
		});
	}
	
	
}
