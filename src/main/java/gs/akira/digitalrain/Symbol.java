/*
 * Represents one grid cell: a fixed pixel rectangle plus the timing, colour and state the
 * simulation writes each step. The constructor fills a 32-byte native-order vertex buffer once.
 * drawFrame passes that buffer to GL as a four-vertex triangle strip in the current r, g, b and
 * opacity.
 */
package gs.akira.digitalrain;

import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

public class Symbol {

	public final float width;
	public final float height;
	public final float screenX;
	public final float screenY;

	public int character;
	public int texture;

	public int speed;
	public int counter;
	public int target;
	public int fadeIn;
	public int fadeOut;

	public int state;
	
	public float r, g, b;
	public float opacity;
	public float highlightFade;

	public int length;

	public int animationCounter;
	public int animationRemainingDelta;
	public boolean animationInited;
	public boolean animationComplete;

	public int x, y;
	public boolean highlight;
	public int direction;

	public boolean strong;
	public boolean staticColor;

	public Symbol(float x, float y, float width, float height) {
		this.screenX = x;
		this.screenY = y;
		this.width = width;
		this.height = height;

		if ("3".equals(Build.VERSION.SDK)) {
			// The buffer holds four vertices of two 4-byte floats. API level 3 gets a heap buffer;
			// later levels get a direct one.
			vertexBuffer = ByteBuffer.allocate(4 * 2 * 4);
		} else {
			vertexBuffer = ByteBuffer.allocateDirect(4 * 2 * 4);
		}

		vertexBuffer.order(ByteOrder.nativeOrder());
		updateVertexBuffer();
	}

	private ByteBuffer vertexBuffer;

	/**
	 * Writes the corners in strip order, (x,y), (x+w,y), (x,y+h), (x+w,y+h), so two triangles
	 * cover the rectangle.
	 */
	public void updateVertexBuffer() {
		vertexBuffer.position(0);
		vertexBuffer.putFloat(screenX);
		vertexBuffer.putFloat(screenY);
		vertexBuffer.putFloat(screenX + width);
		vertexBuffer.putFloat(screenY);
		vertexBuffer.putFloat(screenX);
		vertexBuffer.putFloat(screenY + height);
		vertexBuffer.putFloat(screenX + width);
		vertexBuffer.putFloat(screenY + height);
	}

	/**
	 * Draws the cell as a solid quad in its colour at its opacity, the placeholder for its glyph.
	 */
	public void drawFrame(GL10 gl) {
		// Rewinds the buffer, because the puts leave its position at 32, where GL would begin
		// reading.
		vertexBuffer.position(0);
		gl.glColor4f(r, g, b, opacity);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

}
