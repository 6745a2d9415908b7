package com.zaltavia.module_video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltavia.frame.common.event.EventMessage;
import com.zaltavia.module_video.adapters.DrawTestAdapter;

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
}
