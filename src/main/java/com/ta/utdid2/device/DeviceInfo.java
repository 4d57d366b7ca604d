/*
 * Plain mutable holder for a device's identifiers and related values, with no logic beyond getters
 * and setters; string fields start as null and the two long fields as 0.
 */
package com.ta.utdid2.device;

/**
 * The device info that DeviceInfoCache builds from the stored utdid.
 */
public class DeviceInfo {
	private String utdid = null;
	private String deviceId = null;
	private String subscriberId = null;
	private String value = null;
	/**
	 * time and checksum stay 0 until setTime or setChecksum is called, so readers cannot tell an
	 * unset time from a set 0.
	 */
	private long time = 0L;
	private long checksum = 0L;
	private String salt = null;

	public String getUtdid() {
		return utdid;
	}

	public void setUtdid(String utdid) {
		this.utdid = utdid;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setSubscriberId(String subscriberId) {
		this.subscriberId = subscriberId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setChecksum(long checksum) {
		this.checksum = checksum;
	}

	public String getSalt() {
		return salt;
	}
}
