// Stand-in for the XBanner library's page model (com.stx.xhb.androidx, not served).
package com.stx.xhb.androidx.entity;

public interface BaseBannerInfo {
    Object getXBannerUrl();

    String getXBannerTitle();
}
