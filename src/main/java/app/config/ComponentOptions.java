/*
 * Holds a primary value, a theme and four more config values for a component. The primary is
 * final; the other five fields can be reassigned but only the constructors here set them. The
 * second constructor picks defaults by bit mask and forwards to the first.
 */
package app.config;

import kotlin.jvm.internal.DefaultConstructorMarker;

import theme.Theme;
import values.ConfigValue;

public final class ComponentOptions {
   private final ConfigValue primary;
   private Theme options;
   private ConfigValue secondary;
   private ConfigValue tertiary;
   private ConfigValue quaternary;
   private ConfigValue quinary;

   public ComponentOptions(ConfigValue primary, Theme options, ConfigValue secondary, ConfigValue tertiary, ConfigValue quaternary, ConfigValue quinary) {
      this.primary = primary;
      this.options = options;
      this.secondary = secondary;
      this.tertiary = tertiary;
      this.quaternary = quaternary;
      this.quinary = quinary;
   }

   // Uses the default value for each argument whose bit is set in mask.
   public ComponentOptions(ConfigValue primary, Theme options, ConfigValue secondary, ConfigValue tertiary, ConfigValue quaternary, ConfigValue quinary, int mask, DefaultConstructorMarker marker) {
      // Bits 1, 2, 4, 8, 16 and 32 select the six arguments in order. A set bit swaps the theme
      // for Theme.Companion.getDefault() and any other argument for null. Example: mask 6 gives
      // the default theme and a null secondary. The marker is never read.
      this((mask & 1) != 0 ? null : primary, (mask & 2) != 0 ? Theme.Companion.getDefault() : options, (mask & 4) != 0 ? null : secondary,
              (mask & 8) != 0 ? null : tertiary, (mask & 16) != 0 ? null : quaternary, (mask & 32) != 0 ? null : quinary);
   }
}
