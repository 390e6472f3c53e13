package com.belrovio.net.db;

/**
 * A reminder set for a train: name is the ride date (yyyyMMdd) followed by the train number.
 */
public class Save {
    private int id;
    /**
     * The first 8 characters are the date; the rest is the train number.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
