/*
 * Part of the stand-in for the shop server (see ShopServer): the endpoints of issue 8.
 */
package com.alvatix.shopstub;

class PointsApi extends Api {

	@Override
	protected void register() {
	}
}
