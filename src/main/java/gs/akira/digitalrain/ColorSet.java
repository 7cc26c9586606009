package gs.akira.digitalrain;

/**
 * A normal colour r, g, b and a bold one br, bg, bb, components 0..1. The bold colour lies halfway
 * to white.
 */
public class ColorSet {

	public float r, g, b;
	public float br, bg, bb;

	public ColorSet(float r, float g, float b) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.br = (1 + r) / 2;
		this.bg = (1 + g) / 2;
		this.bb = (1 + b) / 2;
	}
}
