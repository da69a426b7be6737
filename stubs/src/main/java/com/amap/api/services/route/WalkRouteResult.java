package com.amap.api.services.route;

/** Stand-in for the AMap search SDK's walk route result. */
public class WalkRouteResult {
}
