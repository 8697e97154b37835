/*
 * Holds configuration as string key/value pairs in a sorted map that is loaded from and saved to a
 * GBK-encoded text file. Each subclass names the file through getFile, usually built from path.
 * read merges "key=value" lines into the map, the typed getters parse the stored strings when
 * called, and write rewrites the whole file from the map.
 */
package brasanex.snmpm.api;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class AbstractConfig {
	protected String path;

	/**
	 * TreeMap keeps keys sorted, so write emits entries in key order whatever order read or put
	 * added them.
	 */
	private Map map = new TreeMap();

	private PrintWriter printer;

	public abstract String getFile();

	public void setPath(String path) {
		this.path = path;
	}

	public String get(String key) {
		return (String) map.get(key);
	}

	public boolean getBoolean(String key) {
		boolean result = false;
		String value = (String) map.get(key);
		// A missing or empty value gives false; parseBoolean returns true only for "true" in any
		// letter case.
		if (null != value && !"".equals(value)) {
			result = Boolean.parseBoolean(value);
		}
		return result;
	}

	public int getInteger(String key) {
		// A missing or empty value gives -1; a non-numeric value makes parseInt throw
		// NumberFormatException.
		int result = -1;
		String value = (String) map.get(key);
		if (null != value && !"".equals(value)) {
			result = Integer.parseInt(value);
		}
		return result;
	}

	public void put(String key, String value) {
		map.put(key, value);
	}

	public void read() throws Exception {
		FileInputStream in = null;
		BufferedReader bin = null;

		try {
			in = new FileInputStream(getFile());
			bin = new BufferedReader(new InputStreamReader(in, "gbk"));

			String str = bin.readLine();

			while (str != null) {
				// indexOf finds the first "=", so "a = b=c" gives key "a" and value "b=c". Lines
				// with no "=" or starting with "=" are skipped. The map is not cleared, so a
				// repeated key keeps its last value.
				int pos = str.indexOf("=");

				if (pos > 0) {
					String key = str.substring(0, pos).trim();
					String value = str.substring(pos + 1, str.length()).trim();

					map.put(key, value);
				}

				str = bin.readLine();
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if(null != bin) {
				bin.close();
			}
			if (null != in) {
				in.close();
			}
		}
	}

	public void write() throws Exception {
		FileOutputStream out = null;
		OutputStreamWriter writer = null;
		printer = null;

		try {
			// Opening with append set to false truncates the file, so it ends up holding exactly
			// the current map.
			out = new FileOutputStream(getFile(), false);
			writer = new OutputStreamWriter(new BufferedOutputStream(out), "gbk");
			printer = new PrintWriter(writer);

			Set set = map.keySet();

			if (null != set) {
				Iterator ir = set.iterator();
				while (ir.hasNext()) {
					String key = (String) ir.next();
					StringBuffer stringBuffer = new StringBuffer();
					stringBuffer.append(key);
					stringBuffer.append("=");
					stringBuffer.append((String) map.get(key));
					printer.println(stringBuffer.toString());
				}
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (null != printer) {
				printer.close();
			}
			if (null != writer) {
				writer.close();
			}
			if (null != out) {
				out.close();
			}
		}
	}
}
