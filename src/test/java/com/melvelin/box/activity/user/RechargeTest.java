/*
 * Drives the recharge flow from a member's card swipe on the ad screen through the member home,
 * the payment-type screen and the amount screen, then checks the order the backend recorded and
 * the QR code the last screen shows. Each step waits for the current screen to start the next one
 * and builds that screen from the recorded intent, so the screens are built strictly in order. The
 * backend is started before each test and stopped after it. Its state holds the orders the
 * assertions read and the sessions one test empties. Shown QR images are decoded with ZXing and
 * compared with the order's link.
 */
package com.melvelin.box.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import backend.LockerBackend;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melvelin.box.Host;
import com.melvelin.box.R;
import com.melvelin.box.activity.AdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    private LockerBackend backend;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        backend = Host.startBackend();
        // The first screen is AdActivity, whose init starts the SDK on the board (a second SDK
        // init would find the SDK started and read no board serial).
        Host.boardDoors();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Member 101 swipes a card, opens recharge from the member home and picks the payment. */
    private Activity choosePayment(int payButton) {
        // Card "0000000001" is the member whose order the Alipay test expects as user 101.
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        Host.swipe(ad, "0000000001");
        Activity home = open(ad, UserIndexActivity.class);
        home.findViewById(R.id.recharege_btn).performClick();
        Activity type = open(home, RechargeTypeActivity.class);
        // payButton is a view id on RechargeTypeActivity; the returned screen is what the caller
        // passes to open for the amount screen.
        type.findViewById(payButton).performClick();
        return type;
    }

    /** Waits for the screen to start the next one, then builds that one from the recorded intent. */
    private <T extends Activity> T open(Activity from, Class<T> next) {
        // A one-element array lets the polling lambda keep the intent it took, since a lambda
        // cannot assign a local variable.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the polled value must be kept;
        // calling it again would give null.
        Host.idleUntil(next.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(next.getName(), started[0].getComponent().getClassName());
        // setup runs the new screen's lifecycle with the recorded intent, so it sees the extras
        // its caller put there.
        return Robolectric.buildActivity(next, started[0]).setup().get();
    }

    /** The one order the backend recorded (its request's user, payType, payValue and link). */
    private JsonObject lastOrder() {
        // Exactly one order must exist, so a second order from a repeated tap also fails here.
        assertEquals(1, backend.state().getAsJsonArray("orders").size());
        return backend.state().getAsJsonArray("orders").get(0).getAsJsonObject();
    }

    /** The text of the QR code in the drawable's bitmap. */
    private static String decode(Drawable drawable) throws Exception {
        // getCurrent returns the drawable actually displayed; a plain drawable returns itself.
        Drawable shown = drawable.getCurrent();
        Bitmap bitmap = shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap()
                : (Bitmap) shown.getClass().getMethod("getBitmap").invoke(shown);
        // Pixels are row-major with a stride of the width, so a 300 by 300 bitmap fills 90000
        // ints.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // QRCodeReader throws when no code is found, so an image without a readable code fails the
        // test instead of returning text.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void alipayTenYuanShowsTheQrCodeOfTheOrderLink() throws Exception {
        Activity pre = open(choosePayment(R.id.recharge_zfb_btn), RechargePreActivity.class);
        pre.findViewById(R.id.pay_ten_btn).performClick();
        RechargeActivity qr = open(pre, RechargeActivity.class);

        JsonObject order = lastOrder();
        assertEquals(101, order.get("userId").getAsInt());
        // Alipay is recorded as payType 3 and WeChat as 4; the ten button's amount arrives as
        // 1000, ten in hundredths.
        assertEquals(3, order.get("payType").getAsInt());
        assertEquals(1000, order.get("payValue").getAsInt());
        // The Alipay screen's image already holds the code after setup, so no wait is needed,
        // unlike the WeChat screen.
        assertEquals(order.get("qrUrl").getAsString(), decode(((ImageView) qr.findViewById(R.id.qcode_iv)).getDrawable()));
    }

    @Test
    public void weChatShowsTheImageAtTheReturnedUrl() throws Exception {
        Activity pre = open(choosePayment(R.id.recharge_wx_btn), RechargeWxPreActivity.class);
        pre.findViewById(R.id.pay_ten_btn).performClick();
        RechargeWxActivity qr = open(pre, RechargeWxActivity.class);

        JsonObject order = lastOrder();
        assertEquals(4, order.get("payType").getAsInt());
        // The WeChat screen gets qrUrl as an intent extra and must carry the same link the backend
        // stored.
        assertEquals(qr.getIntent().getStringExtra("qrUrl"), order.get("qrUrl").getAsString());
        ImageView image = qr.findViewById(R.id.qcode_iv);
        // This image is fetched from the returned URL and is set later, so the test waits for a
        // drawable before decoding.
        Host.idleUntil("the QR image", () -> image.getDrawable() != null);
        // The fetched image encodes the payment link built from the order id, amount 1000 and
        // channel wechat, not qrUrl itself.
        assertEquals(LockerBackend.HOST + LockerBackend.PAY + "?order=" + order.get("order").getAsString()
                + "&amount=1000&channel=wechat", decode(image.getDrawable()));
    }

    @Test
    public void anExpiredSessionClosesTheAmountScreenWithTheBackendsWordAndNoCode() {
        Activity pre = open(choosePayment(R.id.recharge_zfb_btn), RechargePreActivity.class);
        // JsonObject.add replaces the existing "sessions" entry, so the backend no longer knows
        // any session and refuses the next request.
        backend.state().add("sessions", new JsonObject());
        pre.findViewById(R.id.pay_ten_btn).performClick();
        Host.idleUntil("the amount screen to close", pre::isFinishing);

        assertEquals("登录已失效，请重新刷卡", Host.lastToast());
        // The refusal must start no QR screen and create no order.
        assertNull(shadowOf(pre).getNextStartedActivity());
        assertEquals(0, backend.state().getAsJsonArray("orders").size());
    }
}
