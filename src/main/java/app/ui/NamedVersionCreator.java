/*
 * Rebuilds a NamedVersion from a safe-parcel. It reads the object header to find where the object
 * ends, then reads tagged fields in any order up to that point. Absent fields keep their defaults:
 * name null, fallback version 0 and version -1.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads what NamedVersion.writeToParcel writes: id 1 the name, id 2 the fallback version and id 3
 * the version.
 */
public class NamedVersionCreator implements Parcelable.Creator<NamedVersion>
{
  @Override
  public NamedVersion createFromParcel(Parcel parcel)
  {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String name = null;
    int fallbackVersion = 0;
    long version = -1L;
    // Stops at the object's end, so fields of following objects are not read.
    while (parcel.dataPosition() < end)
    {
      int header = SafeParcelReader.readHeader(parcel);
      // Ids may come in any order, and a repeated id overwrites the earlier value.
      switch (SafeParcelReader.getFieldId(header))
      {
        case 1:
          name = SafeParcelReader.createString(parcel, header);
          break;
        case 2:
          fallbackVersion = SafeParcelReader.readInt(parcel, header);
          break;
        case 3:
          version = SafeParcelReader.readLong(parcel, header);
          break;
        default:
          // Unknown ids are skipped by their length, so a parcel with extra fields still reads.
          SafeParcelReader.skipUnknownField(parcel, header);
      }
    }
    // Throws if the reads did not stop exactly at the end.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new NamedVersion(name, fallbackVersion, version);
  }
  
  @Override
  public NamedVersion[] newArray(int size)
  {
    // Parcelable needs this for typed arrays; the slots start null.
    return new NamedVersion[size];
  }
}
