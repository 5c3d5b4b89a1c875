/*
 * Declaring equals, hashCode and toString abstract makes each subclass write its own.
 */
package app.record;

/**
 * Base of the small value records: each one defines equality, hash and text from its own fields.
 */
public abstract class RecordBase {

  @Override
  public abstract boolean equals(Object obj);

  @Override
  public abstract int hashCode();

  @Override
  public abstract String toString();
}
