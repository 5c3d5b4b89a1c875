/*
 * Collects, depth first, every widget reachable from a start widget through chains of MATCH_PARENT
 * children on one axis. Each reached child is reported to a WidgetVisitor. The caller's list holds
 * the result and also serves as the visited set, so one list can be passed to several walks
 * without repeating work.
 */
package analyzer;

import constraint.ConstraintWidget;
import constraint.WidgetList;

import java.util.ArrayList;

/**
 * Finds the widgets whose size follows another's on one axis (0 horizontal, 1 vertical): the
 * children of a WidgetList that match their parent on that axis, and theirs in turn.
 */
public final class DependencyWalker {
    private DependencyWalker() {
    }

    /**
     * Adds widget to list, then visits each dependent and walks on from it. A widget already in
     * list is not walked again.
     */
    public static void walk(ConstraintWidget widget, int orientation, ArrayList<ConstraintWidget> list, WidgetVisitor visitor) {
        // The list is the visited set: returning here stops a widget already collected, or a cycle
        // back to one, from being walked twice. The contains check is a linear scan.
        if (list.contains(widget)) {
            return;
        }
        // The widget is added before its children are walked, so a child that leads back here
        // stops at the check above.
        list.add(widget);
        if (widget instanceof WidgetList) {
            for (ConstraintWidget child : ((WidgetList) widget).getChildren()) {
                // Children sized any other way are neither visited nor walked into.
                if (child.getDimensionBehaviour(orientation) == ConstraintWidget.DimensionBehaviour.MATCH_PARENT) {
                    // The visit happens before walk's visited check, so a child already in the
                    // list is visited again but not walked again. The start widget itself is never
                    // visited.
                    visitor.visit(child);
                    walk(child, orientation, list, visitor);
                }
            }
        }
    }
}
