/*
 * Maps the station configuration JSON onto nested beans with Gson, which fills the private fields
 * by name, so each field name must equal its JSON key. parse returns a configuration only when at
 * least one station entry exists, and callers test for null instead of catching errors. Each
 * DataBean is one station, with its buttons, external interfaces, carousel pictures and service
 * buttons as lists.
 */
package com.belrovio.net.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

/**
 * 车站配置（getStationInfo 的返回）
 */
public class MainJson {
    private List<DataBean> data;

    /** 读出的车站配置；读不出（空、不是 JSON 或没有车站列表）时为 null */
    public static MainJson parse(String json) {
        try {
            MainJson mainJson = new Gson().fromJson(json, MainJson.class);
            return mainJson == null || mainJson.data == null || mainJson.data.isEmpty() ? null : mainJson;
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One station's configuration; any list or object absent from the JSON stays null, so callers
     * must check before iterating.
     */
    public static class DataBean {
        private String city;
        private String stationCode;
        private String stationName;
        /** 室内地图的场所编号（bdid） */
        private String mapCode;
        private String imgUrl;
        /** 滚动通知 */
        private String msg;
        /**
         * Null when the JSON has no stationInfo object, so it must be tested before reading the
         * alias.
         */
        private StationInfoBean stationInfo;
        private List<ButtonsBean> buttons;
        private List<InterfacesBean> interfaces;
        private List<IndexPicLunboBean> indexPicLunbo;
        private List<IndexPicAndroidBean> indexPicAndroid;

        public String getCity() {
            return city;
        }

        public String getStationCode() {
            return stationCode;
        }

        public String getStationName() {
            return stationName;
        }

        public String getMapCode() {
            return mapCode;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getMsg() {
            return msg;
        }

        public StationInfoBean getStationInfo() {
            return stationInfo;
        }

        public List<ButtonsBean> getButtons() {
            return buttons;
        }

        public List<InterfacesBean> getInterfaces() {
            return interfaces;
        }

        public List<IndexPicLunboBean> getIndexPicLunbo() {
            return indexPicLunbo;
        }

        public List<IndexPicAndroidBean> getIndexPicAndroid() {
            return indexPicAndroid;
        }

        public static class StationInfoBean {
            /** 车站别名，非空时代替站名显示 */
            private String alias;

            public String getAlias() {
                return alias;
            }
        }

        /** 底部四个标签：type 1-4，标题，选中/未选中图标 */
        public static class ButtonsBean {
            /**
             * Gson leaves an int whose key is missing at 0, which matches none of the types 1 to
             * 4.
             */
            private int type;
            private String title;
            private String imgyes;
            private String imgno;

            public int getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }

            public String getImgyes() {
                return imgyes;
            }

            public String getImgno() {
                return imgno;
            }
        }

        /** 车站的外部接口：dictid 1 为周边公交 */
        public static class InterfacesBean {
            /**
             * An entry without dictid reads as 0, so it is never taken for the nearby-bus
             * interface.
             */
            private int dictid;
            private String rinterface;

            public int getDictid() {
                return dictid;
            }

            public String getRinterface() {
                return rinterface;
            }
        }

        /** 首页轮播图 */
        public static class IndexPicLunboBean {
            private String showpic;
            private String linkurl;
            private String lxname;

            public String getShowpic() {
                return showpic;
            }

            public String getLinkurl() {
                return linkurl;
            }

            public String getLxname() {
                return lxname;
            }
        }

        /** 首页服务按钮：isMap 2 打开网页，1 打开地图；apply 1 先确认 */
        public static class IndexPicAndroidBean {
            /**
             * When their keys are missing, isMap and apply both read 0, which is neither of the
             * listed isMap choices.
             */
            private int isMap;
            private int apply;
            private String content;
            private String lxname;
            private String linkurl;
            private String showpic;

            public int getIsMap() {
                return isMap;
            }

            public int getApply() {
                return apply;
            }

            public String getContent() {
                return content;
            }

            public String getLxname() {
                return lxname;
            }

            public String getLinkurl() {
                return linkurl;
            }

            public String getShowpic() {
                return showpic;
            }
        }
    }
}
