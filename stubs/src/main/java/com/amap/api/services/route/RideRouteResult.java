package com.amap.api.services.route;

/** Stand-in for the AMap search SDK's ride route result. */
public class RideRouteResult {
}
