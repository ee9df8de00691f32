package com.corncop.capricornus.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks zip files.
 */
public class ZipUtil {

	/** Unpacks every entry of zip into outputDir, under the name the mapper gives it. */
	public static void unpack(File zip, File outputDir, NameMapper mapper) throws IOException {
		ZipFile file = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = file.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String name = mapper.map(entry.getName());
				if (name == null) {
					continue;
				}
				File target = new File(outputDir, name);
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				InputStream in = file.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buffer = new byte[8192];
					int read;
					while ((read = in.read(buffer)) > 0) {
						out.write(buffer, 0, read);
					}
				} finally {
					out.close();
					in.close();
				}
			}
		} finally {
			file.close();
		}
	}
}
