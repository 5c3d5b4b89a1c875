/*
 * Wraps one value of any type. toString uses String.valueOf, so a null value prints as null.
 */
package values;

/**
 * One setting of a component, holding its value.
 */
public final class ConfigValue {
   private final Object value;

   public ConfigValue(Object value) {
      this.value = value;
   }

   @Override
   public String toString() {
      return String.valueOf(this.value);
   }
}
