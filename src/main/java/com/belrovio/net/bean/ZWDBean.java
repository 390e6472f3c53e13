/*
 * A read-only row of a station board: every field is a string exposed by a getter, and with no
 * setter or constructor the values can arrive only by reflective field mapping such as Gson's,
 * keyed by field name.
 */
package com.belrovio.net.bean;

/**
 * One row of a station board (URL_GETSTATIONZWD). A "Waits" reply fills the departure fields, an
 * "Arrives" reply the arrival fields; the others stay null.
 */
public class ZWDBean {
    /**
     * Fields left out of a reply stay null, so any getter may return null and display code must
     * allow for it.
     */
    private String departureTrainId;
    private String terminalStation;
    private String actualLeaveTime;
    private String departureLedDisplayState;
    private String waitingRoom;
    private String arriveTrainId;
    private String departureStation;
    private String actualArrTime;
    private String arriveLedDisplayState;
    private String exitingPort;
    /**
     * Renaming any field changes which JSON key fills it.
     */
    private String planPlatform;

    public String getDepartureTrainId() {
        return departureTrainId;
    }

    public String getTerminalStation() {
        return terminalStation;
    }

    public String getActualLeaveTime() {
        return actualLeaveTime;
    }

    public String getDepartureLedDisplayState() {
        return departureLedDisplayState;
    }

    public String getWaitingRoom() {
        return waitingRoom;
    }

    public String getArriveTrainId() {
        return arriveTrainId;
    }

    public String getDepartureStation() {
        return departureStation;
    }

    public String getActualArrTime() {
        return actualArrTime;
    }

    public String getArriveLedDisplayState() {
        return arriveLedDisplayState;
    }

    public String getExitingPort() {
        return exitingPort;
    }

    public String getPlanPlatform() {
        return planPlatform;
    }
}
