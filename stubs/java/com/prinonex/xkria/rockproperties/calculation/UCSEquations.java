// Stand-in for the host application's UCSEquations.
package com.prinonex.xkria.rockproperties.calculation;

/**
 * The equation language of rock-property correlations: its operators and its functions.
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
}
