/*
 * Stand-in for the banner library com.xw.banner, which no reachable registry serves: told which
 * page was tapped (0-based, in the order of setImages).
 */
package com.xw.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
