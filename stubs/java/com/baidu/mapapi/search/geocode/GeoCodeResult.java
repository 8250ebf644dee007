// Stand-in for the Baidu geocoder's address-to-point result (there is no geocoding service here).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
