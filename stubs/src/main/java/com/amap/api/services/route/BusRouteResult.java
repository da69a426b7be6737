// Stand-in for the AMap (Gaode) map SDK (not served): a route search result.
package com.amap.api.services.route;

public class BusRouteResult {
}
