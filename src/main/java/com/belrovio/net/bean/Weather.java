/*
 * Gson target for a weather reply: data holds a forecast list whose entries give the weather type
 * and the low and high temperatures as text.
 */
package com.belrovio.net.bean;

import java.util.List;

/**
 * 天气（首页天气栏读第一天的预报）
 */
public class Weather {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * May be null when the key is missing, or empty, so reading the first day needs both
         * checks.
         */
        private List<ForecastBean> forecast;

        public List<ForecastBean> getForecast() {
            return forecast;
        }
    }

    public static class ForecastBean {
        private String type;
        private String low;
        private String high;

        public String getType() {
            return type;
        }

        public String getLow() {
            return low;
        }

        public String getHigh() {
            return high;
        }
    }
}
