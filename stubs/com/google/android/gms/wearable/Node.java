// Stand-in for Google Play services' Node (not served here): a watch connected to this phone.
package com.google.android.gms.wearable;

public interface Node {
}
