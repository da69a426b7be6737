package com.amap.api.services.route;

/** Stand-in for the AMap search SDK's drive route result. */
public class DriveRouteResult {
}
