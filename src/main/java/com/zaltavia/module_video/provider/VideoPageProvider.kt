package com.zaltavia.module_video.provider

import androidx.fragment.app.Fragment
import app.base.frame.common.provider.VideoPage
import com.alibaba.android.arouter.facade.annotation.Route
import com.zaltavia.module_video.fragment.VideoMainListFragment

/** The video tabs of the home shell: the horizontal list (category "1") and the full-screen pager. */
@Route(path = "/moduleCoreVideo/VideoDetailsFragment")
class VideoPageProvider : VideoPage {
    override fun getHorizontalFragment(): Fragment = VideoMainListFragment.createListFragment("1")

    override fun getVerticalFragment(): Fragment = VideoMainListFragment.detailsFragment
}
