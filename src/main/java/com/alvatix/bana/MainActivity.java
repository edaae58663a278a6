/*
 * Hosts the bottom tab bar. Tapping one of five frames reaches onClick, which calls a click
 * method; that method swaps fragments through switchContent(Class) and marks that tab's frame,
 * icon and label as selected. The cart and profile tabs check the stored userid first and open
 * LoginActivity when no user is logged in. On start the first tab is selected and two POSTs run:
 * one replaces AppConfig.shareUrl, the other compares versions and can start MyDownLoadService.
 * The back key closes the screen only when pressed twice within two seconds.
 */
package com.alvatix.bana;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.bana.base.HY_BaseEasyFragmentActivity;
import com.alvatix.bana.car.CartsFragment;
import com.alvatix.bana.car.NewCartsFragment;
import com.alvatix.bana.download.MyDownLoadService;
import com.alvatix.bana.find.FindFragment;
import com.alvatix.bana.index.IndexFragment;
import com.alvatix.bana.login.LoginActivity;
import com.alvatix.bana.type.TypeFragment;
import com.alvatix.bana.user.MineFragment;
import com.alvatix.bana.utils.MySharedPreference;
import com.alvatix.bana.utils.Tools;
import com.alvatix.dialoglib.MyDialog;
import com.alvatix.dialoglib.MyDialogOnClick;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends HY_BaseEasyFragmentActivity implements View.OnClickListener {
	
	/**
	 * Each tab n has a FrameLayout, ImageView and TextView with the same number n, and the click
	 * methods toggle all three together.
	 */
	@ViewInject(R.id.layout_1)
	private FrameLayout Frame1;
	@ViewInject(R.id.layout_2)
	private FrameLayout Frame2;
	@ViewInject(R.id.layout_3)
	private FrameLayout Frame3;
	@ViewInject(R.id.layout_4)
	private FrameLayout Frame4;
	@ViewInject(R.id.layout_5)
	private FrameLayout Frame5;
	@ViewInject(R.id.image_1)
	private ImageView image_1;
	@ViewInject(R.id.image_2)
	private ImageView image_2;
	@ViewInject(R.id.image_3)
	private ImageView image_3;
	@ViewInject(R.id.image_4)
	private ImageView image_4;
	@ViewInject(R.id.image_5)
	private ImageView image_5;
	@ViewInject(R.id.text_1)
	private TextView text_1;
	@ViewInject(R.id.text_2)
	private TextView text_2;
	@ViewInject(R.id.text_3)
	private TextView text_3;
	@ViewInject(R.id.text_4)
	private TextView text_4;
	@ViewInject(R.id.text_5)
	private TextView text_5;
	
	private Context mContext;
	/**
	 * Fragment now visible in frame_content; it is null until the first switch and is hidden
	 * before another fragment is shown.
	 */
	private Fragment mContent;
	
	private IndexFragment fragmentPage1;
	private TypeFragment fragmentPage2;
	private FindFragment fragmentPage3;
	private CartsFragment fragmentPage4;
	private MineFragment fragmentPage5;
	
    /**
     * Starts at 0, so the first back press always shows the toast, because the current time minus
     * 0 is far above 2000 ms.
     */
    private long mExitTime;//上次按返回键的时间
	// 3,初始化构造函数
	public MainActivity() {
		// Sets the inherited activity reference and layout id in the constructor, so both are
		// ready before any lifecycle callback runs.
		activity = this;
		HY_R_layout_id = R.layout.activity_main;
	}

	/**
	 * Left empty; the click listeners are attached in HY_init instead.
	 */
	@Override
	public void HY_initWidgetAction() {
	}

	@Override
	public void HY_initLayoutParams() {
	}

	@Override
	protected void HY_init() {
		// All five frames share this activity as their listener, and onClick tells them apart by
		// view id.
		Frame1.setOnClickListener(this);
		Frame2.setOnClickListener(this);
		Frame3.setOnClickListener(this);
		Frame4.setOnClickListener(this);
		Frame5.setOnClickListener(this);
		//默认选中第一个
		clickIndexBtn();
		// Both requests run asynchronously and at the same time, so their responses can arrive in
		// either order.
		getAppShareAddr();
		getAppVersion();
	}
	
	/**
	 * Sends an empty POST and expects JSON with success equal to "true" and a dataObject holding
	 * "url" and "vesion". Any difference in the version strings brings up the prompt, not only a
	 * newer one: a local "1.0.2" against a server "1.0.1" still asks the user to update.
	 */
	private void getAppVersion() {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();// 创建异步请求的客户端对象
		RequestParams params = new RequestParams();// 这里是用来拼装请求地址的
		System.out.println(">>" + AppConfig.LOGIN_URL + "/op/op_getAppVersion"+ params.toString());
		// 4,调取接口
		client.post(AppConfig.LOGIN_URL+"/op/op_getAppVersion", params, new AsyncHttpResponseHandler() {
			// 4,接口成功调用的方法
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				// Decodes the body with the platform default charset.
				String data = new String(responseBody);
				System.out.println(">>" + data);
				try {
					JSONObject result = new JSONObject(data);
					// getString throws JSONException when a key is missing; the catch below then
					// hides the loading view and shows no message.
					String success = result.getString("success");
					if (success.equals("true")) {
						
						JSONObject json = result.getJSONObject("dataObject");
						// Declared final so the dialog callback below can capture it.
						final String url = json.getString("url");
						String newString = json.getString("vesion");//服务端版本名字
						String version = Tools.getVersion(MainActivity.this);//当前版本名字
						//后台配置的版本与当前版本不一致则提示用户更新
						if (!version.equals(newString)) {
							MyDialog dialog = new MyDialog(activity,-1,null, "当前有新版本，是否更新？", null, "确定", "取消",18f,18f,"#333333","#333333","#ff7214","#333333",new MyDialogOnClick(){

								@Override
								public void sureOnClick(View v) {
									// The intent carries no extras; the URL reaches the service
									// only through this static field, which is written before
									// startService.
									AppConfig.DownLoadUrl = url;
									//后台服务下载更新
									Intent intent = new Intent(activity, MyDownLoadService.class);
							        startService(intent);
								}

								@Override
								public void cancleOnClick(View v) {
									
								}}
							);
							dialog.show();
						}
					} else {
						showToast(result.getString("msg"));
					}
					// Runs on both the "true" and the other branch, and the catch repeats it, so
					// the loading view is hidden whenever the JSON fails to parse.
					dismissLoading();
				} catch (JSONException e) {
					dismissLoading();
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dismissLoading();
				showToast("网络连接异常或者服务器繁忙");
			}
		});
	}
	
	/**
	 * dataObject is read as a plain string and replaces the default AppConfig.shareUrl for the
	 * rest of the process. If the request fails, the default from AppConfig stays.
	 */
	private void getAppShareAddr() {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();// 创建异步请求的客户端对象
		RequestParams params = new RequestParams();// 这里是用来拼装请求地址的
		System.out.println(">>" + AppConfig.LOGIN_URL + "/op/op_getAppShareAddr"+ params.toString());
		// 4,调取接口
		client.post(AppConfig.LOGIN_URL+"/op/op_getAppShareAddr", params, new AsyncHttpResponseHandler() {
			// 4,接口成功调用的方法
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				String data = new String(responseBody);
				System.out.println(">>" + data);
				try {
					JSONObject result = new JSONObject(data);
					String success = result.getString("success");
					if (success.equals("true")) {
						AppConfig.shareUrl = result.getString("dataObject");
					} else {
						showToast(result.getString("msg"));
					}
					dismissLoading();
				} catch (JSONException e) {
					dismissLoading();
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dismissLoading();
				showToast("网络连接异常或者服务器繁忙");
			}
		});
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}

	@Override
	public void onClick(View v) {
		// Ids other than the five frames fall through to default and do nothing.
		switch (v.getId()){
		case R.id.layout_1:
			clickIndexBtn();
			break;
		case R.id.layout_2:
			clickTypeBtn();
			break;
		case R.id.layout_3:
			clickFindBtn();
			break;
		case R.id.layout_4:
			clickCartBtn();
			break;
		case R.id.layout_5:
			clickMyBtn();
			break;
		default:
			break;
		}
	}
	
	/**
	 * setSelected sets each view's selected state, which state-list drawables and colours can
	 * follow. Only the chosen tab's three views are set to true.
	 */
	public void clickIndexBtn(){
		switchContent(IndexFragment.class);
		
		Frame1.setSelected(true);
		image_1.setSelected(true);
		text_1.setSelected(true);
		
		Frame2.setSelected(false);
		image_2.setSelected(false);
		text_2.setSelected(false);
		
		Frame3.setSelected(false);
		image_3.setSelected(false);
		text_3.setSelected(false);
		
		Frame4.setSelected(false);
		image_4.setSelected(false);
		text_4.setSelected(false);
		
		Frame5.setSelected(false);
		image_5.setSelected(false);
		text_5.setSelected(false);
		
	}
	
	void clickTypeBtn(){
		switchContent(TypeFragment.class);
		
		Frame2.setSelected(true);
		image_2.setSelected(true);
		text_2.setSelected(true);
		
		Frame1.setSelected(false);
		image_1.setSelected(false);
		text_1.setSelected(false);
		
		Frame3.setSelected(false);
		image_3.setSelected(false);
		text_3.setSelected(false);
		
		Frame4.setSelected(false);
		image_4.setSelected(false);
		text_4.setSelected(false);
		
		Frame5.setSelected(false);
		image_5.setSelected(false);
		text_5.setSelected(false);
	}
	
	void clickFindBtn(){
		switchContent(FindFragment.class);
		
		Frame3.setSelected(true);
		image_3.setSelected(true);
		text_3.setSelected(true);
		
		Frame1.setSelected(false);
		image_1.setSelected(false);
		text_1.setSelected(false);
		
		Frame2.setSelected(false);
		image_2.setSelected(false);
		text_2.setSelected(false);
		
		Frame4.setSelected(false);
		image_4.setSelected(false);
		text_4.setSelected(false);
		
		Frame5.setSelected(false);
		image_5.setSelected(false);
		text_5.setSelected(false);
	}
	
	void clickCartBtn(){
		// A missing userid key returns "-1", and that value counts as logged out. The login screen
		// opens, while the shown fragment and the tab selection stay as they were.
		String userid=MySharedPreference.get("userid","-1",this.getApplicationContext());
		if(userid.equals("-1")){
			Intent intent = new Intent(this.getApplicationContext(), LoginActivity.class);
			startActivity(intent);
		}else{
			// Tab 4 shows NewCartsFragment.
			switchContent(NewCartsFragment.class);
			
			Frame4.setSelected(true);
			image_4.setSelected(true);
			text_4.setSelected(true);
			
			Frame1.setSelected(false);
			image_1.setSelected(false);
			text_1.setSelected(false);
			
			Frame2.setSelected(false);
			image_2.setSelected(false);
			text_2.setSelected(false);
			
			Frame3.setSelected(false);
			image_3.setSelected(false);
			text_3.setSelected(false);
			
			Frame5.setSelected(false);
			image_5.setSelected(false);
			text_5.setSelected(false);
		}
		
	}
	
	void clickMyBtn(){
		String userid=MySharedPreference.get("userid","-1",this.getApplicationContext());
		if(userid.equals("-1")){
			Intent intent = new Intent(this.getApplicationContext(), LoginActivity.class);
			startActivity(intent);
		}else{
			switchContent(MineFragment.class);
			
			Frame5.setSelected(true);
			image_5.setSelected(true);
			text_5.setSelected(true);
			
			Frame1.setSelected(false);
			image_1.setSelected(false);
			text_1.setSelected(false);
			
			Frame2.setSelected(false);
			image_2.setSelected(false);
			text_2.setSelected(false);
			
			Frame3.setSelected(false);
			image_3.setSelected(false);
			text_3.setSelected(false);
			
			Frame4.setSelected(false);
			image_4.setSelected(false);
			text_4.setSelected(false);
		}
	}

	/**
	 * Compares fragments by identity. A fragment that is not yet added goes in through replace,
	 * which removes whatever else is in frame_content; one already added is just shown.
	 */
	public void switchContent(Fragment to) {
		if (mContent != to) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();

			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(mContent).replace(R.id.frame_content, to).commit(); // 隐藏当前的fragment，用下一个替换到Activity中
			} else {
				transaction.hide(mContent).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
			mContent = to;
		}
	}
	
	/**
	 * Uses the class name as the tag, so each tab's fragment is created once and then reused.
	 * Other fragments are hidden, not removed, so they keep their state. Example: Index, then
	 * Type, then Index again finds the existing Index by tag, hides Type and shows Index.
	 */
	public void switchContent(Class<? extends Fragment> clazz) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment userFragment = fm.findFragmentByTag(clazz.getName());
		if (userFragment == null) {
			try {
				// newInstance needs a public no-argument constructor.
				userFragment = clazz.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		if (mContent != null) {
			// The identity check keeps a repeated tap on the current tab from hiding the fragment
			// that is about to be shown.
			if (mContent != userFragment) {
				ft.hide(mContent);
			}
		}
		if (!userFragment.isAdded()) { // 先判断是否被add过
			ft.add(R.id.frame_content, userFragment, clazz.getName());
		} else {
			ft.show(userFragment);
		}
		// commitAllowingStateLoss allows a commit after onSaveInstanceState without an
		// IllegalStateException, but the change can be lost if the state is restored.
		ft.commitAllowingStateLoss();
		mContent = userFragment;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 是返回事件
			// Only the first ACTION_DOWN with repeatCount 0 counts; ACTION_UP and auto-repeats are
			// consumed without effect.
			if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) { //同一次事件只触发一次   实现过程中返回键执行了onKeyDown和onKeyUp  所以会导致执行两次
				openQiutDialog();
			}

			
			// Every back event returns true and never reaches super, so the default back handling
			// never finishes the activity.
			handled = true;  //自己处理这个事件
		} else {
			handled = super.dispatchKeyEvent(event);  //让父类处理这个事件。
		}
		return handled;
	}
	
	private void openQiutDialog() {  
		// Example: a press at 10000 ms sets mExitTime; a second press at 11500 is 1500 apart, so
		// the activity finishes, but a press at 12500 is 2500 apart and shows the toast again,
		// resetting the timer.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {  // 超过2秒
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();  
			mExitTime = System.currentTimeMillis(); // 初始化
		} else {
			finish();
		}
	} 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
