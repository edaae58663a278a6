/*
 * One cart entry: its own id, the item and SKU ids, a count held as text, nested SKU and item
 * objects, and a selection flag.
 */
package com.alvatix.bana.car.bean;

import com.alvatix.bana.index.bean.SkuBean;

public class CartItemBean {

	private String id;
	private String itemId;
	private String skuId;
	/**
	 * Kept as a String, so callers must parse it before doing arithmetic.
	 */
	private String count;
	private SkuBean skuDO;
	private PreOrderBean itemDO;
	/**
	 * Starts false and changes only through setSelect.
	 */
	private boolean select;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getSkuId() {
		return skuId;
	}
	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public SkuBean getSkuDO() {
		return skuDO;
	}
	public void setSkuDO(SkuBean skuDO) {
		this.skuDO = skuDO;
	}
	public PreOrderBean getItemDO() {
		return itemDO;
	}
	public void setItemDO(PreOrderBean itemDO) {
		this.itemDO = itemDO;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
}
