/*
 * Immutable name and version pair that is written with SafeParcelWriter and read back through
 * NamedVersionCreator. Equality, hashing, toString and the parcel's version field all use the
 * effective version from getVersion rather than the raw field.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class NamedVersion extends AbstractSafeParcelable
{
  public static final Parcelable.Creator<NamedVersion> CREATOR = new NamedVersionCreator();
  private final String name;
  private final long version;
  /**
   * Used only when version is -1; the two-argument constructor sets it to -1.
   */
  private final int fallbackVersion;
  
  public NamedVersion(String pluginName, long version)
  {
    name = pluginName;
    this.version = version;
    fallbackVersion = -1;
  }
  
  public NamedVersion(String pluginName, int fallbackVersion, long version)
  {
    name = pluginName;
    this.fallbackVersion = fallbackVersion;
    this.version = version;
  }
  
  public String getName()
  {
    return name;
  }
  
  @Override
  public final boolean equals(Object obj)
  {
    if ((obj instanceof NamedVersion))
    {
      NamedVersion other = (NamedVersion)obj;
      // Names match when both are null or equal, and versions compare as effective values, so
      // ("a", 5L) equals ("a", 9, 5L).
      return ((getName() != null) && (getName().equals(other.getName())) || ((getName() == null) && (other.getName() == null))) && (getVersion() == other.getVersion());
    }
    return false;
  }
  
  public long getVersion()
  {
    // For example ("a", 3, -1L) reports 3, while ("a", 7, 5L) reports 5.
    return version == -1L ? fallbackVersion : version;
  }
  
  @Override
  public final int hashCode()
  {
    return Objects.hashCode(new Object[] { getName(), Long.valueOf(getVersion()) });
  }
  
  @Override
  public final String toString()
  {
    Objects.ToStringHelper stringHelper = Objects.toStringHelper(this);
    stringHelper.add("name", getName());
    stringHelper.add("version", Long.valueOf(getVersion()));
    return stringHelper.toString();
  }
  
  @Override
  public final void writeToParcel(Parcel dest, int flags)
  {
    // Field 2 carries the raw fallback and field 3 the effective version, so a version of -1 is
    // written as the fallback value.
    int headerStart = SafeParcelWriter.beginObjectHeader(dest);
    SafeParcelWriter.writeString(dest, 1, getName(), false);
    SafeParcelWriter.writeInt(dest, 2, fallbackVersion);
    SafeParcelWriter.writeLong(dest, 3, getVersion());
    SafeParcelWriter.finishObjectHeader(dest, headerStart);
  }
}
