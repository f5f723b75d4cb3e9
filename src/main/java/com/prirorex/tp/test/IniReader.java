/*
 * Parses an INI file once, in the constructor, into a map from section name to a key/value map.
 * getValue then looks values up without touching the file again. Lines before the first section
 * header are skipped, as are lines with no '=' and lines that start with '='. A repeated header
 * reopens the same map, so the keys of both sections merge, and a repeated key keeps its last
 * value.
 */
package com.prirorex.tp.test;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads an INI file: [Section] lines, key=value lines, and comment lines starting with ';' or '#'.
 * Keys keep their case and are matched exactly; keys and values are trimmed.
 */
public class IniReader {

	private Map<String, Map<String, String>> m_Sections = new HashMap<String, Map<String, String>>();

	public IniReader(String filename) throws IOException {
		// Decoded as UTF-8 whatever the platform charset is, so non-ASCII text reads the same on
		// every machine.
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename), StandardCharsets.UTF_8));
		try {
			Map<String, String> section = null;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
					continue;
				}
				// After trimming, a header must both start with '[' and end with ']'. A line such
				// as "[A] ; note" does not end with ']' and has no '=', so it is dropped.
				if (line.startsWith("[") && line.endsWith("]")) {
					String name = line.substring(1, line.length() - 1).trim();
					section = m_Sections.get(name);
					if (section == null) {
						section = new HashMap<String, String>();
						m_Sections.put(name, section);
					}
				} else if (section != null && line.indexOf('=') > 0) {
					int i = line.indexOf('=');
					// Splits at the first '=' only, so the line "k=a=b" stores key "k" with value
					// "a=b".
					section.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
				}
			}
		} finally {
			// Closing in finally releases the file even when a read throws and the IOException
			// reaches the caller.
			reader.close();
		}
	}

	/**
	 * The value of key in section, or null when the section or the key is missing.
	 */
	public String getValue(String section, String key) {
		Map<String, String> values = m_Sections.get(section);
		return (values == null) ? null : values.get(key);
	}
}
