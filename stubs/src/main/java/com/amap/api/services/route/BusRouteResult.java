package com.amap.api.services.route;

/** Stand-in for the AMap search SDK's bus route result. */
public class BusRouteResult {
}
