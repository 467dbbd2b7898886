/*
 * Callbacks a pull-to-refresh layout fires to refresh or load more.
 */
package org.altavo.android.uisupport;

public interface RefreshListener {
	void onLoadMore();

	void onRefresh();
}
