/*
 * Collects a running trail of user interface actions (clicks, item clicks and selections, menu and
 * options item picks, page changes) in one process-wide list. Each on...Enter hook checks that the
 * agent has started and measures the milliseconds since agent start. It then wraps the event in a
 * CrashTrailActionBean and appends it through addCrashTrailActionBeans under a class-wide lock.
 * Readers get the live list, and clearCrashTrailActionBeanList empties it under the same lock.
 */
package com.welvilio.agent.android.harvest.crash;

import android.os.SystemClock;
import android.view.View;

import welvilio.com.welvilio.agent.android.harvest.crash.ActionType;
import welvilio.logging.LogFactory;
import welvilio.logging.Logger;

import com.welvilio.agent.android.Agent2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CrashTrail {
   private static Logger logger = LogFactory.getLogger();
   private static Agent2 agent = Agent2.getInstance();
   private static CrashTrail instance=null;
   /**
    * Copy-on-write list, so a caller iterating the returned list sees a stable snapshot while
    * hooks keep appending.
    */
   private CopyOnWriteArrayList actionBeans = new CopyOnWriteArrayList();
   private static Lock lock= new ReentrantLock();

    /**
     * Creates the instance on first call; later calls return that same object, whose list every
     * hook writes to.
     */
    public static CrashTrail getInstance()
    {
        if(instance==null)
            instance=new CrashTrail();
        return instance;

    }

    public void addCrashTrailActionBeans(CrashTrailActionBean actionBean)
    {
        lock.lock();
        // Null beans are dropped, so this method never puts a null into the list.
        if(actionBean!=null)
            actionBeans.add(actionBean);
        lock.unlock();
    }

    public void clearCrashTrailActionBeanList()
    {
        lock.lock();
        if(actionBeans.size()>0)
            actionBeans.clear();
        lock.unlock();
    }

    /**
     * Returns the backing list itself, not a copy, so later appends and clears are visible to the
     * caller.
     */
    public List getCrashTrailActionBeanList()
    {
        return actionBeans;
    }

    public void onClickEventEnter(View view ,Object owner)
    {
        // Before the agent starts, the event is not stored and only a warning is logged.
        if (!agent.isStarted()) {
            logger.warn("CrashTrail -- Agent not start");
        }
        else {
            // Elapsed time since agent start, for example uptime 15000 minus start 12000 gives
            // 3000 ms; position -1 marks an action without a list position.
            long trailTime=SystemClock.uptimeMillis() - Agent2.getInstance().getStartTime();
            addCrashTrailActionBeans(new CrashTrailActionBean(trailTime,owner,ActionType.Clicked,view,true,-1,null));
        }
    }

    public void onItemClickEnter(View view ,int position,Object owner)
    {
        if (!agent.isStarted()) {
            logger.warn("CrashTrail -- Agent not start");
        }
        else {
            long trailTime=SystemClock.uptimeMillis() - Agent2.getInstance().getStartTime();
            addCrashTrailActionBeans(new CrashTrailActionBean(trailTime,owner,ActionType.ItemClicked,view,true,position,null));
        }
    }

    public void onItemSelectedEnter(View view ,int position,Object owner)
    {
        if (!agent.isStarted()) {
            logger.warn("CrashTrail -- Agent not start");
        }
        else {
            long trailTime=SystemClock.uptimeMillis() - Agent2.getInstance().getStartTime();
            addCrashTrailActionBeans(new CrashTrailActionBean(trailTime,owner,ActionType.ItemSelected,view,true,position,null));
        }
    }

    public void onMenuItemClickEnter( Object view ,Object owner)
    {
        if (!agent.isStarted()) {
            logger.warn("CrashTrail -- Agent not start");
        }
        else {
            long trailTime = SystemClock.uptimeMillis() - Agent2.getInstance().getStartTime();
            // The Object argument is cast to View, so a non-View argument throws
            // ClassCastException here.
            addCrashTrailActionBeans(new CrashTrailActionBean(trailTime, owner, ActionType.MenuItemClick, (View)view, true, -1, null));
        }
    }

    public void onOptionsItemSelectedEnter( Object view,Object owner)
    {
        if (!agent.isStarted()) {
            logger.warn("CrashTrail -- Agent not start");
        }
        else {
            long trailTime = SystemClock.uptimeMillis() - Agent2.getInstance().getStartTime();
            addCrashTrailActionBeans(new CrashTrailActionBean(trailTime, owner, ActionType.OptionsItemSelected, (View)view, true, -1, null));
        }
    }

    public void onPageSelectedEnter(int position ,Object owner)
    {
        if (!agent.isStarted()) {
            logger.warn("CrashTrail -- Agent not start");
        }
        else {
            long trailTime = SystemClock.uptimeMillis() - Agent2.getInstance().getStartTime();
            // Page changes carry no view, so null is stored along with the page position.
            addCrashTrailActionBeans(new CrashTrailActionBean(trailTime, owner, ActionType.PageSelected, null, true, position, null));
        }
    }

}
