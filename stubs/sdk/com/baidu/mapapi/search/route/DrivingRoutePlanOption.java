// Stand-in for the Baidu route search SDK's DrivingRoutePlanOption (no SDK is served here): the start and end of a driving search.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {

	public PlanNode	mFrom;
	public PlanNode	mTo;

	public DrivingRoutePlanOption from(PlanNode from) {
		this.mFrom = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		this.mTo = to;
		return this;
	}
}
