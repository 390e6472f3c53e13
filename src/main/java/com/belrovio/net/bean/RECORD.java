package com.belrovio.net.bean;

/**
 * One &lt;RECORD&gt; of the station list asset station.xml: the station's Chinese name.
 */
public class RECORD {
    private String cname;

    /**
     * The adapter shows this as each row's text.
     */
    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }
}
