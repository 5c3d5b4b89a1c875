/*
 * Keeps children in a growable array counted by widgetCount, and only the first widgetCount slots
 * are live. Children can be visited and walked for dependencies, or searched for the first one
 * already positioned on an axis.
 */
package constraint;

import analyzer.DependencyWalker;
import analyzer.WidgetVisitor;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class WidgetContainer extends ConstraintWidget implements WidgetCollector {
    public ConstraintWidget[] widgets = new ConstraintWidget[4];
    public int widgetCount = 0;

    @Override
    public void add(ConstraintWidget widget) {
        if (widget == this) {
            return;
        }
        if (widget == null) {
            return;
        }
        // grow the backing array when it is full
        if (widgetCount + 1 > widgets.length) {
            // Capacity doubles when the array is full: adding a fifth widget grows it from 4 to 8
            // slots.
            widgets = Arrays.copyOf(widgets, widgets.length * 2);
        }
        widgets[widgetCount] = widget;
        widgetCount = widgetCount + 1;
    }

    @Override
    public void clear() {
        widgetCount = 0;
        Arrays.fill(widgets, null);
    }

    /**
     * Every child is visited before any dependency walk starts.
     */
    public void collectDependents(ArrayList<ConstraintWidget> list, int orientation, WidgetVisitor visitor) {
        int j;
        for (j = 0; j < widgetCount; j++) {
            visitor.visit(widgets[j]);
        }
        for (j = 0; j < widgetCount; j++) {
            DependencyWalker.walk(widgets[j], orientation, list, visitor);
        }
    }

    /**
     * Scans in insertion order, reading horizontal positions for orientation 0 and vertical ones
     * for 1. Any other orientation, or no positioned child, gives -1.
     */
    public int findAnchorPosition(int orientation) {
        int i;

        for (i = 0; i < this.widgetCount; i++) {
            ConstraintWidget widget = this.widgets[i];

            if ((orientation == 0) && (widget.horizontalPosition != -1))
                return widget.horizontalPosition;

            if ((orientation == 1) && (widget.verticalPosition != -1))
                return widget.verticalPosition;
        }
        return -1;
    }

    @Override
    public void applyLayout(RootLayout layout) {
    }
}
