/*
 * Shows one image with a close control and, only for local files, a delete control. The host
 * passes the image path and type in the fragment arguments and supplies the close and delete
 * actions as Runnables through the setters. onViewCreated binds the views, and the framework calls
 * it before onActivityCreated, so the views exist when the image is loaded there. A local path is
 * decoded from disk at once. Any other path is fetched by Universal Image Loader and set when
 * loading completes. Tapping the image does the same as the close button.
 */
package com.eltevel.detail.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.baseproject.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eltevel.android.R;

public class ImagePreviewFragment extends Fragment {

	private static final String TAG = VideoPointFragment.class.getSimpleName();

	/**
	 * Argument keys that the host must put into the Bundle given to setArguments before the
	 * fragment is shown.
	 */
	public static final String BUNDLE_IMAGE_PATH = "bundle.image.path";
	public static final String BUNDLE_IMAGE_TYPE = "bundle.image.type";

	/**
	 * Only the local value is ever compared against, so any other type string, or a missing one,
	 * takes the network branch.
	 */
	public static final String EXTRA_IMAGE_TYPE_LOCAL = "extra.image.type.local";
	public static final String EXTRA_IMAGE_TYPE_net = "extra.image.type.net";

	private String mImgPath;
	private String mImgType;
	private ImageView mImageView;
	/**
	 * These actions are read when a click happens, not when it is registered, so they can be set
	 * before or after the view exists. A null action makes that click do nothing.
	 */
	private Runnable mOnCloseListener;
	private Runnable mOnDeleteListener;
	private View mBtnClose;
	private Button mBtnDelete;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger.d(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		// Without arguments nothing is loaded, and the delete button keeps whatever visibility the
		// layout gives it.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mImgPath = bundle.getString(BUNDLE_IMAGE_PATH);
			mImgType = bundle.getString(BUNDLE_IMAGE_TYPE);
			// equals is called on the constant, so a null type yields false instead of throwing.
			if (EXTRA_IMAGE_TYPE_LOCAL.equals(mImgType)) {
				mBtnDelete.setVisibility(View.VISIBLE);
				// decodeFile returns null when the file is missing or cannot be decoded.
				Bitmap bm = BitmapFactory.decodeFile(mImgPath);
				mImageView.setImageBitmap(bm);
			} else {
				mBtnDelete.setVisibility(View.GONE);
				ImageLoader imageLoader = ImageLoader.getInstance();
				// The image is loaded without binding it to a view, so it reaches the screen only
				// through onLoadingComplete. The other three callbacks are empty, so a failed or
				// cancelled load leaves the view unchanged.
				imageLoader.loadImage(mImgPath, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						mImageView.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			}

		}
	}

	@Override
	public void onAttach(Activity activity) {
		Logger.d(TAG, "onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.d(TAG, "onCreateView");
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		View v = inflater
				.inflate(R.layout.image_preview_layout, container, false);
		return v;
	}

	@Override
	public void onDestroy() {
		Logger.d(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Logger.d(TAG, "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		Logger.d(TAG, "onDetach");
		super.onDetach();
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs,
			Bundle savedInstanceState) {
		Logger.d(TAG, "onInflate");
		super.onInflate(activity, attrs, savedInstanceState);
	}

	@Override
	public void onPause() {
		Logger.d(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.d(TAG, "onResume");
	}

	@Override
	public void onStart() {
		Logger.d(TAG, "onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		Logger.d(TAG, "onStop");
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.d(TAG, "onViewCreated");
		// These lookups must run before onActivityCreated uses mBtnDelete and mImageView.
		mBtnDelete = (Button) view.findViewById(R.id.btn_delete);
		mBtnClose = view.findViewById(R.id.btn_close);
		mImageView = (ImageView) view.findViewById(R.id.image);

		mBtnDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mOnDeleteListener != null) {
					mOnDeleteListener.run();
				}
			}
		});

		mBtnClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mOnCloseListener != null) {
					mOnCloseListener.run();
				}
			}
		});

		// A tap anywhere on the image runs the same close action as the close button.
		mImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mOnCloseListener != null) {
					mOnCloseListener.run();
				}
			}
		});
	}

	/**
	 * The stored Runnable is run on the main thread from the click handlers.
	 */
	public void setOnCloseListener(Runnable r) {
		mOnCloseListener = r;
	}

	public void setOnDeleteListener(Runnable r) {
		mOnDeleteListener = r;
	}
}
