/*
 * Stand-in for the device's display surface, for Robolectric, the app's host here. Robolectric's
 * own SurfaceView holder has no surface and no canvas, so this shadow's holder gives a valid
 * surface and, like a display, a canvas the size of the screen about once a frame (16 ms).
 * Registered by the shadows= line of robolectric.properties.
 */
package com.welbelio.sibeliusreferencebook.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowDisplaySurfaceView extends ShadowSurfaceView {
	private final DisplaySurfaceHolder displayHolder = new DisplaySurfaceHolder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return displayHolder;
	}

	public static class DisplaySurfaceHolder extends FakeSurfaceHolder {
		private final Surface surface = ImageReader.newInstance(1, 1, PixelFormat.RGBA_8888, 1).getSurface();
		private Bitmap screen;

		@Override
		public Surface getSurface() {
			return surface;
		}

		@Override
		public Canvas lockCanvas() {
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			if (screen == null) {
				DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
				screen = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
			}
			return new Canvas(screen);
		}
	}
}
