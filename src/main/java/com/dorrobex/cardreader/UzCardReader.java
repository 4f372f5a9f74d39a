/*
 * Scans a payment card for a web-view host page. open stores the caller's module context and
 * starts a card.io scan activity; onActivityResult builds a JSON result from what the activity
 * returns and answers through that stored context. open must run before a result can be delivered,
 * and a later open replaces the stored context, so only the most recent caller gets the answer.
 */
package com.dorrobex.cardreader;

import android.content.Intent;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import org.json.JSONException;
import org.json.JSONObject;

public class UzCardReader extends UZModule {
    /**
     * onActivityResult matches this request code to pick out the scan result from other activity
     * results.
     */
    private static final int MY_SCAN_REQUEST_CODE = 0;
    /**
     * Set by open and read when the result arrives.
     */
    private UZModuleContext mcontext;
    private JSONObject ret = new JSONObject();

    public UzCardReader(UZWebView webView) {
        super(webView);
    }

    public void jsmethod_open(UZModuleContext moduleContext) {
        this.mcontext = moduleContext;
        // The second requireExpiry (true) replaces the earlier false one.
        startActivityForResult(new Intent(context(), CardIOActivity.class).putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false).putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false).putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true).putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true).putExtra(CardIOActivity.EXTRA_LANGUAGE_OR_LOCALE, moduleContext.optString("language", "zh-Hans")).putExtra("debug_autoAcceptResult", true).putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true).putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true), MY_SCAN_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == MY_SCAN_REQUEST_CODE) {
            // Fresh result per scan so values from an earlier scan are not reported again
            this.ret = new JSONObject();
            try {
                // A null intent or one without a scan extra, such as when the scan is backed out
                // of, falls through to the cancelled response with status false.
                if (intent != null && intent.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                    CreditCard creditCard = intent.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
                    this.ret.put("cardNum", creditCard.cardNumber);
                    // The expiry fields are added only when the card reports a valid expiry, and
                    // cvv only when it is non-null.
                    if (creditCard.isExpiryValid()) {
                        this.ret.put("expiryMonth", creditCard.expiryMonth);
                        this.ret.put("expirtyYear", creditCard.expiryYear);
                    }
                    if (creditCard.cvv != null) {
                        this.ret.put("cvv", creditCard.cvv);
                    }
                    this.ret.put("status", true);
                    this.mcontext.success(this.ret, true);
                    // Returning here keeps the cancelled response below from also being sent.
                    return;
                }
                this.ret.put("status", false);
                this.ret.put("msg", "用户取消");
                this.mcontext.success(this.ret, true);
            } catch (JSONException e) {
                // A JSON error is only printed, so the caller receives no callback.
                e.printStackTrace();
            }
        }
    }
}
