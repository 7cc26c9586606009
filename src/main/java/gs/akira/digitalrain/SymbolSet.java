/*
 * Lists the selectable glyph sets; SymbolUtil maps each one to a texture and an index range.
 */
package gs.akira.digitalrain;

public enum SymbolSet {
	MatrixSymbols, LettersNumbersAndSymbols, LettersNumbers, Numbers, Binary, Blocks, Ripple
}
