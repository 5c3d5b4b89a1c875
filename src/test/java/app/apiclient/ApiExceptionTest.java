/*
 * Robolectric tests for three separate units: the message of ApiException, how ComponentOptions
 * replaces constructor arguments with defaults according to an int mask, and WeakValueCache.evict.
 * A reflective helper reads private fields, so the tests can check state that has no getter.
 */
package app.apiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cache.WeakValueCache;
import app.config.ComponentOptions;
import theme.Theme;
import values.ConfigValue;

@RunWith(RobolectricTestRunner.class)
public class ApiExceptionTest {

    /**
     * getDeclaredField sees only fields declared on the object's own class, not inherited ones.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void messageJoinsCodeAndStatusMessage() {
        // The message is the status code, a colon, a space, then the status message: code 16 gives
        // "16: API not available". With no message, nothing follows the colon.
        assertEquals("16: API not available", new ApiException(new Status(16, "API not available")).getMessage());
        assertEquals("8: ", new ApiException(new Status(8)).getMessage());
    }

    @Test
    public void componentOptionsTakeDefaultsByMask() throws Exception {
        ConfigValue a = new ConfigValue("a");
        ConfigValue b = new ConfigValue("b");
        Theme dark = new Theme("dark");
        // Mask 6 is binary 110, so bits 1 and 2 are set. The second and third arguments give way
        // to their defaults, the shared default theme and null. Bits 0 and 3 are clear, so primary
        // and tertiary keep a.
        ComponentOptions options = new ComponentOptions(a, dark, b, a, b, a, 6, null);

        assertSame(a, field(options, "primary"));
        assertSame(Theme.Companion.getDefault(), field(options, "options"));
        assertNull(field(options, "secondary"));
        assertSame(a, field(options, "tertiary"));

        // Mask 63 sets bits 0 to 5, so each of the first six arguments is replaced, primary and
        // quinary included. Mask 0 replaces none, so the dark theme stays.
        ComponentOptions all = new ComponentOptions(a, dark, b, a, b, a, 63, null);
        assertNull(field(all, "primary"));
        assertNull(field(all, "quinary"));
        assertSame(dark, field(new ComponentOptions(a, dark, b, a, b, a, 0, null), "options"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void evictReleasesEachValueAndEmptiesCache() throws Exception {
        WeakValueCache cache = new WeakValueCache();
        HashMap<Object, Object> entries = (HashMap<Object, Object>) field(cache, "entries");
        boolean[] closed = {false};
        // The array lets the lambda record the close, since a captured local must be effectively
        // final. The local value also keeps the referent strongly reachable, so the weak reference
        // is not cleared before evict runs.
        AutoCloseable value = () -> closed[0] = true;
        entries.put("open", new WeakReference<>(value));
        // An entry whose referent is already null, so evict must also cope with cleared
        // references.
        entries.put("cleared", new WeakReference<>(null));

        cache.evict(0);

        assertTrue(closed[0]);
        assertTrue(entries.isEmpty());
    }
}
