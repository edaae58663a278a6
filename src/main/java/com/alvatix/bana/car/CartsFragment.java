/*
 * Shows the user's cart as a list fetched from the server. The user can check rows one at a time
 * or all at once, and in edit mode can delete the checked rows' cart entries with a second
 * request. getCartItemList runs on every resume and every time the fragment is unhidden; it resets
 * edit and selection state and refills dateList. After that, and after each click that changes
 * state, message 0x01 goes to the handler, which recomputes the footer text, the select-all icon
 * and which layouts show. dateList and selectList are shared by the fragment, the adapter and the
 * handler. showLoading and dismissLoading keep a counter so overlapping requests share one dialog.
 */
package com.alvatix.bana.car;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.MainActivity;
import com.alvatix.bana.R;
import com.alvatix.bana.car.bean.NewCartItemBean;
import com.alvatix.bana.utils.MySharedPreference;
import com.alvatix.dialoglib.MyDialog;
import com.alvatix.dialoglib.MyDialogOnClick;
import com.alvatix.myviewlib.loading.CircularProgressDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor") public class CartsFragment extends Fragment {
	LinearLayout lay_1, lay_2, lay_3;
	TextView tv_content, tv_score, tv_btn, tv_edit;
	ImageView iv_select;
	/**
	 * Number of showLoading calls not yet matched by dismissLoading.
	 */
	int totalDialog = 0;
	MyAdapter adapter;
	public CircularProgressDialog loadingDialog;
	ListView listview;
	/**
	 * Rows from the last load; the adapter is given this same list object, so changes here appear
	 * after notifyDataSetChanged.
	 */
	ArrayList<NewCartItemBean> dateList = new ArrayList<NewCartItemBean>();
	/**
	 * Checked rows, always taken from dateList; contains and removeAll match them by equals.
	 */
	ArrayList<NewCartItemBean> selectList = new ArrayList<NewCartItemBean>();
	/**
	 * isEdit switches the footer between checkout and delete mode; isAll tracks whether every row
	 * is checked and is recomputed by the handler.
	 */
	boolean isEdit = false, isAll = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_carts, null);

		this.loadingDialog = new CircularProgressDialog(getActivity());
		lay_1 = (LinearLayout) view.findViewById(R.id.lay_1);
		lay_2 = (LinearLayout) view.findViewById(R.id.lay_2);
		lay_3 = (LinearLayout) view.findViewById(R.id.lay_3);
		// FLAG_ACTIVITY_CLEAR_TOP brings back an existing MainActivity and finishes the activities
		// above it instead of stacking a new one.
		view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_score = (TextView) view.findViewById(R.id.tv_score);
		tv_btn = (TextView) view.findViewById(R.id.tv_btn);
		tv_edit = (TextView) view.findViewById(R.id.tv_edit);
		tv_edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The edit toggle does nothing while the cart is empty.
				if (dateList == null || dateList.size() == 0) {
					return;
				}
				// Switching mode in either direction drops all checks, so a checkout selection
				// never becomes a delete selection.
				selectList.clear();
				if (!isEdit) {
					tv_edit.setText("取消");
					isEdit = true;
					tv_content.setText("共选中0件商品");
					tv_score.setVisibility(View.GONE);
					tv_btn.setBackgroundResource(R.drawable.shape_carts_dele);
					tv_btn.setTextColor(getActivity().getResources().getColor(R.color.text_organge));
					tv_btn.setText("删除");
				} else {
					tv_btn.setTextColor(getActivity().getResources().getColor(R.color.white));
					tv_btn.setBackgroundResource(R.drawable.shape_login_btn);
					tv_edit.setText("编辑");
					isEdit = false;
					tv_content.setText("合计 : ");
					tv_score.setVisibility(View.VISIBLE);
					tv_btn.setText("结算");
				}
				adapter.notifyDataSetChanged();
				// The handler then rewrites the count text and the select-all icon for the now
				// empty selection.
				handler.sendEmptyMessage(0x01);
			}
		});
		iv_select = (ImageView) view.findViewById(R.id.iv_select);
		iv_select.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isAll) {
					isAll = false;
					iv_select.setImageResource(R.drawable.gouxuan_nor);
					selectList.clear();
					adapter.notifyDataSetChanged();
				} else {
					isAll = true;
					iv_select.setImageResource(R.drawable.gouxuan_sel);
					selectList.clear();
					// selectList receives the same objects held in dateList, so the adapter's
					// contains check marks every row.
					selectList.addAll(dateList);
					adapter.notifyDataSetChanged();
				}

				handler.sendEmptyMessage(0x01);
			}
		});

		listview = (ListView) view.findViewById(R.id.listview);
		adapter = new MyAdapter(getActivity(), dateList);
		listview.setAdapter(adapter);

		tv_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty selection is rejected in both modes; in edit mode a delete first asks
				// for confirmation.
				if (selectList.size() == 0) {
					showToast("请选择产品");
				} else if (isEdit) {
					new MyDialog(getActivity(), -1, null, "确定删除？", null, "确定", "取消", 18f, 18f, "#333333", "#333333", "#ff7214", "#333333", new MyDialogOnClick() {
						@Override
						public void sureOnClick(View v) {
							// Checked again at confirm time because deleteCartItem reads
							// selectList.get(0) directly.
							if (selectList.size() == 0) {
								showToast("请选择要删除的产品");
							} else {
								deleteCartItem();
							}
						}

						@Override
						public void cancleOnClick(View v) {

						}
					}).show();
				} 
			}
		});


		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Fires when a fragment transaction shows or hides this fragment, which onResume does not
		// cover; both paths reload.
		if (!hidden) {
			getCartItemList();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getCartItemList();
	}

	private void deleteCartItem() {
		showLoading();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Every selected row carries its own cart list, and all their ids are joined with commas.
		// For rows holding [a, b] and [c], the string starts as "a" and grows to "a,b,c".
		String id = selectList.get(0).getCartList().get(0).getId();
		for (int i = 0; i < selectList.size(); i++) {
			// the very first id is already in the string
			for (int j = (i == 0 ? 1 : 0); j < selectList.get(i).getCartList().size(); j++) {
				id += "," + selectList.get(i).getCartList().get(j).getId();
			}
		}
		// userId comes from shared preferences and defaults to "-1" when none is stored.
		params.add("userId", MySharedPreference.get("userid", "-1", getActivity()));
		params.add("ids", id);
		System.out.println(">>" + AppConfig.LOGIN_URL + "/op/op_deleteCartItem" + params.toString());
		asyncHttpClient.post(AppConfig.LOGIN_URL + "/op/op_deleteCartItem", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (getActivity() == null) {
					return;
				}
				String result = new String(responseBody);
				System.out.println(">>" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("success").equals("true")) {
						// Selected rows are removed from the local list instead of reloading from
						// the server.
						dateList.removeAll(selectList);
						selectList.clear();
						showToast("删除成功");
					} else {
						showToast(jsonObject.getString("msg"));
					}
					// Runs on both server success and server-reported failure, so the footer and
					// layouts refresh either way.
					adapter.notifyDataSetChanged();
					handler.sendEmptyMessage(0x01);
					dismissLoading();
				} catch (JSONException e) {
					dismissLoading();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (getActivity() == null) {
					return;
				}
				dismissLoading();
				showToast("网络连接异常或者服务器繁忙");
			}
		});
	}

	private void getCartItemList() {
		showLoading();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("userId", MySharedPreference.get("userid", "-1", getActivity()));
		System.out.println(">>" + AppConfig.LOGIN_URL + "/op/op_getCartItemList" + params.toString());
		asyncHttpClient.post(AppConfig.LOGIN_URL + "/op/op_getCartItemList", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The screen was left before the reply came: its views and loading dialog are gone.
				if (getActivity() == null) {
					return;
				}
				String result = new String(responseBody);
				System.out.println(">>" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String success = jsonObject.getString("success");
					// Any parsed reply, successful or not, returns the screen to non-edit mode
					// with no checks before the list is refilled.
					isEdit = false;
					isAll = false;

					dateList.clear();
					selectList.clear();
					tv_btn.setTextColor(getActivity().getResources().getColor(R.color.white));
					tv_btn.setBackgroundResource(R.drawable.shape_login_btn);
					tv_edit.setText("编辑");
					isEdit = false;
					tv_content.setText("合计 : ");
					tv_score.setVisibility(View.VISIBLE);
					tv_btn.setText("结算");

					if (success.equals("true")) {
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<NewCartItemBean>>() {
						}.getType();
						// dataObject holds a JSON array text; the TypeToken supplies the generic
						// element type that Gson cannot learn from a plain class.
						ArrayList<NewCartItemBean> date = gson.fromJson(jsonObject.getString("dataObject"), type);
						dateList.addAll(date);

					} else {
						showToast(jsonObject.getString("msg"));
					}
					adapter.notifyDataSetChanged();
					handler.sendEmptyMessage(0x01);

					// lay_1 shows alone for an empty cart; lay_2 and lay_3 show when there are
					// rows.
					if (dateList.size() > 0) {
						lay_1.setVisibility(View.GONE);
						lay_2.setVisibility(View.VISIBLE);
						lay_3.setVisibility(View.VISIBLE);
					} else {
						lay_1.setVisibility(View.VISIBLE);
						lay_2.setVisibility(View.GONE);
						lay_3.setVisibility(View.GONE);
					}

					dismissLoading();
				} catch (JSONException e) {
					dismissLoading();
					e.printStackTrace();
					// A reply that is not valid JSON, or lacks a key, falls back to the empty-cart
					// layout.
					lay_1.setVisibility(View.VISIBLE);
					lay_2.setVisibility(View.GONE);
					lay_3.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (getActivity() == null) {
					return;
				}
				dismissLoading();
				showToast("网络连接异常或者服务器繁忙");
				lay_1.setVisibility(View.VISIBLE);
				lay_2.setVisibility(View.GONE);
				lay_3.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * The handler is created with the fragment, so it is bound to that thread's looper, and clicks
	 * post to it. Only 0x01 is sent, and the message content is not read.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			float score = 0;
			if (!isEdit) {
				tv_score.setText(score + "积分");
			} else {
				// In edit mode the count text replaces the total label; outside it the score text
				// is updated instead.
				tv_content.setText("共选中" + selectList.size() + "件商品");
			}

			// Equal sizes mean every row is checked, for example three rows and three checks. Two
			// empty lists are also equal, so the inner check turns the icon back off.
			if (selectList.size() == dateList.size()) {
				isAll = true;
				iv_select.setImageResource(R.drawable.gouxuan_sel);
				if (dateList.size() == 0) {
					isAll = false;
					iv_select.setImageResource(R.drawable.gouxuan_nor);
				}
			} else {
				isAll = false;
				iv_select.setImageResource(R.drawable.gouxuan_nor);
			}

			// Repeated here so that local deletes, which do not go through getCartItemList, still
			// switch to the empty layout when the last row goes.
			if (dateList.size() > 0) {
				lay_1.setVisibility(View.GONE);
				lay_2.setVisibility(View.VISIBLE);
				lay_3.setVisibility(View.VISIBLE);
			} else {
				lay_1.setVisibility(View.VISIBLE);
				lay_2.setVisibility(View.GONE);
				lay_3.setVisibility(View.GONE);
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Binds rows from the list it was given, which is dateList, and reads the fragment's
	 * selectList for check state.
	 */
	class MyAdapter extends BaseAdapter {
		Activity activity;
		ArrayList<NewCartItemBean> list = new ArrayList<NewCartItemBean>();

		public MyAdapter(Activity activity, ArrayList<NewCartItemBean> list) {
			this.activity = activity;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read through list directly, so getItem and getItemId are not relied on
			// here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HoldView holdView;
			// A recycled row reuses the holder stored in its tag and skips the lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_carts, null);
				holdView = new HoldView();
				holdView.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				holdView.iv_logo1 = (ImageView) convertView.findViewById(R.id.iv_logo1);
				holdView.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				holdView.tv_name1 = (TextView) convertView.findViewById(R.id.tv_name1);
				holdView.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
				holdView.tv_dui1 = (TextView) convertView.findViewById(R.id.tv_dui1);
				convertView.setTag(holdView);
			} else {
				holdView = (HoldView) convertView.getTag();
			}
			
			// Every bind sets the icon explicitly, so a recycled view never keeps the check state
			// of its previous row.
			if(selectList != null && selectList.size()>0){
				if (selectList.contains(list.get(position))) {
					holdView.iv_select.setImageResource(R.drawable.gouxuan_sel);
				} else {
					holdView.iv_select.setImageResource(R.drawable.gouxuan_nor);
				}
			}else{
				holdView.iv_select.setImageResource(R.drawable.gouxuan_nor);
			}

			// The listener is attached again on every bind because a recycled view may now show a
			// different position.
			holdView.iv_select.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Toggles this row's membership. With selectList holding [x], tapping x
					// removes it and tapping y adds it; when the list is empty the tap always
					// adds.
					if(selectList != null && selectList.size()>0){
						if (selectList.contains(list.get(position))) {
							selectList.remove(list.get(position));
						} else {
							selectList.add(list.get(position));
						}
					}else{
						selectList.add(list.get(position));
					}
					
					handler.sendEmptyMessage(0x01);
					// Redraws the rows so the tapped icon reflects the new selection.
					notifyDataSetChanged();
				}
			});
			// row clicks are consumed without action
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

				}
			});

			return convertView;
		}

		class HoldView {
			ImageView iv_select, iv_logo1;
			TextView tv_num, tv_name1, tv_size, tv_dui1;
		}
	}

	public void showLoading() {
		// The count rises on every call, even when the dialog is already up; the color is set only
		// when the dialog is first shown.
		totalDialog++;
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
			loadingDialog.setColor("#C30D23");
		}
	}

	public void dismissLoading() {
		// The dialog closes only on the last pending call. With two loads running, the count goes
		// 2 to 1 with the dialog still up, then 1 to 0 and it closes. Every path that follows
		// showLoading (success, JSON error, failure) must call this exactly once, or the dialog
		// never closes. A reply that comes after the screen was left skips it: the dialog went
		// with the screen.
		if (totalDialog <= 1) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
		totalDialog--;
	}

	public void showToast(String str) {
		// Needs an attached activity; the network callbacks check getActivity before reaching
		// here.
		Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
	}
}
