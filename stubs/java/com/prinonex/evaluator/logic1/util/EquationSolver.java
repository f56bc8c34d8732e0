// Stand-in for the host application's EquationSolver.
package com.prinonex.evaluator.logic1.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

/**
 * Checks equation text with exp4j: an equation is valid when it parses as an expression over
 * the given variables, uses only the given operators and calls only the given functions.
 */
public class EquationSolver {

    private static final Pattern FUNCTION_CALL = Pattern.compile("([A-Za-z_][A-Za-z0-9_]*)\\s*\\(");
    private static final String OPERATOR_CHARS = "+-*/^%";

    /**
     * True when the equation is a well-formed expression over the variables, operators and
     * functions given.
     */
    public boolean returnValidate(String equation, String[] variables, String[] operators, String[] keywords) {
        Expression expression = build(equation, variables, operators, keywords);
        return expression != null && expression.validate(false).isValid();
    }

    /**
     * The known variables that occur in the equation, in the order they are known; empty when
     * the equation does not parse.
     */
    public ArrayList<String> getVariablesInEquation(String equation, String[] knownVariables, String[] operators,
            String[] keywords) {
        ArrayList<String> found = new ArrayList<>();
        Expression expression = build(equation, knownVariables, operators, keywords);
        if (expression == null) {
            return found;
        }
        Set<String> used = expression.getVariableNames();
        for (String v : knownVariables) {
            if (v != null && used.contains(v) && !found.contains(v)) {
                found.add(v);
            }
        }
        return found;
    }

    private static Expression build(String equation, String[] variables, String[] operators, String[] keywords) {
        if (equation == null || equation.trim().isEmpty()) {
            return null;
        }
        List<String> allowedOps = operators == null ? Arrays.asList() : Arrays.asList(operators);
        for (char c : equation.toCharArray()) {
            if (OPERATOR_CHARS.indexOf(c) >= 0 && !allowedOps.contains(String.valueOf(c))) {
                return null;
            }
        }
        List<String> functions = keywords == null ? Arrays.asList() : Arrays.asList(keywords);
        Matcher m = FUNCTION_CALL.matcher(equation);
        while (m.find()) {
            if (!functions.contains(m.group(1))) {
                return null;
            }
        }
        Set<String> names = new HashSet<>();
        if (variables != null) {
            for (String v : variables) {
                if (v != null && !v.trim().isEmpty()) {
                    names.add(v.trim());
                }
            }
        }
        try {
            return new ExpressionBuilder(equation).variables(names).build();
        } catch (RuntimeException ex) {
            return null;
        }
    }
}
