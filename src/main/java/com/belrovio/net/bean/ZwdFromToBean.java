/*
 * Plain data holder for a list of TrainInfoByZmToZmBean records, each carrying five strings: ddsj,
 * endZm, sfsj, startZm and zcc. Every getter returns the stored reference and every setter
 * replaces it, with no checks or conversion. The list therefore stays null until
 * setTrainInfoByZmToZm is called, and a caller who changes the returned list changes this object's
 * list.
 */
package com.belrovio.net.bean;

import java.util.List;

public class ZwdFromToBean {

    private List<TrainInfoByZmToZmBean> TrainInfoByZmToZm;

    public List<TrainInfoByZmToZmBean> getTrainInfoByZmToZm() {
        return TrainInfoByZmToZm;
    }

    public void setTrainInfoByZmToZm(List<TrainInfoByZmToZmBean> TrainInfoByZmToZm) {
        this.TrainInfoByZmToZm = TrainInfoByZmToZm;
    }

    /**
     * Static nested, so records can be created without an enclosing ZwdFromToBean instance.
     */
    public static class TrainInfoByZmToZmBean {

        private String ddsj;
        private String endZm;
        private String sfsj;
        private String startZm;
        private String zcc;

        public String getDdsj() {
            return ddsj;
        }

        public void setDdsj(String ddsj) {
            this.ddsj = ddsj;
        }

        public String getEndZm() {
            return endZm;
        }

        public void setEndZm(String endZm) {
            this.endZm = endZm;
        }

        public String getSfsj() {
            return sfsj;
        }

        public void setSfsj(String sfsj) {
            this.sfsj = sfsj;
        }

        public String getStartZm() {
            return startZm;
        }

        public void setStartZm(String startZm) {
            this.startZm = startZm;
        }

        public String getZcc() {
            return zcc;
        }

        public void setZcc(String zcc) {
            this.zcc = zcc;
        }
    }
}
