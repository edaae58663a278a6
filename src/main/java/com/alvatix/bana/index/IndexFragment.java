/*
 * Builds the home screen: a pull-to-refresh list whose header holds a banner gallery, a rotating
 * news headline and a row of shortcut tiles, and whose rows show products. onCreateView wires the
 * header, then starts three asynchronous POSTs for banners, news and products. Each callback fills
 * one of the shared lists and updates its view. A pull-down refresh repeats only the banner and
 * product requests. One loading dialog is shared by all requests through a counter. The news
 * rotation is driven by a Timer whose ticks are sent to a Handler, so the headline text is changed
 * on the thread that built the fragment rather than on the timer thread.
 */
package com.alvatix.bana.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.index.adapter.IndexAdapter;
import com.alvatix.bana.index.bean.BannersBean;
import com.alvatix.bana.index.bean.HomeNewsBean;
import com.alvatix.bana.login.LoginActivity;
import com.alvatix.bana.type.bean.ProductItemBean;
import com.alvatix.bana.user.bean.UserInfoBean;
import com.alvatix.bana.utils.MyPagerGalleryView;
import com.alvatix.bana.utils.MySharedPreference;
import com.alvatix.bana.view.AutoTextView;
import com.alvatix.myviewlib.loading.CircularProgressDialog;
import com.alvatix.myviewlib.pulltorefresh.pullableview.PullToRefreshLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexFragment extends Fragment implements PullToRefreshLayout.OnPullListener {
	/**
	 * Pull-to-refresh container; its pullable view is the ListView, and both the banner and
	 * product callbacks end its refresh state.
	 */
	PullToRefreshLayout refreahview;
	ListView listview;
	IndexAdapter adapter;
	LinearLayout ll_overlayout;
	MyPagerGalleryView gallery;// 轮播

	AutoTextView tongzhi;
	/**
	 * Index into newsList of the headline shown; -1 until news first arrive, which makes the
	 * headline click do nothing and lets the timer be scheduled.
	 */
	int currendSysPos = -1;
	/**
	 * Single timer whose background thread runs taskText.
	 */
	Timer timerText = new Timer();
	UserInfoBean inforBean;
	public CircularProgressDialog loadingDialog;
	/**
	 * Requests started with showLoading whose dismissLoading has not yet run.
	 */
	int totalDialog = 0;

	ArrayList<BannersBean> bannerList = new ArrayList<BannersBean>();
	ArrayList<HomeNewsBean> newsList = new ArrayList<HomeNewsBean>();
	/**
	 * Same instance is handed to IndexAdapter, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	ArrayList<ProductItemBean> productList = new ArrayList<ProductItemBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_index, null);
		loadingDialog = new CircularProgressDialog(getActivity());
		refreahview=(PullToRefreshLayout) view.findViewById(R.id.refreahview);
		refreahview.setPullDownEnable(true);  //允许头部刷新
		refreahview.setPullUpEnable(false);   //禁止尾部刷新
		refreahview.setOnPullListener(this);
		// The layout's pullable view must be a ListView, or this cast throws ClassCastException.
		listview = (ListView) refreahview.getPullableView();
		listview.setDividerHeight(0);
		LayoutInflater lif = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflated against the list with attach false, so the list's layout params apply but the
		// view is added later through addHeaderView.
		View headerView = lif.inflate(R.layout.header_index, listview, false);
		ll_overlayout = (LinearLayout) headerView
				.findViewById(R.id.ll_overlayout);
		gallery = (MyPagerGalleryView) headerView.findViewById(R.id.gallery);
		gallery.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {
			@Override
			public void onItemClick(int curIndex) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ProductDetail.class);
				// curIndex indexes bannerList directly, which holds because the gallery's URLs are
				// built in bannerList order in queryBanners.
				intent.putExtra("id", bannerList.get(curIndex).getItemId());
				startActivity(intent);
			}
		});
		tongzhi = (AutoTextView) headerView.findViewById(R.id.tongzhi);
		tongzhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currendSysPos != -1) {
					Bundle bundle = new Bundle();
					bundle.putString("title",
							newsList.get(currendSysPos).getTitle());
					bundle.putString("id", newsList.get(currendSysPos).getId());
					bundle.putString("content",
							newsList.get(currendSysPos).getContent());
					Intent intent = new Intent(getActivity(), NewsDetail.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		headerView.findViewById(R.id.lay_jfgm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// "-1" is the default when no userid is saved, so a user who is not logged
						// in is sent to LoginActivity with from=0 instead. The lay_jszf and
						// lay_wytj tiles repeat this check; the other tiles open without it.
						String userId = MySharedPreference.get("userid", "-1",
								getActivity());
						if (userId.equals("-1")) {
							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							intent.putExtra("from", 0);
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(),
									NewIntegralBuy.class);
							startActivity(intent);
						}
					}
				});
		headerView.findViewById(R.id.lay_jszf).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String userId = MySharedPreference.get("userid", "-1",
								getActivity());
						if (userId.equals("-1")) {
							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							intent.putExtra("from", 0);
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(),
									SettlementPayment.class);
							startActivity(intent);
						}
					}
				});
		headerView.findViewById(R.id.lay_qycp).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								BusinessType.class);
						startActivity(intent);
					}
				});
		headerView.findViewById(R.id.lay_qdjs).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								ChannelBuild.class);
						startActivity(intent);
					}
				});
		headerView.findViewById(R.id.lay_wytj).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String userId = MySharedPreference.get("userid", "-1",
								getActivity());
						if (userId.equals("-1")) {
							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							intent.putExtra("from", 0);
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(),
									WantRecommend.class);
							startActivity(intent);
						}
					}
				});
		headerView.findViewById(R.id.lay_ggsp).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								AdvertisementVideo.class);
						startActivity(intent);
					}
				});
		headerView.findViewById(R.id.lay_xwzx).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								NewsInfro.class);
						startActivity(intent);
					}
				});
		headerView.findViewById(R.id.lay_kfdh).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								CustomerService.class);
						startActivity(intent);
					}
				});
		
		// Added before setAdapter, which ListView requires on Android versions before 4.4.
		listview.addHeaderView(headerView);
		adapter = new IndexAdapter(getActivity(),productList);
		listview.setAdapter(adapter);

		// Three requests start together; each calls showLoading, so totalDialog reaches 3 and the
		// dialog closes only on the third reply.
		queryBanners();
		queryNews();
		getItemList();
		return view;
	};

	/**
	 * Runs on the timer thread, so it only sends message 1 and leaves the view update to handler.
	 */
	TimerTask taskText = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Advances and wraps: with 3 news items the index goes 0, 1, 2, then 3 equals the
				// size and becomes 0. The else branch is reached only if the index was below -1
				// before the increment.
				currendSysPos++;
				if (currendSysPos >= 0) {
					if (currendSysPos == newsList.size()) {
						currendSysPos = 0;
					}
					tongzhi.next();
					tongzhi.setText(newsList.get(currendSysPos).getTitle());
				} else {
					currendSysPos = -1;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Looks up the customer by saved userid, stores their level, and opens SettlementLevel for
	 * level "1" or "2", or SettlementPayment for any other level. An answer whose success is not
	 * "true" shows the server's msg.
	 */
	private void queryCustomerInfo() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("id",
				MySharedPreference.get("userid", "-1", getActivity()));
		System.out.println(">>" + AppConfig.LOGIN_URL
				+ "/op/op_queryCustomerInfo?" + params.toString());
		asyncHttpClient.post(AppConfig.LOGIN_URL + "/op/op_queryCustomerInfo",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println(">>" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("success").equals("true")) {
								Gson gson = new Gson();
								Type type = new TypeToken<UserInfoBean>() {
								}.getType();
								inforBean = gson.fromJson(
										jsonObject.getString("dataObject"),
										type);
								MySharedPreference.save("level", inforBean.getLevel(), getActivity());
								if(MySharedPreference.get("level", "1", getActivity()).equals("1")||MySharedPreference.get("level", "1", getActivity()).equals("2")){
									Intent intent = new Intent(getActivity(),
											SettlementLevel.class);
									startActivity(intent);
									return;
								}else{
									Intent intent = new Intent(getActivity(),
											SettlementPayment.class);
									startActivity(intent);
								}
							} else {
								showToast(jsonObject.getString("msg"));
							}
							dismissLoading();
						} catch (JSONException e) {
							dismissLoading();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismissLoading();
						showToast("网络连接异常或者服务器繁忙");
					}
				});
	}

	private void queryNews() {
		showLoading();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Asks for the first page of 10 news items.
		params.add("pageNo", "1");
		params.add("pageSize", "10");
		System.out.println(">>" + AppConfig.LOGIN_URL + "/op/op_"
				+ "queryNews" + "?" + params.toString());
		asyncHttpClient.post(AppConfig.LOGIN_URL + "/op/op_" + "queryNews",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println(">>" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							String success = jsonObject.getString("success");
							// Emptied before the success flag is checked, so a refused answer
							// leaves no news.
							newsList.clear();
							if (success.equals("true")) {
								Gson gson = new Gson();
								Type type = new TypeToken<ArrayList<HomeNewsBean>>() {
								}.getType();

								ArrayList<HomeNewsBean> date = gson.fromJson(
										jsonObject.getString("result"), type);
								newsList.addAll(date);
								// An empty result leaves currendSysPos as it was and schedules no
								// timer.
								if (newsList.size() > 0) {
									tongzhi.setText(newsList.get(0).getTitle());
									// First tick after 3 s, then every 3 s. A TimerTask can be
									// scheduled only once, and scheduling taskText again throws
									// IllegalStateException. So it is scheduled only while currendSysPos
									// is still -1, and a view made again keeps the running one.
									if (currendSysPos == -1)
										timerText.schedule(taskText, 3000, 3000);
									// Set to 0 after scheduling, so the first tick moves to item 1
									// while item 0 is already shown.
									currendSysPos = 0;
								}
							} else {
								showToast(jsonObject.getString("msg"));
							}
							dismissLoading();
						} catch (JSONException e) {
							dismissLoading();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismissLoading();
						showToast("网络连接异常或者服务器繁忙");
					}
				});
	}

	private void queryBanners() {
		showLoading();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Sent with no parameters; the banner list is not paged.
		asyncHttpClient.post(AppConfig.LOGIN_URL + "/op/op_queryBanners",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println(">>" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							String success = jsonObject.getString("success");
							if (success.equals("true")) {
								Gson gson = new Gson();
								Type type = new TypeToken<ArrayList<BannersBean>>() {
								}.getType();

								ArrayList<BannersBean> date = gson.fromJson(
										jsonObject.getString("dataObject"),
										type);
								// Cleared only once new banners are read, so a refused or unreadable
								// answer keeps the banners that the gallery still shows.
								bannerList.clear();
								bannerList.addAll(date);
								// URLs are copied in list order, matching the curIndex lookup in
								// the gallery click handler.
								String[] urls = new String[bannerList.size()];
								int i = 0;
								for (BannersBean banner : bannerList) {
									 urls[i] = banner.getUrl();
									 i++;
								}
								gallery.start(getActivity(), urls, new int[] {				 
										R.drawable.banner, R.drawable.banner},3000, ll_overlayout,
										R.drawable.dot_focused, R.drawable.dot_normal);
							} else {
								showToast(jsonObject.getString("msg"));
							}
							dismissLoading();
						} catch (JSONException e) {
							dismissLoading();
							e.printStackTrace();
						}
						// Called after the try/catch and again in onFailure, so either a success
						// or a failure reply from the banner or product request ends the pull-down
						// refresh; the first reply to arrive ends it.
						refreahview.refreshFinish(0);
						refreahview.loadmoreFinish(0);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismissLoading();
						showToast("网络连接异常或者服务器繁忙");
						refreahview.refreshFinish(0);
						refreahview.loadmoreFinish(0);
					}
				});
	}

	private void getItemList() {
		showLoading();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Asks for the first page of 6 products, with itemName empty and companyId "0".
		params.add("itemName", "");
		params.add("companyId", "0");
		params.add("pageNo", "1");
		params.add("pageSize", "6");
		asyncHttpClient.post(AppConfig.LOGIN_URL + "/op/op_getItemList",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println(">>" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							String success = jsonObject.getString("success");
							productList.clear();
							if (success.equals("true")) {
								Gson gson = new Gson();
								Type type = new TypeToken<ArrayList<ProductItemBean>>() {
								}.getType();

								ArrayList<ProductItemBean> date = gson.fromJson(
										jsonObject.getString("result"), type);
								productList.addAll(date);
								// Tells the adapter that productList changed; the adapter shares
								// this list instance.
								adapter.notifyDataSetChanged();
							} else {
								showToast(jsonObject.getString("msg"));
							}
							dismissLoading();
						} catch (JSONException e) {
							dismissLoading();
							e.printStackTrace();
						}
						refreahview.refreshFinish(0);
						refreahview.loadmoreFinish(0);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismissLoading();
						showToast("网络连接异常或者服务器繁忙");
						refreahview.refreshFinish(0);
						refreahview.loadmoreFinish(0);
					}
				});
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		queryBanners();
		getItemList();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
	}

	public void showLoading() {
		// Every call is counted, but the dialog is shown and its color set only when it is not
		// already showing.
		totalDialog++;
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
			loadingDialog.setColor("#C30D23");
		}
	}

	public void dismissLoading() {
		// Dismisses only when this is the last counted request: with a count of 2 the first call
		// just lowers it to 1, and the second call closes the dialog and leaves 0.
		if(totalDialog<=1){
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
		totalDialog--;
	}

	public void showToast(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}
}
