// Stand-in for Play services' exception: Play services are not on this device.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
	public final int errorCode;

	public GooglePlayServicesNotAvailableException(int errorCode) {
		this.errorCode = errorCode;
	}
}
