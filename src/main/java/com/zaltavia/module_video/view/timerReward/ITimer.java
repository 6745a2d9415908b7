package com.zaltavia.module_video.view.timerReward;

import kotlin.jvm.functions.Function0;

/**
 * The countdown of a reward round. Progress counts the milliseconds of the round; a round lasts setTime
 * seconds, then the next one begins. Intercept filters run before each tick: one returning false skips it.
 */
public interface ITimer {
    int STEP_MS = 1000;

    /** Whole seconds of a progress value. */
    static int getTimeFrmProgress(float progress) {
        return Math.round(progress / STEP_MS);
    }

    void registerTimerCallback(Callback callback);

    void addInterceptFilter(Function0<Boolean> filter);

    boolean isStarted();

    void setTime(int seconds);

    void setProgress(float progress);

    void startTimer();

    void pauseTimer();

    void resumeTimer();

    void stopTimer();

    interface Callback {
        void onTimerStart(float total, float totalTime, String id);

        void onTimerTick(float progress, float total, float totalTime, String id);

        void onTimerEnd(float total, float totalTime, String id);

        void onTimerDestroy(float progress, float total, float totalTime, String id);
    }
}
