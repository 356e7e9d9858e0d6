package com.selmefen;

/**
 * A plain holder of public fields; this class neither sets nor checks them.
 */
public class OfferDetail {
	public String name;
	public String iconUrl;
	public String adId;
	public boolean bannerShown;
	public String bannerUrl;
	public String text;
}
