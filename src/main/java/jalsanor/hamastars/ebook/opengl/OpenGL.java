package jalsanor.hamastars.ebook.opengl;

import android.opengl.GLES20;

import jalsanor.hamastars.ebook.utility.DebugMessage;

/**
 * GL helpers shared by the shapes: shader compiling and error checks.
 */
public class OpenGL {

    private static final String TAG = "OpenGL";

    /**
     * Compiles a shader of the given type; returns its handle, or 0 when compiling fails (the
     * compiler's log is written to the error log and the shader deleted).
     */
    public static int loadGLShader(int shaderType, String shaderSource) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, shaderSource);
        GLES20.glCompileShader(shader);
        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        // A shader that compiles is never handle 0, so callers test the result against 0.
        if (compileStatus[0] == 0) {
            DebugMessage.errorLog(TAG, "loadGLShader", "Could not compile shader " + shaderType + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /** Every error GL holds after the operation is logged; then the operation fails. */
    public static void checkGlError(String operation) {
        String errors = "";
        // GL keeps its error flags until they are read. Draining them all stops the next check
        // from reporting errors left over from this operation.
        for (int error = GLES20.glGetError(); error != GLES20.GL_NO_ERROR; error = GLES20.glGetError()) {
            errors += " " + error;
        }
        if (!errors.isEmpty()) {
            DebugMessage.errorLog(TAG, "checkGlError", operation + ": glError" + errors);
            // The error is logged and then thrown, so the caller's work stops at the first failing
            // operation.
            throw new RuntimeException(operation + ": glError" + errors);
        }
    }
}
