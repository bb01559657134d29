/*
 * One income or expense row, set only by its constructor, unlike the reply rows filled from
 * outside; the four values are kept as the caller's text, so amounts and balances are never parsed
 * or checked here.
 */
package com.velritia.mobile.domain;

/** 收支明细一行：事由、日期、余额、金额 */
public class MoneyItem {
	private String title;
	private String time;
	private String balance;
	private String money;

	public MoneyItem(String title, String time, String balance, String money) {
		this.title = title;
		this.time = time;
		this.balance = balance;
		this.money = money;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getBalance() {
		return balance;
	}

	public String getMoney() {
		return money;
	}
}
