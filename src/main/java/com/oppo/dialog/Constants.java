package com.oppo.dialog;

import com.landarix.feiji.StringDecryptor;

public class Constants {
	public static final String IMG_DIR = StringDecryptor.decrypt("");
	public static final String radio_select = StringDecryptor.decrypt("");
	public static final String radio_unselect = StringDecryptor.decrypt("");
	public static final String gpay_close = StringDecryptor.decrypt("");
	public static final String gpay_closepress = StringDecryptor.decrypt("");
	public static final String gpay_boxbg = StringDecryptor.decrypt("");

}
