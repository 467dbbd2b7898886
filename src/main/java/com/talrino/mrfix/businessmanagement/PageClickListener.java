/*
 * Callback receiving the zero-based index of a clicked page indicator dot.
 */
package com.talrino.mrfix.businessmanagement;

public interface PageClickListener
{
	public void onPageClick(int position);

}
