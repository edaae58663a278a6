/*
 * Part of the stand-in for the shop server (see ShopServer): the endpoints of issue 9.
 */
package com.alvatix.shopstub;

class MallApi extends Api {

	@Override
	protected void register() {
	}
}
