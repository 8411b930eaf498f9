/*
 * Banner page holder for drawable resources: createView builds a stretched ImageView, and UpdateUI
 * fills it with the resource id in data. createView must run first, and a null data fails when it
 * is unboxed.
 */
package com.melvelin.box.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;

/**
 * 轮播广告：显示本地图片
 */
public class LocalImageHolderView implements Holder<Integer> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Integer data) {
        imageView.setImageResource(data);
    }
}
