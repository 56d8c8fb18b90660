/*
 * Robolectric tests for the coupon list of shop 1, which the open helper loads and waits for until
 * two rows are bound. The first test checks a coupon's fields and that a tap sends a logged-out
 * user to LoginActivity. After logging in, a tap claims the coupon, the list reloads, and a second
 * tap is refused. The second test opens two copies of the screen and claims one coupon from each;
 * it checks that the backend refuses the second claim and stores only one record. The logIn helper
 * writes the user id to preferences and reloads the app's user data; tip reads the text of the
 * latest dialog.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.PreferencesUtils;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class CouponShopActivityTest extends BackendTest {

    @Test
    public void listsTheShopsCouponsAndATapClaimsOneOnceOrAsksToLogIn() {
        CouponShopActivity activity = open();
        RecyclerView rv = list(activity);
        assertEquals("领取优惠券", ((TextView) activity.findViewById(R.id.baseTitle)).getText().toString());
        assertEquals(2, rv.getAdapter().getItemCount()); // the expired one is not offered
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("10", text(first, R.id.discount));
        assertEquals("满100可用", text(first, R.id.name));
        assertEquals("有效期至2099-12-31", text(first, R.id.deadline));
        assertEquals("仅限【西湖建材馆】店铺使用", text(first, R.id.des));

        // With no user logged in, a tap starts LoginActivity instead of claiming the coupon.
        first.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        logIn();
        // A one-element array so the observer, an anonymous class, can increase a count that the
        // waitFor lambda reads.
        int[] reloads = {0};
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });
        first.performClick();
        // Waits for both the success tip and at least one onChanged on the adapter, so the row has
        // been rebound after the claim.
        waitFor(() -> "领取成功".equals(tip()) && reloads[0] > 0);
        assertNotNull(server.store().find("userCoupons", "uid", "1"));
        // The success dialog is dismissed before the next tap, which shows the refusal tip.
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tip is read at once with no waitFor, so this refusal must be shown synchronously on
        // the tap.
        assertEquals("您已经领取过了,不要太贪心哦~", tip());
    }

    @Test
    public void aCouponClaimedMeanwhileOnAnotherScreenGetsTheBackendsRefusal() {
        logIn();
        // The stale screen loads its list before the other screen claims the coupon, so it still
        // shows that coupon as claimable.
        CouponShopActivity stale = open();
        CouponShopActivity other = open();
        list(other).findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> "领取成功".equals(tip()));

        list(stale).findViewHolderForAdapterPosition(1).itemView.performClick();
        // The second claim reaches the backend and is refused there, with a message different from
        // the on-device one in the first test.
        waitFor(() -> "您已经领取过了".equals(tip()));
        int claims = 0;
        for (com.google.gson.JsonElement e : server.store().list("userCoupons")) {
            claims += "2".equals(e.getAsJsonObject().get("securitiesid").getAsString()) ? 1 : 0;
        }
        // Counts the stored claims of coupon 2 across all users, proving that the refused claim
        // added no record.
        assertEquals(1, claims);
    }

    private static CouponShopActivity open() {
        Intent intent = new Intent().putExtra("oid", "1");
        CouponShopActivity activity = Robolectric.buildActivity(CouponShopActivity.class, intent).setup().get();
        // Waits for the second row because both tests tap position 1.
        waitFor(() -> list(activity).getAdapter().getItemCount() > 0 && list(activity).findViewHolderForAdapterPosition(1) != null);
        return activity;
    }

    private static void logIn() {
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "USER_ID", "1");
        // Reloads the app's user state after the preference is written; without it the stored id
        // would not be in effect.
        App.getInstance().initUserData();
    }

    private static RecyclerView list(CouponShopActivity activity) {
        return ((NiceRecyclerView) activity.findViewById(R.id.recyclerView)).rv;
    }

    private static String tip() {
        // Null when no dialog has been shown or the latest dialog has no tipText view.
        TextView tip = ShadowDialog.getLatestDialog() == null ? null
                : (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tipText);
        return tip == null ? null : tip.getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
