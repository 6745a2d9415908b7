package com.zaltavia.utils.bean;

import java.util.ArrayList;

/**
 * Ad configuration: styles (ad places, by style_id) each holding the ads of the networks that
 * serve it (ad_id "1" CSJ, "2" GDT, "5" KS, "6" Baidu) with their code ids. The screens keep
 * BusData as JSON in SharedPreferences ("ad_express_draw_new", "ad_express_dialog_new").
 * Java bean, because Kotlin callers use both the getter and the property forms.
 */
public class AdConfig2Data {
    private BusData busData;

    public BusData getBusData() {
        return busData;
    }

    public static class BusData {
        private ArrayList<Style> styles;

        public ArrayList<Style> getStyles() {
            return styles;
        }
    }

    public static class Style {
        private String style_id;
        private ArrayList<Ads> ads;

        public String getStyle_id() {
            return style_id;
        }

        public ArrayList<Ads> getAds() {
            return ads;
        }
    }

    public static class Ads {
        private String ad_id;
        private String code;
        private ArrayList<String> remark;

        public String getAd_id() {
            return ad_id;
        }

        public String getCode() {
            return code;
        }

        public ArrayList<String> getRemark() {
            return remark;
        }
    }
}
