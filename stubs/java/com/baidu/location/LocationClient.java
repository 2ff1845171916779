// Stands in for Baidu's location SDK client (com.baidu.location.LocationClient); only the type and
// constructor the launcher core needs. The weather area (issue 8) owns and fills this stand-in.
package com.baidu.location;

import android.content.Context;

public class LocationClient {

    private final Context context;

    public LocationClient(Context context) {
        this.context = context;
    }
}
