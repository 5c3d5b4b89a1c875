/*
 * Holds the types a layout uses to ask the host for widget sizes. The layout fills a MeasureState
 * with the widget's behaviours and current size and passes it, with the widget, to a
 * MeasureStrategy. It then reads the measured size and baseline back from the same object.
 */
package analyzer;

import constraint.ConstraintWidget;

/**
 * The measuring contract between a layout and the views behind its widgets.
 */
public final class Measurer {
    private Measurer() {
    }

    /**
     * One measure request and its answer. The layout fills the behaviours and the current size;
     * the strategy writes the measured size and baseline.
     */
    public static class MeasureState {
        public ConstraintWidget.DimensionBehaviour horizontalBehavior;
        public ConstraintWidget.DimensionBehaviour verticalBehavior;
        public int width;
        public int height;
        /**
         * The strategy writes these two; width and height above are the input sizes.
         */
        public int measuredWidth;
        public int measuredHeight;
        public int baselineDistance;
        public boolean measuredHasBaseline;
    }

    /** Measures one widget, as the host's views do. */
    public interface MeasureStrategy {
        void measure(ConstraintWidget widget, MeasureState state);
    }
}
