/*
 * Holds a grid of Symbol cells sized to the surface and drives them through a pluggable simulation
 * strategy. init builds the [column][row] grid when the size changes and lets the strategy seed
 * it. Each step measures elapsed milliseconds, empties renderList and lets the strategy advance
 * cells and append the lit ones. The rain strategy starts drips in row 0, and each cell passes its
 * timing to the next row as it lights, so a trail moves along the column and fades. A large
 * scroll-offset jump switches colours to random.
 */
package gs.akira.digitalrain;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

public class Stage {

	public int symbolWidth;
	public int symbolHeight;
	public int width;
	public int height;
	public int rows;
	public int columns;

	/**
	 * Indexed [column][row]. Row 0 sits at screenY = height - symbolHeight, and each later row
	 * sits one symbolHeight lower.
	 */
	public Symbol[][] symbols;
	/**
	 * Refilled from index 0 each step. It is sized to the cell count, and each cell is added at
	 * most once per step, so it cannot overflow.
	 */
	public Symbol[] renderList;
	public int renderListIndex;
	public Configuration config;

	public ISimulationStrategy currentSimulation;
	public float offsetX, offsetY;
	/**
	 * Float.MIN_VALUE means no offset has been seen yet, so the first call only records a
	 * baseline.
	 */
	private float oldXOffset = Float.MIN_VALUE;
	private float oldYOffset = Float.MIN_VALUE;

	private long previousTime;
	public boolean rotated;

	public Stage(Configuration config) {
		this.config = config;
		this.symbolWidth = 20;
		this.symbolHeight = 20;
		this.currentSimulation = new RainSimulationStrategy();
		this.currentSimulation.setStage(this);
	}

	public boolean isSymbolOnScreen(Symbol s) {
		return true;
	}

	/**
	 * Rebuilds only on a size change. For example, 480x800 with 20px cells gives 24 columns and 40
	 * rows, not rotated. The clock is reset either way, so the next step's delta counts from here.
	 */
	public void init(int width, int height) {
		Log.d("digitalrain", "Stage Init");
		if (this.height != height || this.width != width) {
			this.height = height;
			this.width = width;
			this.rows = height / symbolHeight;
			this.columns = width / symbolWidth;
			this.rotated = this.width > this.height;

			int symbolCount = this.rows * this.columns;

			this.symbols = new Symbol[this.columns][this.rows];

			for (int x = 0; x < this.columns; x++) {
				for (int y = 0; y < this.rows; y++) {
					// Rows are counted down from the top. For height 800, row 0 lands at screenY
					// 780 and row 39 at 0.
					Symbol ns = new Symbol(x * this.symbolWidth, height - y
							* this.symbolHeight - this.symbolHeight,
							this.symbolWidth, this.symbolHeight);
					ns.x = x;
					ns.y = y;
					this.symbols[x][y] = ns;
				}
			}

			this.renderList = new Symbol[symbolCount];
			this.renderListIndex = 0;

			this.currentSimulation.init();
		}

		updateTime();
	}

	public void step() {
		int delta = updateTime();
		renderListIndex = 0;
		this.currentSimulation.step(delta);
	}

	private int updateTime() {
		long currentTime = SystemClock.uptimeMillis();
		int delta = (int) (currentTime - previousTime);
		previousTime = currentTime;
		return delta;
	}

	public Bundle onCommand(String action, int x, int y, int z, Bundle extras,
			boolean resultRequested) {
		return null;
	}

	public void onOffsetsChanged(float xOffset, float yOffset) {
		offsetX = xOffset;
		offsetY = yOffset;
		// a large jump between offsets switches to a random color
		if (oldXOffset != Float.MIN_VALUE) {
			float xdiff = Math.abs(oldXOffset - xOffset);
			float ydiff = Math.abs(oldYOffset - yOffset);
			if (xdiff > 0.07 || ydiff > 0.07)
				config.setRandomColor(true);
		}
		oldXOffset = offsetX;
		oldYOffset = offsetY;

	}

	public interface ISimulationStrategy {
		public void setStage(Stage stage);

		public void init();

		public void step(int delta);
	}

	/**
	 * This is a non-static inner class, so config, renderList, renderListIndex and
	 * isSymbolOnScreen resolve to the enclosing Stage. Grid data comes through the stage set by
	 * setStage.
	 */
	class RainSimulationStrategy implements ISimulationStrategy {
		private Stage stage;

		private class ColumnState {
			int counter;
			int target;
		}

		private ColumnState[] drips;

		/**
		 * Needs setStage and a built grid. Each column's first target is drawn between 0 and the
		 * density, which staggers the first drips.
		 */
		@Override
		public void init() {
			drips = new ColumnState[this.stage.columns];
			int baseDensity = config.getDensity();
			for (int j = 0; j < this.stage.columns; j++) {
				drips[j] = new ColumnState();
				drips[j].target = RandomUtil.RandomInt(0, baseDensity);

				for (int i = 0; i < this.stage.rows; i++) {
					Symbol s = this.stage.symbols[j][i];
					SymbolUtil.SetRandomCharacter(s, config.getSymbolSet());

					if (RandomUtil.RandomBoolean())
						SymbolUtil.SetBoldColor(s, config.getColorSet());
					else
						SymbolUtil.SetColor(s, config.getColorSet());
				}
			}
		}

		@Override
		public void step(int delta) {
			int baseSpeed = config.getSpeed();
			int baseDensity = config.getDensity();

			for (int j = 0; j < this.stage.columns; j++) {
				
				ColumnState drip = drips[j];
				drip.counter += delta;
				// Later intervals fall between density and twice density. If row 0 is still busy,
				// the interval passes with no new drip.
				if (drip.counter >= drip.target) {
					drip.target = RandomUtil.RandomInt(baseDensity,
							baseDensity * 2);
					drip.counter = 0;

					Symbol s = this.stage.symbols[j][0];
					if (s.state == 0) {
						s.speed = RandomUtil.RandomInt(baseSpeed / 2,
								baseSpeed);
						// Durations scale with speed: speed 80 gives a 240 ms fade-in and a 1600
						// ms fade-out.
						s.fadeIn = s.speed * 300 / 100;
						s.fadeOut = s.speed * 2000 / 100;
						s.length = RandomUtil
								.RandomInt(3, this.stage.rows - 1);
						s.highlight = s.speed <= baseSpeed / 2 + baseSpeed / 4;
						s.highlightFade = 1;
						s.counter = 0;
						// Target 0 lets the row loop below move this cell to state 2 in this same
						// step.
						s.target = 0;
						s.state = 1;
						s.direction = 0;
					}
				}

				for (int i = 0; i < this.stage.rows; i++) {
					Symbol s = this.stage.symbols[j][i];

					if (s.state == 0) {
						SymbolUtil.SetRandomCharacter(s, config.getSymbolSet());
						if (!s.staticColor) {
							if (RandomUtil.RandomInt(0, 4) == 1)
								SymbolUtil
										.SetBoldColor(s, config.getColorSet());
							else
								SymbolUtil.SetColor(s, config.getColorSet());
						}
					} else {

						// states: 2 fade in, 3 highlight and pass on to the
						// neighbour, 4 hold, 5 fade out, 6 reset to idle
						if (s.state < 100) {
							// Only states below 100 are timed. When counter reaches target, the
							// state advances once and that state's duration is set.
							s.counter += delta;
							if (s.counter >= s.target) {
								s.counter = 0;
								s.state++;

								switch (s.state) {
								case 1:
									break;

								case 2:
									s.target = s.fadeIn;
									if (s.highlight) {
										s.r = s.g = s.b = 1;
									}
									break;

								case 3:
									if (s.highlight) {
										// Highlighted cells spend fadeIn * length here (240 * 10 =
										// 2400 ms) and a short time in state 4. Plain cells do the
										// reverse.
										s.target = s.fadeIn * s.length;
										if (!s.staticColor) {
											if (RandomUtil.RandomInt(0, 4) == 1)
												SymbolUtil
														.SetBoldColor(
																s,
																config.getColorSet());
											else
												SymbolUtil.SetColor(s,
														config.getColorSet());
										}
									} else {
										s.target = 1;
										s.counter = 0;
									}

									// Direction 0 picks the next row, 1 the previous column, 2 the
									// previous row and 3 the next column. At the grid edge there
									// is no neighbour and the trail ends.
									Symbol other = null;
									if (s.direction == 0
											&& i < this.stage.rows - 1) {
										other = this.stage.symbols[j][i + 1];
									} else if (s.direction == 1 && j > 0) {
										other = this.stage.symbols[j - 1][i];
									} else if (s.direction == 2 && i > 0) {
										other = this.stage.symbols[j][i - 1];
									} else if (s.direction == 3
											&& j < this.stage.columns - 1) {
										other = this.stage.symbols[j + 1][i];
									}

									if (other != null
											&& (!other.strong || s.strong)) {
										other.fadeIn = s.fadeIn;
										other.fadeOut = s.fadeOut;
										other.speed = s.speed;
										other.length = s.length;
										other.highlight = s.highlight;
										other.highlightFade = s.highlightFade;
										other.target = s.fadeIn;
										// For a neighbour visited later in this pass, such as the
										// next row, adding delta brings counter back to 0, so its
										// fade-in starts cleanly.
										other.counter = -delta;
										other.direction = s.direction;
										other.strong = s.strong;
										if (s.staticColor) {
											other.r = s.r;
											other.g = s.g;
											other.b = s.b;
										}

										if (s.highlight) {
											other.r = other.g = other.b = 1;
										}
										other.state = 2;
									}

									break;

								case 4:

									if (s.highlight) {
										s.target = 1;
										s.counter = 0;
									} else {
										s.target = s.fadeIn * s.length;
									}
									break;

								case 5:
									s.highlightFade = 0;
									s.target = s.fadeOut;
									break;
									
								case 6:
									// Back to idle, which the render check below excludes. The
									// flags are cleared for the next drip.
									s.state = 0;
									s.strong = false;
									s.staticColor = false;
									break;
								default:
									break;
								}
							}
							switch (s.state) {
							case 1:
								break;

							case 2:
								s.opacity = (float) s.counter / s.fadeIn;
								break;

							case 3:
								s.opacity = 1;
								// The highlight reaches 0 at half the target: counter 600 of 1200
								// gives 0.
								s.highlightFade = 1 - (float) s.counter * 2
										/ s.target;
								break;

							case 4:
								s.opacity = 1;
								break;

							case 5:
								s.opacity = 1 - (float) s.counter / s.fadeOut;
								break;

							case 6:
								s.opacity = 0f;
								break;

							default:
								break;
							}
						}

						if (s.state > 0 && isSymbolOnScreen(s)) {
							renderList[renderListIndex++] = s;
						}
					}
				}
			}
		}

		@Override
		public void setStage(Stage stage) {
			this.stage = stage;
		}

	}

}
