package app.common;

public abstract class HashUtils {

  // Combines three ints by multiplying with 31 at each step.
  public static int combineInts(int hash0, int hash1, int hash2) {
    int result = hash0;
    // Each step is 31 * previous + next; int overflow wraps around silently.
    result = 0x1f * result + hash1;
    return 0x1f * result + hash2;
  }
}
