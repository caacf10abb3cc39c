/*
 * Appends one UTF-8 URL-encoded name=value pair to the caller's builder, prefixing "&" unless flag
 * marks the first pair, and returns that same builder.
 */
package com.ixberix.hi_world;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FormEncoder {

	public static StringBuilder appendParam(
		boolean flag,
		StringBuilder sb,
		String name,
		String value) {

		if (!flag) {
			sb.append("&");
		}
		
		try { 
			sb.append(URLEncoder.encode(name, "UTF-8"));
			sb.append("=");
			sb.append(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return sb;
	}
}
