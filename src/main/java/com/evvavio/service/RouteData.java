/*
 * Carries the request fields of one route leg (type, id type, start and stop coordinates and
 * floors, target id, building id and names) plus polyline points and display text. Most fields are
 * public and are also reachable through plain getters and setters.
 */
package com.evvavio.service;

import com.evvavio.utlis.Vector2d;

import java.util.ArrayList;
import java.util.List;

public class RouteData {

    public int type;
    public int idtype;
    public double startX;
    public double startY;
    public double stopX;
    public double stopY;
    public String startFloorID;
    public String stopFloorID;
    public String targetID;
    public String bdid;
    public String startName;
    public String stopName;
    /**
     * Starts as an empty list, which getLineStr turns into an empty string.
     */
    public List<Vector2d> lines = new ArrayList<Vector2d>();
    public String buttonText;
    public String view;

    /**
     * Defaults to 0, and nothing in this class changes it.
     */
    public int routeState = 0;

    public RouteData() {

    }

    /**
     * Joins each point's toString with ';' and adds no trailing separator: points a, b and c give
     * "a;b;c", and a single point gives just its own text.
     */
    public String getLineStr() {
        String ret = "";
        if (lines.size() == 0) {
            return ret;
        }

        ret = lines.get(0).toString();
        for (int i = 1; i < lines.size(); i++) {
            ret += ";";
            ret += lines.get(i).toString();
        }
        return ret;
    }


    public String getStopName() {
        return stopName;
    }


    public void setStopName(String stopName) {
        this.stopName = stopName;
    }


    public String getStartName() {
        return startName;
    }


    public void setStartName(String startName) {
        this.startName = startName;
    }


    public String getView() {
        return view;
    }


    public void setView(String view) {
        this.view = view;
    }


    public int getIdtype() {
        return idtype;
    }


    public void setIdtype(int idtype) {
        this.idtype = idtype;
    }


    public double getStartX() {
        return startX;
    }


    public void setStartX(double startX) {
        this.startX = startX;
    }


    public double getStartY() {
        return startY;
    }


    public void setStartY(double startY) {
        this.startY = startY;
    }


    public double getStopX() {
        return stopX;
    }


    public void setStopX(double stopX) {
        this.stopX = stopX;
    }


    public double getStopY() {
        return stopY;
    }


    public void setStopY(double stopY) {
        this.stopY = stopY;
    }


    public int getType() {
        return type;
    }


    public void setType(int type) {
        this.type = type;
    }


    public String getStartFloorID() {
        return startFloorID;
    }


    public void setStartFloorID(String startFloorID) {
        this.startFloorID = startFloorID;
    }


    public String getStopFloorID() {
        return stopFloorID;
    }


    public void setStopFloorID(String stopFloorID) {
        this.stopFloorID = stopFloorID;
    }


    public String getTargetID() {
        return targetID;
    }


    public void setTargetID(String targetID) {
        this.targetID = targetID;
    }


    public String getBdid() {
        return bdid;
    }


    public void setBdid(String bdid) {
        this.bdid = bdid;
    }

}
