/*
 * Exercises the purchase path end to end against MarketStandIn. A shot is taken so the save screen
 * with its Buy button appears, the dialog is confirmed, and the lock state, the stored licence and
 * the button are checked. Other tests send a PURCHASE_STATE_CHANGED broadcast carrying a nonce the
 * app never issued, and start with a stored licence the app did not write, both with and without
 * an owned full version.
 */
package com.TelvoBex;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.TelvoBex.host.MarketStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Buying the full version and restoring purchases. */
public class BillingTest extends AppTest
{
    /**
     * A 32-character licence the app did not write, used to check that a stored value alone does
     * not unlock.
     */
    static final String FOREIGN_LICENSE = "0123456789abcdef0123456789abcdef";

    /** From a shot's save screen, the buy button's dialog answered Paid. */
    void buy() throws Exception
    {
        // The shot is needed because the Buy button sits on the save screen that is reached after
        // colour tuning.
        bulbShot(2);
        tap("ColorTuning,OK");
        tap("Show,Buy");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle lets the billing requests and the Market's broadcasts run before the caller
        // asserts.
        host.idle();
    }

    @Test
    public void unpaidPurchaseLeavesTheAppLocked() throws Exception
    {
        startWithSaved(320, 240, "");
        buy();
        // GetLock reads 0 while locked and 1 once the full version is unlocked, as the paid test
        // shows.
        assertEquals(0, view.GetLock());
        assertEquals("", prefs().getString("license", null));
        assertTrue(view.buyButton.visible);
    }

    @Test
    public void paidPurchaseUnlocksAndTheStoredLicenceUnlocksTheNextStart() throws Exception
    {
        startWithSaved(320, 240, "");
        MarketStandIn.setFullVersionPaid(true);
        buy();
        assertEquals(1, view.GetLock());
        // The licence written after a paid purchase is 32 characters long.
        assertEquals(32, prefs().getString("license", "").length());
        assertFalse(view.buyButton.visible);
        assertEquals("You get the full version.", ShadowToast.getTextOfLatestToast());

        tap("Show,SaveHigh");
        File[] saved = ShotTest.photoDir().listFiles();
        assertEquals(1, saved.length);
        // The saved photo keeps the full 320-pixel width of the saved camera size.
        assertEquals(320, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());

        // Resetting MarketStandIn before the restart means the next start can unlock only from the
        // stored licence.
        MarketStandIn.reset();
        restart();
        assertEquals(1, view.GetLock());
    }

    @Test
    public void purchaseReportWithoutTheAppsNonceIsIgnored() throws Exception
    {
        startWithSaved(320, 240, "");
        // Nonce 42 was never produced by generateNonce, so verifyPurchase returns null and nothing
        // is reported.
        String forged = "{\"nonce\":42,\"orders\":[{\"orderId\":\"1\",\"productId\":\"" + MarketStandIn.FULL_VERSION
                + "\",\"purchaseState\":0}]}";
        // setPackage sends the broadcast to the app's own receiver.
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                .setPackage(activity.getPackageName()).putExtra("inapp_signed_data", forged));
        host.idle();
        assertEquals(0, view.GetLock());
    }

    @Test
    public void lockedStartRestoresAnOwnedFullVersion() throws Exception
    {
        MarketStandIn.setFullVersionPaid(true);
        // The foreign licence alone stays locked, as the next test shows, so the unlock here comes
        // from restoring the owned full version.
        startWithSaved(320, 240, FOREIGN_LICENSE);
        assertEquals(1, view.GetLock());
    }

    @Test
    public void lockedStartWithNothingOwnedAndAForeignLicenceStaysLocked() throws Exception
    {
        startWithSaved(320, 240, FOREIGN_LICENSE);
        assertEquals(0, view.GetLock());
    }
}
