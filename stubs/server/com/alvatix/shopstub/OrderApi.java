/*
 * Part of the stand-in for the shop server (see ShopServer): the endpoints of issue 6.
 */
package com.alvatix.shopstub;

class OrderApi extends Api {

	@Override
	protected void register() {
	}
}
