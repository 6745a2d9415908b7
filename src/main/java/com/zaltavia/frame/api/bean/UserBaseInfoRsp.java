/*
 * Getter-only bean that Gson fills from the profile reply. busData has no initializer, so it stays
 * null when the reply lacks it, while the BusData strings start as empty text. coin_balance
 * arrives as text, not a number.
 */
package com.zaltavia.frame.api.bean;

/** Reply of getUserBaseInfo. */
public class UserBaseInfoRsp {
    private BusData busData;

    public BusData getBusData() {
        return busData;
    }

    public static class BusData {
        private int id;
        private String nickname = "";
        private String headimgurl = "";
        private String coin_balance = "";
        private String bsn = "";
        private String openid = "";
        private boolean can_invite_code;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getCoin_balance() {
            return coin_balance;
        }

        public String getBsn() {
            return bsn;
        }

        public String getOpenid() {
            return openid;
        }

        public boolean getCan_invite_code() {
            return can_invite_code;
        }
    }
}
