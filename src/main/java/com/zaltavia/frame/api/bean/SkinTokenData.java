package com.zaltavia.frame.api.bean;

/** Reply of getToken: the one-time token an award request is derived from. */
public class SkinTokenData {
    private BusData busData;

    public BusData getBusData() {
        return busData;
    }

    public static class BusData {
        private String token = "";

        public String getToken() {
            return token;
        }
    }
}
