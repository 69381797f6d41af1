/*
 * Stand-in for the Play expansion-file zip library's reader: hands out an AssetFileDescriptor for
 * an entry stored uncompressed in one of its zip files; a later file overrides an earlier one.
 */
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

public class ZipResourceFile {

	public HashMap<Integer, File> mZipFiles = new HashMap<Integer, File>();

	void add(File zip) {
		if (zip.exists()) {
			mZipFiles.put(mZipFiles.size(), zip);
		}
	}

	/** Returns null when no zip file holds the entry uncompressed. */
	public AssetFileDescriptor getAssetFileDescriptor(String path) throws IOException {
		for (int i = mZipFiles.size() - 1; i >= 0; i--) {
			File zip = mZipFiles.get(i);
			long[] at = findStored(zip, path);
			if (at != null) {
				return new AssetFileDescriptor(
						ParcelFileDescriptor.open(zip, ParcelFileDescriptor.MODE_READ_ONLY), at[0], at[1]);
			}
		}
		return null;
	}

	/** Walks the local file headers; gives the data offset and length of a stored entry. */
	private static long[] findStored(File zip, String path) throws IOException {
		RandomAccessFile f = new RandomAccessFile(zip, "r");
		try {
			long pos = 0;
			byte[] h = new byte[30];
			while (pos + 30 <= f.length()) {
				f.seek(pos);
				f.readFully(h);
				if (le(h, 0, 4) != 0x04034b50L) {
					return null;
				}
				int method = (int) le(h, 8, 2);
				long size = le(h, 18, 4);
				int nameLen = (int) le(h, 26, 2);
				int extraLen = (int) le(h, 28, 2);
				byte[] name = new byte[nameLen];
				f.readFully(name);
				long data = pos + 30 + nameLen + extraLen;
				if (method == 0 && new String(name, "UTF-8").equals(path)) {
					return new long[] { data, size };
				}
				pos = data + size;
			}
			return null;
		} finally {
			f.close();
		}
	}

	private static long le(byte[] b, int off, int len) {
		long v = 0;
		for (int i = len - 1; i >= 0; i--) {
			v = (v << 8) | (b[off + i] & 0xff);
		}
		return v;
	}
}
