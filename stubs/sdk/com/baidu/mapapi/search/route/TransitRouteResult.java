// Stand-in for the Baidu route search SDK's TransitRouteResult (no SDK is served here): a type only, no transit search is made.
package com.baidu.mapapi.search.route;

public class TransitRouteResult {
}
