/*
 * Holds one nearby bus stop as plain string properties, plus a public expand flag that is read and
 * written directly without accessors.
 */
package com.belrovio.net.bean;

/**
 * 附近公交站点：站名、途经线路（以;分隔）、距离（米），expand 表示线路是否展开
 */
public class BusBean {
    private String name;
    private String address;
    private String distance;
    /**
     * Defaults to false, so the routes start collapsed.
     */
    public boolean expand;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
