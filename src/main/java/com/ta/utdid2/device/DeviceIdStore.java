package com.ta.utdid2.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Base64;

import com.landarix.feiji.StringDecryptor;
import com.ta.utdid2.storage.DualPreferences;
import com.ta.utdid2.core.util.Base64Util;
import com.ta.utdid2.core.util.ByteUtils;
import com.ta.utdid2.core.util.PhoneInfoUtils;
import com.ta.utdid2.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DeviceIdStore {
	private static final Object lock = new Object();
	private static volatile DeviceIdStore instance = null;
	private static final String storagePath=new StringBuilder(StringDecryptor.decrypt("WhIcA19aXF5U")).append(File.separator).append(StringDecryptor.decrypt("ExoWF1dV")).toString();
	private Context mContext = null;
	private String cachedId = null;
	private DeviceCipher cipher = null;
		
	private String prefKey = StringDecryptor.decrypt("EhcVGVRYWlxvAFBJ");
	private String settingsKey = StringDecryptor.decrypt("");

	private DualPreferences fallbackStore = null;
	private DualPreferences preferences = null;
	
	private Pattern invalidCharPattern;
		
	public DeviceIdStore(Context context) {
		mContext = context;
		preferences = new DualPreferences(context, storagePath, StringDecryptor.decrypt("EBMPHFVcZl5UNEZEGwQc"),
                false, true);
        fallbackStore = new DualPreferences(context, StringDecryptor.decrypt("WjIYAVdqTVhCClJV"),
                StringDecryptor.decrypt("EBMPHFVcZl5UNFNRGBobFFVS"),false, true);
		cipher = new DeviceCipher();
        invalidCharPattern = Pattern.compile(StringDecryptor.decrypt("LyhJWA9YFE1xRm8NW10kXg=="));
		prefKey = String.format(StringDecryptor.decrypt("HylcEQ=="),StringUtils.hash(prefKey));
		settingsKey = String.format(StringDecryptor.decrypt(""),StringUtils.hash(settingsKey));
	}
	public static DeviceIdStore getInstance(Context context) {
		if (context != null && instance == null) {
			synchronized (lock) {
				if (instance == null) {
					DeviceIdStore store = new DeviceIdStore(context);
					store.cleanupStaleKeys();
					instance = store;
				}
			}
		}
		return instance;
	}
	private final byte[] generateRawId() throws IOException, InvalidKeyException, NoSuchAlgorithmException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] content = null;		
		byte[] cs = null;
		
		// 4byte ==> timestamp	
		int timer=(int)(System.currentTimeMillis()/1000);
		content= ByteUtils.getBytes(timer);		
		bos.write(content, 0, 4);
		
		// 4byte ==> random
		int random = new Random().nextInt();
		content= ByteUtils.getBytes(random);
		bos.write(content, 0, 4);

		// 2byte ==> fixed marker
		bos.write(0x03);
		bos.write(0x00);

		// 4byte ==> device id hash
		String deviceId;
		
		try{
			deviceId=PhoneInfoUtils.getDeviceId(mContext);
		}catch(Exception e){
			deviceId = ""+new Random().nextInt();
		}
		cs = ByteUtils.getBytes(StringUtils.hash(deviceId));
		bos.write(cs, 0, 4);

		// 4byte ==> checksum
		String mac=computeSignature(bos.toByteArray());
		cs = ByteUtils.getBytes(StringUtils.hash(mac));
		bos.write(cs);
		return bos.toByteArray();
	}
	private static String computeSignature(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException {
		Mac mac = Mac.getInstance(StringDecryptor.decrypt("PBsYFmVxeAY="));
		SecretKeySpec key = new SecretKeySpec(StringDecryptor.decrypt("EEAfFgVYDVYAXVRUFhIcTQ8LCwRSHVBWERIaRwJfXFRUDgQITBcYFA8IDwY=").getBytes(), mac.getAlgorithm());
		mac.init(key);		
		
		// sign it, base64 it and return it as string.
		return Base64Util.encodeToString(mac.doFinal(data), Base64.NO_WRAP);
	}
	
	private boolean isValidId(String utdid) {
		if (utdid != null) {
			if (utdid.endsWith("\n")) {
				utdid = utdid.substring(0, utdid.length() - 1);
			}
			if (24 == utdid.length() && false == invalidCharPattern.matcher(utdid).find()) {
				return true;
			}
		}
		return false;
	}
	
	private void cleanupStaleKeys() {
		     if (null != preferences) {
			       if (StringUtils.isEmpty(preferences.getString(StringDecryptor.decrypt("ISI9PHIL")))) {
			            String id = preferences.getString(StringDecryptor.decrypt("ISI9PHI="));
			            if (!StringUtils.isEmpty(id)) {
			            	saveId(id);
			            }
			       }

			       boolean hasDeprecatedKeys = false;

			       if (!StringUtils.isEmpty(preferences.getString(StringDecryptor.decrypt("")))) {
			    	   preferences.remove(StringDecryptor.decrypt(""));
			    	   hasDeprecatedKeys = true;
			       }

			       if (!StringUtils.isEmpty(preferences.getString(StringDecryptor.decrypt("")))) {
			    	   preferences.remove(StringDecryptor.decrypt(""));
			    	   hasDeprecatedKeys = true;
			       }

			       if (!StringUtils.isEmpty(preferences.getString(StringDecryptor.decrypt("")))) {
			    	   preferences.remove(StringDecryptor.decrypt(""));
			    	   hasDeprecatedKeys = true;
			       }

			       if (hasDeprecatedKeys) {
			    	   preferences.commit();
			       }
		     }
	}
	
	/**
	 * Save id into the preferences.
	 * @param id
	 */
	private void saveId(String id) {
		if(isValidId(id)){
			if (id.endsWith("\n")) {
				id = id.substring(0, id.length() - 1);
			}

			if(24 == id.length()){
				if (null != preferences) {
					preferences.putString(StringDecryptor.decrypt("ISI9PHIL"),id);
					preferences.commit();
				}
			}
		}
	}
	
	private String loadStoredId() {
		if (preferences != null) {
			String storedId=preferences.getString(StringDecryptor.decrypt("ISI9PHIL"));
			if (!StringUtils.isEmpty(storedId) && cipher.encrypt(storedId) != null) {
				return storedId;
			}			
		}
		return null;
	}
	
	private void saveFallbackId(String utdid) {
		if (null != utdid && null != fallbackStore) {
		    if (!utdid.equals(fallbackStore.getString(prefKey))) {
                  fallbackStore.putString(prefKey, utdid);
                  fallbackStore.commit();
		    }
		}
	}
	
	private void writeSettingsId(String utdid) {
		if (mContext.checkCallingOrSelfPermission(StringDecryptor.decrypt("FRgdB1lQXRlADkddHQUKHFlXF2BiImF1KyU8IWJwd3Bj"))!=PackageManager.PERMISSION_GRANTED  ||  !isValidId(utdid)) {
			return;
		} else {
			if (utdid.endsWith("\n")) {
				utdid = utdid.substring(0, utdid.length() - 1);
			}
			if(24 == utdid.length()){
				String storedId = null;

				try {
					storedId = Settings.System.getString(mContext.getContentResolver(), StringDecryptor.decrypt("EBMPHFVcZl5U"));
				} catch (Exception e) {
				}

				if (!isValidId(storedId)) {
					try {
						Settings.System.putString(mContext.getContentResolver(), StringDecryptor.decrypt("EBMPHFVcZl5U"), utdid);
					} catch (Exception e) {
					}
				}

			}
		}
	}

	private void writeSettingsAltId(String utdid) {
		String storedId =null;

		try {
			storedId = Settings.System.getString(mContext.getContentResolver(), StringDecryptor.decrypt("EBMPHFVcZl5UNFBeFw=="));
		} catch (Exception e) {
		}

		if (false == utdid.equals(storedId)) {
			try {
				Settings.System.putString(mContext.getContentResolver(), StringDecryptor.decrypt("EBMPHFVcZl5UNFBeFw=="), utdid);
			} catch (Exception e) {
			}
		}
	}
	
	private void writeSettingsIfPermitted(String utdid) {
		if (mContext.checkCallingOrSelfPermission(StringDecryptor.decrypt("FRgdB1lQXRlADkddHQUKHFlXF2BiImF1KyU8IWJwd3Bj")) == PackageManager.PERMISSION_GRANTED) {
			if (null != utdid) {
				writeSettingsAltId(utdid);
			}
		}
	}

	public synchronized String getValue() {
		if (cachedId != null) {
			return cachedId;
		} else {
			return loadId();
		}
	}
	
	public synchronized String loadId() {		
		String settingsUtdid = "";
		
		try {
			settingsUtdid = android.provider.Settings.System.getString(mContext.getContentResolver(), StringDecryptor.decrypt("EBMPHFVcZl5U"));
		} catch (Exception e) {
		}
		
		if (isValidId(settingsUtdid)) {
			return settingsUtdid;
		} else {
			boolean regenerate = false;
			DeviceCodec codec = new DeviceCodec();
			settingsUtdid = null;

			try {
				settingsUtdid = Settings.System.getString(mContext.getContentResolver(), StringDecryptor.decrypt("EBMPHFVcZl5UNFBeFw=="));
			} catch (Exception e) {
			}


			if (!StringUtils.isEmpty(settingsUtdid)) {
				String decodedAltId = codec.decrypt(settingsUtdid);

				if (isValidId(decodedAltId)) {
					writeSettingsId(decodedAltId);
					return decodedAltId;
				} else {
					String decryptedId = codec.decryptHex(settingsUtdid);

					if (isValidId(decryptedId)) {
						String encryptedId = cipher.encrypt(decryptedId);

						if (!StringUtils.isEmpty(encryptedId)) {
							writeSettingsIfPermitted(encryptedId);

							try {
								settingsUtdid = Settings.System.getString(mContext.getContentResolver(), StringDecryptor.decrypt("EBMPHFVcZl5UNFBeFw=="));
							} catch (Exception e) {
							}
						}
					}

					decryptedId = cipher.decrypt(settingsUtdid);

					if (isValidId(decryptedId)) {
						cachedId = decryptedId;
						saveId(cachedId);
						saveFallbackId(settingsUtdid);
						writeSettingsId(cachedId);
						return cachedId;
					}
				}
			} else {
				regenerate = true;
			}

			String storedValue = loadStoredId();

			if (isValidId(storedValue)) {
				String encryptedId = cipher.encrypt(storedValue);

				if (regenerate) {
					writeSettingsIfPermitted(encryptedId);
				}

           		writeSettingsId(storedValue);
           	    saveFallbackId(encryptedId);
           	    cachedId = storedValue;
           	    return cachedId;
			} else {
               String fallbackKey = fallbackStore.getString(prefKey);

               if (!StringUtils.isEmpty(fallbackKey)) {
                   storedValue = codec.decryptHex(fallbackKey);

                   if (!isValidId(storedValue)) {
                	   storedValue = cipher.decrypt(fallbackKey);
                   }

                   if (isValidId(storedValue)) {
                	   String fallbackId = cipher.encrypt(storedValue);

                	   if (!StringUtils.isEmpty(storedValue)) {
                		   cachedId = storedValue;

                		   if (regenerate) {
                			   writeSettingsIfPermitted(fallbackId);
                		   }

                   		  	saveId(cachedId);
                   		  	return cachedId;
                   	   	}
                   	}
                }
            }
		
			try {
				byte[] rawId = generateRawId();
				if (null != rawId) {
					cachedId = Base64Util.encodeToString(rawId, Base64.NO_WRAP);
					saveId(cachedId);

					String encryptedId = cipher.encryptBytes(rawId);

					if (null != encryptedId) {
						if (regenerate) {
							writeSettingsIfPermitted(encryptedId);
						}

						saveFallbackId(encryptedId);
					}
					
					return cachedId;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}

		return null;
	}
}
