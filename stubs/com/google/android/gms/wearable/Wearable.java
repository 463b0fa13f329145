// Stand-in for Google Play services' Wearable (not served here): the Wearable API and its NodeApi.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public class Wearable {
    public static final Api API = new Api();
    public static final NodeApi NodeApi = new NodeApi();
}
