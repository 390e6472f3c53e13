/*
 * Holds the route data model as plain nested types. A DXRouteResult carries alternative
 * DXRoutePath objects; each path is an ordered list of DXRouteStep objects plus an optional
 * separate outdoor step; bus, railway, taxi and walk detail items hang off the transit steps. Step
 * subclasses mark the kind of step by runtime type and share one copy scheme: clone builds a new
 * instance of the exact subclass and copyTo fills it, each override first calling the parent
 * copyTo and then adding its own fields. Copies are shallow, so lists, points and path objects are
 * shared between a step and its clone. Coordinates are stored as DXLatLonPoint and returned
 * through getters typed as LatLonPoint.
 */
package com.evvavio.overlay;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.services.core.LatLonPoint;
import com.evvavio.utlis.DXLatLonPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DXNaviPath {
    /**
     * A stop on a bus line, used as the departure and arrival of DXRouteBusLineItem; the name and
     * id default to empty strings and the location to null.
     */
    public static class DXBusStationItem implements Serializable {
        private static final long serialVersionUID = 4107456806457246602L;
        public String mBusStationName = "";
        public String mId = "";
        public DXLatLonPoint mLocation;

        public int getPassStationNum() {
            return 0;
        }

        public String getBusStationName() {
            return mBusStationName;
        }

        public String getId() {
            return mId;
        }

        /**
         * Returned as a LatLonPoint, so the stored DXLatLonPoint is a subtype of it; null until a
         * location is set.
         */
        public LatLonPoint getLatLonPoint() {
            return mLocation;
        }
    }

    /**
     * One transit option: totals for cost, distance, walking distance and duration, plus its
     * ordered steps. Values are returned as stored; nothing here computes them from the steps.
     */
    public static class DXBusPath implements Serializable {
        private static final long serialVersionUID = 5304245235338564708L;
        public float mCost;
        public float mDistance;

        public long mDuration;
        public float mWalkDistance;

        public List<DXBusStep> mSteps = new ArrayList<DXBusStep>();

        public List<DXBusStep> getSteps() {
            return mSteps;
        }

        public float getCost() {
            return mCost;
        }

        public float getDistance() {
            return mDistance;
        }

        public float getWalkDistance() {
            return mWalkDistance;
        }

        public long getDuration() {
            return mDuration;
        }
    }

    /**
     * One leg of a transit path; which of walk, taxi, railway or bus line is non-null depends on
     * how the step was filled.
     */
    public static class DXBusStep implements Serializable {
        private static final long serialVersionUID = -572711399427803270L;
        public List<DXRouteBusLineItem> mBuslines = new ArrayList<DXRouteBusLineItem>();
        public List<DXLatLonPoint> mPolyline = new ArrayList<DXLatLonPoint>();
        public DXRouteBusWalkItem mWalk;
        public DXTaxiItem mTaxi;
        public DXRouteRailwayItem mRailway;
        /**
         * Explicitly null and separate from the mBuslines list; getBusLine and getBusLines read
         * different fields.
         */
        public DXRouteBusLineItem mBusline = null;

        public List<DXLatLonPoint> getPolyline() {
            return mPolyline;
        }

        public DXRouteBusWalkItem getWalk() {
            return mWalk;
        }

        public DXTaxiItem getTaxi() {
            return mTaxi;
        }

        public DXRouteBusLineItem getBusLine() {
            return mBusline;
        }

        public List<DXRouteBusLineItem> getBusLines() {
            return mBuslines;
        }

        public DXRouteRailwayItem getRailway() {
            return mRailway;
        }
    }

    /**
     * A bus line ridden within a step, with its polyline, name, type string, distance, duration
     * and departure and arrival stops.
     */
    public static class DXRouteBusLineItem implements Serializable {
        private static final long serialVersionUID = 479523094079005354L;
        public List<DXLatLonPoint> mPolyline = new ArrayList<DXLatLonPoint>();
        public String mBuslineName = "";
        public String mId = "";
        public String mType = "";
        public float mDistance;
        public long mDuration;
        public DXBusStationItem mDepartureBusStation;
        public DXBusStationItem mArrivalBusStation;

        public int getPassStationNum() {
            return 0;
        }

        public String getBusLineName() {
            return mBuslineName;
        }

        public String getBusLinetype() {
            return mType;
        }

        public float getDistance() {
            return mDistance;
        }

        public long getDuration() {
            return mDuration;
        }

        public List<DXLatLonPoint> getPolyline() {
            return mPolyline;
        }

        public DXBusStationItem getDepartureBusStation() {
            return mDepartureBusStation;
        }

        public DXBusStationItem getArrivalBusStation() {
            return mArrivalBusStation;
        }
    }

    /**
     * Sub-step used by DXTaxiItem and DXRouteBusWalkItem; all strings start empty and numbers at
     * 0, so an unfilled step reads as blank rather than null.
     */
    public static class DXWalkStep implements Serializable {
        private static final long serialVersionUID = 3302825163841104114L;
        public List<DXLatLonPoint> mPolyline = new ArrayList<DXLatLonPoint>();
        public long mDuration = 0;
        public float mDistance = 0;
        public String mRoad = "";
        public String mInstruction = "";
        public String mAction = "";
        public String mAssistantAction = "";

        public List<DXLatLonPoint> getPolyline() {
            return mPolyline;
        }

        public float getDistance() {
            return mDistance;
        }

        public long getDuration() {
            return mDuration;
        }

        public String getRoad() {
            return mRoad;
        }

        public String getInstruction() {
            return mInstruction;
        }

        public String getAction() {
            return mAction;
        }

        public String getAssistantAction() {
            return mAssistantAction;
        }
    }

    /**
     * Start or end point of a DXRouteStep; mIdType starts at -1, the strings start empty and
     * mPosition is null until set.
     */
    public static class DXPointInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public DXLatLonPoint mPosition;
        public String mName = "";
        public String mFloorId = "";
        public String mTargetId = "";
        public int mIdType = -1;

        public LatLonPoint getPosition() {
            return mPosition;
        }

        public String getName() {
            return mName;
        }

        public String getFloorId() {
            return mFloorId;
        }

        public String getTargetId() {
            return mTargetId;
        }

        public int getIdType() {
            return mIdType;
        }
    }

    /**
     * Adds tag and view fields. Its mView hides the base DXRouteStep.mView, so the base copyTo
     * copies the base field and this override copies its own.
     */
    public static class DXRouteABConnectStep extends DXRouteStep {
        private static final long serialVersionUID = 5412091011932720132L;
        public String mTag;
        public String mView;

        public void copyTo(DXRouteStep newStep) {
            super.copyTo(newStep);

            // The cast throws ClassCastException if a step of another type is passed, so copyTo
            // must receive an instance of this class or a subclass.
            DXRouteABConnectStep typeStep = (DXRouteABConnectStep) newStep;
            typeStep.mTag = mTag;
            typeStep.mView = mView;
        }

        /**
         * Creates the exact subclass first so the cast in copyTo succeeds.
         */
        public DXRouteStep clone() {
            DXRouteABConnectStep newStep = new DXRouteABConnectStep();
            copyTo(newStep);
            return newStep;
        }
    }

    public static class DXRouteBusStep extends DXRouteStep {
        private static final long serialVersionUID = 4540749535179888047L;
        /**
         * Shared with any clone, not copied.
         */
        public DXBusPath mBusPath;

        public void copyTo(DXRouteStep newStep) {
            super.copyTo(newStep);

            // Same cast rule as the other step types: passing a plain DXRouteStep here throws
            // ClassCastException.
            DXRouteBusStep typeStep = (DXRouteBusStep) newStep;
            typeStep.mBusPath = mBusPath;
        }

        public DXRouteStep clone() {
            DXRouteBusStep newStep = new DXRouteBusStep();
            copyTo(newStep);
            return newStep;
        }
    }

    public static class DXRouteDriveStep extends DXRouteStep {
        /**
         * Path object from the AMap navigation library; copyTo hands the same instance to the
         * clone.
         */
        public AMapNaviPath naviPath;

        /**
         * Also copies id, which the base copyTo leaves out, so only drive-type steps keep their
         * id through clone.
         */
        public void copyTo(DXRouteStep newStep) {
            super.copyTo(newStep);

            DXRouteDriveStep typeStep = (DXRouteDriveStep) newStep;
            typeStep.naviPath = naviPath;
            typeStep.id = id;
        }

        public DXRouteStep clone() {
            DXRouteDriveStep newStep = new DXRouteDriveStep();
            copyTo(newStep);
            return newStep;
        }
    }

    public static class DXRouteIndoorWalkStep extends DXRouteStep {
        private static final long serialVersionUID = -8951841795166634386L;

        /**
         * Adds no fields, so it reuses the base copyTo; only the runtime type marks the step as an
         * indoor walk.
         */
        public DXRouteStep clone() {
            DXRouteIndoorWalkStep newStep = new DXRouteIndoorWalkStep();
            copyTo(newStep);
            return newStep;
        }
    }

    /**
     * A rail leg with departure and arrival stops, intermediate stops in mViastops and nested
     * steps; mTrip and mName start empty.
     */
    public static class DXRouteRailwayItem implements Serializable {
        private static final long serialVersionUID = 1235829533694959967L;
        public DXRailwayStationItem mDepartureStop;
        public DXRailwayStationItem mArrivalStop;
        public List<DXBusStep> mSteps = new ArrayList<DXBusStep>();
        public List<DXRailwayStationItem> mViastops = new ArrayList<DXRailwayStationItem>();
        public String mTrip = "";
        public String mName = "";

        public String getName() {
            return mName;
        }

        public String getTrip() {
            return mTrip;
        }

        public DXRailwayStationItem getDeparturestop() {
            return mDepartureStop;
        }

        public List<DXRailwayStationItem> getViastops() {
            return mViastops;
        }

        public DXRailwayStationItem getArrivalstop() {
            return mArrivalStop;
        }
    }

    public static class DXRailwayStationItem implements Serializable {
        private static final long serialVersionUID = 7308670824858671032L;
        public String mName = "";
        public String mId = "";
        public DXLatLonPoint mLocation;

        public int getPassStationNum() {
            return 0;
        }

        public String getName() {
            return mName;
        }

        public String getId() {
            return mId;
        }

        public LatLonPoint getLocation() {
            return mLocation;
        }
    }

    /**
     * Top-level result handed to the route-search callbacks; mPaths holds the alternative paths
     * and is empty until filled.
     */
    public static class DXRouteResult implements Serializable {
        private static final long serialVersionUID = -4174815364827476861L;
        public List<DXRoutePath> mPaths = new ArrayList<DXRoutePath>();

        public List<DXRoutePath> getPaths() {
            return mPaths;
        }
    }

    /**
     * Base step type, held by every path's step list; subclasses add data for each kind of step.
     */
    public static class DXRouteStep implements Serializable {
        public List<DXLatLonPoint> mPolyline = new ArrayList<DXLatLonPoint>();
        /**
         * -1 until a kind is assigned; the values it takes are not defined in this class.
         */
        public int mRouteType = -1;
        public String mBDID = "";
        public String mView = "";
        public DXPointInfo mStartPoint;
        public DXPointInfo mEndPoint;
        public String mRoad = "";
        public String mInstruction = "";
        public String mAction = "";
        public String mButtonText = "";

        // 路径状态
        public int routeState = 0;
        // 路径id
        public int id = -1;

        /**
         * Copied by copyTo and off by default.
         */
        public boolean mHandleLocationTypeChange = false;

        /**
         * Formats one point as "longitude,latitude" with Java's default number-to-string
         * conversion; a null point throws NullPointerException.
         */
        private String LatLonPointToString(LatLonPoint point) {
            return "" + point.getLongitude() + "," + point.getLatitude();
        }

        /**
         * Joins all polyline points with ";" and returns an empty string for an empty polyline.
         * Example: points (120.1, 30.2) and (120.3, 30.4) give "120.1,30.2;120.3,30.4".
         */
        public String getLineStr() {
            String geoStr = "";

            if (mPolyline.size() != 0) {
                geoStr = LatLonPointToString(mPolyline.get(0));

                // Starts at 1 because the first point was added without a leading separator.
                for (int i = 1; i < mPolyline.size(); i++) {
                    geoStr += ";";
                    geoStr += LatLonPointToString(mPolyline.get(i));
                }
            }
            return geoStr;
        }

        public List<DXLatLonPoint> getPolyline() {
            return mPolyline;
        }

        public DXPointInfo getStartPoint() {
            return mStartPoint;
        }

        public DXPointInfo getEndPoint() {
            return mEndPoint;
        }

        public String getRoad() {
            return mRoad;
        }

        public String getInstruction() {
            return mInstruction;
        }

        public String getAction() {
            return mAction;
        }

        /**
         * Shallow copy: mPolyline and the start and end points are shared, so adding to the
         * clone's polyline also changes the original's.
         */
        public void copyTo(DXRouteStep newStep) {
            newStep.mPolyline = mPolyline;
            newStep.mRouteType = mRouteType;
            newStep.mBDID = mBDID;
            newStep.mView = mView;
            newStep.mRoad = mRoad;
            newStep.mInstruction = mInstruction;
            newStep.mAction = mAction;
            newStep.mButtonText = mButtonText;
            newStep.routeState = routeState;
            newStep.mStartPoint = mStartPoint;
            newStep.mEndPoint = mEndPoint;
            newStep.mHandleLocationTypeChange = mHandleLocationTypeChange;
        }

        /**
         * Used for plain steps; each subclass replaces it so the copy keeps the subclass's runtime
         * type.
         */
        public DXRouteStep clone() {
            DXRouteStep newStep = new DXRouteStep();
            copyTo(newStep);
            return newStep;
        }
    }

    /**
     * Reuses the bus-step fields and copyTo. Only the runtime type differs.
     */
    public static class DXRouteSubwayStep extends DXRouteBusStep {
        private static final long serialVersionUID = 2949583179495880681L;

        /**
         * Creates a subway step, then reuses the bus copyTo, whose cast accepts it as a
         * DXRouteBusStep subclass.
         */
        public DXRouteStep clone() {
            DXRouteSubwayStep newStep = new DXRouteSubwayStep();
            copyTo(newStep);
            return newStep;
        }
    }

    /**
     * Inherits the drive copyTo, so taxi steps keep id and naviPath through clone.
     */
    public static class DXRouteTaxiStep extends DXRouteDriveStep {
        private static final long serialVersionUID = -190498382821296890L;

        public DXRouteStep clone() {
            DXRouteTaxiStep newStep = new DXRouteTaxiStep();
            copyTo(newStep);
            return newStep;
        }
    }

    /**
     * Also a drive-step subclass, so walk steps likewise keep id and naviPath through clone.
     */
    public static class DXRouteWalkStep extends DXRouteDriveStep {
        private static final long serialVersionUID = 501279062800652831L;

        public DXRouteStep clone() {
            DXRouteWalkStep newStep = new DXRouteWalkStep();
            copyTo(newStep);
            return newStep;
        }
    }

    /**
     * Taxi leg of a transit step, with origin, destination, totals and walking-style sub-steps;
     * mSname defaults to null, unlike most string fields here.
     */
    public static class DXTaxiItem implements Serializable {
        private static final long serialVersionUID = -6021853440327794519L;
        public float mDistance;
        public long mDuration;
        public DXLatLonPoint mOrigin;
        public DXLatLonPoint mDestination;
        public String mSname;
        public List<DXWalkStep> mSteps = new ArrayList<DXWalkStep>();

        public LatLonPoint getOrigin() {
            return mOrigin;
        }

        public LatLonPoint getDestination() {
            return mDestination;
        }

        public float getDistance() {
            return mDistance;
        }

        public long getDuration() {
            return mDuration;
        }

        public List<DXWalkStep> getSteps() {
            return mSteps;
        }

        public String getmSname() {
            return mSname;
        }
    }

    /**
     * Walking leg of a transit step; same shape as DXTaxiItem but without the name.
     */
    public static class DXRouteBusWalkItem implements Serializable {
        private static final long serialVersionUID = 6558415788343434396L;
        public float mDistance;
        public long mDuration;
        public DXLatLonPoint mOrigin;
        public DXLatLonPoint mDestination;
        public List<DXWalkStep> mSteps = new ArrayList<DXWalkStep>();

        public LatLonPoint getOrigin() {
            return mOrigin;
        }

        public LatLonPoint getDestination() {
            return mDestination;
        }

        public float getDistance() {
            return mDistance;
        }

        public long getDuration() {
            return mDuration;
        }

        public List<DXWalkStep> getSteps() {
            return mSteps;
        }
    }

    /**
     * One complete route option: ordered steps in mSteps, an optional mOutdoorStep kept outside
     * that list, and totals that are stored as set rather than summed from the steps.
     */
    public static class DXRoutePath implements Serializable {
        private static final long serialVersionUID = -3748990691772530529L;

        public DXRouteStep mOutdoorStep = null;
        public float mDistance = 0;
        public long mDuration = 0;

        public List<DXRouteStep> getSteps() {
            return mSteps;
        }

        public DXRouteStep getOutdoorStep() {
            return mOutdoorStep;
        }

        /**
         * Starts as an empty list, so getSteps returns null only if the field is reassigned to
         * null.
         */
        public List<DXRouteStep> mSteps = new ArrayList<DXRouteStep>();

        public float getDistance() {
            return mDistance;
        }

        public long getDuration() {
            return mDuration;
        }
    }
}
