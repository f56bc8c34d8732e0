// Stand-in for the host application's LithologyModuleSettings.
package com.prinonex.xkria.data.encapsulators;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Lithology settings of a wellbore: lithology from gamma cut-offs (true) or from a facies log,
 * and the sampling step in metres (NaN when not chosen).
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class LithologyModuleSettings {

    private boolean useLithologyFromGamma = true;
    private double lithologySamplingRateMeter = Double.NaN;

    public boolean isUseLithologyFromGamma() {
        return useLithologyFromGamma;
    }

    public void setUseLithologyFromGamma(boolean useLithologyFromGamma) {
        this.useLithologyFromGamma = useLithologyFromGamma;
    }

    public double getLithologySamplingRateMeter() {
        return lithologySamplingRateMeter;
    }

    public void setLithologySamplingRateMeter(double lithologySamplingRateMeter) {
        this.lithologySamplingRateMeter = lithologySamplingRateMeter;
    }
}
