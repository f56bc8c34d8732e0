// Stand-in for the host application's DynamicUnitRendererInterface.
package com.prinonex.interfaces;

/**
 * A depth renderer that knows the well's air gap and water depth, in metres.
 */
public interface DynamicUnitRendererInterface {

    double getWaterdepthMeters();

    double getAirGapMeters();
}
