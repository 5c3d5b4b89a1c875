/*
 * Provides static helpers for constraint layout: one pins a match-parent child to its root
 * layout's edges through solver equalities, and the other tests bit masks. Each axis is handled
 * only when the root is not wrap-content on that axis.
 */
package constraint;

import android.view.View;

import solver.ConstraintAnchor;

public abstract class LayoutUtils {
    static boolean[] flags=new boolean[3];

    /**
     * Both resolutions are reset to -1 first, so an axis that does not qualify below keeps -1
     * rather than a value from an earlier call.
     */
    static void applyMatchParent(RootLayout layout, ConstraintAnchor engine, ConstraintWidget widget) {
        widget.horizontalResolution = -1;
        widget.verticalResolution = -1;

        if ((layout.dimensionBehaviours[0] != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) &&
                (widget.dimensionBehaviours[0] == ConstraintWidget.DimensionBehaviour.MATCH_PARENT)) {

            // Edges come from the margins measured against the layout size: width 100 with left
            // margin 8 and right margin 12 gives left 8 and right 88.
            int left = widget.anchorLeft.margin;
            int right = layout.getWidth() - widget.anchorRight.margin;

            // Each edge gets a fresh solver variable before an equality fixes it.
            widget.anchorLeft.solverVariable = engine.createVariable(widget.anchorLeft);
            widget.anchorRight.solverVariable = engine.createVariable(widget.anchorRight);

            engine.addEquality(widget.anchorLeft.solverVariable, left);
            engine.addEquality(widget.anchorRight.solverVariable, right);

            // 2: resolved through the solver
            widget.horizontalResolution = 2;
            widget.setHorizontalDimension(left, right);
        }

        if ((layout.dimensionBehaviours[1] != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) &&
                (widget.dimensionBehaviours[1] == ConstraintWidget.DimensionBehaviour.MATCH_PARENT)) {

            int top = widget.anchorTop.margin;
            int bottom = layout.getHeight() - widget.anchorBottom.margin;

            widget.anchorTop.solverVariable = engine.createVariable(widget.anchorTop);
            widget.anchorBottom.solverVariable = engine.createVariable(widget.anchorBottom);

            engine.addEquality(widget.anchorTop.solverVariable, top);
            engine.addEquality(widget.anchorBottom.solverVariable, bottom);

            // 8: visibility "gone"
            if (widget.baselineDistance > 0 || widget.getVisibility() == View.GONE) {
                // The baseline is pinned only when the widget has a positive baseline distance or
                // is gone, and it is pinned at top plus that distance.
                widget.anchorBaseline.solverVariable = engine.createVariable(widget.anchorBaseline);
                engine.addEquality(widget.anchorBaseline.solverVariable, top + widget.baselineDistance);
            }

            widget.verticalResolution = 2;
            widget.setVerticalDimension(top, bottom);
        }
    }

    /**
     * True only when every bit of mask is set in value: hasFlag(6, 2) is true and hasFlag(6, 3) is
     * false. A mask of 0 always yields true.
     */
    public static final boolean hasFlag(int value, int mask) {
        return (value & mask) == mask;
    }
}
