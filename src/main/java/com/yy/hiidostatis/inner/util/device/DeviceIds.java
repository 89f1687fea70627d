/*
 * Holds a random id and two device-derived ids as package-private fields that DeviceManager fills.
 * Hashing and equality are both derived from the toString output.
 */
package com.yy.hiidostatis.inner.util.device;

public class DeviceIds {

	String primaryId;
	String secondaryId;
	String randomId;

	@Override
	public String toString() {
		return String.format("", "" + randomId, "" + primaryId, "" + secondaryId);
	}

	@Override
	public int hashCode() {
		String s = toString();
		return s.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		return this.hashCode() == obj.hashCode();
	}
}
