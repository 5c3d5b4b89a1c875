/*
 * A named theme value with one shared default, reached through the Companion holder. toString
 * shows the name, for example Theme(dark).
 */
package theme;

/**
 * A named look for components. Theme.Companion.getDefault() is the one default instance.
 */
public final class Theme {
   public static final Companion Companion = new Companion();
   /**
    * Created once when the class loads, so getDefault always returns the same object. Theme has no
    * equals override, so callers compare defaults by identity, as assertSame does.
    */
   private static final Theme DEFAULT = new Theme("default");

   private final String name;

   public Theme(String name) {
      this.name = name;
   }

   @Override
   public String toString() {
      return "Theme(" + this.name + ")";
   }

   public static final class Companion {
      private Companion() {
      }

      public final Theme getDefault() {
         return Theme.DEFAULT;
      }
   }
}
