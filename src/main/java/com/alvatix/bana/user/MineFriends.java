/*
 * Lists the signed-in user's friends in a pull-to-refresh list, fetched ten per page from the
 * friends endpoint. HY_init connects the list to friendsList through MyAdapter and requests the
 * first page. Each successful reply appends its records to friendsList and uses totalPages to
 * decide whether pull-up loading stays available. onRefresh resets paging and empties the list
 * before querying again, onLoadMore asks for the next page, and failures step page back so the
 * same page is requested next time.
 */
package com.alvatix.bana.user;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.user.bean.MyFriendsBean;
import com.alvatix.bana.utils.MySharedPreference;
import com.alvatix.bana.utils.RoundImageView;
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

public class MineFriends extends HY_BaseEasyActivity implements PullToRefreshLayout.OnPullListener {
    /**
     * Injected by annotation. HY_init uses it directly, so injection has to be done by the time
     * HY_init runs.
     */
    @ViewInject(R.id.refreahview)
    PullToRefreshLayout refreahview;
    ListView listview;
    MyAdapter adapter;
    /**
     * Grows across pages and is shared by reference with MyAdapter. Only onRefresh clears it.
     */
    ArrayList<MyFriendsBean> friendsList = new ArrayList<MyFriendsBean>();

    /**
     * Sets the activity reference and the layout id, fields of the base class, as the activity is
     * constructed.
     */
    public MineFriends() {
        activity = this;
        HY_R_layout_id = R.layout.mine_friends;
    }

    @Override
    public void HY_initWidgetAction() {
    }

    @Override
    public void HY_initLayoutParams() {

    }

    @Override
    protected void HY_init() {

        // Pull-up starts disabled and is switched on only after a reply reports more pages.
        refreahview.setPullDownEnable(true);
        refreahview.setPullUpEnable(false);
        refreahview.setOnPullListener(this);
        listview = (ListView) refreahview.getPullableView();
        listview.setDividerHeight(0);
        adapter = new MyAdapter(activity, friendsList);
        listview.setAdapter(adapter);

        // Requests page 1 as soon as the list is set up.
        queryFriends();
    }

    /**
     * Adapter over friendsList. getItem and getItemId return fixed values, so getView reads rows
     * straight from list by position.
     */
    class MyAdapter extends BaseAdapter {
        Activity activity;
        ArrayList<MyFriendsBean> list;

        public MyAdapter(Activity activity, ArrayList<MyFriendsBean> list) {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            HoldView holdView;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.item_mine_friends, null);
                holdView = new HoldView();
                holdView.iv_head = (RoundImageView) convertView
                        .findViewById(R.id.iv_head);
                holdView.tv_code = (TextView) convertView
                        .findViewById(R.id.tv_code);
                holdView.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holdView.tv_phone = (TextView) convertView
                        .findViewById(R.id.tv_phone);
                convertView.setTag(holdView);
            } else {
                holdView = (HoldView) convertView.getTag();
            }
            // Wraps the customer code in parentheses, so code A12 shows as (A12).
            holdView.tv_code.setText("("+list.get(position).getCustomerCode()+")");
            holdView.tv_name.setText(list.get(position).getRealName());
            holdView.tv_phone.setText(list.get(position).getTelephone());

            // Rows without a picture get the bundled head drawable. Setting it here also replaces
            // whatever image a recycled row was showing.
            if (list.get(position).getHeadPictrue() != null) {
                Tools.ImageLoaderShow(activity, list.get(position)
                        .getHeadPictrue(), holdView.iv_head);
            } else {
                holdView.iv_head.setImageResource(R.drawable.head);
            }
            return convertView;

        }

        class HoldView {
            RoundImageView iv_head;
            TextView tv_code;
            TextView tv_name;
            TextView tv_phone;

        }

    }

    /**
     * 1-based page number. onLoadMore advances it before requesting, a failed request steps it
     * back, and onRefresh resets it to 1.
     */
    int page = 1;

    /**
     * Posts pageNo, the stored user id (or "-1") and a page size of 10, then appends the reply's
     * result array to friendsList.
     */
    private void queryFriends() {
        showLoading();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("pageNo", page + "");
        params.add("id", MySharedPreference.get("userid", "-1", activity));
        params.add("pageSize", "10");
        System.out.println(">>" + AppConfig.LOGIN_URL
                + "/op/op_queryFriends?"
                + params.toString());
        asyncHttpClient.post(AppConfig.LOGIN_URL
                + "/op/op_queryFriends", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        String result = new String(arg2);
                        System.out.println(">>"+result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("success").equals("true")) {

                                // totalPages is compared as text with page, and pull-up stays on
                                // until the current page equals the total. Example: totalPages "3"
                                // keeps it on for pages 1 and 2 and turns it off on page 3.
                                if(jsonObject.getString("totalPages").equals(page+"")){
                                    refreahview.setPullUpEnable(false);
                                }else{
                                    refreahview.setPullUpEnable(true);
                                }
                                Gson gson=new Gson();
                                Type type = new TypeToken<ArrayList<MyFriendsBean>>(){}.getType();
                                ArrayList<MyFriendsBean> date=gson.fromJson(jsonObject.getString("result"),type);
                                // Appended, not replaced, so earlier pages stay visible until
                                // onRefresh clears them.
                                friendsList.addAll(date);
                            } else {
                                showToast(jsonObject.getString("msg"));
                                // Undoes onLoadMore's increment so the next pull-up asks for the
                                // same page again. The guard keeps page at 1 or above.
                                if (page > 1) {
                                    page--;
                                }
                            }

                            // Notifies the adapter and ends both pull animations, whether the
                            // reply was a success or an error.
                            adapter.notifyDataSetChanged();
                            refreahview
                                    .refreshFinish(0);
                            refreahview
                                    .loadmoreFinish(0);
                            dismissLoading();
                        } catch (JSONException e) {
                            dismissLoading();
                            e.printStackTrace();
                            if (page > 1) {
                                page--;
                            }
                            refreahview
                                    .refreshFinish(0);
                            refreahview
                                    .loadmoreFinish(0);
                        }

                    }

                    // Network failure gets the same page rollback and animation cleanup as the
                    // error paths above.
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

    /**
     * Empty base-class hooks that this screen does not use.
     */
    @Override
    protected void HY_activity_refresh(Map<String, String> value) {

    }

    @Override
    protected void HY_activity_return(Map<String, String> value) {

    }
    /**
     * Resets to page 1 and empties the list before requesting, so the reloaded first page is not
     * appended after old rows.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page = 1;
        friendsList.clear();
        adapter.notifyDataSetChanged();
        queryFriends();
    }

    /**
     * Advances page before querying, and a failed query undoes the step.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        page++;
        queryFriends();
    }

}
