/*
 * Part of the stand-in for the shop server (see ShopServer): the endpoints of issue 3.
 */
package com.alvatix.shopstub;

class ShareApi extends Api {

	@Override
	protected void register() {
	}
}
