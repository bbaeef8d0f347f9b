// Stand-in for the IM SDK's reply-bar item.
package com.alibaba.mobileim.aop.model;

public class ReplyBarItem {
	private int itemId;
	private int itemImageRes;
	private String itemLabel;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getItemImageRes() {
		return itemImageRes;
	}

	public void setItemImageRes(int itemImageRes) {
		this.itemImageRes = itemImageRes;
	}

	public String getItemLabel() {
		return itemLabel;
	}

	public void setItemLabel(String itemLabel) {
		this.itemLabel = itemLabel;
	}
}
