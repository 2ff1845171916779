/*
 * Unpacks a zip file into a directory, entry by entry. unzip creates the target directory,
 * resolves its canonical path, skips every entry whose resolved path would fall outside it,
 * creates directory entries and copies file entries through extractEntry. The result is true only
 * if the archive opened and every entry stayed inside and extracted without error.
 */
package cn.com.synefen.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipUtils {

	/**
	 * Copies one entry's bytes to path; the parent directory must already exist, otherwise opening
	 * the output fails and false is returned.
	 */
	private static boolean extractEntry(ZipFile file, ZipEntry entry, String path) {
		boolean flag = true;

		InputStream ins = null;
		try {
			ins = file.getInputStream(entry);
		} catch (IOException e) {
			flag = false;
			e.printStackTrace();
			return flag;
		}

		File f = new File(path);
		OutputStream ops = null;
		try {
			ops = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			flag = false;
			e.printStackTrace();
			return flag;
		}

		byte buffer[] = new byte[8192];

		try {
			while (true) {
				int ret = ins.read(buffer);
				// The loop stops when read returns 0 or less.
				if (ret <= 0) {
					break;
				}
				ops.write(buffer, 0, ret);
			}
		} catch (IOException e) {
			flag = false;
			e.printStackTrace();
		}

		// a failure while closing does not change the result
		try {
			ins.close();
			ops.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return flag;
	}

	private static boolean isWithin(String basePath, String path) {
		try {
			String childPath = new File(path).getCanonicalPath();
			// Appending the separator keeps a sibling such as /base2 from passing as inside /base;
			// for example, the entry ../x resolves to /x and is rejected.
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return childPath.equals(basePath) || childPath.startsWith(prefix);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean unzip(String file, String position) {
		File f = new File(file);
		boolean flag = true;

		ZipFile LocalZipFile = null;

		try {
			LocalZipFile = new ZipFile(f);
		} catch (ZipException e1) {
			flag = false;
			e1.printStackTrace();
			return flag;
		} catch (IOException e1) {
			flag = false;
			e1.printStackTrace();
			return flag;
		}
		File fp = new File(position);

		// The target directory is created if absent so its canonical path can be taken below.
		if (!fp.exists() || !fp.isDirectory()) {
			fp.mkdirs();
		}
		String basePath;
		try {
			basePath = new File(position + File.separator).getCanonicalPath();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				LocalZipFile.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			return false;
		}
		Enumeration<? extends ZipEntry> em = LocalZipFile.entries();
		while (em.hasMoreElements()) {

			ZipEntry entry = em.nextElement();

			// An entry escaping the target directory is skipped and makes the overall result
			// false, but the remaining entries are still extracted.
			if (!isWithin(basePath, position + File.separator + entry.getName())) {
				flag = false;
				continue;
			}

			if (entry.isDirectory()) {
				String path = position + File.separator + entry.getName();
				File child = new File(path);
				if (!child.exists()) {
					child.mkdirs();
				}
			} else {
				String path = position + File.separator + entry.getName();
				if (!extractEntry(LocalZipFile, entry, path)) {
					// A failed file entry makes the result false; the loop continues with the next
					// entry.
					flag = false;
				}
			}
		}
		try {
			LocalZipFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return flag;
	}
}
