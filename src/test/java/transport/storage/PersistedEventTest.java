/*
 * Tests that PersistedEvent is a value type whose equality and hash cover its id, context and
 * event, and that it refuses a null context. They also check that DbNameFactory hands back the
 * name DbNameResolver gives and throws rather than return null.
 */
package transport.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import transport.TransportContext;
import transport.TransportEvent;

@RunWith(RobolectricTestRunner.class)
public class PersistedEventTest {

  @Test
  public void equalityAndHashCoverIdContextAndEvent() {
    TransportContext cct = new TransportContext("cct");
    // 1L << 32 is 4294967296, whose lower 32 bits are all zero.
    PersistedEvent event = PersistedEvent.create(1L << 32, cct, new TransportEvent("log", new byte[] {1, 2}));
    PersistedEvent same = PersistedEvent.create(1L << 32, new TransportContext("cct"), new TransportEvent("log", new byte[] {1, 2}));

    assertEquals(event, same);
    assertEquals(event.hashCode(), same.hashCode());
    // ids that differ only in the upper half
    PersistedEvent zero = PersistedEvent.create(0L, cct, new TransportEvent("log", new byte[] {1, 2}));
    assertNotEquals(event, zero);
    // The hashes must still differ from the one for id 0, so the hash has to take in the upper
    // half of the id.
    assertNotEquals(event.hashCode(), zero.hashCode());
    assertNotEquals(event, PersistedEvent.create(1L << 32, new TransportContext("fll"), new TransportEvent("log", new byte[] {1, 2})));
    assertNotEquals(event, PersistedEvent.create(1L << 32, cct, new TransportEvent("log", new byte[] {3})));
    try {
      PersistedEvent.create(1L, null, new TransportEvent("log", null));
      fail("null context accepted");
    } catch (NullPointerException expected) {
      // The exact message is checked, not just the exception type.
      assertEquals("Null transportContext", expected.getMessage());
    }
  }

  @Test
  public void factoryGivesResolvedNameAndRejectsNull() {
    Context app = RuntimeEnvironment.getApplication();
    DbNameFactory factory = DbNameFactory.create(() -> app);
    assertEquals(DbNameResolver.resolve(app), factory.get());
    // The resolved name begins with the package name.
    assertTrue(factory.get().startsWith(app.getPackageName()));

    // A context with no package name makes the resolved name null, which the factory's get must
    // refuse.
    Context noPackage = new ContextWrapper(app) {
      @Override
      public String getPackageName() {
        return null;
      }
    };
    try {
      DbNameFactory.create(() -> noPackage).get();
      fail("null name accepted");
    } catch (NullPointerException expected) {
      assertEquals("Cannot return null from a non-@Nullable @Provides method", expected.getMessage());
    }
  }
}
