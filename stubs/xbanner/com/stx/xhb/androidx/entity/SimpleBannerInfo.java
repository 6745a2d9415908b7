// Small working replacement of XBanner's SimpleBannerInfo (com.stx.xhb.androidx.entity): the base the app's
// banner items extend; each gives its own url.
package com.stx.xhb.androidx.entity;

public abstract class SimpleBannerInfo implements BaseBannerInfo {
}
