/*
 * Callback for the street picker's confirm and cancel buttons.
 */
package com.alvatix.selectarealib;

public interface SelectStreetWheelPopWOnClick {
	/** position 为所选街道的下标，没有可选的街道时为 -1 */
	void sureOnClick(int position);

	void cancleOnClick();
}
