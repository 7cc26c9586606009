/*
 * Static helpers that copy a ColorSet's plain or bold colour, or a random glyph from a SymbolSet,
 * into a Symbol. The rain simulation calls them on idle and newly lit cells.
 */
package gs.akira.digitalrain;

public class SymbolUtil {

	public static void SetColor(Symbol s, ColorSet c) {
		s.r = c.r;
		s.g = c.g;
		s.b = c.b;
	}

	public static void SetBoldColor(Symbol s, ColorSet c) {
		s.r = c.br;
		s.g = c.bg;
		s.b = c.bb;
	}

	public static void SetRandomCharacter(Symbol s, SymbolSet set) {
		// The following switch overrides this for every set: texture 1 for MatrixSymbols, 0 for
		// the text sets, 2 for Blocks and 3 for Ripple.
		s.texture = set == SymbolSet.MatrixSymbols ? 1 : 0;
		int index = 0;

		switch (set) {
		case MatrixSymbols:
			s.texture = 1;
			break;

		case LettersNumbersAndSymbols:
			s.texture = 0;
			break;

		case LettersNumbers:
			s.texture = 0;
			break;

		case Numbers:
			s.texture = 0;
			break;

		case Binary:
			s.texture = 0;
			break;

		case Blocks:
			s.texture = 2;
			break;

		case Ripple:
			s.texture = 3;
			break;

		}

		// Numbers and Binary draw from indices 52 and up within the LettersNumbers range. Blocks
		// and Ripple keep index 0.
		switch (set) {
		case MatrixSymbols:
			index = RandomUtil.RandomInt(0, 56);
			break;

		case LettersNumbersAndSymbols:
			index = RandomUtil.RandomInt(0, 81);
			break;

		case LettersNumbers:
			index = RandomUtil.RandomInt(0, 62);
			break;

		case Numbers:
			index = RandomUtil.RandomInt(52, 62);
			break;

		case Binary:
			index = RandomUtil.RandomBoolean() ? 52 : 61;
			break;
			
		default:
			break;
		}
		
		s.character = index;
	}
}
