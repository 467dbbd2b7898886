// Stand-in for the Baidu route search SDK's WalkingRouteResult (no SDK is served here): a type only, no walking search is made.
package com.baidu.mapapi.search.route;

public class WalkingRouteResult {
}
