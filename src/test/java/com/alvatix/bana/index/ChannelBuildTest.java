/*
 * Drives the channel building screen, where an area is picked from popup wheels, then a street,
 * and a search opens the lead's contact page. The helpers find the wheels by walking the view tree
 * of the latest popup window, turn one wheel and press the confirm button. The tests then check
 * the shown texts, the fields of the lead page and the toast for each missing or empty choice.
 */
package com.alvatix.bana.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;

public class ChannelBuildTest extends ShopTestBase {

	/** The wheels of the popup the screen opened last. */
	private static List<NumberPicker> wheels() {
		List<NumberPicker> wheels = new ArrayList<>();
		collect(popup(), wheels);
		return wheels;
	}

	private static View popup() {
		// Robolectric's shadow application keeps the latest shown popup, so each helper reads the
		// one the last click opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Walks the tree depth first, so wheels are collected in layout order. Views that are neither
	 * a NumberPicker nor a ViewGroup are skipped.
	 */
	private static void collect(View v, List<NumberPicker> out) {
		if (v instanceof NumberPicker) {
			out.add((NumberPicker) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Opens the area wheels, turns the area wheel to the given row and confirms. */
	private void pickArea(ChannelBuild a, int area) {
		click(a, R.id.lay1);
		// Only the third wheel found is turned. The first two stay on their first rows, so area 0
		// gives the first district of the first province and city.
		wheels().get(2).setValue(area);
		clickText(popup(), "确定");
	}

	private void pickStreet(ChannelBuild a, int street) {
		click(a, R.id.lay2);
		// The street is set on the first wheel found in the street popup.
		wheels().get(0).setValue(street);
		clickText(popup(), "确定");
	}

	private static String text(ChannelBuild a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void findsTheLeadOfAStreet() {
		ChannelBuild a = start(ChannelBuild.class);
		pickArea(a, 0);
		assertEquals("北京市北京市东城区", text(a, R.id.tv_province));
		pickStreet(a, 0);
		assertEquals("东华门街道", text(a, R.id.tv_address));
		click(a, R.id.btn_search);
		Intent next = nextStarted(a);
		assertEquals(TheLeadInfo.class.getName(), next.getComponent().getClassName());

		TheLeadInfo lead = start(TheLeadInfo.class, next.getExtras());
		assertEquals("北京市-北京市-东城区-东华门街道负责人", ((TextView) lead.findViewById(R.id.tv_street)).getText().toString());
		assertEquals("赵建国", ((TextView) lead.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("13800000021", ((TextView) lead.findViewById(R.id.tv_phone)).getText().toString());
		assertEquals("北京市东城区东华门大街8号", ((TextView) lead.findViewById(R.id.tv_address)).getText().toString());
		assertEquals("负责东华门街道的渠道建设与商家入驻。", ((TextView) lead.findViewById(R.id.tv_content)).getText().toString());
	}

	@Test
	public void checksAreaStreetAndLead() {
		ChannelBuild a = start(ChannelBuild.class);
		click(a, R.id.btn_search);
		assertEquals("请选择省市区", toast());
		// Tapping the street row before any area is picked gives its own toast, different from the
		// search button's.
		click(a, R.id.lay2);
		assertEquals("请先选择省市区", toast());

		pickArea(a, 1);
		assertEquals("北京市北京市西城区", text(a, R.id.tv_province));
		click(a, R.id.lay2);
		// Area row 1 has no streets, so the street popup is refused with a toast.
		assertEquals("当前区域暂无街道", toast());

		pickArea(a, 0);
		click(a, R.id.btn_search);
		assertEquals("请选择街道", toast());
		pickStreet(a, 1);
		assertEquals("景山街道", text(a, R.id.tv_address));
		click(a, R.id.btn_search);
		// Street row 1 exists but has no lead stored. Search only toasts, and nextStarted returns
		// null because no screen started.
		assertEquals("该地区没有负责人", toast());
		assertNull(nextStarted(a));

		pickArea(a, 2);
		// Picking a new area clears the street chosen before.
		assertEquals("", text(a, R.id.tv_address));
	}
}
