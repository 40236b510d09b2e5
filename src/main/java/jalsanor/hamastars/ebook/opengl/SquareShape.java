package jalsanor.hamastars.ebook.opengl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * To draw a simple square on screen <br />
 * Ordered Index: 0 to 3 by CCW at | 0 1 2 3 | : left_top left_bottom right_bottom right_top <br />
 */
public class SquareShape {

    /**
     * Constant variables to draw square
     *
     * @var int   s_numberOfBytesPerFloat: Number of bytes of float
     * @var int   s_numberOfBytesPerShort: Number of bytes of short
     *
     * @var int   NUMBER_OF_COORDINATE_PER_VERTEX: Number of coordinate to present vertex | x, y, z |
     * @var int   NUMBER_OF_COORDINATE_PER_TEXTURE_VERTEX: Number of coordinate to present texture vertex | x, y |
     *
     * @var int   STRIDE_OF_VERTEX: Number of bytes per vertex | float x * 3 |
     * @var int   STRIDE_OF_TEXTURE_VERTEX: Number of bytes per texture vertex | float x * 2 |
     */
    private int s_numberOfBytesPerFloat = 4;
    private int s_numberOfBytesPerShort = 2;
    private int NUMBER_OF_COORDINATE_PER_VERTEX = 3;
    private int NUMBER_OF_COORDINATE_PER_TEXTURE_VERTEX = 2;
    /**
     * Strides are in bytes. A vertex is 3 floats or 12 bytes, and a texture vertex is 2 floats or
     * 8 bytes. These must match the layouts of the buffers passed to draw.
     */
    private final int STRIDE_OF_VERTEX = NUMBER_OF_COORDINATE_PER_VERTEX * s_numberOfBytesPerFloat;
    private final int STRIDE_OF_TEXTURE_VERTEX = NUMBER_OF_COORDINATE_PER_TEXTURE_VERTEX * s_numberOfBytesPerFloat;

    /**
     * Flat buffer to save vertex and texture vertex
     *
     * @var FloatBuffer  vertexBuffer: [Vertex]-coordinate buffer in [float]
     * @var FloatBuffer  textureBuffer: [Texture Vertex]-texture coordinate buffer in [float]
     * @var ShortBuffer  drawOrderBuffer: [Draw Order]-drawn order buffer in [short]
     */
    private FloatBuffer vertexBuffer = null;
    private FloatBuffer textureBuffer = null;
    private ShortBuffer drawOrderBuffer = null;

    /**
     * Static Initialized array (arrayName[] = {1.0f, 2.0f, 3.5f, ...};)
     *
     * @var float[] coordinateVertex: vertex indexes of a square from coordinateVertex[0] to coordinateVertex[11]<br />
     *              Means vertex indexes of a square from index 0 to index 3:<br />
     *              [x, y, z, x, y, z...]<br />
     *              | (index 0 to 3) |
     *              ┌───┐
     *              │ 0 3 │
     *              │ 1 2 │
     *              └───┘
     *
     * @var float[] textureCoordinate: texture coordinates( in a picture ) with index 0 to index 3:<br />
     *              [x, y, x, y...]<br />
     *              ┌───┐
     *              │ 0 3 │
     *              │ 1 2 │
     *              └───┘
     *
     * @var short[] drawOrder: already-set order decides the sequence of thing will be drawn
     *
     * @var int program: program used by SquareShape.<br />
     *                   It is used as a ID passed from OpenGL.
     *
     * @var int     positionHandle: handle of position attribute in vertex shader
     * @var int     textureHandle: handle of texture coordinate attribute in vertex shader
     * @var int     vpMatrixHandle: handle of MVP matrix uniform
     */
    private float[] coordinateVertex =
    {
        -0.5f, 0.5f, 0.0f,      /* Top Left */
        -0.5f, -0.5f, 0.0f,     /* Bottom Left */
        0.5f, -0.5f, 0.0f,      /* Bottom Right */
        0.5f, 0.5f, 0.0f,       /* Top Right */
    };

    /**
     * v runs opposite to the y of the vertices. The top corners take v = 0, so the first row of
     * the texture image lands at the top of the square. Entry k here pairs with vertex k of the
     * buffer set by setVertex.
     */
    private float[] textureCoordinate =
    {
        0.0f, 0.0f,             /* Top Left */
        0.0f, 1.0f,             /* Bottom Left */
        1.0f, 1.0f,             /* Bottom Right */
        1.0f, 0.0f,             /* Top Right */
    };

    /**
     * Two triangles, 0-1-2 and 0-2-3, cover the square with six indices. Both are
     * counter-clockwise, like the vertex order. The highest index is 3, so the vertex buffer must
     * hold at least four vertices.
     */
    private short[] drawOrder = { 0, 1, 2, 0, 2, 3 };

    private int program = 0;
    private int positionHandle = 0;
    private int textureHandle = 0;
    private int vpMatrixHandle = 0;

    /**
     * Initialization of shader to draw image
     *
     * @var    String  vertexShader: code in text of vertexShader,<br />
     *                                uniform mat4 u_MVPMatrix <br />
     *         There is a MVPMatrix variable in vertex shader, uniform in [ Global SPACE ] is the same in [ whole shader stage ] <br />
     * @var    String  fragmentShader: code in text of fragmentShader, <br />
     *                                lowp vec2 v_TextureCoord: texture coordinate in low precision <br />
     *                                gl_FragColor = texture2D( u_Texture, v_TextureCoord ): transform texture in location to gl_FragColor <br />
     *                                pure black pixels are discarded
     * @var    int     vertexShaderHandle: used to build vertex shader
     * @var    int     fragmentShaderHandle: used to build fragment shader
     */
    public SquareShape()
    {
        String vertexShader =
        "uniform mat4 u_MVPMatrix;" +
        "attribute vec4 a_Position;" +
        "attribute vec2 a_TextureCoord;" +
        "varying vec2 v_TextureCoord;" +

        "void main() " +
        "{" +
            "\tgl_Position = u_MVPMatrix * a_Position;" +
            "\tv_TextureCoord = a_TextureCoord;" +
        "}";

        // Any texel that is exactly black is discarded. Those areas of a face then show whatever
        // was drawn behind them and write no depth.
        String fragmentShader =
        "precision mediump float;" +
        "uniform sampler2D u_Texture;" +
        "varying lowp vec2 v_TextureCoord;" +

        "void main() " +
        "{" +
            "\tgl_FragColor = texture2D(u_Texture, v_TextureCoord);" +

            "\tif (gl_FragColor.rgb == vec3(0.0,0.0,0.0))" +
                "\t\tdiscard;" +
        "}";

        int vertexShaderHandle = 0;
        int fragmentShaderHandle = 0;

        vertexShaderHandle = OpenGL.loadGLShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        fragmentShaderHandle = OpenGL.loadGLShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        /* Create Program Handle */
        program = GLES20.glCreateProgram();

        /* Attach Program with implement it */
        GLES20.glAttachShader(program, vertexShaderHandle);
        GLES20.glAttachShader(program, fragmentShaderHandle);
        GLES20.glLinkProgram(program);

        /* Assign handle specified in shader, to make it work on program */
        positionHandle = GLES20.glGetAttribLocation(program, "a_Position");
        vpMatrixHandle = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
        textureHandle = GLES20.glGetAttribLocation(program, "a_TextureCoord");

        /* Prepare vertex's coordination seat to draw, and own its [short type] memory block */
        ByteBuffer drawOrderByteBuffer = ByteBuffer.allocateDirect(drawOrder.length * s_numberOfBytesPerShort);
        // GL reads these buffers as raw memory, so they are direct and in native byte order. put
        // leaves the position at the end, and it is reset to 0 because GL reads from the current
        // position.
        drawOrderByteBuffer.order(ByteOrder.nativeOrder());
        drawOrderBuffer = drawOrderByteBuffer.asShortBuffer();
        drawOrderBuffer.put(drawOrder);
        drawOrderBuffer.position(0);

        /* Prepare texture's vertex by filled texture coordinates with pointer or float(buffer), and own its [float type] memory block */
        ByteBuffer textureByteBuffer = ByteBuffer.allocateDirect(textureCoordinate.length * s_numberOfBytesPerFloat);
        textureByteBuffer.order(ByteOrder.nativeOrder());
        textureBuffer = textureByteBuffer.asFloatBuffer();
        textureBuffer.put(textureCoordinate);
        textureBuffer.position(0);
    }

    /**
     * Set x, y, z to FloatBuffer.
     *
     * @param[IN] float[] vertexCoordinate: set | x, y, z | by array of float
     */
    public void setVertex(final float[] vertexCoordinate)
    {
        // Each call replaces the previous buffer. The array holds x, y, z per vertex, so its
        // length must be a multiple of 3 and at least 12, because drawElements reaches index 3.
        // For example, four vertices take 12 floats and 48 bytes.
        ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(vertexCoordinate.length * s_numberOfBytesPerFloat);
        vertexByteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = vertexByteBuffer.asFloatBuffer();
        vertexBuffer.put(vertexCoordinate);
        vertexBuffer.position(0);
    }

    /**
     * Draw square to mappers (programs used to draw)
     *
     * @param[IN] mvpMatrix: [MVP(projection * view * model)] matrix saved in float[16]
     * @param[IN] textureId: texture to bind, -1 keeps the currently bound texture
     */
    public void draw( final float[] mvpMatrix, int textureId )
    {
        /* Use program specified by OpenGL. To set GLES20 not ignored */
        GLES20.glUseProgram(program);

        /* Enable Vertex to accept pointer as a drawn point */
        GLES20.glEnableVertexAttribArray(positionHandle);

        /* Assign values to handle by buffer pointer from OpenGL */
        GLES20.glVertexAttribPointer(positionHandle, NUMBER_OF_COORDINATE_PER_VERTEX, GLES20.GL_FLOAT, false, STRIDE_OF_VERTEX, vertexBuffer);
        GLES20.glVertexAttribPointer(textureHandle, NUMBER_OF_COORDINATE_PER_TEXTURE_VERTEX, GLES20.GL_FLOAT, false, STRIDE_OF_TEXTURE_VERTEX, textureBuffer);

        GLES20.glEnableVertexAttribArray(textureHandle);

        /* Set uniform MVP matrix to vpMatrixHandle */
        GLES20.glUniformMatrix4fv(vpMatrixHandle, 1, false, mvpMatrix, 0);
        
        /* Bind texture */
        if(textureId != -1) {
            // u_Texture is never set, so it samples texture unit 0, the value a sampler holds
            // after linking. With -1, whatever texture is already bound there is drawn.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        }

        /* Draw Elements(Indexes) by values prepared above, indexes are unsigned short */
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, drawOrderBuffer);

        /* Disable position attribute after drawing */
        GLES20.glDisableVertexAttribArray(positionHandle);
    }
}
