package com.youth.banner.listener;

/** Stand-in for the banner library 1.4 (not served): a tap on the image at this position. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
