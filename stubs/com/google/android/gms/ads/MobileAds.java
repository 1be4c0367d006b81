package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads, which no package registry here serves: only the members the
 * game calls. It reaches no ad service and shows no ad.
 */
public class MobileAds {
	public static void initialize(Context context, String applicationId) {
	}
}
