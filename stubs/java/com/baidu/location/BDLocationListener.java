// Stand-in for the Baidu location listener (there is no location device here, so no fix is ever delivered).
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
