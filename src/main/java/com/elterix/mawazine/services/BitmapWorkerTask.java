package com.elterix.mawazine.services;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.elterix.mawazine.util.ConstantsTag;
import com.elterix.mawazine.util.DisplayUtil;
import com.elterix.mawazine.util.Helper;

import java.lang.ref.WeakReference;

/**
 * Decodes a drawable resource, or takes a passed Bitmap, in the background and scales it to a
 * fraction of the screen width. The ImageView is held weakly so the task does not keep a discarded
 * view alive.
 */
public class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {
	private final WeakReference<ImageView> imageViewRef;
	private int scaleType;
	private int widthScreen;
	private Activity activity;
	private int padding;
	private float ratio;
	private Bitmap filledImage;
	private Bitmap bgImage;
	private ImageView bgImageView;
	BitmapFactory.Options options = new BitmapFactory.Options();

	public BitmapWorkerTask(Activity activity, ImageView imageView,
			ImageView bgImageView, int scaleType) {
		this(activity, imageView, scaleType);
		this.bgImageView = bgImageView;
	}

	public BitmapWorkerTask(Activity activity, ImageView imageView, int scaleType) {
		// The shared options only ask for bounds. Later steps read options.outWidth and outHeight
		// as the source size.
		options.inJustDecodeBounds = true;
		imageViewRef = new WeakReference<ImageView>(imageView);

		widthScreen = DisplayUtil.getWidthDisplay(activity);
		this.scaleType = scaleType;
		this.activity = activity;

		// scaleType is also the divisor of the screen width. Types 2 and 3 keep 4 px of padding.
		if (scaleType == 2 || scaleType == 3) {
			padding = 4;
		} else {
			padding = 0;
		}
	}

	/**
	 * 3 cases: --- if view gallery: bitmap passed in the parameters --- if the
	 * scaletype is 3, as in image sliding, the image is never taken from the
	 * cache --- if no cache available, it decodes the resource and put its
	 * result in a cache --- @param params[0] is the R.drawable resource id or
	 * the Bitmap image @param params[1] is the ConstantsTag of the image to
	 * load
	 */
	@Override
	protected Bitmap doInBackground(Object... params) {
		// get parameter, check if it's a Bitmap or a R.drawable resource
		ConstantsTag tag = (ConstantsTag) params[1];
		int drawable = 0;
		Bitmap bitmap = null;
		String imageKey = null;

		// PICTURE and GALLERY pass a Bitmap in params[0]; every other tag passes a resource id.
		// The cache key is the tag followed by the id, e.g. NEWS and id 12 give "news_12".
		if (tag != ConstantsTag.PICTURE && tag != ConstantsTag.GALLERY) {
			drawable = (Integer) params[0];
			imageKey = tag.getTag() + drawable;
		}

		// Only use a cache if we have a drawable, and only if we are in the
		// scaleType != 3.
		if (scaleType != 3 && tag != ConstantsTag.PICTURE
				&& tag != ConstantsTag.GALLERY) {
			// scaleType 3 never reads the cache, because its background image is only produced by
			// a fresh scale.
			bitmap = Helper.getBitmapFromDiskCache(imageKey);
		}

		// If the thumbnail is not in cache, decode it
		if (bitmap == null) {
			if (tag != ConstantsTag.PICTURE && tag != ConstantsTag.GALLERY) {
				try {
					// Type 3 scales the decoded picture itself, so it decodes it whole.
					bitmap = newGetScaledBitmap(Helper.getResourceImage(
							drawable, tag, activity.getApplicationContext(),
							scaleType == 3 ? null : options), drawable, tag, scaleType);

					// Any failure here leaves bitmap null, so onPostExecute leaves the view
					// untouched.
					Helper.addBitmapToCache(imageKey, bitmap);
				} catch (Exception e) {
					Log.e("BitmapWorkerTask", "image " + imageKey + " not loaded", e);
				}
			} else {
				bitmap = newGetScaledBitmap((Bitmap) params[0], drawable,
						tag, scaleType);
			}
		}

		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (imageViewRef != null && bitmap != null) {
			final ImageView imageView = imageViewRef.get();
			if (imageView != null) {
				imageView
						.setImageDrawable(new BitmapDrawable(
								activity.getApplicationContext().getResources(),
								bitmap));
				imageView.setVisibility(View.VISIBLE);

				// bgImageView is only set by the four-argument constructor, so scaleType 3 tasks
				// must be built with it.
				if (scaleType == 3 && bgImage != null) {
					bgImageView
							.setImageDrawable(new BitmapDrawable(activity
									.getApplicationContext().getResources(),
									bgImage));
					bgImageView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Target width is widthScreen / scaleType - padding, with integer division first. With width
	 * 720 and type 3 that is 240 - 4 = 236. A 472x300 source gives ratio 2.0 and height 150.
	 */
	public Bitmap newGetScaledBitmap(Bitmap rawBitmap, int imageID,
			ConstantsTag tag, int scaleType) {
		if (scaleType == 3) {
			ratio = (float) rawBitmap.getWidth()
					/ ((float) (widthScreen / scaleType) - padding);
			filledImage = newCreateScaledBitmap(rawBitmap, tag,
					(widthScreen / scaleType) - padding,
					(int) (rawBitmap.getHeight() / ratio));
			// The background is padding wider than the foreground and the same height.
			bgImage = newCreateScaledBitmap(9, ConstantsTag.GALLERY,
					filledImage.getWidth() + padding, filledImage.getHeight());
		} else {
			ratio = (float) options.outWidth
					/ ((float) (widthScreen / scaleType) - padding);
			filledImage = newCreateScaledBitmap(imageID, tag, (widthScreen
					/ scaleType - padding), (int) (options.outHeight / ratio));
		}
		return filledImage;
	}

	public Bitmap newCreateScaledBitmap(int imageID, ConstantsTag tag,
			int desiredWidth, int desiredHeight) {
		// This reads the field's bounds, not the local options declared below.
		int currentWidth = options.outWidth;
		int currentHeight = options.outHeight;

		int ratio = 1;
		// This picks the largest power of two that keeps both sides at or above the target. A
		// 1000x800 source for 236x150 stops at 4, because 1000/4/2 = 125 < 236.
		while (currentWidth / ratio / 2 >= desiredWidth
				&& currentHeight / ratio / 2 >= desiredHeight) {
			ratio *= 2;
		}
		// For id 9 with GALLERY, no subsampling is applied.
		if (imageID == 9 && tag == ConstantsTag.GALLERY) {
			ratio = 1;
		}

		// A local options object leaves the field's bounds intact for later calls.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = ratio;

		options.inPurgeable = true;
		options.inInputShareable = true;
		
		return Bitmap.createScaledBitmap(
				Helper.getResourceImage(imageID, tag,
						activity.getApplicationContext(), options),
				desiredWidth, desiredHeight, false);
	}

	public Bitmap newCreateScaledBitmap(Bitmap rawBitmap, ConstantsTag tag,
			int desiredWidth, int desiredHeight) {
		int currentWidth = options.outWidth;
		int currentHeight = options.outHeight;

		int ratio = 1;
		while (currentWidth / ratio / 2 >= desiredWidth
				&& currentHeight / ratio / 2 >= desiredHeight) {
			ratio *= 2;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = ratio;
		options.inPurgeable = true;
		options.inInputShareable = true;

		// The given bitmap is resized straight to the target size.
		return Bitmap.createScaledBitmap(rawBitmap, desiredWidth,
				desiredHeight, false);
	}
}
