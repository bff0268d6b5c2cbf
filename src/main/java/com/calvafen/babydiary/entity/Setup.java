/*
 * Carries the protection settings between the database and the settings screens. Callers read the
 * stored setup, change a field and write the whole object back.
 */
package com.calvafen.babydiary.entity;

/**
 * 日记保护设置: 密码, 保护开关 (open 为真时查看日记不需要密码) 及两个密保问题。
 * 问题和答案未设置时为空串。
 */
public class Setup {
	private String id;
	private boolean open;
	/**
	 * Has no default, so it stays null until set, unlike the question and answer fields.
	 */
	private String password;
	private String q1 = "";
	private String a1 = "";
	private String q2 = "";
	private String a2 = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getQ1() {
		return q1;
	}

	public void setQ1(String q1) {
		this.q1 = q1;
	}

	public String getA1() {
		return a1;
	}

	public void setA1(String a1) {
		this.a1 = a1;
	}

	public String getQ2() {
		return q2;
	}

	public void setQ2(String q2) {
		this.q2 = q2;
	}

	public String getA2() {
		return a2;
	}

	public void setA2(String a2) {
		this.a2 = a2;
	}
}
