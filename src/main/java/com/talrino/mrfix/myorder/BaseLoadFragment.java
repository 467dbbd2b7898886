/*
 * Adds one entry point to MyOrderFragment: onRedButtonClick delegates to the inherited startScan,
 * so every subclass shares that behaviour.
 */
package com.talrino.mrfix.myorder;

/**
 * Base of the pending-order detail screens: the order, the scan and the completion come from
 * MyOrderFragment, and the red button starts the scan.
 */
public class BaseLoadFragment extends MyOrderFragment {

	public void onRedButtonClick() {
		startScan();
	}
}
