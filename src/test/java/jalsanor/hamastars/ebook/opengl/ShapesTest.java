/*
 * Checks what the square, cube and video shapes hand to GL, under Robolectric with no real GL. GL
 * replaces four GLES20 calls: it reads each attribute pointer's floats back into a list and logs
 * each texture bind and draw as text. Each test draws one shape with an identity matrix. It then
 * compares the recorded attribute arrays, in the order the shape set them, and the call log. The
 * static lists outlive a test, so clear() empties them before each one.
 */
package jalsanor.hamastars.ebook.opengl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * The shapes' vertices and texture coordinates as they hand them to GL, and the textures they draw
 * with. The host has no GL: the calls are recorded (GL).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShapesTest.GL.class)
public class ShapesTest {

	/** GLES20 that records what the shapes set up and draw. */
	@Implements(GLES20.class)
	public static class GL extends ShadowGLES20 {
		/** Per attribute: the floats read through its pointer (stride and size applied). */
		static final List<float[]> attributes = new ArrayList<>();
		/**
		 * Bind and draw calls in order, each as text naming the call and its arguments, so one
		 * equals checks the whole sequence.
		 */
		static final List<String> calls = new ArrayList<>();

		@Implementation
		protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer pointer) {
			// A duplicate, so absolute reads never move the position of the shape's own buffer.
			FloatBuffer floats = ((FloatBuffer) pointer).duplicate();
			List<Float> read = new ArrayList<>();
			// Stride is in bytes and a float is four, so stride / 4 steps to the next vertex. For
			// example, stride 20 with size 3 reads floats 0-2, then 5-7, and so on, stopping at
			// the last whole vertex before the limit.
			for (int at = floats.position(); at + size <= floats.limit(); at += stride / 4) {
				for (int i = 0; i < size; i++) {
					read.add(floats.get(at + i));
				}
			}
			float[] values = new float[read.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = read.get(i);
			}
			attributes.add(values);
		}

		@Implementation
		protected static void glBindTexture(int target, int texture) {
			calls.add("bind " + target + " " + texture);
		}

		@Implementation
		protected static void glDrawElements(int mode, int count, int type, Buffer indices) {
			// Takes exactly count indices from the buffer's position, again through a duplicate.
			short[] order = new short[count];
			((ShortBuffer) indices).duplicate().get(order);
			calls.add("elements " + mode + " " + java.util.Arrays.toString(order));
		}

		@Implementation
		protected static void glDrawArrays(int mode, int first, int count) {
			calls.add("arrays " + mode + " " + first + " " + count);
		}
	}

	/**
	 * Identity transform for every draw; the tests check only what reaches GL.
	 */
	private final float[] identity = new float[16];

	@Before
	public void clear() {
		GL.attributes.clear();
		GL.calls.clear();
		Matrix.setIdentityM(identity, 0);
	}

	@Test
	public void theSquareDrawsItsCornersWithTheTextureUpright() {
		SquareShape square = new SquareShape();
		// Four corners as x, y, z: top-left, bottom-left, bottom-right, top-right.
		float[] corners = { -1, 1, 0, -1, -1, 0, 1, -1, 0, 1, 1, 0 };
		square.setVertex(corners);
		square.draw(identity, 7);

		assertArrayEquals(corners, GL.attributes.get(0), 0);
		// Texture coordinates per corner, (0,0) at top-left and (1,0) at top-right, so v grows
		// downward and the picture stays upright.
		assertArrayEquals(new float[] { 0, 0, 0, 1, 1, 1, 1, 0 }, GL.attributes.get(1), 0);
		// Two triangles share the 0-2 diagonal, 0,1,2 and 0,2,3, and together cover the quad.
		assertEquals(List.of("bind " + GLES20.GL_TEXTURE_2D + " 7", "elements " + GLES20.GL_TRIANGLES + " [0, 1, 2, 0, 2, 3]"), GL.calls);
	}

	@Test
	public void theCubeDrawsSixUnitFacesEachWithItsTexture() {
		new CubeShape().draw(identity, new int[] { 1, 2, 3, 4, 5, 6 });

		// Six faces, each with a position array and a texture-coordinate array, give 12 arrays.
		assertEquals(12, GL.attributes.size());
		// Index 10 holds the sixth face's positions: a square of side 1 centred on the origin.
		assertArrayEquals(new float[] { -0.5f, 0.5f, 0, -0.5f, -0.5f, 0, 0.5f, -0.5f, 0, 0.5f, 0.5f, 0 }, GL.attributes.get(10), 0);
		List<String> bound = new ArrayList<>();
		for (String call : GL.calls) {
			if (call.startsWith("bind")) {
				// Keeps only the texture name, the text after the last space.
				bound.add(call.substring(call.lastIndexOf(' ') + 1));
			}
		}
		assertEquals(List.of("1", "2", "3", "4", "5", "6"), bound);
	}

	@Test
	public void theVideoQuadReadsPositionsAndUvFromOneBufferOnAnExternalTexture() {
		new VideoShape().draw(identity);

		// Strip order: bottom-left, bottom-right, top-left, top-right.
		assertArrayEquals(new float[] { -0.5f, -0.5f, 0, 0.5f, -0.5f, 0, -0.5f, 0.5f, 0, 0.5f, 0.5f, 0 }, GL.attributes.get(0), 0);
		// each vertex's u, v
		assertArrayEquals(new float[] { 0, 0, 1, 0, 0, 1, 1, 1 }, GL.attributes.get(1), 0);
		// The texture name is whatever the video shape generated, so it is taken from the first
		// bind and expected in both binds.
		String texture = GL.calls.get(0).substring(GL.calls.get(0).lastIndexOf(' ') + 1);
		assertEquals(List.of("bind " + GLES11Ext.GL_TEXTURE_EXTERNAL_OES + " " + texture, "bind " + GLES11Ext.GL_TEXTURE_EXTERNAL_OES + " " + texture,
				"arrays " + GLES20.GL_TRIANGLE_STRIP + " 0 4"), GL.calls);
	}
}
