/*
 * Loads user head images into ImageViews through the Universal Image Loader singleton, either from
 * a file under Constants.LOCALPATH or from a URL under NetInterface.HEAD_INFO. It shows
 * icon_user_head while loading, for an empty URI and on failure, and draws the result with rounded
 * corners. Each display call first reinitialises and empties that loader's memory and disk caches,
 * then rebuilds the shared static options, so no cached copy is reused. getUserIcon ties these
 * together: it shows the stored file, asks GetHttpBitmap for the server copy, compares pixel
 * hashes, and rewrites and redisplays the file when they differ.
 */
package com.calvibex.wodaole.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.view.custom.CircleImageView;
import com.calvibex.wodaoleUtils.Constants;
import com.calvibex.wodaoleUtils.NetInterface;
import com.calvibex.wodaoleUtils.util.AsyncTaskUtils;
import com.calvibex.wodaoleUtils.util.BitmapUtils;
import com.calvibex.wodaoleUtils.util.IAsyncTask;
import com.calvibex.wodaoleUtils.util.UIUtils;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class GetBitmap {
	private static final Logger logger = Logger.getLogger(GetBitmap.class);
	/**
	 * Every public static method displays or clears through this one shared loader, so clearing in
	 * one call affects images loaded by any other.
	 */
	private static ImageLoader imageLoader = ImageLoader.getInstance();
	private BitmapCache bitmapCache;
	/**
	 * A Volley loader that uses bitmapCache as its cache; it is assigned only in init.
	 */
	private com.android.volley.toolbox.ImageLoader mImageLoader;

	/**
	 * Static and overwritten by each display call just before it is used, so both display paths
	 * always run with the settings they built.
	 */
	private static DisplayImageOptions options;
	/**
	 * A single instance is shared by all display calls, so its list of already shown URIs spans
	 * the whole app.
	 */
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private GetBitmap() {
	}

	/**
	 * Must run before getBmp, because mImageLoader stays null until this builds the request queue
	 * and the Volley loader.
	 */
	private void init(Context context) {
		bitmapCache = new BitmapCache(context);
		RequestQueue mQRequestQueue = Volley.newRequestQueue(context);
		mImageLoader = new com.android.volley.toolbox.ImageLoader(mQRequestQueue, bitmapCache);
	}

	public static void setImageBitmapForFile(Context context,
			ImageView imageView, String url) {
		String imageUri = "file:///" + Constants.LOCALPATH + url;
		// The caches are emptied first, so a file rewritten under the same name is read again
		// rather than served from an old cached copy.
		clearBitmap(context);
		// With memory and disk caching off and a 100 px corner radius, every call decodes the
		// image again and rounds its corners.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_user_head)
				.showImageForEmptyUri(R.drawable.icon_user_head)
				.showImageOnFail(R.drawable.icon_user_head).cacheInMemory(false)
				.cacheOnDisk(false)
				.displayer(new RoundedBitmapDisplayer(100))
				.build();
		imageLoader
				.displayImage(imageUri, imageView, options, animateFirstListener);
	}

	public static void setImageBitmap(Context context, ImageView imageView,
			String url) {
		// The path is joined with File.separator, which is "/" on Android;
		// GetHttpBitmap.setOnUserIcon builds its URL the same way, so both fetch the same server
		// image.
		String imageUri = NetInterface.HEAD_INFO + File.separator + url;
		logger.debug("头像地址："+imageUri);
		clearBitmap(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_user_head)
				.showImageForEmptyUri(R.drawable.icon_user_head)
				.showImageOnFail(R.drawable.icon_user_head).cacheInMemory(false)
				.cacheOnDisk(false)
				.displayer(new RoundedBitmapDisplayer(100))
				.build();
		imageLoader
				.displayImage(imageUri, imageView, options, animateFirstListener);
	}

	/**
	 * The loader gets a default configuration first so that the clear calls have an initialised
	 * loader to work on.
	 */
	public static void clearBitmap(Context context) {
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		imageLoader.clearMemoryCache();
		imageLoader.clearDiskCache();
	}

	/**
	 * Shows the image in the CircleImageView through Volley instead of Universal Image Loader;
	 * init must have run first.
	 */
	private void getBmp(String url, final CircleImageView circleImageView) {
		mImageLoader.get(url, getImageListener(circleImageView));
	}

	private com.android.volley.toolbox.ImageLoader.ImageListener getImageListener(final CircleImageView circleImageView) {

		// Volley's stock listener puts icon_user_head on the view both as the placeholder and as
		// the error image.
		return com.android.volley.toolbox.ImageLoader.getImageListener(circleImageView,
				R.drawable.icon_user_head, R.drawable.icon_user_head);
	}

	/**
	 * Fades an image in only the first time its URI finishes loading. For example, the first load
	 * of URI X animates for 500 ms, and a later load of X appears at once.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * A synchronized static list that gains one entry per distinct URI and is never emptied.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A failed or empty load leaves the list unchanged, so that URI still fades in when it
			// later succeeds.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Shows the stored icon at once when it exists and isResult is false, then always fetches path
	 * from the server. The download is saved and shown only when its pixel hash differs from the
	 * stored file's.
	 */
	public static void getUserIcon(final boolean isResult, final ImageView iv,
			final String path, final String fileName, final Context context) {
		final File file = new File(Constants.LOCALPATH + fileName);
		// When isResult is true the stored icon is not shown first, so the view changes only if
		// the downloaded icon differs.
		if (file.exists() && !isResult)
			GetBitmap.setImageBitmapForFile(context, iv, fileName);
		// The server fetch runs whether or not a stored file exists; its bitmap arrives in
		// setUserIcon.
		GetHttpBitmap.getInstance().setOnUserIcon(path,
				new GetHttpBitmap.SetUserPhoneCallBack() {
					@Override
					public void setUserIcon(final Bitmap bitmap) {
						// The hashing, the file read and the save all happen inside startExec, and
						// endExec acts only on the code that startExec puts in msg.what.
						AsyncTaskUtils.getInstances().setOnExecListener(
								new IAsyncTask() {
									@Override
									public Message startExec() {
										Message msg = Message.obtain();
										// A hash of the pixels, so a changed image of the same size
										// counts as changed.
										int bitmapHash = BitmapUtils.pixelHash(bitmap);
										int fileBitmapHash = 0;
										// Without a stored file the hash stays 0, so any download
										// counts as new.
										if (file.exists()) {
											fileBitmapHash = BitmapUtils.pixelHash(BitmapUtils
													.readBitMap(file));
											logger.debug("bitmapHash->"
													+ bitmapHash
													+ "  fileBitmapHash->"
													+ fileBitmapHash);
										}
										// 5977: new icon saved, 6144: icon unchanged
										if (bitmapHash != fileBitmapHash) {
											// The redisplay below reads fileName under LOCALPATH,
											// so it shows the new image only when that is the file
											// saveMyBitmap writes as userIcon.jpg.
											UIUtils.saveMyBitmap(
													"userIcon.jpg", bitmap);
											msg.what = 5977;
										} else {
											msg.what = 6144;
										}
										return msg;
									}

									@Override
									public void endExec(Message msg) {
										// An unchanged icon leaves the view as it is; only a
										// saved, changed icon is displayed again.
										if (msg.what == 5977) {
											GetBitmap.setImageBitmapForFile(
													context, iv, fileName);
										}
									}
								});

					}
				});
	}

}
