/*
 * Runs PayPlugin's pay action through PageBridge and through the ProductGroupPay screen that it
 * starts for a result. payByUnionPay builds that screen from the captured intent and checks the
 * price and name it shows. It then picks the payment entry, pays, finishes the screen and hands
 * the screen's result code and intent back to the page activity. The page's answer is produced
 * only by that handed-back result. BCPay.succeedNextPayment makes the next payment succeed;
 * without it, the payment fails.
 */
package com.eldero.android.jssdklib.pay;

import android.widget.TextView;

import com.eldero.android.jssdklib.PageBridge;
import com.eldero.android.jssdklib.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.beecloud.BCPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayPluginTest {

    private final PageBridge page = new PageBridge();

    /** The pay screen the page started: shows the order, pays by UnionPay, then is left; returns the page's answer. */
    private JSONArray payByUnionPay(String id) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        ProductGroupPay screen = Robolectric.buildActivity(ProductGroupPay.class, started.intent).setup().get();
        // The "0.29" passed to pay is shown with a currency sign in front.
        assertEquals("￥0.29", ((TextView) screen.findViewById(R.id.pay_price)).getText().toString());
        assertEquals("年票", ((TextView) screen.findViewById(R.id.name_txt)).getText().toString());
        screen.findViewById(R.id.five).performClick();
        screen.findViewById(R.id.btn_pay).performClick();
        screen.finish();
        // The screen's result code and intent are read from its shadow after finish and replayed
        // into the page activity; this replay is what answers the page's call.
        shadowOf(page.activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return page.answer(id);
    }

    @Test
    public void anUnpaidOrderAnswersTheErrorAndAPaidOneSuccess() throws Exception {
        // The last argument "1" selects the screen payment route; the test below shows that "0"
        // selects the points route, which is refused.
        JSONArray unpaid = payByUnionPay(page.send("PayPlugin", "pay", "A1", "年票", "0.29", "2024-01-31", "1"));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("支付失败"));
        assertFalse(unpaid.getBoolean(0));
        assertEquals("支付失败!", unpaid.getJSONArray(2).get(0));

        // Only the next payment is made to succeed, which is why the first call above fails.
        BCPay.succeedNextPayment();
        JSONArray paid = payByUnionPay(page.send("PayPlugin", "pay", "A2", "年票", "0.29", "2024-01-31", "1"));
        assertEquals("用户支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(paid.getBoolean(0));
        assertEquals("支付成功!", paid.getJSONArray(2).get(0));
    }

    @Test
    public void pointsPaymentIsNotOpenYet() {
        page.send("PayPlugin", "pay", "A3", "年票", "0.29", "2024-01-31", "0");
        assertEquals("积分支付暂未开放！", ShadowToast.getTextOfLatestToast());
        // The points route shows its not-open toast and starts no screen.
        assertNull(shadowOf(page.activity).getNextStartedActivityForResult());
    }
}
