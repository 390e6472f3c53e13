/*
 * Groups one small factory per map screen. Each nested class extends DXFragmentFactory and
 * overrides createInstance to build a new fragment of one concrete type, then attaches the
 * inherited mbundle to it as its arguments. A caller gets the matching screen carrying whatever
 * bundle the factory held at the moment of the call, so that bundle has to be in place before
 * createInstance runs. No factory keeps the fragments it returns, so each call yields a separate
 * instance.
 */
package com.evvavio.views;

import android.support.v4.app.Fragment;

import com.velsanix.map.factory.DXFragmentFactory;

/**
 * Holds no state of its own and only namespaces the factories; they are static, so each can be
 * created without an outer instance.
 */
public class DXAmapFragmentFactory {
    public static class ScanMapFactory extends DXFragmentFactory {

        /**
         * Every call builds a new fragment rather than reusing one, so two calls give two
         * independent screens.
         */
        @Override
        public Fragment createInstance() {
            AMapScanMapFragment mapfragment = new AMapScanMapFragment();
            // The arguments are attached before the fragment leaves the factory because Android
            // only accepts setArguments before the fragment is added, and the fragment reads them
            // back when the system recreates it.
            mapfragment.setArguments(mbundle);
            return mapfragment;
        }

    }


    /**
     * Follows the same steps as ScanMapFactory; only the fragment class differs, so a new screen
     * is added by copying this shape with another type.
     */
    public static class ShowPoiMapFactory extends DXFragmentFactory {

        @Override
        public Fragment createInstance() {
            AMapShowPoiFragment poifragment = new AMapShowPoiFragment();
            poifragment.setArguments(mbundle);
            return poifragment;
        }

    }


    public static class SelectStartPointFactory extends DXFragmentFactory {

        @Override
        public Fragment createInstance() {
            AMapSelectStartPointFragment mapfragment = new AMapSelectStartPointFragment();
            mapfragment.setArguments(mbundle);
            return mapfragment;
        }

    }
    /**
     * Pairs with SelectStartPointFactory but builds the edit fragment for the start position
     * instead of the selection one.
     */
    public static class StartPositionnFactory extends DXFragmentFactory {

        @Override
        public Fragment createInstance() {
            AMapStartPositionEditFragment mapfragment = new AMapStartPositionEditFragment();
            mapfragment.setArguments(mbundle);
            return mapfragment;
        }

    }
    /**
     * Builds RouteSelectFragment, which lacks the AMap prefix the other screens use, with the same
     * arguments step.
     */
    public static class RouteSelectFragmentFactory extends DXFragmentFactory {

        @Override
        public Fragment createInstance() {
            RouteSelectFragment fragment = new RouteSelectFragment();
            fragment.setArguments(mbundle);
            return fragment;
        }
    }
    /**
     * The navigation factories from here on all share one shape and differ only in the transport
     * mode of the fragment they create.
     */
    public static class DriveNaviFactory extends DXFragmentFactory {

        @Override
        public Fragment createInstance() {
            AMapDriveNaviFragment fragment = new AMapDriveNaviFragment();
            fragment.setArguments(mbundle);
            return fragment;
        }
    }
    public static class BusNaviFactory extends DXFragmentFactory {

        @Override
        public Fragment createInstance() {
            AMapBusNaviFragment fragment = new AMapBusNaviFragment();
            fragment.setArguments(mbundle);
            return fragment;
        }
    }

    public static class WalkNaviFactory extends DXFragmentFactory {

        @Override
        public Fragment createInstance() {
            AMapWalkNaviFragment fragment = new AMapWalkNaviFragment();
            fragment.setArguments(mbundle);
            return fragment;
        }
    }

    public static class TaxiNaviFactory extends DXFragmentFactory {

        @Override
        public Fragment createInstance() {
            AMapTaxiNaviFragment fragment = new AMapTaxiNaviFragment();
            fragment.setArguments(mbundle);
            return fragment;
        }
    }
    public static class SubwayNaviFactory extends DXFragmentFactory {

        @Override
        public Fragment createInstance() {
            AMapSubwayNaviFragment fragment = new AMapSubwayNaviFragment();
            fragment.setArguments(mbundle);
            return fragment;
        }
    }
    /**
     * Covers the AB connect navigation mode with the same arguments step as the other modes.
     */
    public static class ABConnectNaviFactory extends DXFragmentFactory {

        @Override
        public Fragment createInstance() {
            AMapABConnectNaviFragment fragment = new AMapABConnectNaviFragment();
            fragment.setArguments(mbundle);
            return fragment;
        }
    }
    /**
     * The simulate factories mirror the navigation ones mode for mode, building the simulate
     * fragment instead.
     */
    public static class DriveSimFactory extends DXFragmentFactory {

        @Override
        public Fragment createInstance() {
            AMapDriveSimulateFragment fragment = new AMapDriveSimulateFragment();
            fragment.setArguments(mbundle);
            return fragment;
        }
    }
    public static class WalkSimFactory extends DXFragmentFactory {

        @Override
        public Fragment createInstance() {
            AMapWalkSimulateFragment fragment = new AMapWalkSimulateFragment();
            fragment.setArguments(mbundle);
            return fragment;
        }
    }
    public static class TaxiSimFactory extends DXFragmentFactory {

        @Override
        public Fragment createInstance() {
            AMapTaxiSimulateFragment fragment = new AMapTaxiSimulateFragment();
            fragment.setArguments(mbundle);
            return fragment;
        }
    }

    public static class BusSimFactory extends DXFragmentFactory {

        @Override
        public Fragment createInstance() {
            AMapBusSimulateFragment fragment = new AMapBusSimulateFragment();
            fragment.setArguments(mbundle);
            return fragment;
        }
    }
    public static class SubwaySimFactory extends DXFragmentFactory {

        @Override
        public Fragment createInstance() {
            AMapSubwaySimulateFragment fragment = new AMapSubwaySimulateFragment();
            fragment.setArguments(mbundle);
            return fragment;
        }
    }
    /**
     * Last of the simulate factories; if the arguments line is dropped from any factory, its
     * fragment receives no bundle at all.
     */
    public static class ABConnectSimFactory extends DXFragmentFactory {

        @Override
        public Fragment createInstance() {
            AMapABConnectSimulateFragment fragment = new AMapABConnectSimulateFragment();
            fragment.setArguments(mbundle);
            return fragment;
        }
    }
}
