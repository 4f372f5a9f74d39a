/*
 * Checks UzCardReader's open call through EngineHost. It verifies that open starts the card
 * scanner for a result with the expected extras. It also checks how the scanner's result, fed
 * straight to onActivityResult, becomes replies on the same context.
 */
package com.dorrobex.cardreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talvalia.example.EngineHost;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UzCardReaderTest {

    @Test
    public void openStartsTheScannerAndRepliesTheScannedCard() throws Exception {
        EngineHost engine = new EngineHost();
        UZModuleContext ctx = engine.context("{\"language\":\"en\"}");
        engine.call(engine.cardReader, "open", ctx);
        // Robolectric records the started intent instead of launching it, so the test can read the
        // request code and extras.
        ShadowActivity.IntentForResult started = shadowOf(engine.activity).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        assertEquals(CardIOActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("en", started.intent.getStringExtra("io.card.payment.languageOrLocale"));
        assertTrue(started.intent.getBooleanExtra("io.card.payment.requireExpiry", false));
        assertTrue(started.intent.getBooleanExtra("io.card.payment.requireCVV", false));
        assertTrue(started.intent.getBooleanExtra("io.card.payment.suppressManual", false));

        // An expiry two years ahead keeps the card's expiry valid whenever the test runs.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 2;
        Intent result = new Intent().putExtra("io.card.payment.scanResult", new CreditCard("4111111111111111", 7, year, "123", null, null));
        // The engine routes the scanner's result to the module.
        engine.cardReader.onActivityResult(0, Activity.RESULT_OK, result);
        JSONObject card = ctx.replies.get(0).data;
        // del set to true shows this is the final reply.
        assertTrue(ctx.replies.get(0).del);
        assertEquals("4111111111111111", card.getString("cardNum"));
        assertEquals(7, card.getInt("expiryMonth"));
        // The reply key is expirtyYear, spelt as the module writes it.
        assertEquals(year, card.getInt("expirtyYear"));
        assertEquals("123", card.getString("cvv"));
        assertTrue(card.getBoolean("status"));
    }

    @Test
    public void aResultWithoutAValidExpiryOrCardRepliesOnlyWhatItHas() throws Exception {
        EngineHost engine = new EngineHost();
        UZModuleContext ctx = engine.context("{}");
        engine.call(engine.cardReader, "open", ctx);
        // Without a language argument the scanner is asked for zh-Hans.
        assertEquals("zh-Hans", shadowOf(engine.activity).getNextStartedActivityForResult().intent.getStringExtra("io.card.payment.languageOrLocale"));
        engine.cardReader.onActivityResult(0, Activity.RESULT_OK,
                new Intent().putExtra("io.card.payment.scanResult", new CreditCard("5500000000000004", 13, 2001, null, null, null)));
        JSONObject card = ctx.replies.get(0).data;
        assertEquals("{\"cardNum\":\"5500000000000004\",\"status\":true}", card.toString());

        // A cancelled scan with no intent still replies, with status false and a message.
        engine.cardReader.onActivityResult(0, Activity.RESULT_CANCELED, null);
        JSONObject cancelled = ctx.replies.get(1).data;
        assertFalse(cancelled.getBoolean("status"));
        assertEquals("用户取消", cancelled.getString("msg"));
        // Exactly two replies, one per result; open itself replies nothing.
        assertEquals(2, ctx.replies.size());
    }
}
