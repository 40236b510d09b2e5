package jalsanor.hamastars.ebook.opengl;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import jalsanor.hamastars.ebook.utility.DebugMessage;

/**
 * Draw video on Screen.
 */
public class VideoShape implements SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = "VideoShape";
    private static final int BYTES_PER_FLOAT = 4;
    private static final int NUM_OF_COORDINATE_PER_VERTEX = 3;
    /* Bytes per vertex: [ x, y, z, texCoord_x, texCoord_y ] */
    private static final int VERTEX_STRIKE = 5 * BYTES_PER_FLOAT;
    private static final int TRIANGLE_VERTICES_DATA_POS_OFFSET = 0;
    /**
     * Offsets count floats, not bytes: the UV pair starts 3 floats (12 bytes) into each 20-byte
     * vertex. The rows below run bottom left, bottom right, top left, top right. This order lets
     * GL_TRIANGLE_STRIP form triangles 0-1-2 and 1-2-3, which cover the quad.
     */
    private static final int TRIANGLE_VERTICES_DATA_UV_OFFSET = 3;

    // attribute [ vertex_x, vertex_y, vertex_z, texCoord_x, texCoord_y ]
    private final float[] vertexAndUVCoordinates =
    {
        -0.5f, -0.5f, 0, 0.f, 0.f,     /* Bottom Left */
        0.5f, -0.5f, 0, 1.f, 0.f,      /* Bottom Right */
        -0.5f, 0.5f, 0, 0.f, 1.f,      /* Top Left */
        0.5f, 0.5f, 0, 1.f, 1.f,       /* Top Right */
    };

    private final String vertexShaderCode =
    "uniform mat4 uMVPMatrix;\n" +
    "uniform mat4 uSTMatrix;\n" +
    "attribute vec4 aPosition;\n" +
    "attribute vec4 aTextureCoord;\n" +
    "varying vec2 vTextureCoord;\n" +
    "void main() {\n  " +
        "gl_Position = uMVPMatrix * aPosition;\n  " +
        "vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
    "}\n";

    /**
     * samplerExternalOES needs the external image extension. The texture it reads must be bound to
     * GL_TEXTURE_EXTERNAL_OES, not GL_TEXTURE_2D.
     */
    private final String fragmentShaderCode =
    "#extension GL_OES_EGL_image_external : require\n" +
    "precision mediump float;\n" +
    "varying vec2 vTextureCoord;\n" +
    "uniform samplerExternalOES sTexture;\n" +
    "void main() {\n  " +
        "gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
    "}\n";

    private FloatBuffer vertexBuffer = null;
    private int program = 0;
    private int positionHandle = 0;
    private int textureHandle = 0;
    private int vpMatrixHandle = 0;
    private int stMatrixHandle = 0;
    /**
     * Stays identity until the first frame arrives. After that, draw replaces it with the
     * SurfaceTexture transform for the latest frame.
     */
    private float[] stMatrix = new float[16];
    private int textureID = 0;
    private boolean updateSurface = false;
    private SurfaceTexture videoSurface = null;

    private MediaPlayer mediaPlayer = null;

    public VideoShape()
    {
        /* Initialize STMatrix */
        Matrix.setIdentityM(stMatrix, 0);

        int vertexShaderHandle = 0;
        int fragmentShaderHandle = 0;

        /* Build GL program and shaders */
        vertexShaderHandle = OpenGL.loadGLShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        fragmentShaderHandle = OpenGL.loadGLShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
        program = GLES20.glCreateProgram();
        // Linking goes ahead only when both shader handles and the program are nonzero.
        if (vertexShaderHandle * fragmentShaderHandle != 0 && program != 0) {
            GLES20.glAttachShader(program, vertexShaderHandle);
            OpenGL.checkGlError("glAttachVertexShader");
            GLES20.glAttachShader(program, fragmentShaderHandle);
            OpenGL.checkGlError("glAttachFragmentShader");
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                DebugMessage.errorLog(TAG, "VideoShape", "Could not link program: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }

        // When building or linking fails, the constructor stops here. No texture, SurfaceTexture
        // or MediaPlayer is created, and the handles stay 0.
        if (program == 0) {
            return;
        }

        /* Assign handle specified in shader, to make it work on program */
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        // -1 means the name is not an active variable of the linked program. The constructor
        // throws rather than keep a location that cannot be used.
        if (positionHandle == -1) {
            throw new RuntimeException("Could not get attrib location for aPosition");
        }
        vpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        if (vpMatrixHandle == -1) {
            throw new RuntimeException("Could not get Uniform location for uMVPMatrix");
        }
        textureHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        if (textureHandle == -1) {
            throw new RuntimeException("Could not get attrib location for aTextureCoord");
        }
        stMatrixHandle = GLES20.glGetUniformLocation(program, "uSTMatrix");
        if (stMatrixHandle == -1) {
            throw new RuntimeException("Could not get Uniform location for uSTMatrix");
        }

        /* Prepare vertex buffer and fill it with [ x, y, z, texCoord_x, texCoord_y ] */
        vertexBuffer = ByteBuffer.allocateDirect(vertexAndUVCoordinates.length * BYTES_PER_FLOAT)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(vertexAndUVCoordinates);
        vertexBuffer.position(0);

        /* Create external OES texture to receive video frames */
        int textureIDArr[] = new int[1];
        GLES20.glGenTextures(1, textureIDArr, 0);
        textureID = textureIDArr[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureID);
        // External textures allow only NEAREST or LINEAR filtering and have no mipmaps.
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);

        /* Create surface to receive frame, then set onFrameAvailable */
        videoSurface = new SurfaceTexture(textureID);
        videoSurface.setOnFrameAvailableListener(this);

        /* Create surface that will receive frames from MediaPlayer */
        Surface surface = new Surface(videoSurface);

        /* Setup MediaPlayer to receive a Surface
         * SCREEN_ON_WHILE_PLAYING will control the screen auto-lock
         * After set it, release it.
         */
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setSurface(surface);
        mediaPlayer.setScreenOnWhilePlaying(true);
        surface.release();

        // updateSurface is shared with onFrameAvailable, which can run on another thread, so every
        // access holds this object's lock.
        synchronized (this) {
            updateSurface = false;
        }
    }

    /**
     * Play video from the given file path.
     *
     * @param[IN] String videoFilePath: real file path, like "/mnt/sdcard/dance.mp4"<br />
     */
    public void playVideo( String videoFilePath )
    {
        try {
            // setDataSource is valid only while the player is idle. A second call on the same
            // player throws IllegalStateException, which is not caught here. prepare blocks the
            // caller until the file is ready.
            mediaPlayer.setDataSource(videoFilePath);
            mediaPlayer.prepare();
        }
        catch (IOException ioExc) {
            DebugMessage.errorLog(TAG, "playVideo", "IOException: " + ioExc.toString());
            // After a load failure the player is left unstarted.
            return;
        }

        mediaPlayer.start();
    }

    /**
     * Draw video on screen.
     *
     * @param[IN] float[] mvpMatrix: MVP matrix saved in float[16]<br />
     */
    public void draw( final float[] mvpMatrix )
    {
        /* If a new frame has arrived, update the texture and its transform */
        synchronized (this) {

            // updateTexImage latches only the newest frame, so frames that arrive between two
            // draws collapse into one. It runs here on the GL thread rather than in the callback.
            if (updateSurface) {
                videoSurface.updateTexImage();
                videoSurface.getTransformMatrix(stMatrix);
                updateSurface = false;
            }
        }

        /* Prepare vertex shader draw to screen */
        GLES20.glUseProgram( program );
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureID);

        /* Assign values to handle by buffer pointer from OpenGL */
        vertexBuffer.position(0);/* Set buffer position as 0 on vertexBuffer*/
        GLES20.glVertexAttribPointer(positionHandle, NUM_OF_COORDINATE_PER_VERTEX, GLES20.GL_FLOAT, false,  VERTEX_STRIKE, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);                               /* [ x, y, z] */


        // Position counts floats: 3 skips x, y, z, and the 20-byte stride keeps each read within
        // its own vertex.
        vertexBuffer.position(TRIANGLE_VERTICES_DATA_UV_OFFSET);                        /* Set position start from sequence [ x, y, z, texCoord_x, texCoord_y ] */
        GLES20.glVertexAttribPointer(textureHandle, 2, GLES20.GL_FLOAT, false, VERTEX_STRIKE, vertexBuffer);
        GLES20.glEnableVertexAttribArray(textureHandle);

        /* Set uniform MVP matrix and surface texture transform matrix */
        GLES20.glUniformMatrix4fv(vpMatrixHandle, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0);

        /* Draw the rect array by Triangle Order */
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        /* Seal operation of OpenGL just drawn */
        GLES20.glFinish();
    }

    @Override
    synchronized public void onFrameAvailable(SurfaceTexture surface)
    {
        // Only sets the flag. The texture update waits for the next draw on the GL thread.
        updateSurface = true;
    }
}
