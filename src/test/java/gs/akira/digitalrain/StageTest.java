/*
 * Checks Stage and the symbol helpers without a GL context, with time moved through Robolectric's
 * system clock and draw calls captured by RecordingGL. The tests cover the grid that init lays
 * out, drips moving through steps and back to idle, colour switching by swipe, random characters
 * per SymbolSet, colour copying and the quad a Symbol draws.
 */
package gs.akira.digitalrain;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class StageTest {

	private final Stage stage = new Stage(new Configuration());

	@Test
	public void initLaysOutTheGridFromTheTop() {
		stage.init(480, 800);
		assertEquals(40, stage.rows);
		assertEquals(24, stage.columns);
		assertFalse(stage.rotated);
		assertEquals(0, stage.symbols[0][0].screenX, 0);
		// Row 0 is the top: with 20-pixel cells on an 800-pixel height its y is 800 - 20 = 780.
		// symbols is indexed [column][row], so [23][39] is the bottom-right cell at x = 23 * 20 =
		// 460, y = 0.
		assertEquals(780, stage.symbols[0][0].screenY, 0);
		assertEquals(460, stage.symbols[23][39].screenX, 0);
		assertEquals(0, stage.symbols[23][39].screenY, 0);

		Symbol first = stage.symbols[0][0];
		stage.init(480, 800);
		// A repeat init at the same size must leave symbols[0][0] the same object rather than a
		// rebuilt one.
		assertSame(first, stage.symbols[0][0]);

		// Swapping width and height marks the stage rotated and swaps the counts: 800 / 20 = 40
		// columns, 480 / 20 = 24 rows.
		stage.init(800, 480);
		assertTrue(stage.rotated);
		assertEquals(24, stage.rows);
		assertEquals(40, stage.columns);
	}

	@Test
	public void stepRainsDownColumnsAndBackToIdle() {
		stage.init(480, 800);
		Set<Symbol> everActive = new HashSet<>();
		boolean passedDown = false;
		for (int frame = 0; frame < 600; frame++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			stage.step();

			Set<Symbol> active = new HashSet<>();
			for (Symbol[] column : stage.symbols)
				for (Symbol s : column)
					if (s.state > 0) {
						active.add(s);
						assertTrue(s.opacity >= 0 && s.opacity <= 1);
						passedDown |= s.y > 3;
					}
			Set<Symbol> listed = new HashSet<>();
			for (int i = 0; i < stage.renderListIndex; i++)
				listed.add(stage.renderList[i]);
			// Equal sizes rule out duplicates in the render list, and set equality means it holds
			// every active symbol and nothing else.
			assertEquals(stage.renderListIndex, listed.size());
			assertEquals(active, listed);
			everActive.addAll(active);
		}
		assertTrue(passedDown);
		int backToIdle = 0;
		for (Symbol s : everActive)
			if (s.state == 0)
				backToIdle++;
		// At least one symbol that was active at some point must be idle again after 600 frames x
		// 20 ms = 12 s.
		assertTrue(backToIdle > 0);
	}

	@Test
	public void onlyALargeSwipeSwitchesToARandomColor() {
		ColorSet configured = stage.config.getColorSet();
		stage.onOffsetsChanged(0, 0);
		// Moving 0.05 on both axes is too small a swipe, so the configured colour stays.
		stage.onOffsetsChanged(0.05f, 0.05f);
		assertSame(configured, stage.config.getColorSet());

		// A 0.45 jump in yOffset alone switches to a random ColorSet, and a later 0.45 jump in
		// xOffset picks another one.
		stage.onOffsetsChanged(0.05f, 0.5f);
		ColorSet random = stage.config.getColorSet();
		assertNotSame(configured, random);
		stage.onOffsetsChanged(0.5f, 0.5f);
		assertNotSame(random, stage.config.getColorSet());

		stage.config.setRandomColor(false);
		assertSame(configured, stage.config.getColorSet());
	}

	@Test
	public void setRandomCharacterKeepsToEachSetsTextureAndRange() {
		// Each row gives the texture index and the lowest and highest character expected for the
		// SymbolSet with that ordinal.
		int[][] textureMinMax = { { 1, 0, 55 }, { 0, 0, 80 }, { 0, 0, 61 }, { 0, 52, 61 },
				{ 0, 52, 61 }, { 2, 0, 0 }, { 3, 0, 0 } };
		Symbol s = new Symbol(0, 0, 20, 20);
		for (SymbolSet set : SymbolSet.values()) {
			int[] expected = textureMinMax[set.ordinal()];
			Set<Integer> seen = new HashSet<>();
			// 2000 draws make it very likely that every character of a range of at most 81
			// appears, so both bounds and the full count can be checked.
			for (int i = 0; i < 2000; i++) {
				SymbolUtil.SetRandomCharacter(s, set);
				assertEquals(set.name(), expected[0], s.texture);
				seen.add(s.character);
			}
			assertTrue(set.name(), seen.contains(expected[1]));
			assertTrue(set.name(), seen.contains(expected[2]));
			// Binary is checked for exactly two distinct characters instead of the max - min + 1
			// count used for the other sets.
			if (set == SymbolSet.Binary)
				assertEquals(2, seen.size());
			else
				assertEquals(set.name(), expected[2] - expected[1] + 1, seen.size());
		}
	}

	@Test
	public void setColorAndSetBoldColorCopyTheColorSet() {
		Symbol s = new Symbol(0, 0, 20, 20);
		ColorSet c = new ColorSet(0.2f, 0.4f, 0.6f);
		SymbolUtil.SetColor(s, c);
		assertArrayEquals(new float[] { c.r, c.g, c.b }, new float[] { s.r, s.g, s.b }, 0);
		SymbolUtil.SetBoldColor(s, c);
		// The bold colour lies halfway to white, so r 0.2 becomes (1 + 0.2) / 2 = 0.6.
		assertArrayEquals(new float[] { c.br, c.bg, c.bb }, new float[] { s.r, s.g, s.b }, 0);
	}

	@Test
	public void drawFrameDrawsTheCellQuadInItsColor() {
		Symbol s = new Symbol(40, 760, 20, 20);
		s.r = 0.1f;
		s.g = 0.9f;
		s.b = 0.3f;
		s.opacity = 0.5f;
		RecordingGL recorder = new RecordingGL();
		s.drawFrame(recorder.gl);

		assertArrayEquals(new Object[] { 0.1f, 0.9f, 0.3f, 0.5f },
				recorder.calls("glColor4f").get(0));
		assertArrayEquals(new Object[] { GL10.GL_TRIANGLE_STRIP, 0, 4 },
				recorder.calls("glDrawArrays").get(0));
		// Argument 3 of glVertexPointer is the vertex buffer, and it must sit at position 0 so GL
		// reads from the first corner.
		ByteBuffer vertices = (ByteBuffer) recorder.calls("glVertexPointer").get(0)[3];
		assertEquals(0, vertices.position());
		float[] corners = new float[8];
		vertices.asFloatBuffer().get(corners);
		// For a 20-pixel cell at (40, 760) the corners come in triangle-strip order: bottom-left,
		// bottom-right, top-left, top-right.
		assertArrayEquals(new float[] { 40, 760, 60, 760, 40, 780, 60, 780 }, corners, 0);
	}
}
