/*
 * Tests the settlement payment screen, which has two forms. The first transfers points to another
 * customer; the second pays a settlement centre and fills a delivery form. The helpers type each
 * form's fields in order. The tests check that points move between customer records, that the fee
 * breakdown lines update, that every field is checked in order with its toast, and that a lone "."
 * is refused as an amount. Customer 1 starts with 10000 points, and the validation tests assert
 * that balance is untouched.
 */
package com.alvatix.bana.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import android.widget.TextView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;

public class SettlementPaymentTest extends ShopTestBase {

	private String text(SettlementPayment a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads a customer's availablePoints straight from the server's store, so balances are checked
	 * on the server side and not on the screen.
	 */
	private String points(String id) throws Exception {
		return server.store.find("customers", "id", id).getString("availablePoints");
	}

	private void transfer(SettlementPayment a, String code, String name, String score, String pass) {
		type(a, R.id.ed_code, code);
		type(a, R.id.ed_name, name);
		type(a, R.id.ed_score, score);
		type(a, R.id.ed_pass, pass);
	}

	/**
	 * settle() runs between the fee and the password because typing the fee alone starts the range
	 * and centre checks, as the 500 and JS0009 cases show by raising toasts without a click.
	 */
	private void settle(SettlementPayment a, String code, String fee, String pass) {
		type(a, R.id.ed_code2, code);
		type(a, R.id.ed_fee, fee);
		settle();
		type(a, R.id.ed_pass2, pass);
	}

	/**
	 * Both delivery forms use this helper, which is why it takes the field ids; values must hold
	 * name, phone and address in that order.
	 */
	private void delivery(SettlementPayment a, int name, int phone, int address, String... values) {
		type(a, name, values[0]);
		type(a, phone, values[1]);
		type(a, address, values[2]);
	}

	@Test
	public void transfersPointsAndSettlesWithACentre() throws Exception {
		login("1");
		SettlementPayment a = start(SettlementPayment.class);
		// Per the title, system points equal the cash settlement amount times 3.
		assertEquals("结算支付 : 制度积分=现金结算额 X 3倍", text(a, R.id.tv_title));
		transfer(a, "13800000002", "李四", "1000", "123456");
		click(a, R.id.tv_1);
		assertEquals("支付成功", toast());
		assertTrue(a.isFinishing());
		// A 1000-point transfer takes customer 1 from 10000 to 9000 and leaves customer 2 at 1500.
		assertEquals("9000", points("1"));
		assertEquals("1500", points("2"));

		a = start(SettlementPayment.class);
		settle(a, "JS0001", "2000", "123456");
		// For a 2000 fee the screen shows 1800 store income (90%), 200 bonus and 200 campaign
		// limit (10% each), and a total gain of 200 + 200 = 400.
		assertEquals("实体店收入 : 1800 积分", text(a, R.id.tv_entityStoreIncome));
		assertEquals("会员支付 : 2000 积分", text(a, R.id.tv_customerPay));
		assertEquals("奖励额度 : 200 额度", text(a, R.id.tv_bonusLimit));
		assertEquals("推广额度 : 200 额度", text(a, R.id.tv_campaignLimit));
		assertEquals("合计收获 : 400 额度", text(a, R.id.tv_totalGain));
		type(a, R.id.ed_Truename, "张三");
		click(a, R.id.lay_4);
		delivery(a, R.id.ed_name02, R.id.ed_phone02, R.id.ed_address02, "张三", "13800000001",
				"长安街1号");
		click(a, R.id.tv_2);
		assertEquals("支付成功", toast());
		assertTrue(a.isFinishing());
		// The 2000 settlement takes customer 1 from 9000 to 7000.
		assertEquals("7000", points("1"));
		assertEquals("3800", points("3"));
		List<JSONObject> rows = server.store.table("settlementPayments");
		JSONObject row = rows.get(rows.size() - 1);
		assertEquals("2000", row.getString("customerPay"));
		assertEquals("JS0001", row.getString("settlementCenterCode"));
		assertEquals("长安街1号", row.getString("address"));
	}

	@Test
	public void checksEachFormBeforeAskingTheServer() throws Exception {
		login("1");
		SettlementPayment a = start(SettlementPayment.class);
		// Each row blanks or breaks one field while the fields before it stay valid, with the
		// expected toast last; 999 is one below the 1000 lower bound.
		String[][] transfers = { { "", "李四", "1000", "123456", "请输入对方编号或者手机号" },
				{ "YP000002", "", "1000", "123456", "请输入对方姓名" },
				{ "YP000002", "李四", "", "123456", "请输入转账积分" },
				{ "YP000002", "李四", "999", "123456", "转账积分数目限制为1000到50000" },
				{ "YP000002", "李四", "1000", "", "请输入支付密码" } };
		for (String[] c : transfers) {
			transfer(a, c[0], c[1], c[2], c[3]);
			click(a, R.id.tv_1);
			assertEquals(c[4], toast());
		}
		transfer(a, "YP000002", "李四", "1000", "123456");
		// lay_2 switches the transfer to its delivery form, whose fields are checked after the
		// transfer fields are valid.
		click(a, R.id.lay_2);
		String[][] deliveries = { { "", "13800000001", "长安街1号", "请输入收货人姓名" },
				{ "张三", "", "长安街1号", "请输入收货人联系电话" },
				{ "张三", "12345", "长安街1号", "联系电话输入有误" },
				{ "张三", "13800000001", "", "请输入收货地址" } };
		for (String[] c : deliveries) {
			delivery(a, R.id.ed_name01, R.id.ed_phone01, R.id.ed_address01, c);
			click(a, R.id.tv_1);
			assertEquals(c[3], toast());
		}

		String[][] settlements = { { "", "2000", "123456", "请输入对方编号或者手机号" },
				{ "JS0001", "", "123456", "请输入结算积分" },
				{ "JS0001", "2000", "", "请输入支付密码" } };
		for (String[] c : settlements) {
			settle(a, c[0], c[1], c[2]);
			click(a, R.id.tv_2);
			assertEquals(c[3], toast());
		}
		// A 500 fee is below the 1000 lower bound, so the breakdown is not filled and the total
		// gain stays 0.
		settle(a, "JS0001", "500", "123456");
		assertEquals("结算金额限制为1000到50000", toast());
		assertEquals("合计收获 : 0 额度", text(a, R.id.tv_totalGain));
		// A well-formed fee with an unknown centre code is refused by the server with "结算中心不存在".
		settle(a, "JS0009", "1000", "123456");
		assertEquals("结算中心不存在", toast());
		click(a, R.id.lay_4);
		delivery(a, R.id.ed_name02, R.id.ed_phone02, R.id.ed_address02, "张三", "12345", "长安街1号");
		click(a, R.id.tv_2);
		assertEquals("联系电话输入有误", toast());

		assertFalse(a.isFinishing());
		// None of the refused attempts reached a debit, so customer 1 still has all 10000 points.
		assertEquals("10000", points("1"));
		click(a, R.id.tv_go);
		assertEquals(PaymentAgreement.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void aLoneDecimalPointIsRefusedAsAnAmount() throws Exception {
		login("1");
		SettlementPayment a = start(SettlementPayment.class);
		transfer(a, "13800000002", "李四", ".", "123456");
		click(a, R.id.tv_1);
		assertEquals("转账积分数目限制为1000到50000", toast());
		settle(a, "JS0001", ".", "123456");
		assertEquals("结算金额限制为1000到50000", toast());
		assertFalse(a.isFinishing());
		assertEquals("10000", points("1"));
	}
}
