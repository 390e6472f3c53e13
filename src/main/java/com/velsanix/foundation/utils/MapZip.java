/*
 * Unpacks a zip archive into a folder on disk, entry by entry, copying each file through a 4 KB
 * buffer.
 */
package com.velsanix.foundation.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class MapZip {
	/** Unpacks the zip into destDir (ending with a separator), creating the folders it needs. */
	public static void upZipFile(String zipPath, String destDir) throws ZipException, IOException {
		// Canonical paths resolve ".." and links, so the prefix test below compares real
		// locations.
		File root = new File(destDir).getCanonicalFile();
		root.mkdirs();
		ZipFile zip = new ZipFile(zipPath);
		try {
			byte[] buf = new byte[4096];
			for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements(); ) {
				ZipEntry entry = en.nextElement();
				File out = new File(root, entry.getName()).getCanonicalFile();
				// An entry whose name leads outside root, such as ../x, stops the whole unpack
				// with ZipException. Files written before it stay on disk.
				if (!out.getPath().startsWith(root.getPath())) {
					throw new ZipException("entry outside the folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Archives need not list their directories as entries, so each file's parent
				// folder is created here.
				out.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream os = new FileOutputStream(out);
				for (int n; (n = in.read(buf)) > 0; ) {
					os.write(buf, 0, n);
				}
				os.close();
				in.close();
			}
		} finally {
			zip.close();
		}
	}
}
