package gs.akira.digitalrain;

/**
 * The wallpaper's settings: the classic green rain of MatrixSymbols.
 */
public class Configuration {

	private int density = 2000;
	private int speed = 40;
	private SymbolSet symbolSet = SymbolSet.MatrixSymbols;
	private ColorSet colorSet = new ColorSet(0, 0.8f, 0.2f);
	private ColorSet randomColorSet;

	/** Ms a column waits between drips. */
	public int getDensity() {
		return density;
	}

	/** Stage derives the drip's fade times in ms from it, e.g. 3 * speed per row to fade in. */
	public int getSpeed() {
		return speed;
	}

	public SymbolSet getSymbolSet() {
		return symbolSet;
	}

	public ColorSet getColorSet() {
		return randomColorSet != null ? randomColorSet : colorSet;
	}

	/**
	 * true switches to a newly chosen random colour, false back to the configured one.
	 */
	public void setRandomColor(boolean randomColor) {
		randomColorSet = randomColor ? new ColorSet(RandomUtil.RandomInt(0, 101) / 100f,
				RandomUtil.RandomInt(0, 101) / 100f, RandomUtil.RandomInt(0, 101) / 100f) : null;
	}
}
