/*
 * Both public methods go through drawUnderStatusBar. On Lollipop and later it clears the
 * translucent flag, takes over drawing the bar background, makes the bar transparent and sets
 * layout flags so the content runs under it. The dark-icon flag is added only on Marshmallow and
 * later. KitKat falls back to the translucent-status flag, and older versions are left unchanged.
 * Each call rewrites the system UI flags as a whole, so calling the other method switches the icon
 * shade.
 */
package com.dorrivik.zhuangjialian_yh.Util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 功能：状态栏。界面画到透明的状态栏下面（布局里的 childStatus 占出状态栏的高度），
 * 图标用浅色（setTranslucentForImageView）或深色（StatusBarLightMode），两者可来回切换。
 */
public class StatusBarUtil {

    /**
     * Transparent status bar with light icons, the content drawn beneath it. A non-null
     * needOffsetView gets a top margin of the status bar's height.
     */
    public static void setTranslucentForImageView(Activity activity, View needOffsetView) {
        drawUnderStatusBar(activity, false);
        if (needOffsetView != null && needOffsetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            // The margin equals the bar's height so the view starts just below the bar. Calling
            // again sets the same value rather than adding to it.
            params.topMargin = getStatusBarHeight(activity);
            needOffsetView.setLayoutParams(params);
        }
    }

    /** Dark status bar icons (Android 6 and later), the content still drawn beneath the bar. */
    public static void StatusBarLightMode(Activity activity) {
        drawUnderStatusBar(activity, true);
    }

    public static int getStatusBarHeight(Activity activity) {
        // The height comes from the platform dimen status_bar_height. When that resource is
        // missing, 0 is used and the view gets no offset.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    private static void drawUnderStatusBar(Activity activity, boolean darkIcons) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lays the content under the bar and keeps it
            // from jumping when the bar shows or hides.
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flags);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
