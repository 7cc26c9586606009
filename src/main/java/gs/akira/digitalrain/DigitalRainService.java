/*
 * Runs the rain as an Android live wallpaper. Each engine owns one Stage, a renderer that steps
 * and draws it, and a GLSurfaceView whose GL thread draws onto the engine's surface. Visibility
 * changes pause or resume that thread, while swipe offsets and wallpaper commands go straight to
 * the stage.
 */
package gs.akira.digitalrain;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * The live wallpaper: each engine owns a Stage and draws it with a GLSurfaceView on the
 * wallpaper's surface.
 */
public class DigitalRainService extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new DigitalRainEngine();
	}

	class DigitalRainEngine extends Engine {
		final Stage stage = new Stage(new Configuration());
		final DigitalRainRenderer renderer = new DigitalRainRenderer(stage);
		private WallpaperGLSurfaceView view;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// view is only assigned here, so onVisibilityChanged and onDestroy rely on onCreate
			// having run first.
			view = new WallpaperGLSurfaceView(DigitalRainService.this);
			view.setRenderer(renderer);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible)
				view.onResume();
			else
				view.onPause();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			view.destroy();
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
				float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			// Only the normalized offsets reach the stage; step sizes and pixel offsets are
			// dropped.
			stage.onOffsetsChanged(xOffset, yOffset);
		}

		@Override
		public Bundle onCommand(String action, int x, int y, int z, Bundle extras,
				boolean resultRequested) {
			return stage.onCommand(action, x, y, z, extras, resultRequested);
		}

		/**
		 * A GLSurfaceView that draws on the engine's surface instead of a window's.
		 */
		class WallpaperGLSurfaceView extends GLSurfaceView {
			WallpaperGLSurfaceView(Context context) {
				super(context);
			}

			@Override
			public SurfaceHolder getHolder() {
				return getSurfaceHolder();
			}

			void destroy() {
				// stops the GL thread
				onDetachedFromWindow();
			}
		}
	}
}
