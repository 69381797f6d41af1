package com.book.pedl;

import android.content.Context;
import android.os.Environment;

import com.book.http.Brought;
import com.book.http.Member;

/**
 * State shared by every screen, and the member server's addresses.
 */
public class Values {

	public static Context context;
	public static String PACKAGE_NAME = "";
	public static String type = "";
	public static String hwid = "";
	public static String language = "";

	/** The book ("1".."3") and chapter ("01", "02", ...) last opened. */
	public static String book_type = "1";
	public static String ps = "";
	public static String[] book_date = new String[0];
	public static String[] book_date_p = new String[0];
	public static float size;

	public static boolean isLogined = false;
	public static boolean isConnected = false;
	public static boolean all_free = false;
	public static Member memebr;
	public static Brought brought;

	public static String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath();
	public static String SDCARD_APP_PATH = SDCARD_PATH + "/hhc.pedl";

	/** Query names of the login and payment requests. */
	public static final String el = "el";
	public static final String pd = "pd";
	public static final String use_HWID = "use_HWID";
	public static final String bk_id = "bk_id";
	public static final String ch_id = "ch_id";
	public static final String pay_type = "pay_type";
	public static final String curr = "curr";
	public static final String price = "price";
	public static final String ref = "ref";
	public static final String cc = "cc";
	public static final String LOGIN_ID = el + "=";
	public static final String LOGIN_PASSWORD = pd + "=";

	private static String SERVER_URL = "";
	public static String FORGOT_PASSWORD = "";
	public static String CREATE_USER = "";
	public static String TECH_SUPPORT_PATH = "";

	/** Points every server address at base, the member server's root URL ending in "/". */
	public static void setServer(String base) {
		SERVER_URL = base + "login?";
		FORGOT_PASSWORD = base + "forgot?";
		CREATE_USER = base + "signup?hid=";
		TECH_SUPPORT_PATH = base + "support?email=";
	}

	public static String getServerUrl() {
		return SERVER_URL;
	}

	/** The folder of the saved login and data files. */
	public static String getDataPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/hhc.pedl";
	}
}
