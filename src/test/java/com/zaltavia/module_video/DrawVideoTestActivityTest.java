package com.zaltavia.module_video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltavia.frame.common.event.EventMessage;
import com.zaltavia.module_video.adapters.DrawTestAdapter;
import com.zaltavia.utils.sp.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

public class DrawVideoTestActivityTest extends DrawVideoScreenTest {
    /** Counting starts with the first swipe; a watched video offers the double prompt on the next page; 3012 loads more ads. */
    @Test
    public void watchedVideoOffersTheDoublePromptAndEvent3012LoadsMore() {
        DrawVideoTestActivity screen = open("/moduleCoreVideo/DrawVideoTestActivity", DrawVideoTestActivity.class);
        waitFor(() -> pager(screen).getAdapter().getItemCount() == 3);
        swipeTo(screen, 1);
        watch(15);
        assertTrue(DrawTestAdapter.Companion.isPending());
        assertTrue(shown(screen, R.id.ll_scroll));
        swipeTo(screen, 2);
        assertTrue(shown(screen, R.id.ll_double));
        tapAd(screen, 2);
        assertTrue(DrawTestAdapter.Companion.isDoubleAward());
        assertFalse(shown(screen, R.id.ll_double));

        EventBus.getDefault().post(new EventMessage<>(3012));
        waitFor(() -> pager(screen).getAdapter().getItemCount() == 6);
    }

    /** A draw-ad config without a KS ad opens with the other networks' pages. */
    @Test
    public void opensWithoutAKsAd() {
        SPUtils.getInstance().put("ad_express_draw_new", DRAW_ADS_WITHOUT_KS);
        open("/moduleCoreVideo/DrawVideoTestActivity", DrawVideoTestActivity.class);
    }
}
