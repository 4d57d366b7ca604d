package com.ta.utdid2.util;

public class StringUtils {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static int hash(String str) {
		return str == null ? 0 : str.hashCode();
	}
}
