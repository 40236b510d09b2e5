package jalsanor.hamastars.ebook.opengl;

import android.opengl.Matrix;

/**
 * To draw cube used SquareShape as face of it.
 * Change the side length of by cubeSize.
 * App can show the inner or outer view of cube by isDrawInnerFaceEnabled.
 */
public class CubeShape {

    /**
     * @arg SquareShape squareShape: use to draw the faces of cube
     */
    private SquareShape squareShape = null;

    /**
     * Get / Set if to show the inner view of cube<br />
     *
     * @retval true : cube.draw() will show the inner face view of cube<br />
     * @retval false: cube.draw() will show the outer face view of cube<br />
     */
    public boolean isDrawInnerFaceEnabled = false;

    /**
     * Set the side length of cube by this variable.<br />
     * Get the side length of cube by this variable.<br />
     */
    public float cubeSize = 1.0f;

    /**
     * Constructor to set the squareShape used to draw faces of box.
     */
    public CubeShape()
    {
        /**
         * @var float[] s_vertexCoordinate: vertex position for square of the cube<br />
         * [x, y, z, x, y, z... ]
         */
        final float[] s_vertexCoordinate = new float[] {
                -0.5f, 0.5f, 0.0f,
                -0.5f, -0.5f, 0.0f,
                0.5f, -0.5f, 0.0f,
                0.5f, 0.5f, 0.0f
        };

        // Corners span -0.5 to 0.5 at z = 0. This is a unit square in the xy plane, which draw
        // scales up to cubeSize.
        squareShape = new SquareShape();

        // SquareShape.draw reads only the vertices set here, so this call must stay before the
        // cube is drawn.
        squareShape.setVertex(s_vertexCoordinate);
    }

    /**
     * Draw cube on screen.<br />
     * It will use SquareShape.draw to draw the faces of cube.
     *
     * @param[IN] float[] mvpMatrix: MVP matrix saved in float[16]<br />
     * @param[IN] int[] textureIdArray: texture ids of the six faces<br />
     *            | 0 1 |: faces rotated about the x axis<br />
     *            | 2 3 |: faces along the z axis<br />
     *            | 4 5 |: faces rotated about the y axis<br />
     *
     * Variables below determine which view should be show.
     * @arg boolean isDrawInnerFaceEnabled
     *
     * The length of squareShape is 1 * 1, each face is scaled by cubeSize.<br />
     * [CAUTION] [Order] rotate -> translate -> scale, avoid to make confused value.
     */
    public void draw(final float[] mvpMatrix, final int[] textureIdArray)
    {
        // Each face starts from its own copy because rotateM, translateM and scaleM change the
        // array in place, and every face needs the caller's matrix unchanged. The calls
        // post-multiply, so a vertex is scaled first, then moved cubeSize / 2 back along z, then
        // rotated into place. With cubeSize 2 the square spans -1 to 1 and sits at z = -1 before
        // the rotation. textureIdArray must hold at least six ids.
        float[] mMVPMatrix_x = mvpMatrix.clone();
        // Inner view turns this face to +y and outer view turns it to -y. Face 1 takes the
        // opposite sign, so the flag swaps which texture of each pair lands on which side.
        if (isDrawInnerFaceEnabled)
            Matrix.rotateM(mMVPMatrix_x, 0, 90.0f, 1.0f, 0.0f, 0.0f);
        else
            Matrix.rotateM(mMVPMatrix_x, 0, -90.0f, 1.0f, 0.0f, 0.0f);
        Matrix.translateM(mMVPMatrix_x, 0, 0.0f, 0.0f, -cubeSize / 2);
        // z is scaled by 1 because the square is flat at z = 0.
        Matrix.scaleM(mMVPMatrix_x, 0, cubeSize, cubeSize, 1.0f);
        squareShape.draw(mMVPMatrix_x, textureIdArray[0]);

        float[] mMVPMatrix_xDark = mvpMatrix.clone();
        if (isDrawInnerFaceEnabled)
            Matrix.rotateM(mMVPMatrix_xDark, 0, -90.0f, 1.0f, 0.0f, 0.0f);
        else
            Matrix.rotateM(mMVPMatrix_xDark, 0, 90.0f, 1.0f, 0.0f, 0.0f);
        Matrix.translateM(mMVPMatrix_xDark, 0, 0.0f, 0.0f, -cubeSize / 2);
        Matrix.scaleM(mMVPMatrix_xDark, 0, cubeSize, cubeSize, 1.0f);
        squareShape.draw(mMVPMatrix_xDark, textureIdArray[1]);

        float[] mMVPMatrix_y = mvpMatrix.clone();
        // Without a rotation this face stays at z = -cubeSize / 2. Outer view turns it 180 degrees
        // to +z, and face 3 does the reverse.
        if (!isDrawInnerFaceEnabled)
            Matrix.rotateM(mMVPMatrix_y, 0, 180.0f, 0.0f, 1.0f, 0.0f);
        Matrix.translateM(mMVPMatrix_y, 0, 0.0f, 0.0f, -cubeSize / 2);
        Matrix.scaleM(mMVPMatrix_y, 0, cubeSize, cubeSize, 1.0f);
        squareShape.draw(mMVPMatrix_y, textureIdArray[2]);

        float[] mMVPMatrix_yDark = mvpMatrix.clone();
        if (isDrawInnerFaceEnabled)
            Matrix.rotateM(mMVPMatrix_yDark, 0, 180.0f, 0.0f, 1.0f, 0.0f);
        Matrix.translateM(mMVPMatrix_yDark, 0, 0.0f, 0.0f, -cubeSize / 2);
        Matrix.scaleM(mMVPMatrix_yDark, 0, cubeSize, cubeSize, 1.0f);
        squareShape.draw(mMVPMatrix_yDark, textureIdArray[3]);

        float[] mMVPMatrix_z = mvpMatrix.clone();
        if (isDrawInnerFaceEnabled)
            Matrix.rotateM(mMVPMatrix_z, 0, 90.0f, 0.0f, 1.0f, 0.0f);
        else
            Matrix.rotateM(mMVPMatrix_z, 0, -90.0f, 0.0f, 1.0f, 0.0f);
        Matrix.translateM(mMVPMatrix_z, 0, 0.0f, 0.0f, -cubeSize / 2);
        Matrix.scaleM(mMVPMatrix_z, 0, cubeSize, cubeSize, 1.0f);
        squareShape.draw(mMVPMatrix_z, textureIdArray[4]);

        float[] mMVPMatrix_zDark = mvpMatrix.clone();
        if (isDrawInnerFaceEnabled)
            Matrix.rotateM(mMVPMatrix_zDark, 0, -90.0f, 0.0f, 1.0f, 0.0f);
        else
            Matrix.rotateM(mMVPMatrix_zDark, 0, 90.0f, 0.0f, 1.0f, 0.0f);
        Matrix.translateM(mMVPMatrix_zDark, 0, 0.0f, 0.0f, -cubeSize / 2);
        Matrix.scaleM(mMVPMatrix_zDark, 0, cubeSize, cubeSize, 1.0f);
        squareShape.draw(mMVPMatrix_zDark, textureIdArray[5]);
    }
}
