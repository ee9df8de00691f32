// Small replacement for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: the members the app's parsers call.
package master.flame.danmaku.danmaku.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {
	/** The stream's text as UTF-8, or null when it cannot be read. */
	public static String getString(InputStream in) {
		if (in == null) return null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	public static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
		}
	}
}
