/*
 * Each screen registers with App in onCreate and is removed in onDestroy, so App.finishAllActivity
 * can close the open ones. mContext and httpInterface are set before the three init hooks run, so
 * subclasses can use them in initView. Permission answers are forwarded to MPermissionUtils.
 * setContainer must come before setTopTitle and setRightText, because those act only on the views
 * it finds; called earlier, they do nothing.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.MPermissionUtils;
import com.dorrivik.zhuangjialian_yh.thread.HttpInterface;

/**
 * 功能：所有界面的基类。onCreate 依次调用 initView、initEvent、initData；
 * setContainer 把界面放进带返回键和标题的标题栏下面。
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected HttpInterface httpInterface;
    protected TextView rightText;
    protected ImageView rightIcon;

    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // One HttpInterface per screen, created with this activity and kept for its whole life.
        httpInterface = new HttpInterface(this);
        App.addActivity(this);
        // initView runs first, so the views it sets up exist when initEvent and initData run.
        initView(savedInstanceState);
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        App.removeActivity(this);
        super.onDestroy();
    }

    /** Hands the answer to MPermissionUtils, which ignores request codes it did not make. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Calling super first keeps the AppCompat handling, which passes results on to fragments.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initEvent();

    protected abstract void initData();

    /** Shows the title bar with the layout below it. */
    public void setContainer(int layoutResId) {
        // Inflates the shared base layout, then inflates the screen's own layout into its
        // baseContainer.
        setContentView(R.layout.activity_base);
        titleText = findViewById(R.id.baseTitle);
        rightText = findViewById(R.id.rightText);
        rightIcon = findViewById(R.id.rightIcon);
        findViewById(R.id.baseBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves like the system back button.
                onBackPressed();
            }
        });
        ViewGroup container = findViewById(R.id.baseContainer);
        // Passing true attaches the inflated layout to the container directly.
        LayoutInflater.from(this).inflate(layoutResId, container, true);
    }

    public void setTopTitle(String title) {
        // titleText is null before setContainer, and it stays null on screens that set their own
        // content view, so the call is then ignored.
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /** Tints the status bar with the primary colour at the given alpha (0-255). */
    public void setTopPrimaryColor(int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int primary = ContextCompat.getColor(this, R.color.colorPrimary);
            // Keeps the primary colour's RGB and replaces only the alpha: 0 is fully clear, 255 is
            // solid and 128 is about half.
            getWindow().setStatusBarColor(Color.argb(alpha, Color.red(primary), Color.green(primary), Color.blue(primary)));
        }
    }

    /** Shows the text on the right of the title bar, with its click listener. */
    public void setRightText(String text, View.OnClickListener listener) {
        // Same null guard as setTopTitle; the text view, hidden until now, is made visible here.
        if (rightText != null) {
            rightText.setText(text);
            rightText.setVisibility(View.VISIBLE);
            rightText.setOnClickListener(listener);
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
