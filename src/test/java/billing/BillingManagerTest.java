/*
 * Screen, a minimal BaseActivity that counts its billing callbacks, is used to check two things.
 * The billing client is ready once a screen is set up and stops being ready when the screen is
 * destroyed. Only a PURCHASED purchase whose product is exactly the pro id unlocks mode two.
 * BillingClient.setOwnedPurchases is a static store shared by every screen, so it is cleared after
 * each test.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import app.common.BaseActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.er.mo.apps.mypasswords.App;
import com.er.mo.apps.mypasswords.UiHelper;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    public static class Screen extends BaseActivity {
        /**
         * Calls to onBillingUpdate and onPurchase, read by the assertions.
         */
        int updates;
        int purchases;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The activity class is given before super.onCreate runs.
            setActivityClass(Screen.class);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onPurchase(Purchase purchase) {
            purchases++;
        }

        @Override
        public void onBillingUpdate() {
            updates++;
        }
    }

    @Before
    public void logIn() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.er.mo.apps.mypasswords.lifecycle-process");
        App.getInstance().setSessionToken("secret");
    }

    @After
    public void emptyStore() {
        // The store is static, so it is emptied here or later tests would see earlier purchases.
        BillingClient.setOwnedPurchases(Collections.emptyList());
    }

    @Test
    public void screenInModeZeroOpensASessionThatStaysUnpaidAndEndsWithTheScreen() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        // Reflection reaches the private billingManager and then its client, so both field names
        // must stay as written here.
        BillingClient client = ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "billingManager"), "client");

        // A fresh screen with no purchases gets one billing update and no purchase, and stays out
        // of mode two.
        assertEquals(1, screen.updates);
        assertEquals(0, screen.purchases);
        assertFalse(screen.isModeTwo());
        assertTrue(client.isReady());

        controller.destroy();
        // Destroying the screen leaves its client not ready.
        assertFalse(client.isReady());
    }

    @Test
    public void onlyAPaidPurchaseOfTheProVersionUnlocks() {
        // The product id comes from UiHelper and is used as given.
        String pro = UiHelper.decodeTextA();
        BillingClient.setOwnedPurchases(Arrays.asList(
                new Purchase(Arrays.asList(pro), Purchase.PENDING),
                new Purchase(Arrays.asList(pro + "_other"), Purchase.PURCHASED)));
        Screen screen = Robolectric.setupActivity(Screen.class);
        assertEquals(0, screen.purchases);
        assertFalse(screen.isModeTwo());

        BillingClient.setOwnedPurchases(Arrays.asList(new Purchase(Arrays.asList(pro), Purchase.PURCHASED)));
        // A fresh screen built with the paid pro purchase in the store gets one purchase callback
        // and is in mode two.
        screen = Robolectric.setupActivity(Screen.class);
        assertEquals(1, screen.purchases);
        assertTrue(screen.isModeTwo());
    }
}
