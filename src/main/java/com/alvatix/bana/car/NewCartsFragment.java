/*
 * Shows the user's shopping cart as a list of shops, each holding its own cart items, and lets the
 * user pick items to check out or delete. Cart data is fetched from the server into dateList,
 * which the adapter shares, so each refresh clears and refills the same list the ListView draws.
 * Every checkbox change updates the isSelect flags on the beans and then sends a message to the
 * handler. The handler recomputes per-shop point totals, or in edit mode the selected count and
 * select-all icon. The bottom button and each shop's own button gather the selected items and
 * either open ConfirmOrder or, in edit mode, post a delete request and reload the cart.
 */
package com.alvatix.bana.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.alvatix.bana.car.bean.CartItemBean;
import com.alvatix.bana.car.bean.NewCartItemBean;
import com.alvatix.bana.index.bean.AttributeListBean;
import com.alvatix.bana.index.bean.AttributeValueListBean;
import com.alvatix.bana.utils.MySharedPreference;
import com.alvatix.bana.utils.Tools;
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

public class NewCartsFragment extends Fragment {
	LinearLayout lay_1, lay_2, lay_3;
	ListView listview;
	TextView tv_content, tv_btn, tv_edit, tv_score;
	ImageView iv_select;
	MyAdapter adapter;
	/**
	 * The same list object is handed to MyAdapter, so clear() and addAll() here change what the
	 * adapter shows; each bean's score string and isSelect flag are rewritten locally and do not
	 * come from the server.
	 */
	ArrayList<NewCartItemBean> dateList = new ArrayList<NewCartItemBean>();
	ArrayList<NewCartItemBean> selectList = new ArrayList<NewCartItemBean>();
	/**
	 * isEdit switches the bottom button between buying and deleting, and switches the handler
	 * between score totals and a selected-item count; isAll tracks whether the select-all icon is
	 * checked.
	 */
	boolean isEdit = false;
	boolean isAll = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The loading dialog is built before any request can run, because onResume calls
		// getCartItemList, and that calls showLoading, which needs the dialog.
		View view = inflater.inflate(R.layout.activity_new_carts, null);
		loadingDialog = new CircularProgressDialog(getActivity());
		lay_1 = (LinearLayout) view.findViewById(R.id.lay_1);
		lay_2 = (LinearLayout) view.findViewById(R.id.lay_2);
		lay_3 = (LinearLayout) view.findViewById(R.id.lay_3);
		// Starts MainActivity with CLEAR_TOP, so an existing MainActivity instance in the back
		// stack is brought forward and the activities above it are finished.
		view.findViewById(R.id.btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_btn = (TextView) view.findViewById(R.id.tv_btn);
		tv_edit = (TextView) view.findViewById(R.id.tv_edit);
		tv_edit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With an empty cart the edit toggle does nothing, so the layout never shows the
				// delete bar over an empty list.
				if(dateList.size() == 0){
					return;
				}
				// Entering edit mode shows lay_3 and gives the list a 50dp bottom margin so lay_3
				// does not cover the last rows; leaving edit mode hides it and sets the margin
				// back to 0.
				if(isEdit == false){
					isAll = false;
					iv_select.setImageResource(R.drawable.gouxuan_nor);
					tv_edit.setText("取消");
					isEdit = true;
					tv_content.setText("共选中0件商品");
					tv_btn.setBackgroundResource(R.drawable.shape_carts_dele);
					tv_btn.setTextColor(getActivity().getResources().getColor(R.color.text_organge));
					tv_btn.setText("删除");
					lay_3.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) listview.getLayoutParams();
					lp.bottomMargin = Tools.dip2px(getActivity(), 50);
					listview.setLayoutParams(lp);
				}else{
					tv_edit.setText("编辑");
					isEdit = false;
					lay_3.setVisibility(View.GONE);
					LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) listview.getLayoutParams();
					lp.bottomMargin = 0;
					listview.setLayoutParams(lp);
				}
					
				// In both directions every shop and item is unselected and every score is reset to
				// "0", so a selection made in one mode never carries into the other.
				for (int i = 0; i < dateList.size(); i++) {
					dateList.get(i).setSelect(false);
					dateList.get(i).setScore("0");
					for (int j = 0; j < dateList.get(i).getCartList().size(); j++) {
						dateList.get(i).getCartList().get(j).setSelect(false);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		iv_select = (ImageView) view.findViewById(R.id.iv_select);
		iv_select.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Select-all sets or clears the shop flag and every item flag together; the
				// handler message then refreshes the totals, the count and the icon to match.
				if (isAll == false) {
					isAll = true;
					iv_select.setImageResource(R.drawable.gouxuan_sel);
					for (int i = 0; i < dateList.size(); i++) {
						dateList.get(i).setSelect(true);
						for (int j = 0; j < dateList.get(i).getCartList().size(); j++) {
							dateList.get(i).getCartList().get(j).setSelect(true);
						}
					}
				} else {
					isAll = false;
					iv_select.setImageResource(R.drawable.gouxuan_nor);
					for (int i = 0; i < dateList.size(); i++) {
						dateList.get(i).setSelect(false);
						for (int j = 0; j < dateList.get(i).getCartList().size(); j++) {
							dateList.get(i).getCartList().get(j).setSelect(false);
						}
					}
				}
				adapter.notifyDataSetChanged();
				handler.sendEmptyMessage(1);
			}
		});
		listview = (ListView) view.findViewById(R.id.listview);
		adapter = new MyAdapter(getActivity(), dateList);
		listview.setAdapter(adapter);
		tv_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A local final list, so the dialog callback below can capture it. A fully
				// selected shop is added as is, while a shop with only some items selected is
				// copied into a new bean holding just those items.
				final ArrayList<NewCartItemBean> selectList = new ArrayList<NewCartItemBean>();
				for (int i = 0; i < dateList.size(); i++) {
					if (dateList.get(i).isSelect() ==  false) {
						ArrayList<CartItemBean> cartList = new ArrayList<CartItemBean>();
						for (int j = 0; j < dateList.get(i).getCartList().size(); j++) {
							if (dateList.get(i).getCartList().get(j).isSelect() == true) {
								cartList.add(dateList.get(i).getCartList().get(j));
							}	
						}
						if (cartList != null && cartList.size() > 0) {
							NewCartItemBean bean = new NewCartItemBean();
							bean.setScore(dateList.get(i).getScore());
							bean.setSelect(true);
							bean.setCompanyName(dateList.get(i).getCompanyName());
							bean.setCartList(cartList);
							selectList.add(bean);
						}
						
					} else {
						selectList.add(dateList.get(i));
					}
				}
				if (isEdit == false) {
					if (selectList.size() == 0) {
						showToast("请选择要购买的产品");
					} else {
						// Each item adds ",itemId_skuId_count" and its cart id; for example items
						// (5,7,2) and (9,3,1) give "5_7_2,9_3_1".
						String items = "";
						String cartIds = "";
						for (int i = 0; i < selectList.size(); i++) {
							for (int j = 0; j < selectList.get(i).getCartList().size(); j++) {
								items += ","
										+ selectList.get(i).getCartList().get(j)
												.getItemId() + "_"
										+ selectList.get(i).getCartList().get(j)
												.getSkuId() + "_"
										+ selectList.get(i).getCartList().get(j)
												.getCount();
								cartIds += ","
										+ selectList.get(i).getCartList().get(j)
												.getId();
							}
						}
						Intent intent = new Intent(getActivity(),
								ConfirmOrder.class);
						// substring(1) strips the leading comma, so at least one cart item must
						// have been appended before this point.
						intent.putExtra("items", items.substring(1));
						intent.putExtra("cartIds", cartIds.substring(1));
						startActivity(intent);
					}
				} else {
					if (selectList.size() == 0) {
						showToast("请选择要删除的产品");
					} else {
						// Deletion runs only after the user confirms in the dialog; cancelling
						// does nothing.
						new MyDialog(getActivity(), -1, null, "确定删除？", null, "确定", "取消", 18, 18, "#333333", "#333333", "#ff7214", "#333333",
								new MyDialogOnClick() {
									@Override
									public void sureOnClick(View v) {
										deleteCartItem(selectList);
									}
									
									@Override
									public void cancleOnClick(View v) {
										
									}
								}).show();
					}
				}
			}
		});
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// onHiddenChanged fires when a transaction shows or hides this fragment, so the cart is
		// reloaded each time it becomes visible again.
		if (hidden == false) {
			getCartItemList();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, for example after returning from ConfirmOrder, so the cart
		// reflects any changes the server has made since.
		getCartItemList();
	}

	private void deleteCartItem(
			final ArrayList<NewCartItemBean> selectList) {
		showLoading();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Cart ids of every selected item are joined with commas; substring(1) below drops the
		// first comma, as in ",12,15" becoming "12,15".
		String id = "";
		for (int i = 0; i < selectList.size(); i++) {
			for (int j = 0; j < selectList.get(i).getCartList().size(); j++) {
				id += ","
						+ selectList.get(i).getCartList().get(j)
								.getId();
			}
		}
		params.add("userId",
				MySharedPreference.get("userid", "-1", getActivity()));
		params.add("ids", id.substring(1));
		System.out.println(">>" + AppConfig.LOGIN_URL
				+ "/op/op_deleteCartItem" + params.toString());

		asyncHttpClient.post(AppConfig.LOGIN_URL + "/op/op_deleteCartItem",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println(">>" + result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							// On success the cart is reloaded before dismissLoading runs. The
							// reload's showLoading raises the counter first, so the dialog stays
							// up until the new list arrives.
							if (jsonObject.getString("success").equals("true")) {
								showToast("删除成功");
								getCartItemList();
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

	private void getCartItemList() {
		showLoading();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("userId",
				MySharedPreference.get("userid", "-1", getActivity()));
		System.out.println(">>" + AppConfig.LOGIN_URL
				+ "/op/op_getCartItemList" + params.toString());
		asyncHttpClient.post(AppConfig.LOGIN_URL + "/op/op_getCartItemList",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println(">>" + result);
						JSONObject jsonObject;
						try {
							// Before the result is checked, edit mode, select-all and both lists
							// are reset, and the delete bar and margin are cleared. A failed reply
							// therefore leaves an empty cart in normal mode.
							jsonObject = new JSONObject(result);
							String success = jsonObject.getString("success");
							isEdit = false;
							isAll = false;
							dateList.clear();
							selectList.clear();
							tv_edit.setText("编辑");
							isEdit = false;
							lay_3.setVisibility(View.GONE);
							LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) listview.getLayoutParams();
							lp.bottomMargin = 0;
							listview.setLayoutParams(lp);
							if (success.equals("true")) {
								
								Gson gson = new Gson();
								Type type = new TypeToken<ArrayList<NewCartItemBean>>() {
								}.getType();
								// Gson turns the "dataObject" string into shop beans; the
								// TypeToken keeps the generic element type that a plain class
								// literal would lose.
								ArrayList<NewCartItemBean> date = gson.fromJson(
										jsonObject.getString("dataObject"),
										type);
								dateList.addAll(date);

								// Server data is treated as unselected with score "0", so
								// selection always starts empty after a load.
								for (int i = 0; i < dateList.size(); i++) {
									dateList.get(i).setSelect(false);
									dateList.get(i).setScore("0");
									for (int j = 0; j < dateList.get(i).getCartList().size(); j++) {
										dateList.get(i).getCartList().get(j)
												.setSelect(false);
									}
								}
							} else {
								showToast(jsonObject.getString("msg"));
							}
							adapter.notifyDataSetChanged();
							// In normal mode the handler recomputes the shop totals from the
							// now-cleared selection.
							handler.sendEmptyMessage(1);

							// lay_1 is the empty-cart view with the button back to MainActivity,
							// and lay_2 holds the list; lay_3 is hidden in both cases because a
							// reload always leaves edit mode.
							if (dateList.size() > 0) {
								lay_1.setVisibility(View.GONE);
								lay_2.setVisibility(View.VISIBLE);
								lay_3.setVisibility(View.GONE);
							} else {
								lay_1.setVisibility(View.VISIBLE);
								lay_2.setVisibility(View.GONE);
								lay_3.setVisibility(View.GONE);
							}
							dismissLoading();
						} catch (JSONException e) {
							dismissLoading();
							e.printStackTrace();
							// A parse failure shows the empty-cart view, even though dateList may
							// already have been cleared or partly filled.
							lay_1.setVisibility(View.VISIBLE);
							lay_2.setVisibility(View.GONE);
							lay_3.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismissLoading();
						showToast("网络连接异常或者服务器繁忙");
						lay_1.setVisibility(View.VISIBLE);
						lay_2.setVisibility(View.GONE);
						lay_3.setVisibility(View.GONE);
					}
				});
	}

	// Outside edit mode: recomputes each shop's points total; in edit mode: updates the selected count and the select-all state
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Normal mode: each shop's score is the sum of count × needPoints over its selected
			// items, written as a float string. For example, counts 2 and 1 at 50 and 30 points
			// give "130.0". Both values are parsed with Float.valueOf, so a non-numeric string
			// throws here.
			if (isEdit == false) {
				for (int i = 0; i < dateList.size(); i++) {
					float score = 0;
					for (int j = 0; j < dateList.get(i).getCartList().size(); j++) {
						if (dateList.get(i).getCartList().get(j).isSelect() == true) {
							float price = Float.valueOf(dateList.get(i)
									.getCartList().get(j).getSkuDO()
									.getNeedPoints());
							score += Float.valueOf(dateList.get(i).getCartList()
									.get(j).getCount())
									* price;
						}
						dateList.get(i).setScore(score + "");
					}
				}
				adapter.notifyDataSetChanged();
			} else {
				// num adds up the counts of selected items, not the number of lines; for example,
				// selected counts 2 and 3 show 5.
				int num = 0;
				for (int i = 0; i < dateList.size(); i++) {

					for (int j = 0; j < dateList.get(i).getCartList().size(); j++) {
						if (dateList.get(i).getCartList().get(j).isSelect() == true) {
							num += Integer.valueOf(dateList.get(i).getCartList()
									.get(j).getCount());
						}

					}
				}
				// The select-all icon is checked only when no item is left unselected. With no
				// items at all, isHas stays false, so the icon shows as checked.
				boolean isHas = false;
				for (int i = 0; i < dateList.size(); i++) {
					for (int j = 0; j < dateList.get(i).getCartList().size(); j++) {
						if (dateList.get(i).getCartList().get(j).isSelect() == false) {
							isHas = true;
						}
					}
				}
				if (isHas) {
					isAll = false;
					iv_select.setImageResource(R.drawable.gouxuan_nor);
				}else{
					isAll = true;
					iv_select.setImageResource(R.drawable.gouxuan_sel);
				}
				tv_content.setText("共选中" + num + "件商品");
			}
			super.handleMessage(msg);
		};
	};

	public CircularProgressDialog loadingDialog;
	/**
	 * Counts requests that called showLoading but have not yet finished, so overlapping requests
	 * share one spinner.
	 */
	int totalDialog = 0;

	public void showLoading() {
		// The dialog is shown only on the first outstanding request; later calls just raise the
		// count.
		totalDialog++;
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
			loadingDialog.setColor("#C30D23");
		}
	}

	public void dismissLoading() {
		// The dialog is dismissed only when the request that is finishing is the last one
		// outstanding. For example, with two requests the first finish leaves the count at 1, and
		// the second dismisses the dialog and brings the count to 0.
		if (totalDialog <= 1 && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		totalDialog--;
	}

	public void showToast(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Draws one row per shop, and inside it one child view per cart item. It reads and writes the
	 * same beans as the fragment and sends the fragment's handler a message after every selection
	 * change.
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
			// getItem and getItemId return placeholders; rows are always looked up by position in
			// list instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HoldView holdView;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.item_new_carts, null);
				holdView = new HoldView();
				holdView.iv_select = (ImageView) convertView
						.findViewById(R.id.iv_select);
				holdView.tv_score = (TextView) convertView
						.findViewById(R.id.tv_score);
				holdView.tv_name1 = (TextView) convertView.findViewById(R.id.tv_name);
				holdView.tv_btn = (TextView) convertView.findViewById(R.id.tv_btn);
				holdView.lay_item = (LinearLayout) convertView.findViewById(R.id.lay_item);
				holdView.lay_1 = (LinearLayout) convertView.findViewById(R.id.lay_1);
				convertView.setTag(holdView);
			} else {
				holdView = (HoldView) convertView.getTag();
			}
			
			holdView.tv_name1.setText(list.get(position).getCompanyName());
			if (list.get(position).isSelect()) {
				holdView.iv_select.setImageResource(R.drawable.gouxuan_sel);
			} else {
				holdView.iv_select.setImageResource(R.drawable.gouxuan_nor);
			}
			holdView.tv_score.setText(list.get(position).getScore() + "积分");
			addItems(holdView, position);
			// A per-shop checkout: this builds the same "itemId_skuId_count" and cart-id strings
			// as the bottom button, but for this shop only.
			holdView.tv_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ArrayList<NewCartItemBean> selectList = new ArrayList<NewCartItemBean>();
					if (dateList.get(position).isSelect() == false) {
						ArrayList<CartItemBean> cartList = new ArrayList<CartItemBean>();
						for (int j = 0; j < dateList.get(position).getCartList().size(); j++) {
							if (dateList.get(position).getCartList().get(j).isSelect() == true) {
								cartList.add(dateList.get(position).getCartList()
										.get(j));
							}
						}
						if (cartList != null && cartList.size() > 0) {
							NewCartItemBean bean = new NewCartItemBean();
							bean.setScore(dateList.get(position).getScore());
							bean.setSelect(true);
							bean.setCompanyName(dateList.get(position).getCompanyName());
							bean.setCartList(cartList);
							selectList.add(bean);
						}
					} else {
						selectList.add(dateList.get(position));
					}
					if (selectList.size() == 0) {
						showToast("请选择要购买的产品");
					} else {
						String items = "";
						String cartIds = "";
						for (int i = 0; i < selectList.size(); i++) {
							for (int j = 0; j < selectList.get(i).getCartList().size(); j++) {
								items += ","
										+ selectList.get(i).getCartList().get(j)
												.getItemId() + "_"
										+ selectList.get(i).getCartList().get(j)
												.getSkuId() + "_"
										+ selectList.get(i).getCartList().get(j)
												.getCount();
								cartIds += ","
										+ selectList.get(i).getCartList().get(j)
												.getId();
							}
						}
						Intent intent = new Intent(getActivity(),
								ConfirmOrder.class);
						intent.putExtra("items", items.substring(1));
						intent.putExtra("cartIds", cartIds.substring(1));
						startActivity(intent);
					}
					
				}
			});
			// The per-shop button area is hidden in edit mode, so purchases then go only through
			// the bottom button, which now deletes.
			if(isEdit == false){
				holdView.lay_1.setVisibility(View.VISIBLE);
			}else{
				holdView.lay_1.setVisibility(View.GONE);
			}
			holdView.iv_select.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Toggling a shop sets all its items to the same state. The handler then
					// recomputes the total or count, and notifyDataSetChanged redraws the item
					// checkboxes.
					if (list.get(position).isSelect()) {
						list.get(position).setSelect(false);
						for (int i = 0; i < list.get(position).getCartList().size(); i++) {
							list.get(position).getCartList().get(i)
									.setSelect(false);
						}
					} else {
						list.get(position).setSelect(true);
						for (int i = 0; i < list.get(position).getCartList().size(); i++) {
							list.get(position).getCartList().get(i)
									.setSelect(true);
						}
					}
					handler.sendEmptyMessage(1);
					notifyDataSetChanged();
				}
			});
			// Taps on the row body are consumed and do nothing.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			
			// The button starts disabled on every bind, since recycled views keep the previous
			// shop's state; it is enabled only if this shop has at least one selected item.
			holdView.tv_btn.setEnabled(false);
			holdView.tv_btn.setBackgroundResource(R.drawable.shape_pay_nor);
			boolean isHas = false;
			for (int i = 0; i < list.get(position).getCartList().size(); i++) {
				if (list.get(position).getCartList().get(i).isSelect()) {
					isHas = true;
					break;
				}
			}
			if (isHas) {
				holdView.tv_btn.setEnabled(true);
				holdView.tv_btn.setBackgroundResource(R.drawable.shape_login_btn);
			}

			return convertView;
		}

		private void addItems(HoldView holdView, final int position) {
			// The container is emptied first because recycled rows still hold the previous
			// binding's item views; without this, items would pile up on each redraw.
			holdView.lay_item.removeAllViews();
			for (int i = 0; i < list.get(position).getCartList().size(); i++) {
				View view = LayoutInflater.from(activity).inflate(
						R.layout.item_carts, null);
				ImageView iv_logo1 = (ImageView) view.findViewById(R.id.iv_logo1);
				// Uses the SKU picture when there is one, otherwise the item's own picture.
				if (list.get(position).getCartList().get(i).getSkuDO().getPictrue()!=null) {
					Tools.ImageLoaderShow(activity, list.get(position).getCartList().get(i).getSkuDO().getPictrue(), iv_logo1);
				} else {
					Tools.ImageLoaderShow(activity, list.get(position).getCartList().get(i).getItemDO().getItemPicture(), iv_logo1);
				}
				
				TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
				tv_num.setText("X" + list.get(position).getCartList().get(i).getCount());
				TextView tv_name1 = (TextView) view.findViewById(R.id.tv_name1);
				tv_name1.setText(list.get(position).getCartList().get(i).getItemDO().getItemName());
				TextView tv_size = (TextView) view.findViewById(R.id.tv_size);
				String size = "";
				// The spec text is the first value of the first attribute, plus a space and the
				// first value of the second attribute when there is one. For example, "Red" and
				// "XL" give "Red XL". Attributes past the second are ignored.
				if (list	.get(position).getCartList().get(i).getItemDO()
						.getAttributeList().size() > 0) {
					size = list
							.get(position).getCartList().get(i).getItemDO()
							.getAttributeList().get(0).getAttributeValueList()
							.get(0).getValue();
				} 
				if(list	.get(position).getCartList().get(i).getItemDO()
						.getAttributeList().size() > 1) {
					size += " "
							+ list.get(position).getCartList().get(i)
									.getItemDO().getAttributeList().get(1)
									.getAttributeValueList().get(0).getValue();
				}
				if (!size.equals("")) {
					tv_size.setText("规格分类: " + size);
				}
				
				TextView tv_dui1 = (TextView) view.findViewById(R.id.tv_dui1);
				tv_dui1.setText(list.get(position).getCartList().get(i).getSkuDO().getNeedPoints() + "积分");
				final ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select);
				// The item index is kept on the view so the click handler knows which cart item it
				// toggles.
				iv_select.setTag(i);
				if (list.get(position).getCartList().get(i).isSelect()) {
					iv_select.setImageResource(R.drawable.gouxuan_sel);
				} else {
					iv_select.setImageResource(R.drawable.gouxuan_nor);
				}
				iv_select.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Unchecking an item clears the shop flag once any item is unselected.
						// Checking one sets the shop flag only when all items are selected. A full
						// redraw happens only when the shop flag changes; otherwise just this icon
						// is swapped.
						if (list.get(position).getCartList().get(Integer.valueOf(iv_select.getTag().toString())).isSelect()) {
							iv_select.setImageResource(R.drawable.gouxuan_nor);
							list.get(position).getCartList().get(Integer.valueOf(iv_select.getTag().toString())).setSelect(false);
							boolean isHas = false;
							for (int i = 0; i < list.get(position).getCartList().size(); i++) {
								if (list.get(position).getCartList().get(i).isSelect() == false) {
									isHas = true;
									break;
								}
							}
							if (isHas) {
								list.get(position).setSelect(false);
								notifyDataSetChanged();
							}
						} else {
							iv_select.setImageResource(R.drawable.gouxuan_sel);
							list.get(position).getCartList().get(Integer.valueOf(iv_select.getTag().toString())).setSelect(true);
							boolean isHas = false;
							for (int i = 0; i < list.get(position).getCartList().size(); i++) {
								if (list.get(position).getCartList().get(i).isSelect() == false) {
									isHas = true;
									break;
								}
							}
							if (isHas == false) {
								list.get(position).setSelect(true);
								notifyDataSetChanged();
							}
						}
						// Always notifies the handler, so totals, the count and the select-all
						// icon follow every single-item change.
						handler.sendEmptyMessage(1);
					}
				});
				holdView.lay_item.addView(view);
			}
		}

		/**
		 * Caches the row's child views via setTag, so recycled rows skip findViewById; only the
		 * fields set in getView are filled in.
		 */
		class HoldView {
			ImageView iv_logo1, iv_select;
			LinearLayout lay_item, lay_1;
			TextView tv_name1, tv_score, tv_num, tv_size, tv_dui1, tv_btn;
		}
	}
}
