/*
 * A Serializable region tree node: an id, a name and a list of child regions.
 */
package com.talrino.mrfix.model;

import java.io.Serializable;

/**
 * A province, city or district with the regions under it.
 */
public class RegionInfoItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	/**
	 * Null until set. Each child is again a RegionInfoItem, so the tree is as deep as the data.
	 */
	private java.util.List<RegionInfoItem> sub;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public java.util.List<RegionInfoItem> getSub() {
		return sub;
	}

	public void setSub(java.util.List<RegionInfoItem> sub) {
		this.sub = sub;
	}

	/**
	 * Returns only the name, so widgets that display items through toString show the region name,
	 * or null if it is unset.
	 */
	@Override
	public String toString() {
		return name;
	}
}
