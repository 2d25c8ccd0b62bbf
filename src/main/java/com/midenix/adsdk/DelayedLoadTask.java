/*
 * Runs on the `init` thread 500 ms after `init`. It requests the publisher id's slot only if the
 * key and id are non-empty, the slot is not cached and there is network. Otherwise it reports the
 * default ads at once. The listener is called directly on that path, so `init` needs a non-null
 * listener.
 */
package com.midenix.adsdk;

import android.text.TextUtils;

import com.midenix.adsdk.util.StatisticsUtils;

final class DelayedLoadTask implements Runnable {
	private AdsManager manager;
	private final AdsListener listener;

	DelayedLoadTask(AdsManager manager, final AdsListener listener) {
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public final void run() {
		// Falls back to the default ads whenever no remote request is started
		boolean isDefaultAds = true;
		if (manager.publisherId != null && !TextUtils.isEmpty(manager.publisherKey)) {
			if (!manager.adsCache.containsKey(manager.publisherId) && !TextUtils.isEmpty(manager.publisherId)) {
				if (StatisticsUtils.hasNetwork(manager.context)) {
					manager.requestAds(manager.publisherId, listener);
					isDefaultAds = false;
				}
			}
		}
		if (isDefaultAds) {
			// Reads the default slot that `init` seeded before posting this task.
			listener.onLoadSucceeded(((AdsList) manager.adsCache.get(AdsManager.DEFAULT_ADS_SLOT_ID)).ads);
		}
	}
}
