package com.alvatix.bana.index.bean;

import com.alvatix.bana.type.bean.ProductItemBean;

/**
 * 商家的商品，字段与 ProductItemBean 相同。
 */
public class CompanyGoodsBean extends ProductItemBean {
}
