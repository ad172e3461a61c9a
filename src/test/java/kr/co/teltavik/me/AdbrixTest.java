/*
 * Drives two purchases through the page's bridge and checks what reaches the IgawAdbrix purchase
 * list once the main looper has run. The first call has category "WELCOME" and last argument 2,
 * and it must arrive with US_USD and MobilePayment. The second has an empty category and last
 * argument 9, and it must arrive with no currency, so the test ties the currency to that last
 * argument.
 */
package kr.co.teltavik.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.commerce.IgawCommerce;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.teltavik.me.web.JsBridge;

@RunWith(RobolectricTestRunner.class)
public class AdbrixTest {

    @Test
    public void thePagesPurchaseReachesAdbrixWithTheCurrencyOfItsProductType() throws Exception {
        JsBridge bridge = AppHost.bridge(AppHost.launch());
        // The list is static and outlives the launch, so it is cleared before the calls so that
        // indexes 0 and 1 are exactly these two purchases.
        IgawAdbrix.purchases.clear();

        bridge.purchaseAdbrix("77", "coin 100", "coin", 1100, 0, 1, "WELCOME", 2);
        bridge.purchaseAdbrix("78", "coin 100", "coin", 1100, 0, 1, "", 9);
        // Runs what the two calls queued on the main looper; the list is read only after this.
        shadowOf(Looper.getMainLooper()).idle();

        IgawAdbrix.Purchase purchase = IgawAdbrix.purchases.get(0);
        assertEquals("77", purchase.orderId);
        assertEquals("coin 100", purchase.product.productName);
        assertEquals(1100, purchase.product.price, 0);
        assertEquals("WELCOME", purchase.product.category.category);
        assertEquals(IgawCommerce.Currency.US_USD, purchase.product.currency);
        assertEquals(IgawCommerce.IgawPaymentMethod.MobilePayment, purchase.paymentMethod);
        assertNull(IgawAdbrix.purchases.get(1).product.currency);
    }
}
