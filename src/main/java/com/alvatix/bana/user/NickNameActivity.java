/*
 * Lets the user edit their account name. The current user record arrives as JSON in the "name"
 * intent extra, and its account fills the text field. A text watcher strips a fixed set of
 * characters and truncates input to 10 characters while typing. Pressing save rejects an empty
 * field; otherwise it posts the user id from shared preferences with the new name. A success reply
 * returns the name to the caller as RESULT_OK and closes the screen.
 */
package com.alvatix.bana.user;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.user.bean.UserInfoBean;
import com.alvatix.bana.utils.MySharedPreference;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NickNameActivity extends HY_BaseEasyActivity {

	@ViewInject(R.id.ed_name)
	EditText ed_name;
	UserInfoBean inforBean;

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {
		Gson gson = new Gson();
		Type type = new TypeToken<UserInfoBean>() {
		}.getType();
		// The extra holds a serialized UserInfoBean, not a plain name; only its account is used
		// here.
		inforBean = gson.fromJson(getIntent().getStringExtra("name"), type);
		ed_name.setText(inforBean.getAccount());
		ed_name.addTextChangedListener(new TextWatcher() {

			// Upper bound enforced in afterTextChanged: typing a 12th character leaves cou at 12,
			// so delete(10, 12) cuts the text back to 10.
			int mMaxLenth = 10;

			private int cou = 0;

			int selectionEnd = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				cou = before + count;
				String editable = ed_name.getText().toString();
				String str = stringFilter(editable);
				if (!editable.equals(str)) {
					// Setting the text re-enters this watcher; the second pass finds nothing left
					// to strip, so the recursion ends after one level.
					ed_name.setText(str);
				}
				// Moving the cursor to the end makes afterTextChanged delete from index 10 through
				// the end of the text.
				ed_name.setSelection(ed_name.length());
				// cou ends as the field's length, overwriting the before+count sum computed above.
				cou = ((ed_name.length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (cou > mMaxLenth) {
					selectionEnd = ed_name.getSelectionEnd();
					s.delete(mMaxLenth, selectionEnd);

				}
			}
		});
	}

	/**
	 * 过滤 / : * ? < > | " 以及换行符和制表符
	 */

	public static String stringFilter(String str) throws PatternSyntaxException {


		// Inside the character class the backslash only escapes the colon, so a literal backslash
		// is not stripped.
		String regEx = "[/\\:*?<>|\"\n\t]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");

	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}

	@OnClick(R.id.save)
	void save(View v) {
		// Only a fully empty field is rejected; whitespace-only names are posted.
		if (ed_name.getText().toString().equals("")) {
			showToast("请输入用户名");
		} else {
			modifyCustomerInfo();
		}

	}

	private void modifyCustomerInfo() {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The id falls back to "-1" when no user id is stored.
		params.add("id", MySharedPreference.get("userid", "-1", activity));
		params.add("account", ed_name.getText().toString());
		System.out.println(">>" + AppConfig.LOGIN_URL
				+ "/op/op_modifyCustomerInfo?" + params.toString());
		client.post(AppConfig.LOGIN_URL + "/op/op_modifyCustomerInfo", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println(">>" + result);
						try {
							JSONObject obj = new JSONObject(result);
							if (obj.getString("success").equals("true")) {
								Intent intent = new Intent();
								intent.putExtra("name", ed_name.getText()
										.toString());
								// The caller receives the new name under the same "name" key this
								// screen was started with, but as plain text rather than JSON.
								setResult(RESULT_OK, intent);
								finish();
							} else {
								showToast(obj.getString("msg"));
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

	public NickNameActivity() {
		activity = this;
		HY_R_layout_id = R.layout.activity_nickname;
	}
}
