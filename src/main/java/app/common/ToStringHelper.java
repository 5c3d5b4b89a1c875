package app.common;

/**
 * Builds a "Name[field=value, ...]" string from field values and a ';'-separated list of field names.
 */
public abstract class ToStringHelper {
  public static String format(Object[] fields, Class<?> clazz, String fieldList) {
    // An empty list gives no fields, because split on "" would return one empty name.
    String[] names = (fieldList.length() == 0 ? new String[0] : fieldList.split(";"));
    StringBuilder sb = new StringBuilder();
    sb.append(clazz.getSimpleName());
    sb.append("[");
    for (int i = 0; i < names.length; i++) {
      String name = names[i];
      sb.append(name);
      sb.append("=");
      // Values are taken by position, so fields needs at least as many entries as names.
      sb.append(fields[i]);
      if (i != (names.length - 1)) {
        sb.append(", ");
      }
    }
    sb.append("]");
    return sb.toString();
  }
}
