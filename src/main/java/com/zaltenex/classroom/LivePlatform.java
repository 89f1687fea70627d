/*
 * Plain data holder that ClassRoomService.getCurLivePlatform fills from native JSON.
 */
package com.zaltenex.classroom;

public class LivePlatform {
	public String platform;
	public String appId;
	public int area;
	public String doNotSupportNotice;
}
