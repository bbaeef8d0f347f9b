/*
 * Order record fixed at construction from six strings; it is Serializable and all its fields are
 * Strings, so instances serialize whole.
 */
package com.quanelio.dao;

import java.io.Serializable;

public class OrderInfo implements Serializable {
	private String order_sn;
	private String price;
	private String info;
	private String avatar;
	private String orderName;
	private String orderDesc;

	/**
	 * Every parameter is a String, so the argument order must follow the field order exactly.
	 */
	public OrderInfo(String order_sn, String price, String info, String avatar, String orderName,
			String orderDesc) {
		this.order_sn = order_sn;
		this.price = price;
		this.info = info;
		this.avatar = avatar;
		this.orderName = orderName;
		this.orderDesc = orderDesc;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getPrice() {
		return price;
	}

	public String getOrderName() {
		return orderName;
	}

	public String getOrderDesc() {
		return orderDesc;
	}
}
