/*
 * The contract for a widget that collects others. add and clear manage its members, and
 * applyLayout acts on them for a given root layout.
 */
package constraint;

/**
 * A widget that gathers other widgets, such as a barrier or a flow.
 */
public interface WidgetCollector {
    void add(ConstraintWidget widget);

    void clear();

    void applyLayout(RootLayout layout);
}
