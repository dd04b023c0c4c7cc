// Replaces the carousel's click listener (com.youth.banner.listener.OnBannerListener).
package com.youth.banner.listener;

public interface OnBannerListener {

    /** position: index in the image list given to Banner.update. */
    void OnBannerClick(int position);
}
