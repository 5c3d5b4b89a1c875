/*
 * Holds one widget's position and size as left/top plus width/height, its five side anchors, and
 * its sizing behaviour, resolution and group position for each axis. Layout code reads and writes
 * most of these fields directly. addToSolver gives the four edge anchors solver variables, and the
 * solver keys those variables by anchor identity. reset swaps in new Anchor objects, so any
 * variable made before a reset stays with the old anchors, and the next addToSolver call makes new
 * ones.
 */
package constraint;

import solver.ConstraintAnchor;

/**
 * One widget of a layout: its bounds, its sides and baseline as anchors, and how its size follows
 * its content or its parent on each axis (index 0 horizontal, 1 vertical).
 */
public class ConstraintWidget {

    /**
     * The behaviour each axis can have. dimensionBehaviours starts at FIXED for both axes, and
     * reset puts it back there.
     */
    public enum DimensionBehaviour {
        FIXED, WRAP_CONTENT, MATCH_CONSTRAINT, MATCH_PARENT
    }

    /**
     * One side of a widget: its margin and, once the widget is in a solver, its position variable.
     */
    public static class Anchor {
        public int margin = 0;
        public ConstraintAnchor.SolverVariable solverVariable = null;
    }

    public Anchor anchorLeft = new Anchor();
    public Anchor anchorTop = new Anchor();
    public Anchor anchorRight = new Anchor();
    public Anchor anchorBottom = new Anchor();
    public Anchor anchorBaseline = new Anchor();
    /**
     * Indexed by orientation, as getDimensionBehaviour reads it: 0 for horizontal, 1 for vertical.
     * Any other index throws ArrayIndexOutOfBoundsException.
     */
    public DimensionBehaviour[] dimensionBehaviours = {DimensionBehaviour.FIXED, DimensionBehaviour.FIXED};
    public ConstraintWidget parent = null;
    // -1 until a layout resolves the axis
    public int horizontalResolution = -1;
    public int verticalResolution = -1;
    // -1 when the widget has no position in a group on that axis
    public int horizontalPosition = -1;
    public int verticalPosition = -1;
    public int horizontalMatchConstraint = 0;
    public int verticalMatchConstraint = 0;
    public int baselineDistance = 0;

    private int x = 0;
    private int y = 0;
    private int width = 0;
    private int height = 0;
    // 0 visible, 4 invisible, 8 gone, as in android.view.View
    private int visibility = 0;
    private boolean hasBaseline = false;
    private boolean measureInvalid = false;

    public ConstraintWidget getParent() {
        return parent;
    }

    public void setParent(ConstraintWidget parent) {
        this.parent = parent;
    }

    public DimensionBehaviour getDimensionBehaviour(int orientation) {
        return dimensionBehaviours[orientation];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    /**
     * Stores the left edge and the span between the two edges, so (10, 50) gives x 10 and width
     * 40. A right edge below the left edge is stored as a negative width.
     */
    public void setHorizontalDimension(int left, int right) {
        x = left;
        width = right - left;
    }

    /**
     * Works like the horizontal case on the vertical axis: top 5 and bottom 25 give y 5 and height
     * 20.
     */
    public void setVerticalDimension(int top, int bottom) {
        y = top;
        height = bottom - top;
    }

    /**
     * Sets only the size. x and y stay where the last setHorizontalDimension, setVerticalDimension
     * or reset call put them.
     */
    public void setMeasuredWidth(int width) {
        this.width = width;
    }

    public void setMeasuredHeight(int height) {
        this.height = height;
    }

    public void setBaselineDistance(int baselineDistance) {
        this.baselineDistance = baselineDistance;
    }

    public void setHasBaseline(boolean hasBaseline) {
        this.hasBaseline = hasBaseline;
    }

    public void invalidateMeasure(boolean invalid) {
        measureInvalid = invalid;
    }

    // Gives each side a variable in the solver.
    public void addToSolver(ConstraintAnchor system) {
        // The solver keys variables by the Anchor object, so calling this twice with the same
        // solver hands each side the same variable again.
        anchorLeft.solverVariable = system.createVariable(anchorLeft);
        anchorTop.solverVariable = system.createVariable(anchorTop);
        anchorRight.solverVariable = system.createVariable(anchorRight);
        anchorBottom.solverVariable = system.createVariable(anchorBottom);
    }

    // Back to the state of a new widget, with no parent.
    public void reset() {
        // Builds new Anchor objects rather than clearing the old ones, so the widget drops their
        // margins and solver variables. A solver that still maps the old anchors keeps them apart
        // from the new ones.
        anchorLeft = new Anchor();
        anchorTop = new Anchor();
        anchorRight = new Anchor();
        anchorBottom = new Anchor();
        anchorBaseline = new Anchor();
        // Builds a new array rather than refilling the old one, so code that kept the previous
        // array does not see it change.
        dimensionBehaviours = new DimensionBehaviour[] {DimensionBehaviour.FIXED, DimensionBehaviour.FIXED};
        parent = null;
        horizontalResolution = -1;
        verticalResolution = -1;
        horizontalPosition = -1;
        verticalPosition = -1;
        horizontalMatchConstraint = 0;
        verticalMatchConstraint = 0;
        baselineDistance = 0;
        x = 0;
        y = 0;
        width = 0;
        height = 0;
        visibility = 0;
        hasBaseline = false;
        measureInvalid = false;
    }
}
