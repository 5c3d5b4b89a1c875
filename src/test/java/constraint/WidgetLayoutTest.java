/*
 * Unit tests for the WidgetLayout container and RootLayout. They cover how the widget array grows
 * and clears, how anchor positions are picked per axis, how start and end padding resolve in each
 * direction, how children are measured through the root's measurer, how the solver places a
 * match-parent child, and how a widget moves between parents. The small Flow subclass makes
 * WidgetLayout concrete and exposes measureChildren.
 */
package constraint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import analyzer.Measurer;

import static constraint.ConstraintWidget.DimensionBehaviour.FIXED;
import static constraint.ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
import static constraint.ConstraintWidget.DimensionBehaviour.MATCH_PARENT;
import static constraint.ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;

public class WidgetLayoutTest {

    /**
     * setBounds does nothing here, so only the behaviour inherited from WidgetLayout is tested.
     */
    static class Flow extends WidgetLayout {
        @Override
        public void setBounds(int left, int top, int right, int bottom) {
        }

        boolean measure() {
            return measureChildren();
        }
    }

    @Test
    public void containerGrowsPastCapacityAndClears() {
        Flow flow = new Flow();
        for (int i = 0; i < 5; i++) {
            flow.add(new ConstraintWidget());
        }
        // Adding the container itself and adding null are both ignored, so the count stays at the
        // five real widgets.
        flow.add(flow);
        flow.add(null);
        assertEquals(5, flow.widgetCount);
        // Five adds leave a backing array of length 8; clear keeps that length and only nulls
        // every slot.
        assertEquals(8, flow.widgets.length);

        flow.clear();
        assertEquals(0, flow.widgetCount);
        assertArrayEquals(new ConstraintWidget[8], flow.widgets);
    }

    @Test
    public void findAnchorPositionTakesFirstSetValuePerAxis() {
        Flow flow = new Flow();
        ConstraintWidget a = new ConstraintWidget();
        ConstraintWidget b = new ConstraintWidget();
        a.verticalPosition = 3;
        b.horizontalPosition = 7;
        b.verticalPosition = 9;
        flow.add(a);
        flow.add(b);

        // Axis 0 skips a, which has no horizontal position, and takes b's 7. Axis 1 takes a's 3
        // first, so b's 9 is never used. Axis 2 gives -1.
        assertEquals(7, flow.findAnchorPosition(0));
        assertEquals(3, flow.findAnchorPosition(1));
        assertEquals(-1, flow.findAnchorPosition(2));
    }

    @Test
    public void paddingResolvesLeftToRightAndRightToLeft() {
        Flow flow = new Flow();
        flow.setPaddingLeft(3);
        flow.setPaddingRight(7);
        // The bottom padding is set but never asserted; only the horizontal resolution is checked.
        flow.setPaddingBottom(2);
        flow.resolvePadding(true);
        // no start or end: the left and right paddings stand
        assertEquals(3, flow.getResolvedPaddingLeft());
        assertEquals(7, flow.getResolvedPaddingRight());

        flow.setPaddingStart(10);
        flow.setPaddingEnd(4);
        // false resolves left to right, so start 10 becomes the left padding and end 4 the right.
        flow.resolvePadding(false);
        assertEquals(10, flow.getResolvedPaddingLeft());
        assertEquals(4, flow.getResolvedPaddingRight());
        // true resolves right to left and swaps them: end 4 becomes the left padding and start 10
        // the right.
        flow.resolvePadding(true);
        assertEquals(4, flow.getResolvedPaddingLeft());
        assertEquals(10, flow.getResolvedPaddingRight());
    }

    @Test(timeout = 10000)
    public void measuresChildrenThroughParentMeasurer() {
        List<Measurer.MeasureState> asked = new ArrayList<>();
        List<ConstraintWidget> measured = new ArrayList<>();
        RootLayout root = new RootLayout();
        Flow flow = new Flow();
        // With no parent there is no measurer to reach, so measuring the children reports false.
        assertFalse(flow.measure());

        root.addChild(flow);
        // without a measurer a widget is left unmeasured
        ConstraintWidget lone = new ConstraintWidget();
        // No measurer is set on the root yet, so the asked size of 7 is never applied and the
        // width stays 0.
        flow.measureWidget(lone, FIXED, 7, FIXED, 7);
        assertEquals(0, lone.getWidth());
        root.setMeasurer((widget, state) -> {
            measured.add(widget);
            asked.add(state);
            // The fake measurer returns the asked width plus 10, and a height of 5 when the
            // horizontal axis is asked as wrap-content, else 6. For text, width 20 gives 30, and
            // its match-constraint horizontal axis is asked as wrap-content, giving height 5.
            state.measuredWidth = state.width + 10;
            state.measuredHeight = state.horizontalBehavior == WRAP_CONTENT ? 5 : 6;
        });
        ConstraintWidget text = new ConstraintWidget();
        text.setMeasuredWidth(20);
        text.dimensionBehaviours = new ConstraintWidget.DimensionBehaviour[] {MATCH_CONSTRAINT, FIXED};
        ConstraintWidget spread = new ConstraintWidget();
        spread.dimensionBehaviours = new ConstraintWidget.DimensionBehaviour[] {MATCH_CONSTRAINT, MATCH_CONSTRAINT};
        flow.add(text);
        flow.add(new Guideline());
        flow.add(spread);

        assertTrue(flow.measure());
        // Only text reaches the measurer: the Guideline is skipped, and so is spread, which is
        // match-constraint on both axes.
        assertEquals(1, measured.size());
        assertSame(text, measured.get(0));
        // a match-constraint axis is measured as wrap-content
        assertEquals(WRAP_CONTENT, asked.get(0).horizontalBehavior);
        assertEquals(FIXED, asked.get(0).verticalBehavior);
        assertEquals(30, text.getWidth());
        assertEquals(5, text.getHeight());
    }

    @Test
    public void computeLayoutPinsMatchParentChildThroughSolver() {
        RootLayout root = new RootLayout();
        root.setHorizontalDimension(0, 400);
        root.setVerticalDimension(0, 300);
        // With a vertical wrap-content parent, only the horizontal axis gets a size to pin
        // against.
        root.dimensionBehaviours[1] = WRAP_CONTENT;
        ConstraintWidget child = new ConstraintWidget();
        child.dimensionBehaviours = new ConstraintWidget.DimensionBehaviour[] {MATCH_PARENT, MATCH_PARENT};
        child.anchorLeft.margin = 8;
        child.anchorRight.margin = 16;
        root.addChild(child);

        root.computeLayout();

        assertEquals(8, child.anchorLeft.solverVariable.computedValue);
        // The left edge sits at margin 8 and the right at 400 - 16 = 384, so the width is 384 - 8
        // = 376.
        assertEquals(384, child.anchorRight.solverVariable.computedValue);
        assertEquals(376, child.getWidth());
        assertEquals(2, child.horizontalResolution);
        // the parent wraps its content vertically, so that axis stays unresolved
        assertEquals(-1, child.verticalResolution);
        assertEquals(0, child.getHeight());
    }

    @Test
    public void addChildMovesWidgetFromItsOldParent() {
        RootLayout first = new RootLayout();
        RootLayout second = new RootLayout();
        ConstraintWidget widget = new ConstraintWidget();
        first.addChild(widget);
        // Adding the widget to a second root takes it out of the first root's children.
        second.addChild(widget);

        assertTrue(first.getChildren().isEmpty());
        assertEquals(1, second.getChildren().size());
        assertSame(second, widget.getParent());

        // reset empties the children and leaves the root itself without a parent.
        second.reset();
        assertTrue(second.getChildren().isEmpty());
        assertNull(second.getParent());
    }
}
