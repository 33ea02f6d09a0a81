// Stand-in for Google Play services' ConnectionResult: only the type is used here.
package com.google.android.gms.common;

public class ConnectionResult {
}
