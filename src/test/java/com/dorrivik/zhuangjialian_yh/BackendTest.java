package com.dorrivik.zhuangjialian_yh;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.dorrivik.zhuangjialian_yh.Util.PreferencesUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against a fresh backend stand-in for each test class. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    protected static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new Server(8080).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Lets the main looper run until the condition holds (the backend's answer has been handled). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A user's drag on the view by dy pixels (positive: down, as to refresh; negative: up, as to load more). */
    public static void drag(View view, float dy) {
        drag(view, dy > 0 ? 10 : 10 - dy, 0, dy);
    }

    /** The same drag started on the middle of a view inside it, the thumb first slipping 60 pixels sideways. */
    public static void drag(View view, View from, float dy) {
        int[] at = new int[2], start = new int[2];
        view.getLocationInWindow(at);
        from.getLocationInWindow(start);
        drag(view, start[1] - at[1] + from.getHeight() / 2f, 60, dy);
    }

    private static void drag(View view, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        int slips = (int) (dx / 4), steps = (int) Math.abs(dy / 4);
        for (int i = 1; i <= slips + steps; i++) {
            float moved = Math.max(0, i - slips) / (float) steps;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x + 4 * Math.min(i, slips), y + dy * moved, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * (slips + steps + 1), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Logs the user in as the app does after a login. */
    public static void asUser(String uid) {
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "USER_ID", uid);
        App.getInstance().initUserData();
    }

    /** The permissions that MainActivity asks for before it locates the device. */
    public static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    /** Starts the app as its launcher does, the location permissions granted, and waits for the home feed's goods. */
    public static MainActivity startMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView goods = main.findViewById(R.id.recommendRecyler);
        waitFor(() -> goods.getAdapter().getItemCount() > 0);
        return main;
    }

    /** Starts the screen that the activity has just asked for, as Android would, after checking its class. */
    public static <T extends Activity> T opened(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the tab of the main screen and answers the view of the screen it shows. */
    public static View tab(MainActivity main, int tabId) {
        main.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.main_content && !f.isHidden()) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab shown");
    }
}
