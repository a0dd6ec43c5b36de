// Stand-in for Play services' exception: Play services need the user's action to become usable.
package com.google.android.gms.auth;

public class GooglePlayServicesAvailabilityException extends Exception {
	public GooglePlayServicesAvailabilityException(String message) {
		super(message);
	}
}
