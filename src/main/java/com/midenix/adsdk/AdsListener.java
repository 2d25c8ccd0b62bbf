package com.midenix.adsdk;

import java.util.ArrayList;

public interface AdsListener {
	void onLoadSucceeded(ArrayList ads);
}
