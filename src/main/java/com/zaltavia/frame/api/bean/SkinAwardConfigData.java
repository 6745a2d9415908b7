package com.zaltavia.frame.api.bean;

/** Reply of getSkinRewardConfig: how the skin reward is paid (addition.type 0 coins, 1 reward video). */
public class SkinAwardConfigData {
    private Addition addition;
    private boolean show_ad;

    public Addition getAddition() {
        return addition;
    }

    public boolean getShow_ad() {
        return show_ad;
    }

    public static class Addition {
        private int type;

        public int getType() {
            return type;
        }
    }
}
