/*
 * Holds forty-five pedl_ strings laid out as three groups of fifteen, plus one enable_pedl string,
 * and checks each against an MD5 value built from its group number, its position and the current
 * member uid. Values arrive through the setters. checkBrought then hands every field to CheckMD5,
 * which records each outcome in the shared static map CheckMD5.storePurchases instead of returning
 * it here. checkBrought should run only after the fields are filled, and, for any non-null field,
 * only after Values.memebr holds a uid.
 */
package com.book.http;

public class Brought {

	/**
	 * Checked last, by CheckMD5.CheckLast, against a value that depends only on the uid; its
	 * result lands under the key enable_pedl rather than under a group_position key.
	 */
	String enable_pedl;
	/**
	 * Field pedl_G_P is group G, position P. checkBrought passes G and P as the strings datanum
	 * and vol, so pedl_1_1 is checked against the hash of pmtpedl_1_1_ followed by the uid, and
	 * its result is stored under key 1_1.
	 */
	String pedl_1_1;
	String pedl_1_2;
	String pedl_1_3;
	String pedl_1_4;
	String pedl_1_5;
	String pedl_1_6;
	String pedl_1_7;
	String pedl_1_8;
	String pedl_1_9;
	String pedl_1_10;
	String pedl_1_11;
	String pedl_1_12;
	String pedl_1_13;
	String pedl_1_14;
	String pedl_1_15;
	String pedl_2_1;
	String pedl_2_2;
	String pedl_2_3;
	String pedl_2_4;
	String pedl_2_5;
	String pedl_2_6;
	String pedl_2_7;
	String pedl_2_8;
	String pedl_2_9;
	String pedl_2_10;
	String pedl_2_11;
	String pedl_2_12;
	String pedl_2_13;
	String pedl_2_14;
	String pedl_2_15;
	String pedl_3_1;
	String pedl_3_2;
	String pedl_3_3;
	String pedl_3_4;
	String pedl_3_5;
	String pedl_3_6;
	String pedl_3_7;
	String pedl_3_8;
	String pedl_3_9;
	String pedl_3_10;
	String pedl_3_11;
	String pedl_3_12;
	String pedl_3_13;
	String pedl_3_14;
	/**
	 * Last per-position field; there are 3 x 15 = 45 of them, each paired with one Check call
	 * below.
	 */
	String pedl_3_15;

	/**
	 * Runs all 46 checks in a fixed order and returns nothing, so callers read
	 * CheckMD5.storePurchases afterwards. A null field is not skipped: Check stores null for its
	 * key, overwriting any earlier true or false for that key, so calling this on a half-filled
	 * object erases earlier results.
	 */
	public void checkBrought(){
		// Group and position are passed as strings because Check concatenates them straight into
		// both the hashed text and the map key; passing 1 and 10 yields key 1_10 and text
		// pmtpedl_1_10_ plus uid.
		CheckMD5.Check(pedl_1_1, "1", "1");
		CheckMD5.Check(pedl_1_2, "1", "2");
		CheckMD5.Check(pedl_1_3, "1", "3");
		CheckMD5.Check(pedl_1_4, "1", "4");
		CheckMD5.Check(pedl_1_5, "1", "5");
		CheckMD5.Check(pedl_1_6, "1", "6");
		CheckMD5.Check(pedl_1_7, "1", "7");
		CheckMD5.Check(pedl_1_8, "1", "8");
		CheckMD5.Check(pedl_1_9, "1", "9");
		CheckMD5.Check(pedl_1_10, "1", "10");
		CheckMD5.Check(pedl_1_11, "1", "11");
		CheckMD5.Check(pedl_1_12, "1", "12");
		CheckMD5.Check(pedl_1_13, "1", "13");
		CheckMD5.Check(pedl_1_14, "1", "14");
		CheckMD5.Check(pedl_1_15, "1", "15");
		
		// The group number here must match the field's own group, otherwise the field is compared
		// against another slot's hash and stored under that slot's key.
		CheckMD5.Check(pedl_2_1, "2", "1");
		CheckMD5.Check(pedl_2_2, "2", "2");
		CheckMD5.Check(pedl_2_3, "2", "3");
		CheckMD5.Check(pedl_2_4, "2", "4");
		CheckMD5.Check(pedl_2_5, "2", "5");
		CheckMD5.Check(pedl_2_6, "2", "6");
		CheckMD5.Check(pedl_2_7, "2", "7");
		CheckMD5.Check(pedl_2_8, "2", "8");
		CheckMD5.Check(pedl_2_9, "2", "9");
		CheckMD5.Check(pedl_2_10, "2", "10");
		CheckMD5.Check(pedl_2_11, "2", "11");
		CheckMD5.Check(pedl_2_12, "2", "12");
		CheckMD5.Check(pedl_2_13, "2", "13");
		CheckMD5.Check(pedl_2_14, "2", "14");
		CheckMD5.Check(pedl_2_15, "2", "15");
		
		CheckMD5.Check(pedl_3_1, "3", "1");
		CheckMD5.Check(pedl_3_2, "3", "2");
		CheckMD5.Check(pedl_3_3, "3", "3");
		CheckMD5.Check(pedl_3_4, "3", "4");
		CheckMD5.Check(pedl_3_5, "3", "5");
		CheckMD5.Check(pedl_3_6, "3", "6");
		CheckMD5.Check(pedl_3_7, "3", "7");
		CheckMD5.Check(pedl_3_8, "3", "8");
		CheckMD5.Check(pedl_3_9, "3", "9");
		CheckMD5.Check(pedl_3_10, "3", "10");
		CheckMD5.Check(pedl_3_11, "3", "11");
		CheckMD5.Check(pedl_3_12, "3", "12");
		CheckMD5.Check(pedl_3_13, "3", "13");
		CheckMD5.Check(pedl_3_14, "3", "14");
		CheckMD5.Check(pedl_3_15, "3", "15");
		
		// Runs after the 45 per-position checks; because it writes a different key, moving it
		// earlier would change no stored result, only the order of map writes.
		CheckMD5.CheckLast(enable_pedl);
	}

	/**
	 * Plain JavaBean accessors follow from here on, one getter and one setter per field, each
	 * storing or returning the reference unchanged with no validation or hashing.
	 */
	public String getPedl_1_1() {
		return pedl_1_1;
	}

	/**
	 * Setting a value does not re-run any check; storePurchases changes only when checkBrought or
	 * CheckMD5 is called again.
	 */
	public void setPedl_1_1(String pedl_1_1) {
		this.pedl_1_1 = pedl_1_1;
	}

	public String getPedl_1_2() {
		return pedl_1_2;
	}

	public void setPedl_1_2(String pedl_1_2) {
		this.pedl_1_2 = pedl_1_2;
	}

	public String getPedl_1_3() {
		return pedl_1_3;
	}

	public void setPedl_1_3(String pedl_1_3) {
		this.pedl_1_3 = pedl_1_3;
	}

	public String getPedl_1_4() {
		return pedl_1_4;
	}

	public void setPedl_1_4(String pedl_1_4) {
		this.pedl_1_4 = pedl_1_4;
	}

	public String getPedl_1_5() {
		return pedl_1_5;
	}

	public void setPedl_1_5(String pedl_1_5) {
		this.pedl_1_5 = pedl_1_5;
	}

	public String getPedl_1_6() {
		return pedl_1_6;
	}

	public void setPedl_1_6(String pedl_1_6) {
		this.pedl_1_6 = pedl_1_6;
	}

	public String getPedl_1_7() {
		return pedl_1_7;
	}

	public void setPedl_1_7(String pedl_1_7) {
		this.pedl_1_7 = pedl_1_7;
	}

	public String getPedl_1_8() {
		return pedl_1_8;
	}

	public void setPedl_1_8(String pedl_1_8) {
		this.pedl_1_8 = pedl_1_8;
	}

	public String getPedl_1_9() {
		return pedl_1_9;
	}

	public void setPedl_1_9(String pedl_1_9) {
		this.pedl_1_9 = pedl_1_9;
	}

	public String getPedl_1_10() {
		return pedl_1_10;
	}

	public void setPedl_1_10(String pedl_1_10) {
		this.pedl_1_10 = pedl_1_10;
	}

	public String getPedl_1_11() {
		return pedl_1_11;
	}

	public void setPedl_1_11(String pedl_1_11) {
		this.pedl_1_11 = pedl_1_11;
	}

	public String getPedl_1_12() {
		return pedl_1_12;
	}

	public void setPedl_1_12(String pedl_1_12) {
		this.pedl_1_12 = pedl_1_12;
	}

	public String getPedl_1_13() {
		return pedl_1_13;
	}

	public void setPedl_1_13(String pedl_1_13) {
		this.pedl_1_13 = pedl_1_13;
	}

	public String getPedl_1_14() {
		return pedl_1_14;
	}

	public void setPedl_1_14(String pedl_1_14) {
		this.pedl_1_14 = pedl_1_14;
	}

	public String getPedl_1_15() {
		return pedl_1_15;
	}

	public void setPedl_1_15(String pedl_1_15) {
		this.pedl_1_15 = pedl_1_15;
	}

	/**
	 * Group 2 accessors; a value set here is checked by the Check call with datanum 2 and the
	 * matching vol.
	 */
	public String getPedl_2_1() {
		return pedl_2_1;
	}

	public void setPedl_2_1(String pedl_2_1) {
		this.pedl_2_1 = pedl_2_1;
	}

	public String getPedl_2_2() {
		return pedl_2_2;
	}

	public void setPedl_2_2(String pedl_2_2) {
		this.pedl_2_2 = pedl_2_2;
	}

	public String getPedl_2_3() {
		return pedl_2_3;
	}

	public void setPedl_2_3(String pedl_2_3) {
		this.pedl_2_3 = pedl_2_3;
	}

	public String getPedl_2_4() {
		return pedl_2_4;
	}

	public void setPedl_2_4(String pedl_2_4) {
		this.pedl_2_4 = pedl_2_4;
	}

	public String getPedl_2_5() {
		return pedl_2_5;
	}

	public void setPedl_2_5(String pedl_2_5) {
		this.pedl_2_5 = pedl_2_5;
	}

	public String getPedl_2_6() {
		return pedl_2_6;
	}

	public void setPedl_2_6(String pedl_2_6) {
		this.pedl_2_6 = pedl_2_6;
	}

	public String getPedl_2_7() {
		return pedl_2_7;
	}

	public void setPedl_2_7(String pedl_2_7) {
		this.pedl_2_7 = pedl_2_7;
	}

	public String getPedl_2_8() {
		return pedl_2_8;
	}

	public void setPedl_2_8(String pedl_2_8) {
		this.pedl_2_8 = pedl_2_8;
	}

	public String getPedl_2_9() {
		return pedl_2_9;
	}

	public void setPedl_2_9(String pedl_2_9) {
		this.pedl_2_9 = pedl_2_9;
	}

	public String getPedl_2_10() {
		return pedl_2_10;
	}

	public void setPedl_2_10(String pedl_2_10) {
		this.pedl_2_10 = pedl_2_10;
	}

	public String getPedl_2_11() {
		return pedl_2_11;
	}

	public void setPedl_2_11(String pedl_2_11) {
		this.pedl_2_11 = pedl_2_11;
	}

	public String getPedl_2_12() {
		return pedl_2_12;
	}

	public void setPedl_2_12(String pedl_2_12) {
		this.pedl_2_12 = pedl_2_12;
	}

	public String getPedl_2_13() {
		return pedl_2_13;
	}

	public void setPedl_2_13(String pedl_2_13) {
		this.pedl_2_13 = pedl_2_13;
	}

	public String getPedl_2_14() {
		return pedl_2_14;
	}

	public void setPedl_2_14(String pedl_2_14) {
		this.pedl_2_14 = pedl_2_14;
	}

	public String getPedl_2_15() {
		return pedl_2_15;
	}

	public void setPedl_2_15(String pedl_2_15) {
		this.pedl_2_15 = pedl_2_15;
	}

	/**
	 * Group 3 accessors; like the others they accept null, which checkBrought turns into a null
	 * map entry rather than false.
	 */
	public String getPedl_3_1() {
		return pedl_3_1;
	}

	public void setPedl_3_1(String pedl_3_1) {
		this.pedl_3_1 = pedl_3_1;
	}

	public String getPedl_3_2() {
		return pedl_3_2;
	}

	public void setPedl_3_2(String pedl_3_2) {
		this.pedl_3_2 = pedl_3_2;
	}

	public String getPedl_3_3() {
		return pedl_3_3;
	}

	public void setPedl_3_3(String pedl_3_3) {
		this.pedl_3_3 = pedl_3_3;
	}

	public String getPedl_3_4() {
		return pedl_3_4;
	}

	public void setPedl_3_4(String pedl_3_4) {
		this.pedl_3_4 = pedl_3_4;
	}

	public String getPedl_3_5() {
		return pedl_3_5;
	}

	public void setPedl_3_5(String pedl_3_5) {
		this.pedl_3_5 = pedl_3_5;
	}

	public String getPedl_3_6() {
		return pedl_3_6;
	}

	public void setPedl_3_6(String pedl_3_6) {
		this.pedl_3_6 = pedl_3_6;
	}

	public String getPedl_3_7() {
		return pedl_3_7;
	}

	public void setPedl_3_7(String pedl_3_7) {
		this.pedl_3_7 = pedl_3_7;
	}

	public String getPedl_3_8() {
		return pedl_3_8;
	}

	public void setPedl_3_8(String pedl_3_8) {
		this.pedl_3_8 = pedl_3_8;
	}

	public String getPedl_3_9() {
		return pedl_3_9;
	}

	public void setPedl_3_9(String pedl_3_9) {
		this.pedl_3_9 = pedl_3_9;
	}

	public String getPedl_3_10() {
		return pedl_3_10;
	}

	public void setPedl_3_10(String pedl_3_10) {
		this.pedl_3_10 = pedl_3_10;
	}

	public String getPedl_3_11() {
		return pedl_3_11;
	}

	public void setPedl_3_11(String pedl_3_11) {
		this.pedl_3_11 = pedl_3_11;
	}

	public String getPedl_3_12() {
		return pedl_3_12;
	}

	public void setPedl_3_12(String pedl_3_12) {
		this.pedl_3_12 = pedl_3_12;
	}

	public String getPedl_3_13() {
		return pedl_3_13;
	}

	public void setPedl_3_13(String pedl_3_13) {
		this.pedl_3_13 = pedl_3_13;
	}

	public String getPedl_3_14() {
		return pedl_3_14;
	}

	public void setPedl_3_14(String pedl_3_14) {
		this.pedl_3_14 = pedl_3_14;
	}

	public String getPedl_3_15() {
		return pedl_3_15;
	}

	public void setPedl_3_15(String pedl_3_15) {
		this.pedl_3_15 = pedl_3_15;
	}

	/**
	 * The enable_pedl accessors sit after the 45 positional ones; checkBrought reads this field
	 * directly, not through the getter.
	 */
	public String getEnable_pedl() {
		return enable_pedl;
	}

	public void setEnable_pedl(String enable_pedl) {
		this.enable_pedl = enable_pedl;
	}

}
