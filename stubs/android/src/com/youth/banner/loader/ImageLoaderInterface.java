package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/** Stand-in for the banner library 1.4 (not served): makes and fills the view of one image. */
public interface ImageLoaderInterface<T extends View> {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
