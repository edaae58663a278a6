/*
 * Lists the companies the signed-in user has saved, loading them page by page from the server into
 * a pull-to-refresh list. companyList is shared with the adapter. onResume and a pull-down reset
 * page to 1 and clear it, a pull-up increments page, and getCompanyCollectList appends each
 * reply's rows. Tapping a row opens BusinessProduct for that company.
 */
package com.alvatix.bana.user;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.index.BusinessProduct;
import com.alvatix.bana.index.bean.CompanysBean;
import com.alvatix.bana.utils.MySharedPreference;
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
 * 我的-我的收藏-收藏的企业
 */
public class MySaveBusiness extends HY_BaseEasyActivity implements PullToRefreshLayout.OnPullListener {

	@ViewInject(R.id.refreahview)PullToRefreshLayout refreahview;	
	@ViewInject(R.id.ed_result)EditText ed_result;
	
	MyAdapter adapter;
	ListView listview;
	
	public MySaveBusiness() {
		activity = this;
		HY_R_layout_id=R.layout.activity_my_save_business;
	}

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {
		// Pull-up starts disabled, and only a successful reply showing further pages turns it on.
		refreahview.setPullDownEnable(true);
		refreahview.setPullUpEnable(false);
		refreahview.setOnPullListener(this);
		listview = (ListView) refreahview.getPullableView();
		listview.setDividerHeight(0);
		// companyList is a field initializer, so it already exists when HY_init runs even though
		// it is declared further down. The adapter keeps this same list, so changes to it need
		// notifyDataSetChanged.
		adapter = new MyAdapter(activity,companyList);
		listview.setAdapter(adapter);
	}
	
	/**
	 * Reloads from page 1 each time the screen becomes visible; clearing first keeps rows from
	 * being appended twice.
	 */
	@Override
	public void onResume() {
		super.onResume();
		page = 1;
		companyList.clear();
		adapter.notifyDataSetChanged();
		getCompanyCollectList(); 
	}
	
	/**
	 * 获取收藏的公司
	 */
	private void getCompanyCollectList(){
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();  
		params.add("pageNo",page+"");  
        // The stored user id falls back to "-1" when none is saved.
        params.add("userId",MySharedPreference.get("userid","-1",activity)); 
        System.out.println(">>"+AppConfig.LOGIN_URL+"/op/op_getCompanyCollectList"+"?"+params.toString());
        client.post(AppConfig.LOGIN_URL+"/op/op_getCompanyCollectList",params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				System.out.println(">>"+result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if(jsonObject.getString("success").equals("true")){
						// The comparison is numeric and only happens on success. With totalPages
						// 2, page 2 disables pull-up and page 1 enables it, and a totalPages of 0
						// disables it at page 1. Failure replies leave the pull-up setting as it
						// was.
						if(jsonObject.getInt("totalPages") <= page)
						{
							refreahview.setPullUpEnable(false);
						}else{
							refreahview.setPullUpEnable(true);
						}
						Gson gson = new Gson();
						Type type=new TypeToken<ArrayList<CompanysBean>>(){}.getType();
						ArrayList<CompanysBean> date = gson.fromJson(jsonObject.getString("result"), type);
						// Appends, because the callers that reset to page 1 have already cleared
						// the list.
						companyList.addAll(date);
					}else{
						showToast(jsonObject.getString("msg"));
						// Rolls back the onLoadMore increment so that the next pull-up retries the
						// same page. Page 1 is never lowered.
						if (page > 1) {
							page--;
						}
					}
				
					adapter.notifyDataSetChanged();
					// The indicators are stopped on the success, JSON-error and network-failure
					// paths, so the pull header or footer never stays active.
					refreahview.refreshFinish(0);
					refreahview.loadmoreFinish(0);
					dismissLoading();	
				} catch (JSONException e) {
					dismissLoading();	
					e.printStackTrace();
					if (page > 1) {
						page--;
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
			}
		});
	}
	
	
	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}
	
	ArrayList<CompanysBean> companyList = new ArrayList<CompanysBean>();
	
	class MyAdapter extends BaseAdapter{

		ArrayList<CompanysBean> list;
		Activity activity;
		
		public MyAdapter(Activity activity,ArrayList<CompanysBean> list) {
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
			if(convertView == null){
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_business, null);
				holdView = new HoldView();
				holdView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holdView);
			}else{
				holdView = (HoldView) convertView.getTag();
			}
			holdView.tv_name.setText(list.get(position).getName());
			// The listener reads list.get(position) at tap time, so it uses whichever company sits
			// at that index when the row is tapped.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(activity,BusinessProduct.class);
					// The extra named "id" carries the row's company id.
					intent.putExtra("id", list.get(position).getCompanyId());
					activity.startActivity(intent);
				}
			});
			return convertView;
		}
		
		class HoldView{
			TextView tv_name;
		}	
	}
	
	int page = 1;
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		page = 1;
		companyList.clear();
		adapter.notifyDataSetChanged();
		getCompanyCollectList(); 
	}
	
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Reachable only after a reply has enabled pull-up. On failure, the callbacks lower page
		// again.
		page++;
		getCompanyCollectList(); 
	}
}
