// Stand-in for Google Play services' GooglePlayServicesNotAvailableException (Google Maps SDK):
// the checked exception MapsInitializer.initialize declares.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
