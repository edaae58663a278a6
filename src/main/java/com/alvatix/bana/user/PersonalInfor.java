/*
 * Shows the signed-in user's profile and routes edits of it. HY_init starts queryCustomerInfo,
 * whose reply fills inforBean and then the views through setDate; the edit handlers and
 * onActivityResult assume that bean is loaded. Row clicks pass the bean as JSON in a "name" extra
 * to an editor launched with request codes 11 to 14, and onActivityResult copies the returned
 * values into both the views and the bean. The avatar flow runs popup, then camera (1) or gallery
 * (2), then crop (3), then saveBitmap and an upload on a worker thread, whose outcome reaches the
 * UI through the sendMsg Handler.
 */
package com.alvatix.bana.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.imageloader.MyImageLoader;
import com.alvatix.bana.user.bean.UserInfoBean;
import com.alvatix.bana.utils.MySharedPreference;
import com.alvatix.bana.utils.RoundImageView;
import com.alvatix.bana.utils.Tools;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfor extends HY_BaseEasyActivity {

	@ViewInject(R.id.iv_head)
	RoundImageView iv_head;

	@ViewInject(R.id.tv_nickname)
	TextView tv_nickname;

	@ViewInject(R.id.tv_phone)
	TextView tv_phone;

	@ViewInject(R.id.tv_email)
	TextView tv_email;

	@ViewInject(R.id.tv_name)
	TextView tv_name;

	@ViewInject(R.id.tv_shopcode)
	TextView tv_shopcode;

	public PersonalInfor() {
		activity = this;
		HY_R_layout_id = R.layout.personal_infor;
	}

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {
		queryCustomerInfo();
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}

	/**
	 * Fills the views from inforBean. Mail, real name and avatar are set only when non-null, so
	 * otherwise the layout's own text or image stays.
	 */
	private void setDate() {
		tv_nickname.setText(inforBean.getAccount());
		tv_phone.setText(inforBean.getTelephone());
		if (inforBean.getMail() != null) {
			tv_email.setText(inforBean.getMail());
		}
		if (inforBean.getRealName() != null) {
			tv_name.setText(inforBean.getRealName());
		}
		if (inforBean.getHeadPictrue() != null) {
			Tools.MyImageLoaderShow(activity, inforBean.getHeadPictrue(), iv_head, MyImageLoader.getMyHead());
		}
		// A settlement-center flag of "1" shows its code; any other value clears the field.
		if (inforBean.getIsSettlementCenter().equals("1")) {
			tv_shopcode.setText(inforBean.getSettlementCenterCode());
		} else {

			tv_shopcode.setText("");
		}
	}

	UserInfoBean inforBean;

	/**
	 * Loads the profile for the stored user id, or "-1" if none is stored. The dataObject JSON
	 * becomes inforBean before setDate runs, so setDate reads the new bean.
	 */
	private void queryCustomerInfo() {

		showLoading();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("id", MySharedPreference.get("userid", "-1", activity));
		System.out.println(">>" + AppConfig.LOGIN_URL + "/op/op_queryCustomerInfo?" + params.toString());
		asyncHttpClient.post(AppConfig.LOGIN_URL + "/op/op_queryCustomerInfo", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				System.out.println(">>" + result);

				try {

					JSONObject jsonObject = new JSONObject(result);
					// A missing success key throws JSONException; the catch only hides the loading
					// view and leaves inforBean as it was.
					if (jsonObject.getString("success").equals("true")) {

						Gson gson = new Gson();
						Type type = new TypeToken<UserInfoBean>() {
						}.getType();
						inforBean = gson.fromJson(jsonObject.getString("dataObject"), type);

						setDate();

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
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dismissLoading();
				showToast("网络连接异常或者服务器繁忙");
			}

		});
	}

	@OnClick(R.id.lay_nickname)
	void lay_nickname(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("name", new Gson().toJson(inforBean));
		// Request code 11; the editor's reply is handled in onActivityResult.
		mStartActivityForResult(NickNameActivity.class, 11, bundle);
	}

	@OnClick(R.id.lay_name)
	void lay_name(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("name", new Gson().toJson(inforBean));
		mStartActivityForResult(TrueNmaeActivity.class, 12, bundle);
	}

	@OnClick(R.id.lay_pass)
	void lay_pass(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("name", new Gson().toJson(inforBean));
		mStartActivityForResult(PassManager.class, 13, bundle);
	}

	@OnClick(R.id.lay_email)
	void lay_email(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("name", new Gson().toJson(inforBean));
		mStartActivityForResult(MineEmail.class, 14, bundle);
	}

	@OnClick(R.id.iv_head)
	void photo(View v) {
		// The popup is built on the first tap and reused afterwards.
		if (popw == null) {
			init();
		}
		popw.showAtLocation(v, Gravity.BOTTOM, 0, 0);

	}

	PopupWindow popw;

	// 初始化popw
	private void init() {
		// Builds the full-screen avatar chooser. A tap on the root backdrop or on cancel only
		// closes it; each of the two options starts its flow and then closes it.
		View v = LayoutInflater.from(activity).inflate(R.layout.popw_photo, null);
		LinearLayout root = (LinearLayout) v.findViewById(R.id.root);
		root.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popw.dismiss();
			}
		});
		LinearLayout takephoto = (LinearLayout) v.findViewById(R.id.takephoto);
		takephoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				takePhoto();
				popw.dismiss();
			}
		});
		LinearLayout getphoto = (LinearLayout) v.findViewById(R.id.getphoto);
		getphoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getPhoto();
				popw.dismiss();
			}
		});
		v.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popw.dismiss();
			}
		});
		// MATCH_PARENT both ways makes the popup fill the window, so root spans the whole screen
		// behind the option rows.
		popw = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popw.setOutsideTouchable(true);
		popw.setFocusable(true);
	}

	/**
	 * Request codes for the avatar flow. They are kept apart from 11 to 14, which the profile
	 * editors use, so onActivityResult can tell the results apart.
	 */
	private int camera = 1;// 相机
	private int ablum = 2;// 相册
	private int cut = 3;// 裁剪
	/**
	 * Camera output file; it is deleted once a crop result arrives.
	 */
	private File tempFile = null;
	/**
	 * Path of the image to upload. takePhoto rewrites it, and so does the crop branch, with
	 * saveBitmap setting the final file path.
	 */
	private String upLoadimg = "";

	// 获取图片
	private void getPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setType("image/*");
		startActivityForResult(intent, ablum);
	}

	// 拍照
	private void takePhoto() {
		// EXTRA_OUTPUT is added to this camera intent only when external storage is mounted.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 下面这句指定调用相机拍照后的照片存储的路径
			tempFile = new File(Environment.getExternalStorageDirectory(), new Date().getTime() + ".jpg");
			upLoadimg = tempFile.getPath();

			Uri uri = Uri.fromFile(tempFile);
			// With EXTRA_OUTPUT set, the camera writes the full image to tempFile, which
			// onActivityResult later hands to crop.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		} else {
			Toast.makeText(getApplicationContext(), "SD卡不存在", Toast.LENGTH_LONG).show();
		}
		// The camera is launched even when storage is missing; in that case no output file is
		// named.
		startActivityForResult(intent, camera);
	}

	private Bitmap bitmap;

	// 剪切
	private void crop(Uri uri) {
		// Asks a crop activity for a square 1:1 crop scaled to 250 by 250 pixels. Setting
		// return-data to true puts the bitmap in the result's "data" extra, which the cut branch
		// reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");// 返回格式
		intent.putExtra("noFaceDetection", true); // 取消人脸识别
		intent.putExtra("return-data", true);
		startActivityForResult(intent, cut);
	}

	/**
	 * The upload thread writes this just before it posts to sendMsg, and handleMessage reads it on
	 * the Handler's thread.
	 */
	private String message = "";

	/**
	 * Created with no Looper argument, so it is bound to the looper of the thread that builds the
	 * activity. Posting to it moves the upload result back to that thread for the view and toast
	 * work.
	 */
	Handler sendMsg = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only an exact "修改成功" (changed successfully) message shows the new bitmap; the toast
			// and dismissLoading run for both outcomes.
			if (message.equals("修改成功")) {
				iv_head.setImageBitmap(bitmap);
			}
			dismissLoading();
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any cancelled or failed result returns here, for the editors as well as the photo flow.
		if (resultCode != RESULT_OK) {
			return;
		}
		// Gallery pick: the returned content Uri goes straight to crop.
		if (requestCode == ablum) {
			if (data != null) {
				Uri uri = data.getData();
				crop(uri);
			}
		} else if (requestCode == camera) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// Camera shot: tempFile already holds the image because of EXTRA_OUTPUT.
				crop(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			}

		} else if (requestCode == cut) {
			// Crop result: the bitmap is saved to a cache folder first, because Tools.uploadImage
			// takes a file path, and then uploaded off the main thread.
			if (data != null && data.getParcelableExtra("data") != null) {
				bitmap = data.getParcelableExtra("data");
				upLoadimg = Environment.getExternalStorageDirectory().toString() + "/images/cache/";
				// This must finish before the thread starts, since it sets upLoadimg to the new
				// file path that the thread reads.
				saveBitmap(upLoadimg, bitmap);
				// The user id travels as a query parameter, and the file is sent in a part named
				// "file".
				final String uploadurl = AppConfig.LOGIN_URL + "/op/op_uploadHeadPictrue?userId=" + MySharedPreference.get("userid", "-1", activity);
				new Thread(new Runnable() {

					@Override
					public void run() {
						System.out.println("upLoadimg+" + upLoadimg);
						String result = Tools.uploadImage(uploadurl, upLoadimg, "file", activity);
						System.out.println(">>" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("success").equals("true")) {
								message = "修改成功";
							} else {
								message = "修改失败";
							}
							sendMsg.sendMessage(new Message());
						} catch (JSONException e) {
							// An unparsable reply counts as a failure, so the Handler still runs
							// and hides the loading view.
							message = "修改失败";
							sendMsg.sendMessage(new Message());

							e.printStackTrace();
						}
					}
				}).start();
			}

			try {
				// tempFile is null unless a camera shot set it; a gallery crop still deletes any
				// file left from an earlier camera shot.
				if (tempFile != null) {
					tempFile.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
				dismissLoading();

			}

		}
		// Codes 11 to 14 copy the editor's reply into both the view and inforBean, so a later edit
		// sends up-to-date JSON.
		if (requestCode == 11) {
			tv_nickname.setText(data.getStringExtra("name"));
			inforBean.setAccount(data.getStringExtra("name"));
		}
		if (requestCode == 12) {
			tv_name.setText(data.getStringExtra("name"));
			inforBean.setRealName(data.getStringExtra("name"));
			// The real-name editor also returns the ID number in a "num" extra.
			inforBean.setIdNumber(data.getStringExtra("num"));
		}
		if (requestCode == 13) {
			inforBean.setOriginalPassword(data.getStringExtra("name"));
			// Clears the saved login password, since PassManager returns the new one in "name".
			MySharedPreference.save("password", null, activity);
			inforBean.setOriginalPassword(data.getStringExtra("name"));
		}
		if (requestCode == 14) {
			tv_email.setText(data.getStringExtra("name"));
			inforBean.setMail(data.getStringExtra("name"));
		}
	}

	/**
	 * Treats imageurl as a directory. It deletes it if present (File.delete fails on a non-empty
	 * directory), recreates it with mkdirs, then writes the bitmap as JPEG at quality 90 into a
	 * file named after the current time in milliseconds. upLoadimg is set to that file's path
	 * before the write, so it holds the path even when the write fails.
	 */
	public void saveBitmap(String imageurl, Bitmap bm) {
		File f = new File(imageurl);

		if (f.exists()) {
			f.delete();
		}
		if (!f.exists()) {
			f.mkdirs();
		}
		File image = new File(imageurl, System.currentTimeMillis() + ".jpg");
		upLoadimg = image.getPath();
		try {
			FileOutputStream out = new FileOutputStream(image);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
