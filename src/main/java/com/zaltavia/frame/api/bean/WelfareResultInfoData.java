package com.zaltavia.frame.api.bean;

/**
 * Reply of an award claim: coin_status (0 granted, -2 extra award granted, -1 not configured,
 * -3 none left today), the coins granted and the id of the extra award that may follow.
 * Java bean, because Kotlin callers use both the getter and the property forms.
 */
public class WelfareResultInfoData {
    private BusData busData;

    public BusData getBusData() {
        return busData;
    }

    public static class BusData {
        private int coin_status;
        private int coin;
        private String extraId = "";

        public int getCoin_status() {
            return coin_status;
        }

        public int getCoin() {
            return coin;
        }

        public String getExtraId() {
            return extraId;
        }
    }
}
