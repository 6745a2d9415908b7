/*
 * Robolectric checks of the single-video screen. A tap on the cover hides it and starts the
 * IjkVideoView, and taking the activity through pause, stop and destroy leaves that view not
 * playing.
 */
package com.zaltavia.module_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.leo.android.videoplayer.IjkVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideoTestMainActivityTest {
    @Test
    public void tappingTheCoverPlaysTheVideo() {
        VideoTestMainActivity screen = Robolectric.setupActivity(VideoTestMainActivity.class);
        View cover = screen.findViewById(R.id.video_cover_layout);
        cover.performClick();
        // No looper run or wait comes between the click and these checks, so the click itself has
        // to hide the cover and start playback.
        assertEquals(View.GONE, cover.getVisibility());
        assertTrue(((IjkVideoView) screen.findViewById(R.id.ijkVideoView)).isPlaying());
    }

    @Test
    public void leavingTheScreenStopsTheVideo() {
        ActivityController<VideoTestMainActivity> screen = Robolectric.buildActivity(VideoTestMainActivity.class).setup();
        screen.get().findViewById(R.id.video_cover_layout).performClick();
        // The view is kept before the activity is destroyed, so its state can still be read
        // afterwards.
        IjkVideoView video = screen.get().findViewById(R.id.ijkVideoView);
        screen.pause().stop().destroy();
        assertFalse(video.isPlaying());
    }
}
