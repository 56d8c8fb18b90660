/*
 * The pager always opens at the first image, since this stub's ImagePreview keeps no start index,
 * whereas the library's ImagePreview opens the preview at the index it was given.
 */
package cc.shinichi.library.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.bean.ImageInfo;

/**
 * Stand-in for BigImageViewPager's preview screen (cc.shinichi.library, not served): pages through the
 * ImagePreview's images full screen, loading each original with Glide. A tap closes it when click-close is
 * on, a drag down of a sixth of the screen when drag-close is on; the download button saves the shown image
 * to the Pictures folder of the device's storage.
 */
public class ImagePreviewActivity extends Activity {

    private List<ImageInfo> images;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImagePreview preview = ImagePreview.getInstance();
        images = preview.getImageInfoList();
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A plain ImageView scaled to fit, so unlike the library's large-image viewer the
                // picture cannot be pinch-zoomed or panned here.
                ImageView image = new ImageView(ImagePreviewActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(ImagePreviewActivity.this).load(images.get(position).getOriginUrl())
                        .thumbnail(Glide.with(ImagePreviewActivity.this).load(images.get(position).getThumbnailUrl()))
                        .into(image);
                image.setOnTouchListener(new CloseTouch(preview.isEnableClickClose(), preview.isEnableDragClose()));
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        root.addView(pager, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (preview.isShowDownButton()) {
            TextView down = new TextView(this);
            down.setText("下载");
            down.setTextColor(Color.WHITE);
            down.setBackgroundColor(0x66000000);
            down.setPadding(40, 20, 40, 20);
            down.setOnClickListener(v -> download(images.get(pager.getCurrentItem()).getOriginUrl()));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
            params.setMargins(0, 0, 40, 60);
            root.addView(down, params);
        }
        setContentView(root);
    }

    /** Fetches the image through Glide's cache and copies it to Pictures; the toast tells where, or that it failed. */
    private void download(final String url) {
        new Thread(() -> {
            String message;
            try {
                File source = Glide.with(getApplicationContext()).asFile().load(url).submit().get();
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                dir.mkdirs();
                File target = new File(dir, System.currentTimeMillis() + ".png");
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                message = "已保存到 " + target.getAbsolutePath();
            } catch (Exception e) {
                message = "保存失败";
            }
            final String text = message;
            runOnUiThread(() -> Toast.makeText(ImagePreviewActivity.this, text, Toast.LENGTH_SHORT).show());
        }).start();
    }

    /** A tap (when click-close is on) or a drag down (when drag-close is on) closes the preview. */
    private class CloseTouch implements View.OnTouchListener {
        private final boolean clickClose;
        private final boolean dragClose;
        private float downX;
        private float downY;

        CloseTouch(boolean clickClose, boolean dragClose) {
            this.clickClose = clickClose;
            this.dragClose = dragClose;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    if (dragClose && dy > v.getHeight() / 6f && dy > Math.abs(dx)) {
                        finish();
                    } else if (clickClose && Math.abs(dx) < 20 && Math.abs(dy) < 20) {
                        v.performClick();
                        finish();
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
