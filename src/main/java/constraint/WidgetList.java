/*
 * Holds children in a list, reparenting them when added and resetting them when removed. Adding to
 * the solver pushes this widget first, then each child in order.
 */
package constraint;

import solver.ConstraintAnchor;

import java.util.ArrayList;

public abstract class WidgetList extends ConstraintWidget {
    public ArrayList<ConstraintWidget> children = new ArrayList();

    public void addChild(ConstraintWidget widget) {
        // The widget is appended before it leaves its old parent, which must be a WidgetList.
        // Removal there also resets the widget, and only then is its parent set to this list.
        children.add(widget);
        if (widget.getParent() != null) // remove it from its own parent's list
            ((WidgetList) widget.getParent()).removeChild(widget);
        widget.setParent(this);
    }

    public abstract void computeLayout();

    public ArrayList<ConstraintWidget> getChildren() {
        return children;
    }

    @Override
    public void reset() {
        children.clear();
        super.reset();
    }

    public void removeChild(ConstraintWidget widget) {
        children.remove(widget);
        widget.reset();
    }

    public void clearChildren() {
        children.clear();
    }

    @Override
    public void addToSolver(ConstraintAnchor session) {
        super.addToSolver(session);
        int size = this.children.size();
        for (int i = 0; i < size; ++i) {
            this.children.get(i).addToSolver(session);
        }
    }
}
