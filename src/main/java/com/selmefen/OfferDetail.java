package com.selmefen;

/**
 * A plain holder of public fields; this class neither sets nor checks them.
 */
public class OfferDetail {
	public String name;
	public String version;
	public String size;
	public boolean nativeAd;
	public String iconUrl;
	public String bannerUrl;
}
