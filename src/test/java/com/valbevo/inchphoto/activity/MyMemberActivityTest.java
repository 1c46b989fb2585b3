/*
 * Tests the member purchase against a local HTTP server run by WxPayStandIn. buy() starts the
 * server on a free port and points the app at it through the wxpay.url system property. It then
 * opens MyMemberActivity as a non-member, taps buy, and polls the WxPayServiceImpl log for an
 * expected string. The server checks the order's sign with the key given to it. The order is
 * therefore accepted only when that key matches the one the app signs with.
 */
package com.valbevo.inchphoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.valbevo.inchphoto.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import wxpay.WxPayStandIn;

@RunWith(RobolectricTestRunner.class)
public class MyMemberActivityTest {

    private WxPayStandIn standIn;

    @After
    public void stop() {
        // A delay of 0 closes the listener without waiting for exchanges still running.
        standIn.server.stop(0);
    }

    @Test
    public void buyingSendsASignedOrderAndAPayReq() throws Exception {
        String log = buy("YOUR_MCH_KEY", "newsign=");
        // lastOrder holds the fields the server parsed from the XML the app posted, so these check
        // the order exactly as sent.
        assertEquals("证件照会员", standIn.lastOrder.get("body"));
        assertEquals("1000", standIn.lastOrder.get("total_fee"));
        assertEquals("APP", standIn.lastOrder.get("trade_type"));
        // The "wx" prefix is the one the server gives every prepay_id it issues.
        assertTrue(log.contains("resultCode==SUCCESS  prepayId=wx"));
    }

    @Test
    public void anOrderTheServerRefusesSendsNoPayReq() throws Exception {
        // With another key the server's sign never equals the app's, so it answers FAIL with
        // return_msg 签名错误.
        String log = buy("ANOTHER_KEY", "returnCode != SUCCESS");
        assertTrue(log.contains("签名错误"));
        // "newsign=" is the line the success path logs; its absence shows that nothing was signed
        // for payment after the refusal.
        assertFalse(log.contains("newsign="));
    }

    /** Opens the member centre as a non-member, taps buy, and waits for the pay log to show awaited. */
    private String buy(String merchantKey, String awaited) throws Exception {
        // Port 0 lets the system choose a free port, which the next line reads back from the
        // server's address.
        standIn = new WxPayStandIn(0, merchantKey);
        // The property is set before the activity is built and the buy click, so the order goes to
        // this server.
        System.setProperty("wxpay.url", "http://127.0.0.1:" + standIn.server.getAddress().getPort() + "/");
        MyMemberActivity activity = Robolectric.buildActivity(MyMemberActivity.class).setup().get();
        assertEquals(activity.getString(R.string.member_no), ((TextView) activity.findViewById(R.id.member_status)).getText().toString());
        activity.findViewById(R.id.member_buy).performClick();
        StringBuilder log = new StringBuilder();
        // The loop runs at most 100 rounds of 100 ms, about 10 s. Each round idles the main looper
        // so callbacks posted from the network thread run. It then rebuilds the text, since
        // getLogsForTag returns every entry logged so far.
        for (int i = 0; i < 100 && log.indexOf(awaited) < 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            log.setLength(0);
            ShadowLog.getLogsForTag("WxPayServiceImpl").forEach(item -> log.append(item.msg).append('\n'));
        }
        // Passing the collected log as the message means a timeout reports what was actually
        // logged.
        assertTrue(log.toString(), log.indexOf(awaited) >= 0);
        return log.toString();
    }
}
