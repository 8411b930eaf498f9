/*
 * Loads ad images with Glide. For each image that loads, its URL is appended to a JSON list of
 * strings in the app cache. The `isBig` flag picks the list: big-ad images go to one list and
 * small-ad images to the other. Only URLs are written to the cache; the bitmap itself is not
 * stored by this code.
 */
package com.melvelin.box.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ObdeRex.base.util.JsonUtils;
import com.ObdeRex.base.util.ZL;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.reflect.TypeToken;
import com.melvelin.box.MelvelinApplication;
import com.melvelin.box.cache.AppCache;
import com.melvelin.box.cache.CacheManager;
import com.melvelin.box.http.bean.AdInfo;

import java.util.ArrayList;
import java.util.List;

public class AdUtil {

	/**
	 * Sends every entry in the list to the big-ad cache list.
	 */
	public static void initBigAd(Context context,ArrayList<AdInfo> bigAdList){
		downloadAD(context,bigAdList,true);
	}
	
	/**
	 * Sends every entry in the list to the small-ad cache list.
	 */
	public static void initSmallAd(Context context,ArrayList<AdInfo> smallAdList){
		downloadAD(context,smallAdList,false);
	}
	
	static void downloadAD(Context context,ArrayList<AdInfo> listAD,final boolean isBig){
		// Starts one Glide load for each ad. The loads finish asynchronously, so URLs may be saved
		// in a different order from the input list.
		for (AdInfo mAdInfo : listAD) {
			final String imgUrl = mAdInfo.imgPath;
			Glide
					.with(context)
					.load(imgUrl)
					.asBitmap()
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							ZL.d("下载图片成功>" + imgUrl);
							saveAdCache(imgUrl,isBig);
						}
					});
		}
	}
	
	@SuppressWarnings("serial")
	static void saveAdCache(String imgUrl,boolean isBig){
		ZL.d("保存广告图片..."+imgUrl);
		AppCache mAppCache = CacheManager.getAppCache(MelvelinApplication.get());
		if (isBig) {
			List<String> bigADList = new ArrayList<String>();
			String big = mAppCache.getBigAdList();
			if (!TextUtils.isEmpty(big)) {
				bigADList = JsonUtils.fromJson(big,new TypeToken<List<String>>(){});
			}
			bigADList.add(imgUrl);
			mAppCache.setBigAdList(JsonUtils.toJson(bigADList));
		}else{
			List<String> smallADList = new ArrayList<String>();
			String small = mAppCache.getSmallAdList();
			if (!TextUtils.isEmpty(small)) {
				smallADList = JsonUtils.fromJson(small,new TypeToken<List<String>>(){});
			}
			smallADList.add(imgUrl);
			mAppCache.setSmallAdList(JsonUtils.toJson(smallADList));
		}
	}
	
}
