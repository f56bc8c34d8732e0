/*
 * Holds the rock-type catalogue in one lazily created instance. initialize loads the rock types
 * from an XML resource on the class path and caches an image per lithology code; the lookup
 * methods then search that list by code. The lookups read the encapsulator field, so initialize
 * has to run before any of them. If loading throws JAXBException, the error is printed and the
 * encapsulator keeps its earlier value, which is null on a first call. Numeric lookups return NaN,
 * and object lookups return null, when no rock type has the given code.
 */
package com.prinonex.lithology.util;

import com.prinonex.lithology.dataorg.RockType;
import com.prinonex.lithology.dataorg.RockTypesEncapsulator;
import com.prinonex.ui.util.PrinonexUI_Utilities;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

import org.openide.util.Exceptions;

public class RockTypesRegistry {

    public static String sandStoneCategory = "SandStone";
    public static String shaleCategory = "Shale";
    public static String dolomiteCategory = "dolomite";
    public static String limestoneCategory = "limestone";
    public static String basaltCategory = "basalt";
    private static RockTypesRegistry _singleton;
    private RockTypesEncapsulator encapsulator;
    private final String ROCKTYPES_PATH = "com/prinonex/lithology/resources/rockTypes.xml";
    /**
     * Filled only by initialize; a later rock type with a code already seen replaces the earlier
     * image.
     */
    private Map<Integer, BufferedImage> rockTypesImagesMap = new HashMap<Integer, BufferedImage>();

    private RockTypesRegistry() {
    }

    public static RockTypesRegistry getInstance() {
        if (_singleton == null) {
            _singleton = new RockTypesRegistry();
        }
        return _singleton;
    }

    public RockTypesEncapsulator getEncapsulator() {
        return encapsulator;
    }

    /**
     * Linear scan that returns the value of the first rock type whose code matches;
     * getPoissonRatio, getBulkDensity and getRocktype follow the same pattern.
     */
    public double getMatrixtt(int lithCode) {
        List<RockType> rockList = encapsulator.getRockList();
        for (int i = 0; i < rockList.size(); i++) {
            if (rockList.get(i).getLithologyCode() == lithCode) {
                return rockList.get(i).getMatrixTT();
            }
        }

        return Double.NaN;
    }
    
    public double getPoissonRatio(int lithCode) {
        List<RockType> rockList = encapsulator.getRockList();
        for (int i = 0; i < rockList.size(); i++) {
            if (rockList.get(i).getLithologyCode() == lithCode) {
                return rockList.get(i).getPoissonRatio();
            }
        }

        return Double.NaN;
    }

    public double getBulkDensity(int lithCode) {
        List<RockType> rockList = encapsulator.getRockList();
        for (int i = 0; i < rockList.size(); i++) {
            if (rockList.get(i).getLithologyCode() == lithCode) {
                return rockList.get(i).getBulkDensity();
            }
        }

        return Double.NaN;
    }

    public RockType getRocktype(int lithCode) {
        List<RockType> rockList = encapsulator.getRockList();
        for (int i = 0; i < rockList.size(); i++) {
            if (rockList.get(i).getLithologyCode() == lithCode) {
                return rockList.get(i);
            }
        }
        return null;
    }
    
    public String[] getAllrockTypeNames(){
        List<RockType> rockList = encapsulator.getRockList();
        // One slot per rock type, in list order.
        String[] rockTypeNames = new String[rockList.size()];
        for (int i = 0; i < rockList.size(); i++) {
            rockTypeNames[i] = rockList.get(i).getName();
        }
        return rockTypeNames;
    }

    /**
     * Unlike getRocktype, this loop does not stop at a match, so when two entries share a code it
     * returns the last one rather than the first.
     */
    public RockType getRockType(int lithCode) {
        List<RockType> rockList = encapsulator.getRockList();
        RockType rockType = null;
        for (RockType rt : rockList) {
            if (rt.getLithologyCode() == lithCode) {
                rockType = rt;
            }
        }
        return rockType;
    }
    
    /**
     * Returns null for a code that was never loaded, or before initialize has run; nothing is
     * loaded here.
     */
    public BufferedImage getRockTypeImage(int lithCode){
        return rockTypesImagesMap.get(lithCode); 
    }

    public void initialize() {

        // Load the rock types and cache each one's image by lithology code.
        final URL resource = RockTypesRegistry.class.getClassLoader().getResource(ROCKTYPES_PATH);
        try {
            encapsulator = RocktypeXMLIO.loadRocktypesXML(resource);
            int size = encapsulator.getRockList().size();
            for(int i=0; i<size; i++){
                RockType r = encapsulator.getRockList().get(i);
                // The image is stored under the rock type's lithology code, so getRockTypeImage
                // must be called with that same code.
                rockTypesImagesMap.put(r.getLithologyCode(), PrinonexUI_Utilities.getImage(r.getImagePath()));
            }
        } catch (JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }

    }
}
