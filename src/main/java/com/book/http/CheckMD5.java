/*
 * Verifies purchase strings by comparing them with the lowercase hex MD5 of a text built from a
 * group, a position and Values.memebr.uid. Each outcome is recorded in one static map shared by
 * every caller.
 */
package com.book.http;

import com.book.pedl.Values;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class CheckMD5 {

	/**
	 * Values are true, false or null, the last meaning no string was supplied; each new check for
	 * a key replaces the old entry.
	 */
	public static HashMap<String, Boolean> storePurchases = new HashMap<String, Boolean>();
	
	public static Boolean Check(String pedl, String datanum, String vol){

		
		Boolean result = null;
		if(pedl!= null){
			String enable_pedl = "pmtpedl_" + datanum + "_" + vol + "_" + Values.memebr.uid;
			// The comparison is exact and case-sensitive, so a value given in uppercase hex never
			// matches.
			result = pedl.equals(md5(enable_pedl.toLowerCase()).toLowerCase());
		}

		storePurchases.put(datanum+"_"+vol, result);
		return result;
	}
	
	public static Boolean CheckLast(String pedl){

		Boolean result = null;
		if(pedl != null){
			String enable_pedl = "pmtpedl_" + Values.memebr.uid;
			result = pedl.equals(md5(enable_pedl.toLowerCase()).toLowerCase());
		}
		
		storePurchases.put("enable_pedl", result);
		return result;
	}
	
	public static String md5(String str) {
		byte[] digest = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			digest = md.digest(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(digest.length * 2);
		for (byte b : digest) {
			// Masking turns a negative byte such as -1 into 255, written ff; a byte of 10 is
			// padded to 0a.
			int byteIndex = b & 0xff;
			if (byteIndex < 0x10) {
				hex.append('0');
			}
			hex.append(Integer.toHexString(byteIndex));
		}

		return hex.toString();
	}
}
