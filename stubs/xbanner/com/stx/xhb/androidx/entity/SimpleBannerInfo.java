// Small working replacement of XBanner's SimpleBannerInfo (com.stx.xhb.androidx.entity): a banner item
// without a title.
package com.stx.xhb.androidx.entity;

public abstract class SimpleBannerInfo implements BaseBannerInfo {
    @Override
    public String getXBannerTitle() {
        return null;
    }
}
