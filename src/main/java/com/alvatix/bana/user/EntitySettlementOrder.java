/*
 * Shows the user's settlement payments as a paged, pull-to-refresh list. HY_init wires the pull
 * listener and binds an adapter to the shared dateList, then requests page 1. Each reply appends
 * Gson-parsed rows from "result" and enables pull-up only while totalPages exceeds the current
 * page. Pull-down resets page to 1 and clears the list, and pull-up increments page before
 * requesting. A failed or rejected request moves page back one step, so the next pull-up asks for
 * the same page again. Tapping a row opens EntityOrderDetail with that row's id.
 */
package com.alvatix.bana.user;

import android.app.Activity;
import android.os.Bundle;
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
import com.alvatix.bana.user.bean.SettlementPaymentListBean;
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

/** 结算订单 */
public class EntitySettlementOrder extends HY_BaseEasyActivity implements
		PullToRefreshLayout.OnPullListener {

	@ViewInject(R.id.refreahview)
	PullToRefreshLayout refreahview;
	ListView listview;
	MyAdapter adapter;

	/**
	 * The adapter holds this same list instance, so every clear or addAll here must be followed by
	 * notifyDataSetChanged.
	 */
	ArrayList<SettlementPaymentListBean> dateList = new ArrayList<SettlementPaymentListBean>();

	/**
	 * One-based number of the page last requested; the pull callbacks and the response handler all
	 * read and change it.
	 */
	int page = 1;

	public EntitySettlementOrder() {
		activity = this;
		HY_R_layout_id = R.layout.entity_settlement_order;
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
		// Pull-up stays off until a reply's totalPages shows more pages exist.
		refreahview.setPullUpEnable(false);
		refreahview.setOnPullListener(this);

		// The layout's pullable view must be a ListView, or this cast fails.
		listview = (ListView) refreahview.getPullableView();
		listview.setDividerHeight(0);
		adapter = new MyAdapter(activity, dateList);
		listview.setAdapter(adapter);

		getSettlementPaymentList();

	}

	private void getSettlementPaymentList() {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("userId", MySharedPreference.get("userid", "-1", activity));
		// Sends the current page value, already incremented by onLoadMore or reset by onRefresh.
		params.add("pageNo", page + "");

		System.out.println(">>"
				+ AppConfig.LOGIN_URL
				+ "/op/op_getSettlementPaymentList?" + params.toString());
		String url = AppConfig.LOGIN_URL + "/op/op_getSettlementPaymentList";
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String sr = new String(arg2);
				System.out.println(">>" + sr);
				try {
					JSONObject jsonObject = new JSONObject(sr);
					String success = jsonObject.getString("success");
					// totalPages is read before the success flag, so a response without it throws
					// JSONException and adds no rows. With totalPages 3, page 3 disables pull-up
					// and page 2 enables it; a total of 0 disables it too.
					int totalPages = jsonObject.getInt("totalPages");
					if (totalPages <= page) {
						refreahview.setPullUpEnable(false);
					} else {
						refreahview.setPullUpEnable(true);
					}
					// Rows are only added when success is "true"; the pull-up state above is
					// updated either way.
					if (success.equals("true")) {
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<SettlementPaymentListBean>>() {
						}.getType();
						ArrayList<SettlementPaymentListBean> al = gson
								.fromJson(jsonObject.getString("result"), type);
						// Appends rather than replaces, so successive load-more calls accumulate
						// pages in dateList.
						dateList.addAll(al);
						adapter.notifyDataSetChanged();

					} else {
						showToast(jsonObject.getString("msg"));
						// Rolls back the increment made by onLoadMore, so a rejected page 3
						// returns page to 2 and the next pull-up retries 3; page 1 never drops
						// below 1.
						if (page > 1) {
							page--;
						}
					}
					dismissLoading();
					// Both spinners are finished whichever gesture started the request, since the
					// handler does not track which one it was.
					refreahview.refreshFinish(0);
					refreahview.loadmoreFinish(0);
				} catch (JSONException e) {
					// Same rollback and spinner cleanup as a rejected reply, but no toast is
					// shown.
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
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Network failure gets the same page rollback and spinner cleanup as a parse
				// error, plus a toast.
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
	protected void HY_activity_refresh(Map<String, String> map) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> map) {

	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Clears and notifies before requesting, so the old rows disappear at once; pull-up is
		// re-evaluated from the new reply's totalPages.
		page = 1;
		dateList.clear();
		adapter.notifyDataSetChanged();
		getSettlementPaymentList();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Advanced before the request is sent; each failure path undoes this step.
		page++;
		getSettlementPaymentList();
	}

	/**
	 * Reads rows straight from the shared list by position; getItem and getItemId are not used for
	 * lookup here.
	 */
	class MyAdapter extends BaseAdapter {

		Activity activity;
		ArrayList<SettlementPaymentListBean> list;

		public MyAdapter(Activity activity,
				ArrayList<SettlementPaymentListBean> list) {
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
		public View getView(final int position, View view, ViewGroup arg2) {
			// Inflated rows store their child views in a HoldView tag, so recycled rows skip
			// findViewById.
			HoldView holdView = null;
			if (view == null) {
				view = LayoutInflater.from(activity).inflate(
						R.layout.item_entity_settlement_order, null);
				holdView = new HoldView();
				holdView.lay = (LinearLayout) view.findViewById(R.id.lay);
				holdView.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holdView.tv_orderno = (TextView) view
						.findViewById(R.id.tv_orderno);
				view.setTag(holdView);
			} else {
				holdView = (HoldView) view.getTag();
			}
			// Alternates row backgrounds: positions 0, 2, 4 use all_back and 1, 3, 5 use white.
			if (position % 2 == 0) {
				holdView.lay.setBackgroundResource(R.color.all_back);
			} else {
				holdView.lay.setBackgroundResource(R.color.white);
			}
			holdView.tv_time.setText(list.get(position).getGmtCreate());
			holdView.tv_orderno.setText(list.get(position)
					.getSettlementPaymentCode());

			// The listener is replaced on every bind because a recycled view would otherwise keep
			// an earlier row's position.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					// EntityOrderDetail reads this "id" extra for its request.
					bundle.putString("id", list.get(position).getId());
					mStartActivity(EntityOrderDetail.class, bundle);
				}
			});

			return view;
		}

		class HoldView {
			LinearLayout lay;
			TextView tv_time;// 结算时间
			TextView tv_orderno;// 结算单编号

		}
	}

}
