package com.calvibex.wodaoleUtils.model.myOrder;

import com.calvibex.wodaoleUtils.model.EntityBase;

import java.util.List;

/**
 * One page of the user's reservations (selectUserRecord).
 */
public class MyOrder extends EntityBase {

	// 预约列表
	private List<OrderList> orderList;

	public List<OrderList> getOrderList() {
		return orderList;
	}
}
