/*
 * Holds eleven string fields of a member record. Only user_status, uid, unique_address_changed and
 * unique_addr have accessors; the other seven are reachable only from code in this package.
 */
package com.book.http;

public class Member {

	/**
	 * All fields are package-private and start as null.
	 */
	String user_status;
	String uid;
	String allow_isp;
	String allow_isp_count;
	String error_message;
	String is_super_user;
	String login_as_slave;
	String login_result;
	String unique_address_changed;
	String unique_addr;
	String ess_quota;

	public String getUser_status() {
		return user_status;
	}
	public void setUser_status(String user_status) {
		this.user_status = user_status;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUnique_address_changed() {
		return unique_address_changed;
	}
	public void setUnique_address_changed(String unique_address_changed) {
		this.unique_address_changed = unique_address_changed;
	}
	public String getUnique_addr() {
		return unique_addr;
	}
	public void setUnique_addr(String unique_addr) {
		this.unique_addr = unique_addr;
	}

	
}
