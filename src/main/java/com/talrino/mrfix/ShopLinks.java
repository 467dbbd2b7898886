package com.talrino.mrfix;

public final class ShopLinks {
	/**
	 * Not final, so any class can reassign it at runtime.
	 */
	public static String copyrightUrl = "http://app.service.example/copyright/shop.html";
}
