package com.elterix.mawazine.pojos;

/**
 * The body DeviceService posts to DEVICE_CHECK_IN, written by Gson under these field names.
 */
public class Device {

	private String UUID;
	private String DeviceName;
	private String DeviceModel;
	private String Token;
	private int DeviceType;
	private double Latitude;
	private double Longitude;

	public Device(String uuid, String deviceName, String deviceModel, String token,
			int deviceType, double latitude, double longitude) {
		UUID = uuid;
		DeviceName = deviceName;
		DeviceModel = deviceModel;
		Token = token;
		DeviceType = deviceType;
		Latitude = latitude;
		Longitude = longitude;
	}
}
