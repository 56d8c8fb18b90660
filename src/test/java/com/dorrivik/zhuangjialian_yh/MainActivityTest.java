/*
 * Robolectric tests of the main screen against the test server: tab switching, location with the
 * permissions granted or refused, the back-key exit and the update dialog. Location comes from a
 * last known GPS fix set on the shadow LocationManager and from ShadowDeviceGeocoder.
 * deviceInJinshui fills the geocoder's static address list, so the test decides the district the
 * screen shows.
 */
package com.dorrivik.zhuangjialian_yh;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.fragment.HomeFragment;
import com.dorrivik.zhuangjialian_yh.fragment.MeFragment;
import com.dorrivik.zhuangjialian_yh.fragment.NewsFragment;
import com.dorrivik.zhuangjialian_yh.fragment.ShopFragment;
import com.dorrivik.zhuangjialian_yh.fragment.SpcarFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every Geocoder lookup in these tests goes to ShadowDeviceGeocoder.
 */
@Config(shadows = ShadowDeviceGeocoder.class)
public class MainActivityTest extends BackendTest {

    /** Puts the device at a shop of Zhengzhou's Jinshui district, with the permissions granted. */
    public static void deviceInJinshui() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // The shadow geocoder ignores the coordinates, so the address set below decides the names,
        // not this fix.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.80);
        fix.setLongitude(113.66);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("河南省");
        address.setLocality("郑州市");
        address.setSubLocality("金水区");
        ShadowDeviceGeocoder.addresses = Collections.singletonList(address);
    }

    @Test
    public void theTabsSwitchScreensAndAnAllowedFixNamesTheDistrictAndReloadsHomeAndShops() {
        asUser("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView goods = main.findViewById(R.id.recommendRecyler);
        // The home feed must hold ten goods before any fix changes it.
        waitFor(() -> goods.getAdapter().getItemCount() == 10);
        main.findViewById(R.id.tab_shop).performClick();
        assertEquals(ShopFragment.class, shown(main));
        RecyclerView shops = ShopFragment.instance.getView().findViewById(R.id.recyclerView);
        waitFor(() -> shops.getAdapter().getItemCount() == 5);
        // A one-element array lets the anonymous observer count reloads of the shop list.
        int[] shopReloads = {0};
        shops.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                shopReloads[0]++;
            }
        });

        deviceInJinshui();
        // All zeros, which is PERMISSION_GRANTED, so every permission reads as allowed; 18 is the
        // request code the activity uses, as the next test checks.
        int[] allowed = new int[LOCATION.length];
        main.onRequestPermissionsResult(18, LOCATION, allowed);
        TextView header = main.findViewById(R.id.locateCity);
        // One wait covers three effects of the fix. The header must show the address's
        // sub-locality, the home feed must reload to three goods, and the shop list must report at
        // least one change.
        waitFor(() -> "金水区".equals(header.getText().toString()) && goods.getAdapter().getItemCount() == 3 && shopReloads[0] > 0);
        // Province and city come from the address's admin area and locality.
        assertEquals("河南省郑州市", main.chooseProvince + main.chooseCity);
        // The fix is also sent to the server, which stores it under uid 1 in its locations list.
        waitFor(() -> server.store().find("locations", "uid", "1") != null);
        assertEquals("金水区", server.store().find("locations", "uid", "1").get("area").getAsString());

        // Each tab must make its own fragment the visible one in main_content.
        main.findViewById(R.id.tab_news).performClick();
        assertEquals(NewsFragment.class, shown(main));
        main.findViewById(R.id.tab_spcar).performClick();
        assertEquals(SpcarFragment.class, shown(main));
        main.findViewById(R.id.tab_me).performClick();
        assertEquals(MeFragment.class, shown(main));
        main.findViewById(R.id.tab_home).performClick();
        assertEquals(HomeFragment.class, shown(main));
    }

    @Test
    public void aRefusedPermissionShowsTheFailureAndBackTwiceLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(18, shadowOf(main).getLastRequestedPermission().requestCode);
        int[] refused = new int[LOCATION.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(18, LOCATION, refused);
        assertEquals("定位授权失败！", ShadowToast.getTextOfLatestToast());
        assertEquals("定位失败", ((TextView) main.findViewById(R.id.locateCity)).getText().toString());
        assertEquals("", main.getLocateLat());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only warns; the second, sent straight after it, must finish the
        // activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theUpdateDialogShowsOnlyWhenTheBackendsVersionIsNewer() {
        // At the server's starting version no dialog appears, so the check must compare versions
        // rather than always show the dialog.
        startMain();
        assertNull(ShadowDialog.getLatestDialog());

        // Raising versionNumber in the store makes the next start see a newer version. The change
        // stays for the rest of this class, because the server is started once per class.
        JsonObject version = server.store().object("version");
        version.addProperty("versionNumber", "2");
        version.addProperty("versionName", "2.0");
        MainActivity main = startMain();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本2.0", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // button1 is the dialog's positive button; it must open the stored download address with
        // ACTION_VIEW.
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.store().object("version").get("updataAddress").getAsString(), download.getDataString());
    }

    /**
     * Idles the main looper so pending fragment transactions have run. It then returns the class
     * of the first fragment in main_content that is not hidden, or null if there is none.
     */
    private static Class<?> shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.main_content && !f.isHidden()) {
                return f.getClass();
            }
        }
        return null;
    }
}
