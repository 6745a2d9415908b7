// Small working replacement of XBanner's BaseBannerInfo (com.stx.xhb.androidx.entity): one banner item.
// Java, so Kotlin callers read `xBannerUrl` as a property.
package com.stx.xhb.androidx.entity;

public interface BaseBannerInfo {
    Object getXBannerUrl();
}
