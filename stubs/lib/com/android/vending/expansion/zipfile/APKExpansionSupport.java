/*
 * Stand-in for the Play expansion-file zip library, which no package registry serves: opens the
 * app's main and patch expansion files, with just the members this app calls.
 */
package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {

	/** Opens main.&lt;mainVersion&gt; and patch.&lt;patchVersion&gt; .obb files that exist (version 0: none). */
	public static ZipResourceFile getAPKExpansionZipFile(Context context, int mainVersion, int patchVersion)
			throws IOException {
		String pkg = context.getPackageName();
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg);
		ZipResourceFile zip = new ZipResourceFile();
		if (mainVersion > 0) {
			zip.add(new File(dir, "main." + mainVersion + "." + pkg + ".obb"));
		}
		if (patchVersion > 0) {
			zip.add(new File(dir, "patch." + patchVersion + "." + pkg + ".obb"));
		}
		return zip;
	}
}
