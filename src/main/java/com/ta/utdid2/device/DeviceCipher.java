package com.ta.utdid2.device;

import android.util.Base64;

import com.landarix.feiji.StringDecryptor;
import com.ta.utdid2.util.AesHexCipher;
import com.ta.utdid2.core.util.Base64Util;

import java.util.Random;

public class DeviceCipher {

	private static Random random = new Random();
	
    private String key = StringDecryptor.decrypt("LAEgBQ5udQ9SBgNjQAEMQ098YFp8LEwEJiQrEXx9cF9IKHdUH0U6HHhjbUB3BF8BFiUaI2x8XGFAUkNyHR8wBlFOfUNBMX1gTCc1GnB0D1gGJmdpHiFBJEdAS21yIgMFQBsIGmNSDGR/J3FJDhkLEUx2bAJhA2xXATMzHQMNSAR7Wn5BOTMhBVJ8aH16AUYBIQQIH1sLSgNaDGVWNyxNHXtMcF1xJmdCMScVAHcOf1JfGmJ9PjkOEl5adVRgPVlVJU4pOUx4WlZ7AlFJFhsOHUB3eE95En5iBBQjGVV9U3lzCGBGBzwgA09DfHYJPWB5FT4SPHdzDwVcG3QDMTNKPQ==");
	
    public DeviceCipher() {
		key = Base64Util.encodeToString(key.getBytes(), Base64.NO_WRAP);
    }
	
	public String encrypt(String data) {
		return AesHexCipher.encrypt(key, data);
	}

	public String decrypt(String hex) {
		return AesHexCipher.decrypt(key, hex);
	}
	
	public String encryptBytes(byte[] data) {
		return AesHexCipher.encrypt(key, Base64Util.encodeToString(data, Base64.NO_WRAP));
	}
}
