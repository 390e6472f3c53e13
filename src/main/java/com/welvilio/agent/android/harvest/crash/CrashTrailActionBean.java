/*
 * Holds one trail entry as a mutable record whose public fields are filled once by the constructor
 * and rendered by toString.
 */
package com.welvilio.agent.android.harvest.crash;

import android.view.View;

import welvilio.com.welvilio.agent.android.harvest.crash.ActionType;

public final class CrashTrailActionBean {
    public long trailTime;
    public Object owner;
    public ActionType actionType;
    public View view;
    public boolean enterListener;
    /**
     * List position for item events, or -1 when the action has none.
     */
    public int position;
    /**
     * Every CrashTrail hook passes null here.
     */
    public String stateMethod;

    public CrashTrailActionBean(long  trailTime, Object owner,ActionType actionType,View view,boolean enterListener,int position,String stateMethod) {
        this.trailTime=trailTime;
        this.owner=owner;
        this.actionType=actionType;
        this.view=view;
        this.enterListener=enterListener;
        this.position=position;
        this.stateMethod=stateMethod;
    }

    @Override
    public final String toString() {
        // The actionType value is labelled itemclicked in this text whatever the action was.
        return "CrashTrailActionBean [trailTime=" + this.trailTime + ", owner=" + this.owner
                              + ", itemclicked=" + this.actionType + ", view=" + this.view
                              + ", enterListener=" + this.enterListener + ", position=" + this.position
                              + ", stateMethod=" + this.stateMethod + "]";
    }

}
