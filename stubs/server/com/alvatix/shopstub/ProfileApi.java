/*
 * Part of the stand-in for the shop server (see ShopServer): the endpoints of issue 5.
 */
package com.alvatix.shopstub;

class ProfileApi extends Api {

	@Override
	protected void register() {
	}
}
