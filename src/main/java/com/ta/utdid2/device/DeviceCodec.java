package com.ta.utdid2.device;

import android.util.Base64;

import com.landarix.feiji.StringDecryptor;
import com.ta.utdid2.util.AesHexCipher;
import com.ta.utdid2.core.util.Base64Util;
import com.ta.utdid2.util.StringUtils;

public class DeviceCodec {

	private String key = StringDecryptor.decrypt("LAEgBQ5udQ9SBgNjQAEMQ098YFp8LEwEJiQrEXx9cF9IKHdUH0U6HHhjbUB3BF8BFiUaI2x8XGFAUkNyHR8wBlFOfUNBMX1gTCc1GnB0D1gGJmdpHiFBJEdAS21yIgMFQBsIGmNSDGR/J3FJDhkLEUx2bAJhA2xXATMzHQMNSAR7Wn5BOTMhBVJ8aH16AUYBIQQIH1sLSgNaDGVWNyxNHXtMcF1xJmdCMScVAHcOf1JfGmJ9PjkOEl5adVRgPVlVJU4pOUx4WlZ7AlFJFhsOHUB3eE95En5iBBQjGVV9U3lzCGBGBzwgA09DfHYJPWB5FT4SPHdzDwVcG3QDMTNKPQ==");
	
    public DeviceCodec() {
		key = Base64Util.encodeToString(key.getBytes(), Base64.DEFAULT);
    }

	public String decryptHex(String hex) {
		return AesHexCipher.decrypt(key, hex);
	}

	public String decrypt(String data) {
		String raw = AesHexCipher.decrypt(key, data);

		if (!StringUtils.isEmpty(raw)) {
			byte[] binary;

			try {
				binary = Base64Util.decode(raw, Base64.DEFAULT);
			} catch (IllegalArgumentException e) {
				return null;
			}

			return new String(binary);
		}

		return null;
	}
}
