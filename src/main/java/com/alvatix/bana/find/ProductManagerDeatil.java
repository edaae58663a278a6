/*
 * Product detail screen that only sets its layout through the base activity's fields; every hook
 * is empty and it reads nothing from its starting intent.
 */
package com.alvatix.bana.find;

import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;

import java.util.Map;

public class ProductManagerDeatil extends HY_BaseEasyActivity{

	public ProductManagerDeatil() {
		this.activity=this;
		this.HY_R_layout_id= R.layout.product_manager_detail;
	}
	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {

	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}
}
