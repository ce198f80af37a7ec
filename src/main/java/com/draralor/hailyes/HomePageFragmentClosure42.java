/*
 * Image-loader listener. Once the base class has handled completion, it sets the loaded bitmap on
 * the fragment's Driver_Profile_Pic.
 */
package com.draralor.hailyes;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class HomePageFragmentClosure42 extends SimpleImageLoadingListener {

    final HomePageFragment fragment;

    HomePageFragmentClosure42(HomePageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        // The bitmap goes to the fragment field, whichever view the loader reports.
        fragment.Driver_Profile_Pic.setImageBitmap(loadedImage);
    }
}
