/*
 * Part of the stand-in for the shop server (see ShopServer): the endpoints of issue 4.
 */
package com.alvatix.shopstub;

class AddressApi extends Api {

	@Override
	protected void register() {
	}
}
