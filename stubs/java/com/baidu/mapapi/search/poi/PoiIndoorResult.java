// Stand-in for the Baidu place search's indoor result (never delivered: there is no search service here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
