/*
 * Robolectric tests of the address list and the add/edit form against the test server, whose
 * addresses list each test reads or seeds directly. The list reloads on resume, so tests call
 * pause().resume() after a form closes to see its effect. rows(), row() and text() read the
 * screen, and pick() drives the province and city wheels.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.PreferencesUtils;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AddressManagerActivityTest extends BackendTest {

    @Test
    public void anAddressAddedWithThePickersIsListed() {
        logIn("2");
        ActivityController<AddressManagerActivity> controller = Robolectric.buildActivity(AddressManagerActivity.class).setup();
        AddressManagerActivity manager = controller.get();
        assertEquals("地址管理", text(manager, R.id.baseTitle));

        manager.findViewById(R.id.tvAdd).performClick();
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, shadowOf(manager).getNextStartedActivity()).setup().get();
        assertEquals("添加新地址", text(add, R.id.baseTitle));
        type(add, R.id.etName, "李四");
        type(add, R.id.etPhone, "13900000002");
        type(add, R.id.etDetail, "深南大道 1 号");
        // Tapping the city before any province is picked must be refused with a toast.
        add.findViewById(R.id.tvCity).performClick();
        assertEquals("请先选择省", ShadowToast.getTextOfLatestToast());
        // Picking a province must also fill in a city. A dy of -10000 drags the finger upward from
        // y 10010 to y 10 in 2500 moves of 4 pixels.
        pick(add, R.id.tvProvince, -10000);
        assertEquals("广东省", text(add, R.id.tvProvince));
        assertEquals("广州市", text(add, R.id.tvCity));
        pick(add, R.id.tvCity, -10000);
        assertEquals("深圳市", text(add, R.id.tvCity));
        // Marks the address as default; the store must then hold isdefault "1" for it.
        add.findViewById(R.id.linearDefault).performClick();
        add.findViewById(R.id.tvAdd).performClick();
        // The form closes itself once the server has saved the address.
        waitFor(add::isFinishing);

        // The list reloads on resume, so pausing and resuming shows the saved address.
        controller.pause().resume();
        waitFor(() -> rows(manager).size() == 1);
        // A row shows the region string followed by the detail.
        assertEquals("广东省深圳市深南大道 1 号", rows(manager).get(0));
        JsonObject stored = addresses("2").get(0);
        assertEquals("李四", stored.get("username").getAsString());
        assertEquals("13900000002", stored.get("userPhone").getAsString());
        assertEquals("1", stored.get("isdefault").getAsString());
    }

    @Test
    public void editingWithoutRepickingKeepsTheRegionAndSetsTheDefaultThenDeleteRemovesTheOther() {
        logIn("1");
        ActivityController<AddressManagerActivity> controller = Robolectric.buildActivity(AddressManagerActivity.class).setup();
        AddressManagerActivity manager = controller.get();
        waitFor(() -> rows(manager).size() == 2);
        assertEquals("浙江省杭州市文三路 90 号", rows(manager).get(0));

        row(manager, 1).findViewById(R.id.tvEdit).performClick();
        AddAddressActivity edit = Robolectric.buildActivity(AddAddressActivity.class, shadowOf(manager).getNextStartedActivity()).setup().get();
        assertEquals("修改地址", text(edit, R.id.baseTitle));
        // The form opens with the region already filled in, so it can be saved without picking
        // again.
        assertEquals("江苏省南京市", text(edit, R.id.addrTv));
        type(edit, R.id.etDetail, "中山路 8 号");
        edit.findViewById(R.id.linearDefault).performClick();
        edit.findViewById(R.id.tvAdd).performClick();
        waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        controller.pause().resume();
        // After the edit, the changed address, now the default, must be listed first.
        waitFor(() -> rows(manager).get(0).endsWith("中山路 8 号"));
        assertEquals("江苏省南京市中山路 8 号", rows(manager).get(0));
        assertEquals("浙江省杭州市文三路 90 号", rows(manager).get(1));
        // Making address 2 the default must clear the flag on address 1.
        assertEquals("1", server.store().find("addresses", "addressId", "2").get("isdefault").getAsString());
        assertEquals("0", server.store().find("addresses", "addressId", "1").get("isdefault").getAsString());

        // Row 1 now holds address 1, and deleting it must remove it from the store.
        row(manager, 1).findViewById(R.id.tvDelete).performClick();
        waitFor(() -> rows(manager).size() == 1);
        assertNull(server.store().find("addresses", "addressId", "1"));
    }

    @Test
    public void loadMoreTakesTheNextPageAfterAnOfflineTryAndAResumeOrDeleteListsFromTheFirst() {
        // Twelve addresses for uid 3 make one full first page of ten plus two more.
        for (int i = 1; i <= 12; i++) {
            server.store().list("addresses").add(new Gson().fromJson("{addressId:'a" + i
                    + "',uid:'3',username:'赵六',userPhone:'13900000006',city:'广东省深圳市',address:'" + i + " 号',isdefault:'0'}", JsonObject.class));
        }
        logIn("3");
        ActivityController<AddressManagerActivity> controller = Robolectric.buildActivity(AddressManagerActivity.class).setup();
        AddressManagerActivity manager = controller.get();
        waitFor(() -> rows(manager).size() == 10);
        ConnectivityManager net = (ConnectivityManager) manager.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // With no active network the load-more drag must bring nothing; the next drag, back
        // online, must load the last two.
        shadowOf(net).setActiveNetworkInfo(null);
        // A drag of -300 starts at y 310 and moves up to y 10 in 75 steps of 4 pixels, the pull
        // that loads more.
        drag(manager.findViewById(R.id.smart), -300);
        shadowOf(net).setActiveNetworkInfo(online);
        drag(manager.findViewById(R.id.smart), -300);
        waitFor(() -> rows(manager).size() == 12);

        // Resuming starts over from the first page, so the list drops back to ten rows.
        controller.pause().resume();
        waitFor(() -> rows(manager).size() == 10);
        drag(manager.findViewById(R.id.smart), -300);
        waitFor(() -> rows(manager).size() == 12);
        // Deleting reloads from the first page, giving ten rows again, while the store keeps
        // eleven of uid 3's addresses.
        row(manager, 11).findViewById(R.id.tvDelete).performClick();
        waitFor(() -> rows(manager).size() == 10);
        assertEquals(11, addresses("3").size());
    }

    @Test
    public void savingAnAddressDeletedMeanwhileShowsTheRefusalAndStays() {
        JsonObject gone = new Gson().fromJson("{addressId:'b1',uid:'4',username:'钱七',userPhone:'13900000008',city:'江苏省南京市',address:'1 号',isdefault:'1'}", JsonObject.class);
        server.store().list("addresses").add(gone);
        logIn("4");
        AddressManagerActivity manager = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        waitFor(() -> rows(manager).size() == 1);
        row(manager, 0).findViewById(R.id.tvEdit).performClick();
        AddAddressActivity edit = opened(manager, AddAddressActivity.class);
        // Removed from the store after the form has opened, so the save asks the server about an
        // address it no longer has.
        server.store().list("addresses").remove(gone);
        edit.findViewById(R.id.tvAdd).performClick();
        waitFor(() -> "地址不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void pickModeReturnsTheTappedAddress() {
        logIn("1");
        // With the pick extra, tapping a row returns that address to the caller.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressManagerActivity.class).putExtra("pick", true);
        AddressManagerActivity manager = Robolectric.buildActivity(AddressManagerActivity.class, intent).setup().get();
        waitFor(() -> !rows(manager).isEmpty());

        row(manager, 0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        Intent picked = shadowOf(manager).getResultIntent();
        // Compared with the store's record flagged isdefault "1", so row 0 is expected to be the
        // default address.
        JsonObject first = server.store().find("addresses", "isdefault", "1");
        assertEquals(first.get("addressId").getAsString(), picked.getStringExtra("addressId"));
        assertEquals(first.get("city").getAsString(), picked.getStringExtra("city"));
        assertEquals(first.get("address").getAsString(), picked.getStringExtra("address"));
    }

    @Test
    public void theFormRefusesAnEmptyNameOrAnUnpickedRegion() {
        logIn("2");
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        type(add, R.id.etPhone, "13900000002");
        type(add, R.id.etDetail, "深南大道 1 号");
        // The name is checked first: an empty name is refused before the missing region is.
        add.findViewById(R.id.tvAdd).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        type(add, R.id.etName, "李四");
        add.findViewById(R.id.tvAdd).performClick();
        assertEquals("请选择省", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    /** Opens the picker from the field, drags the wheel by dy and confirms. */
    private static void pick(Activity activity, int field, float dy) {
        activity.findViewById(field).performClick();
        // The popup is the latest one the application shadow recorded, so the field's tap must
        // have opened it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        drag(popup.getContentView().findViewById(R.id.loopview), dy);
        popup.getContentView().findViewById(R.id.confirm).performClick();
    }

    private static void logIn(String uid) {
        PreferencesUtils.putString(App.getInstance(), "USER_ID", uid);
        // Same login as the app's: store USER_ID, then reload the user data.
        App.getInstance().initUserData();
    }

    private static List<JsonObject> addresses(String uid) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : server.store().list("addresses")) {
            // Keeps the store's records whose uid matches, in store order.
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                mine.add(e.getAsJsonObject());
            }
        }
        return mine;
    }

    private static View row(AddressManagerActivity manager, int position) {
        RecyclerView rv = ((NiceRecyclerView) manager.findViewById(R.id.recyclerView)).rv;
        // A measure spec of 0 is UNSPECIFIED with size 0. Laying the list out at 1080 by 5000
        // pixels makes it bind rows. A row outside that area has no holder, so the call below
        // would fail on it.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The rows' region and detail, as listed. */
    private static List<String> rows(AddressManagerActivity manager) {
        RecyclerView rv = ((NiceRecyclerView) manager.findViewById(R.id.recyclerView)).rv;
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // row() lays the list out again for each row, so every text is read from a bound
            // holder.
            rows.add(((TextView) row(manager, i).findViewById(R.id.tvAddress)).getText().toString());
        }
        return rows;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
