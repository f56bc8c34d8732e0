// Stand-in for the host application's UCSEquations.
package com.prinonex.xkria.rockproperties.calculation;

import com.prinonex.xkria.rockproperties.calculation.util.RocksEquationsRegistry2;

/**
 * The equation language of rock-property correlations (its operators and its functions) and the
 * methods offered per rock type for each property. A property's "bundle" is the correlation UID
 * of its catalogue in RocksEquationsRegistry2.
 */
public class UCSEquations {

    private static UCSEquations _instance;

    private static final String[] OPERATORS = {"+", "-", "*", "/", "^", "%"};
    private static final String[] KEYWORDS = {"abs", "sqrt", "cbrt", "exp", "log", "log10", "log2", "sin",
        "cos", "tan", "asin", "acos", "atan", "sinh", "cosh", "tanh", "floor", "ceil", "signum"};

    private UCSEquations() {
    }

    public static UCSEquations getInstance() {
        if (_instance == null) {
            _instance = new UCSEquations();
        }
        return _instance;
    }

    public String[] getOperators() {
        return OPERATORS.clone();
    }

    /**
     * The function names an equation may use.
     */
    public String[] getKeywords() {
        return KEYWORDS.clone();
    }

    /**
     * The UCS methods suited to a rock type, "User Defined" last.
     */
    public String[] getUCSEquations(String rockName) {
        return getPossibleMethods("correlations.strength.properties.ucs", rockName);
    }

    /**
     * The methods of a property's bundle suited to a rock type, "User Defined" last.
     */
    public String[] getPossibleMethods(String bundle, String rockTypeName) {
        return RocksEquationsRegistry2.getInstance().getPossibleMethods(rockTypeName, bundle);
    }

    public String getFrictionBundle() {
        return "correlations.strength.properties.internal.friction";
    }

    public String getPseudoBundle() {
        return "correlations.other.correlations.density";
    }

    public String getSonicPorosityBundle() {
        return "correlations.other.correlations.porosity.sonic";
    }

    public String getDensityPorosityBundle() {
        return "correlations.other.correlations.porosity.density";
    }

    public String getYoungsBundle() {
        return "correlations.elastic.properties.dynamic.youngs.modulus";
    }

    public String getVpToVsBundle() {
        return "correlations.other.correlations.shear.velocity";
    }

    public String getResistivityBundle() {
        return "correlations.other.correlations.porosity.resistivity";
    }

    public String getPoissonBundle() {
        return "correlations.elastic.properties.dynamic.poisson.ratio";
    }
}
