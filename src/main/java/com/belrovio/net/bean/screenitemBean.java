/*
 * Holds a list TrainTT of TrainTTBean records, each made of eight string fields and one boolean
 * flag, zwd, all reached through plain getters and setters. Nothing is validated or converted, so
 * values come back exactly as stored, and the list stays null until setTrainTT is called.
 */
package com.belrovio.net.bean;

import java.util.List;

public class screenitemBean {

    private List<TrainTTBean> TrainTT;

    public List<TrainTTBean> getTrainTT() {
        return TrainTT;
    }

    public void setTrainTT(List<TrainTTBean> TrainTT) {
        this.TrainTT = TrainTT;
    }

    /**
     * Static nested class, so a record can be built on its own and placed in any list passed to
     * setTrainTT.
     */
    public static class TrainTTBean {

        private String cc;
        private String cz;
        private String dfbj;
        private String sjcf;
        private String sjdd;

        private String tddd;
        private String tdcf;
        private String ts;
        /**
         * A primitive boolean rather than a String like the other fields, so it reads false until
         * setZwd(true) is called and can never be null.
         */
        private boolean zwd;

        public String getTddd() {
            return tddd;
        }

        public void setTddd(String tddd) {
            this.tddd = tddd;
        }

        public String getTdcf() {
            return tdcf;
        }

        public void setTdcf(String tdcf) {
            this.tdcf = tdcf;
        }

        public String getTs() {
            return ts;
        }

        public void setTs(String ts) {
            this.ts = ts;
        }

        public boolean isZwd() {
            return zwd;
        }

        public void setZwd(boolean zwd) {
            this.zwd = zwd;
        }

        public String getDfbj() {
            return dfbj;
        }

        public void setDfbj(String dfbj) {
            this.dfbj = dfbj;
        }

        public String getCz() {
            return cz;
        }

        public void setCz(String cz) {
            this.cz = cz;
        }

        public String getSjdd() {
            return sjdd;
        }

        public void setSjdd(String sjdd) {
            this.sjdd = sjdd;
        }

        public String getSjcf() {
            return sjcf;
        }

        public void setSjcf(String sjcf) {
            this.sjcf = sjcf;
        }

        public String getCc() {
            return cc;
        }

        public void setCc(String cc) {
            this.cc = cc;
        }
    }
}
