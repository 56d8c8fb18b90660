/*
 * A Robolectric test that opens the contact-us screen, waits for the contact details loaded from
 * the test backend, and checks each field. It then taps the phone number, confirms the number
 * shown in the dialog, and checks that the dialog's right-hand action starts an ACTION_DIAL intent
 * for that number.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ContractUsActivityTest extends BackendTest {

    @Test
    public void showsTheBackendsContactDetailsAndATapOnThePhoneDialsIt() {
        ContractUsActivity activity = Robolectric.buildActivity(ContractUsActivity.class).setup().get();
        TextView phone = activity.findViewById(R.id.tvPhone);
        // The details arrive asynchronously, so a non-empty phone text marks that every field has
        // been filled.
        waitFor(() -> phone.getText().length() > 0);

        assertEquals("联系我们", ((TextView) activity.findViewById(R.id.baseTitle)).getText().toString());
        assertEquals("0571-86650000", phone.getText().toString());
        assertEquals("zhuangjialian_kf", text(activity, R.id.tvWxService));
        assertEquals("2850061234", text(activity, R.id.tvQqService));
        assertEquals("http://127.0.0.1:8080/", text(activity, R.id.tvUrl));
        assertEquals("浙江省杭州市西湖区文三路 90 号", text(activity, R.id.tvAddress));

        // Tapping the number opens a dialog instead of dialling at once; only its right-hand
        // action dials.
        phone.performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("0571-86650000", ((TextView) call.findViewById(R.id.actionTitle)).getText().toString());
        call.findViewById(R.id.actionRight).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-86650000", dial.getDataString());
    }

    private static String text(ContractUsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
