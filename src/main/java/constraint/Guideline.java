package constraint;

/**
 * A guide line that other widgets align to. It has no content, so layouts never measure it.
 */
public class Guideline extends ConstraintWidget {
}
