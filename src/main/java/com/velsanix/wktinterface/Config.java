package com.velsanix.wktinterface;

/**
 * The config.xml last read by a CordovaFragment.
 */
public class Config {
    /**
     * Static and replaced on each parse, so it holds only the latest.
     */
    public static ConfigXmlParser parser;
}
