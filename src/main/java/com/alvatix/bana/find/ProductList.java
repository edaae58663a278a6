/*
 * Lists the products of one category in pages of ten, fetched by POST from the server into a
 * pull-to-refresh list. HY_init reads the title and category id from the starting intent, builds
 * the list over productList and requests page 1; pull-down resets to page 1 and pull-up asks for
 * the next page. Each response decides whether pull-up stays enabled, and any failed request steps
 * page back so the same page is asked for again.
 */
package com.alvatix.bana.find;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.index.adapter.BusinessProductAdapter;
import com.alvatix.bana.index.bean.CompanyGoodsBean;
import com.alvatix.myviewlib.pulltorefresh.pullableview.PullToRefreshLayout;
import com.alvatix.myviewlib.pulltorefresh.pullableview.PullToRefreshLayout.OnPullListener;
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

public class ProductList extends HY_BaseEasyActivity implements OnPullListener{

	public ProductList() {
		this.activity=this;
		this.HY_R_layout_id= R.layout.product_list;
	}
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.refreahview)
	PullToRefreshLayout refreahview;
	ListView listView;
	ArrayList<CompanyGoodsBean> productList = new ArrayList<CompanyGoodsBean>();
	BusinessProductAdapter adapter;
	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {
		tv_title.setText(getIntent().getStringExtra("name"));
		refreahview.setPullDownEnable(true);
		// Pull-up stays off until a response shows more pages than the current one.
		refreahview.setPullUpEnable(false);
		refreahview.setOnPullListener(this);
		// The pullable child of the refresh layout is cast to ListView, so the layout must hold a
		// ListView there.
		listView = (ListView) refreahview.getPullableView();
		listView.setDividerHeight(0);
		adapter=new BusinessProductAdapter(activity, productList);
		listView.setAdapter(adapter);
		getItemList();
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}

    /**
     * Page number of the latest request, starting at 1; onRefresh resets it and onLoadMore raises
     * it before each request.
     */
    int page = 1;
    private void getItemList() {
        showLoading();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.add("itemName", "");
        requestParams.add("categoryId", getIntent().getStringExtra("id"));
        requestParams.add("pageNo", page + "");
        requestParams.add("pageSize", "10");
        asyncHttpClient.post(AppConfig.LOGIN_URL + "/op/op_getItemList", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String result = new String(arg2);
                System.out.println(">>" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String success = jsonObject.getString("success");
                    // Checked before success and compared as text: with totalPages "3" on page 3
                    // pull-up turns off, otherwise it turns on. A missing totalPages throws and
                    // lands in the catch below.
                    if (jsonObject.getString("totalPages").equals(page + "")) {
                        refreahview.setPullUpEnable(false);
                    } else {
                        refreahview.setPullUpEnable(true);
                    }
                    if (success.equals("true")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<CompanyGoodsBean>>() {
                        }.getType();
                        ArrayList<CompanyGoodsBean> date = gson.fromJson(jsonObject.getString("result"), type);
                        // New rows are appended, so pages accumulate; onRefresh clears the list
                        // before asking for page 1.
                        productList.addAll(date);
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast(jsonObject.getString("msg"));
                        // Undoes the increment from onLoadMore: if loading page 2 fails, page
                        // returns to 1 and the next pull-up requests 2 again. Page 1 is never
                        // lowered.
                        if (page > 1) {
                            page--;
                        }
                    }
                    dismissLoading();
                } catch (JSONException e) {
                    dismissLoading();
                    e.printStackTrace();
                    if (page > 1) {
                        page--;
                    }
                }
                // Both finish calls run after every parsed or failed response so whichever gesture
                // started the request is released.
                refreahview.refreshFinish(0);
                refreahview.loadmoreFinish(0);
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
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
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page = 1;
        // Clearing and notifying before the request empties the list on screen while page 1 loads.
        productList.clear();
        adapter.notifyDataSetChanged();
        getItemList();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        page++;
        getItemList();
    }
}
