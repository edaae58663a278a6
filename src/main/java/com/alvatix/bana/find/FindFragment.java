/*
 * Builds the screen of entry rows for a tab fragment: it inflates one layout and gives each of its
 * eleven rows a click handler that starts another screen or shows a notice. The first two rows
 * read the saved user id on every tap and send a user without one to the login screen instead of
 * their target, while the other rows open their screens directly. The fragment keeps no fields, so
 * the handlers share nothing beyond the hosting activity returned by getActivity().
 */
package com.alvatix.bana.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.alvatix.bana.R;
import com.alvatix.bana.index.BusinessType;
import com.alvatix.bana.index.CustomerService;
import com.alvatix.bana.index.NewIntegralBuy;
import com.alvatix.bana.index.SettlementPayment;
import com.alvatix.bana.login.LoginActivity;
import com.alvatix.bana.utils.MySharedPreference;
import com.alvatix.dialoglib.MyDialog;
import com.alvatix.dialoglib.MyDialogOnClick;

public class FindFragment extends Fragment {

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout parameters on the layout's root are not resolved
		// against container; the fragment framework attaches the returned view itself.
		View view = inflater.inflate(R.layout.activity_find, null);
		//积分兑换购买流水
		view.findViewById(R.id.lay_1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The lookup defaults to "-1", so a missing "userid" and a saved "-1" both count
				// as signed out.
				if(MySharedPreference.get("userid", "-1", getActivity()).equals("-1")){
					Intent intent = new Intent(getActivity(),LoginActivity.class);
					// Both gated rows send the same "from" value of 0 to the login screen.
					intent.putExtra("from", 0);
					startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(),SettlementPayment.class);
					startActivity(intent);
				}
			}
		});
		// 积分
		view.findViewById(R.id.lay_2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MySharedPreference.get("userid", "-1", getActivity()).equals(
						"-1")) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.putExtra("from", 0);
					startActivity(intent);
				} else {
						Intent intent = new Intent(getActivity(),
								NewIntegralBuy.class);
						startActivity(intent);
				}
			}
		});
		// Rows lay_3 to lay_10 need no sign-in and start their screens on each tap.
		view.findViewById(R.id.lay_3).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),BusinessType.class);
				startActivity(intent);
			}
		});
		view.findViewById(R.id.lay_4).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),ProductType.class);
				startActivity(intent);
			}
		});
		view.findViewById(R.id.lay_5).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),PayTypeActivity.class);
				startActivity(intent);
			}
		});
		view.findViewById(R.id.lay_6).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),CustomerService.class);
				startActivity(intent);
			}
		});
		view.findViewById(R.id.lay_7).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),BusinessProject.class);
				startActivity(intent);
			}
		});
		
		
		view.findViewById(R.id.lay_8).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),BusinessJoin.class);
				startActivity(intent);
			}
		});

		view.findViewById(R.id.lay_9).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),ProductManager.class);
				startActivity(intent);
			}
		});

		view.findViewById(R.id.lay_10).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),EducationTraining.class);
				startActivity(intent);
			}
		});

		view.findViewById(R.id.lay_11).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The message says the feature is not developed yet, and both button callbacks are
				// empty, so the dialog only informs and starts nothing.
				new MyDialog(getActivity(),1,null,"功能未开发，敬请期待！",null,18,18,"#333333","#333333","#ff7214","#333333",new MyDialogOnClick() {
					@Override
					public void sureOnClick(View view) {

					}
					@Override
					public void cancleOnClick(View view) {

					}
				}).show();

			}
		});
		return view;
	}

}
