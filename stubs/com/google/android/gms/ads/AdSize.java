package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' banner size (see MobileAds).
 */
public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
