/*
 * Part of the stand-in for the shop server (see ShopServer): the endpoints of issue 7.
 */
package com.alvatix.shopstub;

class FindApi extends Api {

	@Override
	protected void register() {
	}
}
