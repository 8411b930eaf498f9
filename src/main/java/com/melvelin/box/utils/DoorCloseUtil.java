/*
 * Keeps two lists of `CloseParams` in `DoorCloseCache`: a temporary list keyed by token, and a
 * list of entries waiting to be uploaded. Entries are added to, looked up in and removed from the
 * temporary list by token. `getSubmit` moves all temporary entries onto the upload list, and
 * `setSubmit` replaces the upload list.
 */
package com.melvelin.box.utils;

import com.ObdeRex.base.util.ListUtils;
import com.melvelin.box.MelvelinApplication;
import com.melvelin.box.cache.CacheManager;
import com.melvelin.box.cache.DoorCloseCache;
import com.melvelin.box.machine.CloseParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoorCloseUtil {

	/**
	 * 增加缓存
	 * @param closeParams
	 */
	public static void addTemp(CloseParams closeParams){
		if(closeParams != null){
			DoorCloseCache mDoorCloseCache = CacheManager.getDoorCloseCache(MelvelinApplication.get());
			@SuppressWarnings("unchecked")
			List<CloseParams> closeTempList = (List<CloseParams>) mDoorCloseCache.getTemp();
			if(closeTempList != null){
				for(CloseParams p : closeTempList){
					// A token that is already stored ends the call without a write, so the first
					// entry saved for a token is the one kept.
					if(p.token.equals(closeParams.token)){
						return;
					}
				}
				closeTempList.add(closeParams);
			}else{
				closeTempList = new ArrayList<CloseParams>();
				closeTempList.add(closeParams);
			}
			// The updated list is written back to the cache whether it was loaded from the cache
			// or newly created.
			mDoorCloseCache.setTemp((Serializable) closeTempList);
		}
	}
	
	/**
	 * 读取缓存
	 * @param token
	 */
    public static CloseParams getTemp(String token) {
        DoorCloseCache mDoorCloseCache = CacheManager.getDoorCloseCache(MelvelinApplication.get());
        @SuppressWarnings("unchecked")
		List<CloseParams> closeTempList = (List<CloseParams>) mDoorCloseCache.getTemp();
        if (closeTempList != null) {
        	for(CloseParams p : closeTempList){
        		// Returns the first entry with a matching token. It returns null when nothing
        		// matches or no list is stored.
        		if(token.equals(p.token)){
        			return p;
        		}
        	}
		}
        return null;
    }
	
	/**
	 * 删除缓存
	 * @param token
	 */
	public static void delTemp(String token){
		DoorCloseCache mDoorCloseCache = CacheManager.getDoorCloseCache(MelvelinApplication.get());
		@SuppressWarnings("unchecked")
		List<CloseParams> closeTempList = (List<CloseParams>) mDoorCloseCache.getTemp();
		if(closeTempList != null){
			for(CloseParams p : closeTempList){
				if(token.equals(p.token)){
					closeTempList.remove(p);
					// The loop stops straight after the removal. Going on with the for-each after
					// `remove` would throw `ConcurrentModificationException`, and only the first
					// matching entry is removed.
					break;
				}
			}
			mDoorCloseCache.setTemp((Serializable) closeTempList);
		}
	}
	
	/**
	 * 获得未上传的关门数据
	 */
	@SuppressWarnings("unchecked")
	public static List<CloseParams> getSubmit(){
		DoorCloseCache mDoorCloseCache = CacheManager.getDoorCloseCache(MelvelinApplication.get());
		List<CloseParams> submit = (List<CloseParams>) mDoorCloseCache.getSubmit();
		if (submit == null) {
			submit = new ArrayList<CloseParams>();
		}
		List<CloseParams> temp = (List<CloseParams>) mDoorCloseCache.getTemp();
		// Moves the temporary entries over. With a stored upload list `[A]` and a temporary list
		// `[B, C]`, the upload list becomes `[A, B, C]` and the temporary list is deleted. When
		// the temporary list is empty, nothing is written, and a newly made empty list is returned
		// without being saved.
		if (!ListUtils.isEmpty(temp)) {
			submit.addAll(temp);
			mDoorCloseCache.deleteTemp();
			mDoorCloseCache.setSubmit((Serializable) submit);
		}
		return submit;
	}
	
	/**
	 * 记录未上传的关门数据
	 * @param mList
	 */
	public static void setSubmit(List<CloseParams> mList){
		DoorCloseCache mDoorCloseCache = CacheManager.getDoorCloseCache(MelvelinApplication.get());
		// The old list is deleted first, and a null or empty argument is saved as a new empty
		// list.
		mDoorCloseCache.deleteSubmit();
		mDoorCloseCache.setSubmit((Serializable) (ListUtils.isEmpty(mList)?new ArrayList<CloseParams>():mList));
	}
}
