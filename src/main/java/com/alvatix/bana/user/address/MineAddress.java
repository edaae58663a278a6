/*
 * Shows the logged-in user's receiving addresses in a pull-to-refresh list. Each server page is
 * appended to addressList, which the adapter reads directly. A refresh, or a RESULT_OK return from
 * the add or edit screen, resets page to 1, clears the list and queries again. Load-more
 * increments page, and the failure paths step it back. Tapping a row either returns that address
 * as JSON to the caller (when started with extra "from" equal to 1) or opens the edit screen. A
 * long press confirms and then posts a delete, and the empty-state layout lay is shown whenever
 * the list ends up empty.
 */
package com.alvatix.bana.user.address;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.user.bean.ReceiveAddressBean;
import com.alvatix.bana.utils.MySharedPreference;
import com.alvatix.bana.utils.Tools;
import com.alvatix.dialoglib.MyDialog;
import com.alvatix.dialoglib.MyDialogOnClick;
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

public class MineAddress extends HY_BaseEasyActivity implements PullToRefreshLayout.OnPullListener{

	public MineAddress() {
		// Assigned in the constructor so that activity is set by the time HY_init builds the
		// adapter and reads preferences with it.
		activity = this;
		HY_R_layout_id = R.layout.mine_address;
	}

	@Override
	public void HY_initWidgetAction() {

		
	}

	@Override
	public void HY_initLayoutParams() {
		
	}
	@ViewInject(R.id.lay)LinearLayout lay;
	@ViewInject(R.id.refreahview)PullToRefreshLayout refreahview;
	ListView listview;
	MyAdapter adapter;
	/**
	 * One-based page number sent as pageNo and compared with totalPages; it is never decremented
	 * below 1.
	 */
	int page = 1;
	/**
	 * The adapter holds this same instance, so clearing or appending here followed by
	 * notifyDataSetChanged is what updates the visible rows.
	 */
	ArrayList<ReceiveAddressBean> addressList = new ArrayList<ReceiveAddressBean>();
	@Override
	protected void HY_init() {
		// Absent extra gives 0, meaning edit mode; 1 switches row taps to returning the chosen
		// address.
		from = getIntent().getIntExtra("from",0);
		//开始加载  
				refreahview.setPullDownEnable(true);
				// Load-more stays off until a response reports that more pages exist.
				refreahview.setPullUpEnable(false);
				refreahview.setOnPullListener(this);
				listview = (ListView)refreahview.getPullableView();
				listview.setDividerHeight(0);
				adapter = new MyAdapter(activity, addressList);
				listview.setAdapter(adapter);
				queryReceiveAddress();

	}

	private void queryReceiveAddress() {
			showLoading();
			AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			// Falls back to "-1" when no user id is stored in preferences.
			params.add("id", MySharedPreference.get("userid", "-1", activity));
			params.add("pageNo", page + "");
			System.out.println(">>" + AppConfig.LOGIN_URL + "/op/op_queryReceiveAddress?" + params.toString());
			asyncHttpClient.post(AppConfig.LOGIN_URL + "/op/op_queryReceiveAddress", params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							String result = new String(arg2);
							System.out.println(">>" + result);
							try {
								JSONObject jsonObject = new JSONObject(result);
								String success = jsonObject.getString("success");
								// Compared as strings. For example, with totalPages "3" and page
								// 2, "3" does not equal "2", so pull-up is enabled. This key is
								// read before success is checked, so a response without it lands
								// in the catch block.
								if(jsonObject.getString("totalPages").equals(page+"")){
									refreahview.setPullUpEnable(false);
								}else{
									refreahview.setPullUpEnable(true);
								}
								if (success.equals("true")) {
								Gson gson= new Gson();
								Type type = new TypeToken<ArrayList<ReceiveAddressBean>>(){}.getType();
								// The result field is parsed from a JSON array string into beans
								// and appended after the pages already loaded.
								ArrayList<ReceiveAddressBean> date = gson.fromJson(jsonObject.getString("result"), type );
								addressList.addAll(date);
								adapter.notifyDataSetChanged();
								} else {
									showToast(jsonObject.getString("msg"));
									// Stepping page back lets the next load-more request the same
									// page again.
									if (page > 1) {
										page--;
									}
								}
								if (addressList.size() == 0) {
									lay.setVisibility(View.VISIBLE);
								} else {
									lay.setVisibility(View.GONE);
								}
								dismissLoading();
								// Both finish calls run because this method serves refresh and
								// load-more alike.
								refreahview.refreshFinish(0);
								refreahview.loadmoreFinish(0);
							} catch (JSONException e) {
								dismissLoading();
								e.printStackTrace();
								if (page > 1) {
									page--;
								}
								// On a parse error the empty view is only shown, never hidden.
								if (addressList.size() == 0) {
									lay.setVisibility(View.VISIBLE);
								}
								refreahview.refreshFinish(0);
								refreahview.loadmoreFinish(0);	
							}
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
							if (addressList.size() == 0) {
								lay.setVisibility(View.VISIBLE);
							}
						}
					});
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {
		
	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {
		
	}

	/** 添加收货地址 */
	@OnClick(R.id.tv_add) void add(View v){
		Intent intent = new Intent(getApplicationContext(),AddAddress.class);
		// Request code 1 makes onActivityResult reload the list when the add screen returns
		// RESULT_OK.
		startActivityForResult(intent, 1);
	}
	/**
	 * Binds rows straight from the activity's address list; it keeps no copy of its own.
	 */
	class MyAdapter extends BaseAdapter{

		Activity activity;
		ArrayList<ReceiveAddressBean> list;

		public MyAdapter(Activity activity, ArrayList<ReceiveAddressBean> list) {
			super();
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
			// Inflates and caches the three text views only when no recycled row is supplied;
			// reused rows take the holder from their tag.
			if (convertView == null){
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_mine_address, null);
				holdView = new HoldView();
				holdView.tv_address = (TextView)convertView.findViewById(R.id.tv_address);
				holdView.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
				holdView.tv_phone = (TextView)convertView.findViewById(R.id.tv_phone);
				convertView.setTag(holdView);
			}else {
				holdView = (HoldView)convertView.getTag();
			}
			// Shows the region and the detailed address joined with no separator.
			holdView.tv_address.setText(list.get(position).getAddress()+list.get(position).getDetailAddress());
			holdView.tv_phone.setText(list.get(position).getTelephone());
			holdView.tv_name.setText(list.get(position).getReceivePerson());
			// For the default address, the plain text is replaced with the result of
			// Tools.setTextColor, given the bracketed label, a color and the same address.
			if(list.get(position).getDefaultAddressStr()!=null && list.get(position).getDefaultAddressStr().equals("默认")){
				holdView.tv_address.setText(Tools.setTextColor("[默认]", "#39b95a", list.get(position).getAddress()+list.get(position).getDetailAddress(), ""));
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Picker mode hands the tapped bean back as JSON and closes this screen.
					if(from==1){
						 Intent intent = new Intent();    
						 intent.putExtra("json", new Gson().toJson(list.get(position)));  
						 setResult(RESULT_OK, intent);                  
						 finish();
					}else{
					// Edit mode passes the whole list as JSON plus the index, and request code 1
					// triggers a reload on RESULT_OK.
					Intent intent = new Intent(activity,EditAddress.class);
					intent.putExtra("position", position);
					intent.putExtra("json", new Gson().toJson(list));
					startActivityForResult(intent, 1);
					}
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					MyDialog mDialog = new MyDialog(activity,-1,
							null,
						"确定删除该地址？",null,
						"确定","取消",18,18,"#333333","#333333",
						"#ff7214","#333333",new MyDialogOnClick() {
							@Override
							public void sureOnClick(View v) {
								// The index is the one captured when this row was bound. The
								// address at it is the one removed when the delete response arrives.
								modifyReceiveAddress(position);//删除地址
							}
							@Override
							public void cancleOnClick(View v) {
							}
						});
			mDialog.show();
					// consume the long press so the item click does not fire as well
					return true;
				}
			});
			return convertView;
		}
		class HoldView{
			TextView tv_address,tv_name,tv_phone;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Pull-down restarts from page 1 and empties the list before querying, so pages are not
		// duplicated.
		page=1;
		addressList.clear();
		adapter.notifyDataSetChanged();
		queryReceiveAddress();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Incremented before the query; the failure branches in queryReceiveAddress undo it.
		page++;
		queryReceiveAddress();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Both the add and edit screens are started with request code 1, so either one
			// returning OK reloads from page 1.
			if(requestCode==1){
				//刷新
				page=1;
				addressList.clear();
				adapter.notifyDataSetChanged();
				queryReceiveAddress();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Written once in HY_init from the launching intent and read by every row click.
	 */
	int from = 0;
	/**
	 * Sends type "0" with the id of the address at this index. On success, that address is
	 * removed from the local list.
	 */
	private void modifyReceiveAddress(final int position) {
		// Taken before the request is sent, because the list may be reloaded while the request is
		// in flight.
		final ReceiveAddressBean address = addressList.get(position);
		showLoading();
	AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	RequestParams params = new RequestParams();
	params.add("id", addressList.get(position).getId());
	params.add("type", "0");
	System.out.println(">>" + AppConfig.LOGIN_URL + "/op/op_modifyReceiveAddress?" + params.toString());
	asyncHttpClient.post(AppConfig.LOGIN_URL +"/op/op_modifyReceiveAddress", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String result = new String(arg2);
					System.out.println(">>" + result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getString("success").equals("true")) {
							// Removes the address captured when the request was sent, not an index.
							addressList.remove(address);
							adapter.notifyDataSetChanged();
							showToast("删除地址成功");
							// Shows the empty-state layout if this deletion removed the last
							// address.
							if (addressList.size() == 0) {
								lay.setVisibility(View.VISIBLE);
							} else {
								lay.setVisibility(View.GONE);
							}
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
