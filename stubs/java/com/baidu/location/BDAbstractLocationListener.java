// Stand-in for the Baidu location listener base class (there is no location device here, so no fix is ever delivered).
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
