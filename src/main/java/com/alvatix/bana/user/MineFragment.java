/*
 * Shows the signed-in user's profile page as a fragment: a pull-to-refresh list whose header view
 * holds the account details and a set of rows that each open another screen. Every onResume and
 * every pull-down calls queryCustomerInfo. It posts the stored user id to the customer-info
 * endpoint, keeps the parsed UserInfoBean in inforBean and hands it to setDate to fill the header.
 * showLoading and dismissLoading share the totalDialog counter, so overlapping requests keep a
 * single progress dialog up until the last one ends. The log-out row resets the stored user id and
 * opens the login screen.
 */
package com.alvatix.bana.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.imageloader.MyImageLoader;
import com.alvatix.bana.index.SettlementLevel;
import com.alvatix.bana.login.LoginActivity;
import com.alvatix.bana.user.address.MineAddress;
import com.alvatix.bana.user.bean.UserInfoBean;
import com.alvatix.bana.utils.MySharedPreference;
import com.alvatix.bana.utils.RoundImageView;
import com.alvatix.bana.utils.Tools;
import com.alvatix.dialoglib.MyDialog;
import com.alvatix.dialoglib.MyDialogOnClick;
import com.alvatix.myviewlib.loading.CircularProgressDialog;
import com.alvatix.myviewlib.pulltorefresh.pullableview.PullToRefreshLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnPullListener so the pull-to-refresh layout can call back into onRefresh and
 * onLoadMore.
 */
public class MineFragment extends Fragment implements PullToRefreshLayout.OnPullListener {
    ListView listview;
    MyAdapter adapter;

    /**
     * Header widgets, bound once in onCreateView and rewritten by setDate after each successful
     * query.
     */
    TextView tv_nickname, tv_code, tv_score, tv_phone;
    RoundImageView iv_logo;
    /**
     * Shared by reference with MyAdapter, whose row count is this list's size.
     */
    ArrayList<String> list = new ArrayList<String>();
    PullToRefreshLayout refreahview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout params are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.activity_user, null);
        refreahview = (PullToRefreshLayout) view
                .findViewById(R.id.refreahview);
        // Only pull-down is enabled here, so onRefresh is the pull callback in use and pull-up
        // stays off.
        refreahview.setPullDownEnable(true);
        refreahview.setPullUpEnable(false);
        refreahview.setOnPullListener(this);

        // The layout's inner pullable view is the ListView that holds the header and adapter rows.
        listview = (ListView) refreahview.getPullableView();
        listview.setDividerHeight(0);
        LayoutInflater lif = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against listview without attaching it, so it gets ListView layout params before
        // addHeaderView adds it.
        final View headerView = lif.inflate(R.layout.iten_user, listview, false);
        tv_nickname = (TextView) headerView.findViewById(R.id.tv_nickname);
        tv_code = (TextView) headerView.findViewById(R.id.tv_code);
        tv_score = (TextView) headerView.findViewById(R.id.tv_score);
        tv_phone = (TextView) headerView.findViewById(R.id.tv_phone);
        iv_logo = (RoundImageView) headerView.findViewById(R.id.iv_logo);

        // Created here so that showLoading, reached from onResume after this method, has a dialog
        // to show.
        loadingDialog = new CircularProgressDialog(getActivity());
        // The header sits above the adapter rows and scrolls with the list.
        listview.addHeaderView(headerView);

        adapter = new MyAdapter(getActivity(), list);
        listview.setAdapter(adapter);

        // Each row in the header opens one screen with a plain Intent. The listeners are attached
        // once for each created view.
        headerView.findViewById(R.id.lay_wdzh).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                MineAccount.class);
                        startActivity(intent);
                    }
                });
        headerView.findViewById(R.id.lay_wwjh).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // This row opens no screen. It only shows a notice that the feature is not
                        // yet available, and both dialog buttons do nothing.
                        new MyDialog(getActivity(), 1, null,
                                "功能未开放，敬请期待！", null, 18,
                                18, "#333333", "#333333", "#ff7214",
                                "#333333", new MyDialogOnClick() {

                            @Override
                            public void sureOnClick(View v) {

                            }

                            @Override
                            public void cancleOnClick(View v) {

                            }
                        }).show();

                    }
                });
        headerView.findViewById(R.id.lay_scdd).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                MineOrder.class);
                        startActivity(intent);
                    }
                });
        headerView.findViewById(R.id.lay_stjsdd).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                EntitySettlementOrder.class);
                        startActivity(intent);
                    }
                });
        headerView.findViewById(R.id.lay_qycp).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                MySaveBusiness.class);
                        startActivity(intent);
                    }
                });
        headerView.findViewById(R.id.lay_wdhy).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                MineFriends.class);
                        startActivity(intent);
                    }
                });
        headerView.findViewById(R.id.lay_grxx).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                PersonalInfor.class);
                        startActivity(intent);
                    }
                });
        headerView.findViewById(R.id.lay_czjl).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                OperationRecord.class);
                        startActivity(intent);
                    }
                });
        headerView.findViewById(R.id.lay_pttz).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                PlatformNotice.class);
                        startActivity(intent);
                    }
                });
        headerView.findViewById(R.id.lay_glzfmm).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Passes the current inforBean serialized as JSON under "info". Before the
                        // first successful query it is still null, and Gson then writes the text
                        // null.
                        Intent intent = new Intent(getActivity(),
                                PayPassManger.class);
                        intent.putExtra("info",
                                new Gson().toJson(inforBean));
                        startActivity(intent);
                    }
                });

        headerView.findViewById(R.id.lay_shdz).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                MineAddress.class);
                        startActivity(intent);
                    }
                });

        headerView.findViewById(R.id.lay_exit).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Asks for confirmation before logging out. Only the confirm button acts.
                        new MyDialog(getActivity(), -1, null,
                                "退出登录?", null, "确定", "取消", 18,
                                18, "#333333", "#333333", "#ff7214",
                                "#333333", new MyDialogOnClick() {

                            @Override
                            public void sureOnClick(View v) {
                                // Opens login with from=1, then overwrites the stored userid with
                                // "-1", the same default the queries fall back to when no id is
                                // stored.
                                Intent intent = new Intent(getActivity(),
                                        LoginActivity.class);
                                intent.putExtra("from", 1);
                                startActivity(intent);
                                MySharedPreference.save("userid", "-1",
                                        getActivity());

                            }

                            @Override
                            public void cancleOnClick(View v) {

                            }
                        }).show();

                    }
                });

        return view;
    }

    /**
     * Adapter over the shared list. Every row inflates the same item_no_user layout and binds no
     * data from the list, and getItem and getItemId return fixed values.
     */
    class MyAdapter extends BaseAdapter {
        Activity activity;
        ArrayList<String> list;

        public MyAdapter(Activity activity, ArrayList<String> list) {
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
            // A row is inflated only when the list offers no view to reuse, and its holder is
            // stored as the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.item_no_user, null);
                HoldView holdView = new HoldView();
                convertView.setTag(holdView);
            } else {
                HoldView holdView = (HoldView) convertView.getTag();
            }
            return convertView;
        }

        class HoldView {
            TextView tv;

        }

    }

    /**
     * Last customer record parsed from the server. It is null until a query succeeds and is read
     * by setDate and the payment-password row.
     */
    UserInfoBean inforBean;

    /**
     * Copies inforBean into the header and stores its level in shared preferences. It must run
     * only after inforBean is set, which is how queryCustomerInfo calls it.
     */
    private void setDate() {
        tv_nickname.setText(inforBean.getAccount());
        tv_code.setText(inforBean.getCustomerCode());
        tv_phone.setText(inforBean.getTelephone());

        tv_score.setText(inforBean.getAvailablePoints());
        MySharedPreference.save("level", inforBean.getLevel(), getActivity());
        // A missing head picture falls back to the bundled head drawable instead of handing a null
        // address to the image loader.
        if (inforBean.getHeadPictrue() != null) {
            Tools.MyImageLoaderShow(getActivity(), inforBean.getHeadPictrue(),
                    iv_logo, MyImageLoader.getMyHead());
        } else {
            iv_logo.setImageResource(R.drawable.head);
        }

    }

    /**
     * Re-queries on every resume so the header reflects changes made on the screens this fragment
     * opens.
     */
    @Override
    public void onResume() {
        super.onResume();
        queryCustomerInfo();
    }

    /**
     * Posts the same request as queryCustomerInfo but routes by level on success instead of
     * filling the header: level "1" or "2" opens SettlementLevel, and any other value opens
     * GoodsExchange.
     */
    private void CustomerInfo() {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("id", MySharedPreference.get("userid", "-1", getActivity()));
        System.out.println(">>" + AppConfig.LOGIN_URL + "/op/op_queryCustomerInfo?"
                + params.toString());
        asyncHttpClient.post(AppConfig.LOGIN_URL + "/op/op_queryCustomerInfo",
                params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        String result = new String(arg2);
                        System.out.println(">>"+result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("success").equals("true")) {


                                Gson gson = new Gson();
                                Type type = new TypeToken<UserInfoBean>() {
                                }.getType();
                                inforBean = gson.fromJson(jsonObject.getString("dataObject"),
                                        type);




                                MySharedPreference.save("level", inforBean.getLevel(), getActivity());
                                // Example: level "2" opens SettlementLevel and returns before
                                // dismissLoading, while level "3" opens GoodsExchange and falls
                                // through to dismissLoading.
                                if(MySharedPreference.get("level","1",getActivity()).equals("1")||MySharedPreference.get("level","1",getActivity()).equals("2")){
                                    Intent intent=new Intent(getActivity(),SettlementLevel.class);
                                    startActivity(intent);
                                    return;
                                }else{
                                    Intent intent=new Intent(getActivity(),GoodsExchange.class);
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
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        dismissLoading();
                        showToast("网络连接异常或者服务器繁忙");
                    }
                });
    }

    /**
     * Shows the loading dialog, posts the stored user id (or "-1" when none is stored) and handles
     * the reply in the callback. Success replies, error replies, bad JSON and network failures
     * each dismiss loading and end both the refresh and load-more animations.
     */
    private void queryCustomerInfo() {
        showLoading();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("id", MySharedPreference.get("userid", "-1", getActivity()));
        System.out.println(">>" + AppConfig.LOGIN_URL + "/op/op_queryCustomerInfo?"
                + params.toString());
        asyncHttpClient.post(AppConfig.LOGIN_URL + "/op/op_queryCustomerInfo",
                params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        // Decodes the body with the platform default charset.
                        String result = new String(arg2);
                        System.out.println(">>"+result);
                        try {
                            // The reply must carry a "success" key. If it is missing, getString
                            // throws JSONException, which is handled in the catch below.
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("success").equals("true")) {


                                Gson gson = new Gson();
                                Type type = new TypeToken<UserInfoBean>() {
                                }.getType();
                                // dataObject is a JSON string parsed into UserInfoBean. The
                                // telephone is cached in preferences before the header is
                                // refreshed.
                                inforBean = gson.fromJson(jsonObject.getString("dataObject"),
                                        type);
                                MySharedPreference.save("telephone", inforBean.getTelephone(), getActivity());
                                setDate();

                            } else {
                                // On an unsuccessful reply the server's msg is shown and the
                                // header keeps its previous values.
                                showToast(jsonObject.getString("msg"));
                            }

                            dismissLoading();
                            refreahview.refreshFinish(0);
                            refreahview.loadmoreFinish(0);
                        } catch (JSONException e) {
                            dismissLoading();
                            e.printStackTrace();
                            refreahview.refreshFinish(0);
                            refreahview.loadmoreFinish(0);
                        }

                    }


                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        dismissLoading();
                        showToast("网络连接异常或者服务器繁忙");
                        refreahview.refreshFinish(0);
                        refreahview.loadmoreFinish(0);
                    }
                });
    }

    /**
     * Number of requests that have called showLoading and not yet called dismissLoading.
     */
    int totalDialog = 0;
    public CircularProgressDialog loadingDialog;

    /**
     * Every call raises the count, even when the dialog is already up, so each request must be
     * paired with exactly one dismissLoading.
     */
    public void showLoading() {
        // 当loadingDialog不显示时，才显示loadingDialog

        totalDialog++;
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setColor("#C30D23");

        }

    }

    /**
     * Example: two overlapping queries raise totalDialog to 2. The first dismissLoading sees 2,
     * leaves the dialog open and drops the count to 1. The second sees 1, closes the dialog and
     * drops it to 0.
     */
    public void dismissLoading() {
        // 只有最后一个未完成的请求结束时，才关闭loadingDialog
        if (totalDialog <= 1)
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        totalDialog--;

    }

    /**
     * Skips the toast when the fragment is detached, since replies can arrive after the user has
     * left the screen.
     */
    public void showToast(String message) {

        if (getActivity() != null)
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
                    .show();
    }

    /**
     * Pull-down re-runs the same customer query, and its callbacks end the refresh animation.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        queryCustomerInfo();
    }

    /**
     * Empty, matching the pull-up that onCreateView disables.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }
}
