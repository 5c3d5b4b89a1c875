/*
 * A minimal solver. createVariable hands out one SolverVariable per anchor object and keeps it in
 * a map. addEquality writes the value straight into the variable, with no solving step in between.
 */
package solver;

import java.util.HashMap;

/**
 * The solver a layout adds its widgets to. Each anchor gets one variable, and an equality fixes a
 * variable at a value, so after addEquality the variable holds its solved position.
 */
public class ConstraintAnchor {
    /**
     * Keyed by the anchor object itself. ConstraintWidget.Anchor does not override equals or
     * hashCode, so two anchors with equal margins still get separate variables.
     */
    private final HashMap<Object, SolverVariable> variables = new HashMap<>();

    /** The position of one anchor in the solver. */
    public static final class SolverVariable {
        public final Object anchor;
        /**
         * Stays 0 until addEquality sets it.
         */
        public int computedValue = 0;

        SolverVariable(Object anchor) {
            this.anchor = anchor;
        }
    }

    // The same anchor always gets the same variable.
    public SolverVariable createVariable(Object anchor) {
        SolverVariable variable = variables.get(anchor);
        if (variable == null) {
            variable = new SolverVariable(anchor);
            variables.put(anchor, variable);
        }
        return variable;
    }

    // variable = value; a later equality on the same variable replaces an earlier one.
    public void addEquality(SolverVariable variable, int value) {
        variable.computedValue = value;
    }
}
