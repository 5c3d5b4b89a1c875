/*
 * Extends the child container with padding, a measured size and a measuring step for children.
 * Measuring uses a strategy from the parent, which must be a RootLayout, and writes its inputs and
 * outputs into one shared MeasureState that each call overwrites. Padding is kept as left, right,
 * top, bottom, start and end. Resolved left and right values are derived from start and end by
 * resolvePadding, or set directly by the side setters.
 */
package constraint;

import analyzer.Measurer;

import java.util.HashSet;

public abstract class WidgetLayout extends WidgetContainer {
    /**
     * Resolved sides, written by setPaddingLeft, setPaddingRight, setPaddingStart and
     * resolvePadding.
     */
    private int resolvedPaddingLeft = 0;
    private int resolvedPaddingRight = 0;
    private int paddingRight = 0;
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingBottom = 0;
    private int measuredHeight = 0;
    private int measuredWidth = 0;
    private int paddingStart = 0;
    private int paddingEnd = 0;

    private boolean measureDirty = false;

    /**
     * Reused for every measurement, so results must be read before the next call.
     */
    protected Measurer.MeasureState measureResult = new Measurer.MeasureState();
    /**
     * Cached by measureWidget on first use and kept afterwards.
     */
    Measurer.MeasureStrategy measurer = null;

    @Override
    public void applyLayout(RootLayout layout) {
        // Applying a layout only marks every child for remeasurement.
        invalidateChildren();
    }

    public boolean containsAny(HashSet<ConstraintWidget> widgetSet) {
        for (int i = 0; i < this.widgetCount; i++) {
            if (widgetSet.contains(this.widgets[i])) {
                return true;
            }
        }
        return false;
    }

    public int getMeasuredHeight() {
        return this.measuredHeight;
    }

    public int getMeasuredWidth() {
        return this.measuredWidth;
    }

    public int getPaddingLeft() {
        return this.paddingLeft;
    }

    public int getPaddingTop() {
        return this.paddingTop;
    }

    public int getResolvedPaddingLeft() {
        return this.resolvedPaddingLeft;
    }

    public int getResolvedPaddingRight() {
        return this.resolvedPaddingRight;
    }

    /**
     * Null slots are skipped, and each live child gets invalidateMeasure(true).
     */
    public void invalidateChildren() {
        for (int i = 0; i < this.widgetCount; i++) {
            ConstraintWidget target = this.widgets[i];

            if (target != null) {
                target.invalidateMeasure(true);
            }
        }
    }

    public boolean isMeasureDirty() {
        return this.measureDirty;
    }

    /**
     * Returns false without measuring when there is no parent or the parent offers no strategy,
     * and true after the loop. Unlike measureWidget, it looks up the strategy on every call
     * instead of caching it, and it copies no baseline distance.
     */
    protected boolean measureChildren() {
        Measurer.MeasureStrategy strategy = null;

        if (this.parent != null) {
            strategy = ((RootLayout) this.parent).getMeasurer();
        }

        if (strategy == null) {
            return false;
        } else {
            int i = 0;

            while (true) {
                if (i < this.widgetCount) {
                    ConstraintWidget widget = this.widgets[i];

                    // skip guidelines and widgets that match constraints in both directions
                    if ((widget == null) || (widget instanceof Guideline) || ((widget.getDimensionBehaviour(0) == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) && (widget.horizontalMatchConstraint != 1) && (widget.getDimensionBehaviour(1) == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) && (widget.verticalMatchConstraint != 1))) {
                        i = i + 1;
                        continue;
                    }

                    // A widget reaches this point if either axis is not match-constraint or has a
                    // match-constraint value of 1.
                    ConstraintWidget.DimensionBehaviour horizontal = widget.getDimensionBehaviour(0);
                    ConstraintWidget.DimensionBehaviour vertical = widget.getDimensionBehaviour(1);

                    // A remaining match-constraint axis is measured as wrap-content, and the
                    // widget's current width and height are put in the state.
                    if (horizontal == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                        horizontal = ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
                    }

                    if (vertical == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                        vertical = ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
                    }

                    Measurer.MeasureState state = this.measureResult;

                    state.horizontalBehavior = horizontal;
                    state.verticalBehavior = vertical;
                    state.width = widget.getWidth();
                    state.height = widget.getHeight();
                    strategy.measure(widget, state);
                    widget.setMeasuredWidth(this.measureResult.measuredWidth);
                    widget.setMeasuredHeight(this.measureResult.measuredHeight);
                    widget.setHasBaseline(this.measureResult.measuredHasBaseline);

                    i = i + 1;
                    continue;
                }

                return true;
            }
        }
    }

    /**
     * Measures one widget with explicit behaviours and sizes, then copies the measured width,
     * height, baseline distance and baseline flag back into it. Without a parent measurer it
     * returns and leaves the widget untouched.
     */
    protected void measureWidget(ConstraintWidget widget, ConstraintWidget.DimensionBehaviour horizontal, int width, ConstraintWidget.DimensionBehaviour vertical, int height) {

        // take the measurer from the parent layout; without one nothing is measured
        if (this.measurer == null && getParent() != null) {
            // Because of the cache, a measurer found once stays in use even if the parent changes
            // later.
            this.measurer = ((RootLayout) getParent()).getMeasurer();
        }
        if (this.measurer == null) {
            return;
        }

        Measurer.MeasureState state = this.measureResult;
        state.horizontalBehavior = horizontal;
        state.verticalBehavior = vertical;
        state.width = width;
        state.height = height;

        this.measurer.measure(widget, state);
        widget.setMeasuredWidth(this.measureResult.measuredWidth);
        widget.setMeasuredHeight(this.measureResult.measuredHeight);
        widget.setBaselineDistance(this.measureResult.baselineDistance);
        widget.setHasBaseline(this.measureResult.measuredHasBaseline);
    }

    public void resolvePadding(boolean rtl) {
        // Runs only when start or end padding is positive; otherwise the resolved sides keep what
        // setPaddingLeft or setPaddingRight wrote. With start 4 and end 10, rtl gives left 10 and
        // right 4, and otherwise left 4 and right 10.
        if ((this.paddingStart > 0) || (this.paddingEnd > 0)) {
            if (rtl) {
                this.resolvedPaddingLeft = this.paddingEnd;
                this.resolvedPaddingRight = this.paddingStart;
            } else {
                this.resolvedPaddingLeft = this.paddingStart;
                this.resolvedPaddingRight = this.paddingEnd;
            }
        }
    }

    public abstract void setBounds(int left, int top, int right, int bottom);

    protected void setMeasureDirty(boolean dirty) {
        this.measureDirty = dirty;
    }

    public void setMeasuredSize(int width, int height) {
        this.measuredWidth = width;
        this.measuredHeight = height;
    }

    /**
     * Sets all six stored sides but leaves the resolved left and right values unchanged.
     */
    public void setPadding(int padding) {
        this.paddingRight = padding;
        this.paddingLeft = padding;
        this.paddingBottom = padding;
        this.paddingTop = padding;
        this.paddingStart = padding;
        this.paddingEnd = padding;
    }

    public void setPaddingBottom(int padding) {
        this.paddingBottom = padding;
    }

    public void setPaddingEnd(int padding) {
        this.paddingEnd = padding;
    }

    public void setPaddingLeft(int padding) {
        this.paddingLeft = padding;
        this.resolvedPaddingLeft = padding;
    }

    public void setPaddingRight(int padding) {
        this.paddingRight = padding;
        this.resolvedPaddingRight = padding;
    }

    /**
     * Writes the value into both resolved sides; resolvePadding later splits them by direction if
     * start or end is positive.
     */
    public void setPaddingStart(int padding) {
        this.paddingStart = padding;
        this.resolvedPaddingLeft = padding;
        this.resolvedPaddingRight = padding;
    }

    public void setPaddingTop(int padding) {
        this.paddingTop = padding;
    }
}
