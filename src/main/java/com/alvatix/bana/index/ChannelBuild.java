/*
 * Lets the user pick a province, city and district, then a street inside that district, and looks
 * up the person responsible for that street. Confirming an area in the province wheel stores the
 * three names, clears the old street, and posts the area id to op_queryStreets. The returned
 * streets fill streetList and the street wheel in the same order, so a wheel position is an index
 * into streetList. The search button posts a "province-city-district-street" key to
 * op_queryChannels and opens TheLeadInfo with the first record returned. The street wheel and the
 * search both refuse to run until an area has been chosen.
 */
package com.alvatix.bana.index;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.index.bean.StreetBean;
import com.alvatix.selectarealib.SelectProvinceWheelPopW;
import com.alvatix.selectarealib.SelectProvinceWheelPopWonClick;
import com.alvatix.selectarealib.SelectStreetWheelPopW;
import com.alvatix.selectarealib.SelectStreetWheelPopWOnClick;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelBuild extends HY_BaseEasyActivity {
	@ViewInject(R.id.tv_address)
	TextView tv_address;
	@ViewInject(R.id.tv_province)
	TextView tv_province;
	/**
	 * HY_init passes this picker the activity; lay1 shows it and receives the chosen ids and
	 * names.
	 */
	SelectProvinceWheelPopW provinceW = new SelectProvinceWheelPopW();
	/**
	 * An empty province means no area has been chosen yet. btn_search and lay2 test only this
	 * field because the picker sets all three names together.
	 */
	String province = ""; //省
	String city = "";	//市
	String region = "";	//区

	SelectStreetWheelPopW streetPopW = new SelectStreetWheelPopW();
	/**
	 * Filled by queryStreets in the same order as the names given to the street wheel, so a wheel
	 * position indexes this list. It is empty until an area's streets arrive.
	 */
	ArrayList<StreetBean> streetList = new ArrayList<StreetBean>();
	
	public ChannelBuild(){
		activity = ChannelBuild.this;
		HY_R_layout_id = R.layout.channel_bnuild;
	}

	@Override
	public void HY_initWidgetAction() {
	}

	@Override
	public void HY_initLayoutParams() {
	}

	@Override
	protected void HY_init() {
		provinceW.getInstance(activity);
	}
	
	@Override
	protected void HY_activity_refresh(Map<String, String> value) {
	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {
	}

	@OnClick(R.id.btn_search)
	void btn_search(View v){
		// The area is checked first, then the street. The query runs only when both are set.
		if(province.equals("")){
			showToast("请选择省市区");
		}else if(tv_address.getText().toString().equals("")){
			showToast("请选择街道");
		}else{
			queryChannels();
		}
	}
	
	@OnClick(R.id.lay2)
	void lay2(final View v){
		if(province.equals("")){
			showToast("请先选择省市区");
		}else if(streetList.size() == 0){
			showToast("当前区域暂无街道");
		}else{
			streetPopW.showPopw(v, new SelectStreetWheelPopWOnClick() {
				@Override
				public void sureOnClick(int position) {
					// A position of -1 is skipped and leaves the street text as it was.
					if(position !=-1){
						tv_address.setText(streetList.get(position).getName());
					}
				}
				
				@Override
				public void cancleOnClick() {
				}
			});
		}
	}
	
	@OnClick(R.id.lay1)
	void lay1(View v){
		provinceW.showPopw(v, new SelectProvinceWheelPopWonClick() {
			@Override
			public void sureOnClick(String provinceId,String cityId, String areaid,String prString,String cityString, String areString) {
				// The label joins the three names with no separator, so "A", "B" and "C" show as
				// "ABC".
				tv_province.setText(prString+cityString+areString);
				region = areString;
				province = prString;
				city = cityString;
				// The names are stored before the query because queryChannels builds its street
				// key from them. The old area's streets go now, so a failed query keeps none.
				streetList.clear();
				tv_address.setText("");
				queryStreets(cityString, areString, areaid);
			}
			@Override
			public void cancleOnClick() {
			}
		});
	}
	
	/**
	 * 街道 负责人信息
	 */
	private void queryChannels(){
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams map = new RequestParams();
		// The key joins four names with hyphens. Province P, city C, district D and street S give
		// "P-C-D-S", and the same string is built again for the bundle passed to TheLeadInfo.
		map.add("street", province+"-"+city+"-"+region+"-"+tv_address.getText().toString());
		System.out.println(">>"+AppConfig.LOGIN_URL+"/op/op_queryChannels?"+map.toString());
		client.post(AppConfig.LOGIN_URL+"/op/op_queryChannels", map, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] res) {
				String result = new String(res);
				System.out.println(">>"+result);
				
				try {
					JSONObject jo = new JSONObject(result);
					if(jo.getString("success").equals("true")){
						JSONArray ja = jo.getJSONArray("dataObject");
						// A null array or one that prints as "[]" counts as no responsible person.
						// Loading is dismissed here because the early return skips the shared
						// dismissLoading below.
						if(ja == null || ja.toString().equals("[]")){
							showToast("该地区没有负责人");
							dismissLoading();
							return;
						}
						Bundle b = new Bundle();
						// Only the first record is used. If any of the four fields is missing,
						// getString throws and the catch only dismisses loading, so TheLeadInfo is
						// not opened.
						JSONObject item = jo.getJSONArray("dataObject").getJSONObject(0);
						b.putString("street", province+"-"+city+"-"+region+"-"+ tv_address.getText().toString());
						b.putString("responsiblePerson", item.getString("responsiblePerson"));
						b.putString("telephone", item.getString("telephone"));
						b.putString("detailAddress", item.getString("detailAddress"));
						b.putString("remark", item.getString("remark"));
						mStartActivity(TheLeadInfo.class,b);
					}else{
						showToast(jo.getString("msg"));
					}
					dismissLoading();
				} catch (JSONException e) {
					dismissLoading();
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dismissLoading();
				showToast("网络连接异常或者服务器繁忙");
			}
		});
	}
	
	/**
	 * 查询街道信息
	 */
	private void queryStreets(final String cityString, final String areString, final String areaid){
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams map = new RequestParams();
		map.add("area", areaid);
		System.out.println(">>"+AppConfig.LOGIN_URL+"/op/op_queryStreets?"+map.toString());
		client.post(AppConfig.LOGIN_URL+"/op/op_queryStreets", map, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] res) {
				String result = new String(res);
				System.out.println(">>"+result);
				
				try {
					JSONObject jo = new JSONObject(result);
					if(jo.getString("success").equals("true")){
						// Cleared again here so that a successful reply replaces the list instead
						// of adding to it.
						streetList.clear();
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<StreetBean>>() {}.getType();
						ArrayList<StreetBean> list = gson.fromJson(jo.getString("dataObject"),type);
						streetList.addAll(list);
						// Names are copied in list order, so each street wheel position matches
						// the streetList index that lay2 reads.
						String[] streets = new String[streetList.size()];
						int i = 0;
						for(StreetBean s : streetList){
							streets[i]=s.getName();
							i++;
						}
						streetPopW.getInstance(activity, streets);
						tv_address.setText("");
					}else{
						// After a failed reply the list stays empty from lay1's clear, so lay2
						// reports that the area has no streets.
						showToast(jo.getString("msg"));
					}
					dismissLoading();
				} catch (JSONException e) {
					// Bad JSON leaves the street list and wheel unchanged and only closes the
					// loader.
					dismissLoading();
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dismissLoading();
				showToast("网络连接异常或者服务器繁忙");
			}
		});
	}
}
