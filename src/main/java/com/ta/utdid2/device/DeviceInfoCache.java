package com.ta.utdid2.device;

import android.content.Context;

import com.landarix.feiji.StringDecryptor;
import com.ta.utdid2.core.util.PhoneInfoUtils;
import com.ta.utdid2.util.StringUtils;

import java.util.zip.Adler32;

/**
 * Caches the device info built from the stored utdid.
 */
public class DeviceInfoCache{
	
	static final Object lock = new Object();
	
	//cached ud info
	private static DeviceInfo cachedInfo = null;
	
	static String k = StringDecryptor.decrypt("");
	
	/**
	 * generate checksum for utdid info
	 * @param deviceInfo
	 * @return
	 */
	static long checksum(DeviceInfo deviceInfo){
		if(deviceInfo == null){
			return 0L;
		}	
		
		String source = String.format(StringDecryptor.decrypt("UQVcBhNKHEQVGA=="), deviceInfo.getUtdid(),deviceInfo.getDeviceId(),deviceInfo.getTime(),deviceInfo.getValue(),deviceInfo.getSalt());
		
		if (!StringUtils.isEmpty(source)) {
			Adler32 adlerChecksum = new Adler32();
			adlerChecksum.reset();
			adlerChecksum.update(source.getBytes());
			return adlerChecksum.getValue();
		}
		
		return 0L;
	}
	
	/**
	 * create device info from the stored utdid
	 * @param context
	 * @return
	 */
	private static DeviceInfo createDeviceInfo(Context context){
		if(context == null){
			return null;
		}
		
		DeviceInfo deviceInfo = new DeviceInfo();

		synchronized(lock){
			//read utdid from the id store
			String utdid = DeviceIdStore.getInstance(context).getValue();
			if (StringUtils.isEmpty(utdid)) {
				return null;
			} else{
				if (utdid.endsWith("\n")) {
					utdid = utdid.substring(0, utdid.length() - 1);
				}
				deviceInfo = new DeviceInfo();
				long time = System.currentTimeMillis();			
				String deviceId = PhoneInfoUtils.getDeviceId(context);
				String subscriberId = PhoneInfoUtils.getSubscriberId(context);
				deviceInfo.setDeviceId(deviceId);
				deviceInfo.setUtdid(utdid);
				deviceInfo.setTime(time);
				deviceInfo.setSubscriberId(subscriberId);
				deviceInfo.setValue(utdid);
				long cs = checksum(deviceInfo);
				deviceInfo.setChecksum(cs);
			}
			
		}
		
		return deviceInfo;
	}
	
	/**
	 * query utdid info, first from memory, otherwise built from the id store
	 * @param context goal application context
	 * @return UTDID info
	 */
	public synchronized static DeviceInfo getDeviceInfo(Context context) {
		if(null != cachedInfo){
			return cachedInfo;
		}else{
			if(null != context){
				cachedInfo = createDeviceInfo(context);
				return cachedInfo;
			}else{
				return null;
			}
		}
	}

}
