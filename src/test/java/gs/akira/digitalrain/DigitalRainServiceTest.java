/*
 * Drives a wallpaper engine through its lifecycle under Robolectric, handing the renderer a
 * RecordingGL so each frame's GL calls can be checked against the stage's render list. Afterwards
 * a swipe must change the colour and a tap command must return null, and the visibility and
 * destroy calls must complete without failing.
 */
package gs.akira.digitalrain;

import static org.junit.Assert.*;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Starts the wallpaper as Android would and runs its renderer with a recording GL10.
 */
@RunWith(RobolectricTestRunner.class)
public class DigitalRainServiceTest {

	@Test
	public void serviceEngineDrawsTheStageAndTakesSwipesAndCommands() {
		DigitalRainService service = Robolectric.buildService(DigitalRainService.class).create()
				.get();
		DigitalRainService.DigitalRainEngine engine = (DigitalRainService.DigitalRainEngine) service
				.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		Stage stage = engine.stage;
		RecordingGL recorder = new RecordingGL();

		engine.renderer.onSurfaceCreated(recorder.gl, null);
		// At 480 x 800 the stage gets 24 columns and 40 rows, which are 20-pixel cells, and the
		// projection maps one unit to one pixel.
		engine.renderer.onSurfaceChanged(recorder.gl, 480, 800);
		assertEquals(40, stage.rows);
		assertEquals(24, stage.columns);
		assertArrayEquals(new Object[] { 0f, 480f, 0f, 800f, -1f, 1f },
				recorder.calls("glOrthof").get(0));

		int drawn = 0;
		for (int frame = 0; frame < 200; frame++) {
			// Robolectric's clock stands still unless advanced, so each frame moves it 20 ms for
			// the stage's millisecond timings to progress.
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			recorder.clear();
			engine.renderer.onDrawFrame(recorder.gl);
			List<Object[]> colors = recorder.calls("glColor4f");
			// Every listed symbol must issue exactly one draw and one colour call, in list order,
			// carrying its current colour and opacity.
			assertEquals(stage.renderListIndex, recorder.calls("glDrawArrays").size());
			assertEquals(stage.renderListIndex, colors.size());
			for (int i = 0; i < stage.renderListIndex; i++) {
				Symbol s = stage.renderList[i];
				assertArrayEquals(new Object[] { s.r, s.g, s.b, s.opacity }, colors.get(i));
			}
			drawn += stage.renderListIndex;
		}
		assertTrue(drawn > 0);
		System.out.println("Digital Rain: 200 frames on 480 x 800 drew " + drawn + " symbols");

		ColorSet configured = stage.config.getColorSet();
		engine.onOffsetsChanged(0, 0, 0.25f, 0, 0, 0);
		// xOffset jumps from 0 to 0.5 between these two calls, a swipe large enough to switch to a
		// random colour.
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -240, 0);
		assertNotSame(configured, stage.config.getColorSet());
		assertNull(engine.onCommand("android.wallpaper.tap", 10, 10, 0, null, true));

		engine.onVisibilityChanged(true);
		engine.onVisibilityChanged(false);
		engine.onDestroy();
	}
}
