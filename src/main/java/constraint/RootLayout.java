/*
 * A top-level widget list that owns the measure strategy for its tree. On computeLayout it builds
 * a fresh solver, adds itself to it, and then applies match-parent sizing to each direct child in
 * turn.
 */
package constraint;

import analyzer.Measurer;
import solver.ConstraintAnchor;

/**
 * The top of a widget tree. It holds the measurer its layouts measure their children with, and
 * lays out its children through a solver.
 */
public class RootLayout extends WidgetList {
    private Measurer.MeasureStrategy measurer = null;

    public Measurer.MeasureStrategy getMeasurer() {
        return this.measurer;
    }

    public void setMeasurer(Measurer.MeasureStrategy measurer) {
        this.measurer = measurer;
    }

    // Adds the tree to a new solver, then pins each match-parent child to this layout's size.
    @Override
    public void computeLayout() {
        // A new solver on every call, so no variable or value from an earlier layout pass is
        // reused.
        ConstraintAnchor system = new ConstraintAnchor();
        addToSolver(system);
        // Only the direct children are visited; deeper widgets are not touched by this loop.
        for (ConstraintWidget child : this.children) {
            LayoutUtils.applyMatchParent(this, system, child);
        }
    }
}
