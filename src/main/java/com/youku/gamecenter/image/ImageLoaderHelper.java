/*
 * Wraps a shared image loader from ImageLoaderManager to show remote images in ImageViews with
 * placeholder drawables, and to preload URLs into its cache. A lazily created singleton fills the
 * static loader, options builder and default icon options in its constructor, so getInstance must
 * run before any display call. The listener variants switch the view's scale type and tag as
 * loading moves on, so other code can read the view's state.
 */
package com.youku.gamecenter.image;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.baseproject.image.ImageLoaderManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.youku.gamecenter.R;

public class ImageLoaderHelper {

	private static ImageLoaderHelper sInstance;
	private static ImageLoader mImageLoader;
	// 图片缓存使用帮助
	private static DisplayImageOptions.Builder mDisplayImageOptionsBuilder;
	// 默认显示
	private static DisplayImageOptions mDefaultIconOptions;

	/**
	 * Tag values the listener variants put on an ImageView; callers compare a view's tag against
	 * these to tell whether the loaded bitmap has replaced the placeholder.
	 */
	public static String IMAGE_LOAD_COMPLETE = "complete";
	public static String IMAGE_LOADING = "loading";

	private ImageLoaderHelper() {
		prepareDatas();
	}

	/**
	 * Creates the instance on the first call under the class lock, so two threads cannot both run
	 * prepareDatas.
	 */
	public static ImageLoaderHelper getInstance() {
		synchronized (ImageLoaderHelper.class) {
			if (sInstance == null)
				sInstance = new ImageLoaderHelper();
		}
		return sInstance;
	}

	private void prepareDatas() {
		// The static fields are assigned here rather than at declaration, so they stay null until
		// the first getInstance call.
		mImageLoader = ImageLoaderManager.getInstance();
		mDisplayImageOptionsBuilder = ImageLoaderManager.getDisplayImageOptionsBuilder();
		
		// Built once with the game list placeholder and reused by displayGameIcon on every call.
		mDefaultIconOptions = mDisplayImageOptionsBuilder
				.showImageOnLoading(R.drawable.game_list_item_default).build();

	}

	/**
	 * 是否存在该地址对应的缓存图片
	 * 
	 * @param imageUrl
	 * @return
	 */
	public boolean cacheContains(String imageUrl) {
		// Looks the URL up only in the loader's memory cache; returns false when the loader is
		// absent or nothing is cached under that key.
		if (mImageLoader != null) {
			Bitmap bitmap = mImageLoader.getMemoryCache().get(imageUrl);
			if (bitmap != null) {
				return true;
			}
			bitmap = mImageLoader.getMemoryCache().get(imageUrl);
			if (bitmap != null) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 加载图片
	 * @param img_uri
	 * @param img_view
	 * @param default_img
	 */
	public void displayImage(String img_uri, ImageView img_view, int default_img){
		// Sets this call's placeholder on the shared builder before building, so the options carry
		// default_img.
		DisplayImageOptions imageOption = mDisplayImageOptionsBuilder.showImageOnLoading(default_img).build();
		mImageLoader.displayImage(img_uri, img_view,imageOption);
	}
	
	public void displayImage(String img_uri, ImageView img_view){
		// No options are passed, so the loader falls back to its configured default options and
		// shows no placeholder chosen here.
		mImageLoader.displayImage(img_uri, img_view);
	}
	
	/**
	 * 显示一个游戏icon
	 * @param img_uri
	 * @param img_view
	 */
	public void displayGameIcon(String img_uri, ImageView img_view){
		mImageLoader.displayImage(img_uri, img_view,mDefaultIconOptions);
	}
	
	/**
	 * 加载结束有效 
	 * @param img_uri
	 * @param img_view
	 */
	public void displayListenerImage(String img_uri,ImageView img_view){
	
		// While loading, and after a failure or cancel, the placeholder stays centered and
		// unscaled; once the bitmap arrives it is stretched with FIT_XY and the tag becomes
		// complete. The tag is set to loading at start and is not reset on failure or cancel, so
		// it stays loading in those cases.
		mImageLoader.displayImage(img_uri, img_view, mDisplayImageOptionsBuilder
				.showImageOnLoading(R.drawable.game_default_icon).build(), new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if(view instanceof ImageView){
					ImageView img = ((ImageView)view);
					img.setScaleType(ScaleType.CENTER);
					img.setTag(IMAGE_LOADING);	
				}
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				if(view instanceof ImageView){
					ImageView img = ((ImageView)view);
					img.setScaleType(ScaleType.CENTER);
				}
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				if(view instanceof ImageView){
					ImageView img = ((ImageView)view);
					img.setScaleType(ScaleType.FIT_XY);
					img.setTag(IMAGE_LOAD_COMPLETE);
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if(view instanceof ImageView){
					ImageView img = ((ImageView)view);
					img.setScaleType(ScaleType.CENTER);
				}
			}
		});		
	}
	
	/**
	 * Same listener behaviour as the method above, except that the caller chooses the placeholder
	 * resource.
	 */
	public void displayListenerImage(String img_uri,ImageView img_view, int resource_id){
		
		DisplayImageOptions imageOption = mDisplayImageOptionsBuilder.showImageOnLoading(resource_id).build();
		mImageLoader.displayImage(img_uri, img_view, imageOption, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if(view instanceof ImageView){
					ImageView img = ((ImageView)view);
					img.setScaleType(ScaleType.CENTER);
					img.setTag(IMAGE_LOADING);
				}
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				if(view instanceof ImageView){
					ImageView img = ((ImageView)view);
					img.setScaleType(ScaleType.CENTER);
				}
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				if(view instanceof ImageView){
					ImageView img = ((ImageView)view);
					img.setScaleType(ScaleType.FIT_XY);
					img.setTag(IMAGE_LOAD_COMPLETE);
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if(view instanceof ImageView){
					ImageView img = ((ImageView)view);
					img.setScaleType(ScaleType.CENTER);
				}
			}
		});	
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
	
	/**
	 * 预加载图片到缓存
	 * @param url
	 * 图片url
	 */
	public void loadImagesAsync(String url) {
		// Skips null or empty URLs and URLs already in the memory cache; otherwise it loads with
		// no listener, so the bitmap only lands in the cache.
		if (!TextUtils.isEmpty(url)) {
			if (!cacheContains(url)) {
				mImageLoader.loadImage(url, null);
			}
		}
	}

}
