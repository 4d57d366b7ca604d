package com.oppo.dialog;

import com.landarix.feiji.StringDecryptor;

public class Constants {
	public static final String IMG_DIR = StringDecryptor.decrypt("GhkNHFVc");
	public static final String radio_select = StringDecryptor.decrypt("BhcdHFlmSlJcDlZEWgYXEg==");
	public static final String radio_unselect = StringDecryptor.decrypt("BhcdHFlmTFlDDllVFwJXBVhe");
	public static final String gpay_close = StringDecryptor.decrypt("EwYYDGlaVVhDDhtAGhE=");
	public static final String gpay_closepress = StringDecryptor.decrypt("EwYYDGlaVVhDDkVCEQUKW0ZXXg==");
	public static final String gpay_boxbg = StringDecryptor.decrypt("EwYYDGlbVk9SDBtAGhE=");

}
