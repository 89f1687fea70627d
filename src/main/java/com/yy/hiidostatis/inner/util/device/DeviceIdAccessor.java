/*
 * Static shortcuts that each fetch the shared DeviceIds from the DeviceManager singleton and
 * return one of its fields. The first call anywhere may trigger file resolution, and later calls
 * read the cache.
 */
package com.yy.hiidostatis.inner.util.device;

import android.content.Context;

/**
 * 该类用于读取DeviceIds中的各个Id
 */
public class DeviceIdAccessor {

	/**
	 * 获取随机生成的设备唯一标识符
	 *
	 * @return 设备唯一标识符
	 */
	public static String getRandomId(Context context) {
		return DeviceManager.instance.getDeviceIds(context).randomId;
	}

	/**
	 * 获取primaryId
	 *
	 * @return primaryId
	 */
	public static String getPrimaryId(Context context) {
		return DeviceManager.instance.getDeviceIds(context).primaryId;
	}

	/**
	 * 获取secondaryId
	 *
	 * @return secondaryId
	 */
	public static String getSecondaryId(Context context) {
		return DeviceManager.instance.getDeviceIds(context).secondaryId;
	}

}
