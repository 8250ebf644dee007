// Stand-in for the Baidu place search's detail result (there is no search service here, so no detail is found).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
