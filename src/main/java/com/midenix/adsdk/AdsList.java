package com.midenix.adsdk;

import com.midenix.adsdk.model.Ads;

import java.util.ArrayList;
import java.util.Random;

/**
 * The ads of one slot.
 */
public class AdsList {
	private static final Random RANDOM = new Random();

	private AdsManager manager;
	public ArrayList<Ads> ads = new ArrayList<Ads>();

	public AdsList(AdsManager manager) {
		this.manager = manager;
	}

	/**
	 * Opens one of the ads, picked at random.
	 */
	public void shuffle() {
		manager.onAdsClick(ads.get(RANDOM.nextInt(ads.size())));
	}
}
