package jalsanor.hamastars.ebook.opengl;

/**
 * GL helpers shared by the shapes: shader compiling and error checks.
 */
public class OpenGL {

    /**
     * Compiles a shader of the given type; returns its handle, or 0 when compiling fails.
     */
    public static int loadGLShader(int shaderType, String shaderSource) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void checkGlError(String operation) {
        throw new UnsupportedOperationException("not written yet");
    }
}
