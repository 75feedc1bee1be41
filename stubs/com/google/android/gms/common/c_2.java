// Stand-in for Play services' GoogleApiAvailability (c_2: n = getInstance,
// g = isGooglePlayServicesAvailable, d = GOOGLE_PLAY_SERVICES_VERSION_CODE): the stood-in services are available (0 = SUCCESS).
package com.google.android.gms.common;

import android.content.Context;

public class c_2 {
    public static final int d = 18100000;
    private static final c_2 instance = new c_2();

    public static c_2 n() {
        return instance;
    }

    public int g(Context context) {
        return 0;
    }
}
