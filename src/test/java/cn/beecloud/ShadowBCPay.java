/*
 * Robolectric shadow of BCPay that intercepts reqPaymentAsync under test. It records each request,
 * and while paid is false it hands the call to the real method. Once paid is true it answers the
 * callback itself with a success result. Both fields are static, so they stay set across tests
 * until a test resets them.
 */
package cn.beecloud;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Test code only: keeps the last payment request and, once a test sets {@link #paid}, answers it SUCCESS;
 * otherwise the billing stand-in answers it (unpaid).
 */
@Implements(BCPay.class)
public class ShadowBCPay {

    public static boolean paid;
    public static BCPay.PayParams lastRequest;

    @RealObject
    private BCPay realPay;

    @Implementation
    protected void reqPaymentAsync(BCPay.PayParams params, final BCCallback callback) {
        lastRequest = params;
        if (!paid) {
            // @Direct makes the reflector call BCPay's own method rather than this shadow, which
            // would otherwise call itself.
            reflector(PayReflector.class, realPay).reqPaymentAsync(params, callback);
            return;
        }
        // Built by reflection from "SUCCESS", the code 0, "OK" and an empty fourth string.
        BCPayResult success = ReflectionHelpers.callConstructor(BCPayResult.class,
                ClassParameter.from(String.class, "SUCCESS"), ClassParameter.from(Integer.class, 0),
                ClassParameter.from(String.class, "OK"), ClassParameter.from(String.class, ""));
        // Posted to the main looper, so the callback runs only when the test lets that looper run,
        // as an asynchronous answer would.
        new Handler(Looper.getMainLooper()).post(() -> callback.done(success));
    }

    @ForType(BCPay.class)
    interface PayReflector {
        @Direct
        void reqPaymentAsync(BCPay.PayParams params, BCCallback callback);
    }
}
