/*
 * The callback that DependencyWalker.walk invokes for each MATCH_PARENT child it reaches.
 */
package analyzer;

import constraint.ConstraintWidget;

/**
 * Called once for each widget a dependency walk reaches.
 */
public interface WidgetVisitor {
    void visit(ConstraintWidget widget);
}
