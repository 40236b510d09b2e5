/*
 * Displays a number or text as a textured picture that follows a configured variable or, when none
 * matches, the global score. The constructor parses an optional background colour, looks up the
 * target variable by ID and attaches an empty child node. Each update call compares the value's
 * display form with currentText and rebuilds the picture only when it differs. A rebuild deletes
 * the previous text image, renders a new one through ImageUtility.createTextImage and rescales the
 * model to the image's aspect ratio. changeColor repeats the same rebuild with a new font colour.
 */
package jalsanor.hamastars.magicvr.Object.Variable;

import android.graphics.Color;

import com.jme3.math.ColorRGBA;
import com.jme3.scene.Node;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import jalsanor.hamastars.magicvr.ModelCreation.Model;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.ImageUtility;
import jalsanor.hamastars.magicvr.Utility.LogUtility;
import jalsanor.hamastars.magicvr.Utility.Utility;
import jalsanor.hamastars.magicvr.Variable.VariableObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.MaterialObject;

public class CounterNode extends ModelNode
{
    private static final String TAG = "CounterNode";
    private VariableObject targetVariable = null;
    /**
     * Text currently rendered; when it is empty, no text picture is attached.
     */
    private String currentText = "";
    /**
     * Result of the last createTextImage call, holding filePath, width and height; its file is
     * deleted before each rebuild.
     */
    private HashMap<String, Object> textImageParams = null;

    private final int FONT_SIZE = 80;
    private int fontColor = Color.WHITE;
    /**
     * Hex background colour passed to createTextImage; stays null when the setting is empty or
     * cannot be parsed.
     */
    private String bgColor = null;

    public CounterNode(MaterialObject _object)
    {
        /* Get value for establish background color */
        if (!_object.getBackgroundColor().equals(""))
        {
            try
            {
                // Expects "r,g,b,a" with components from 0 to 1. The 0xFFFFFF mask keeps only the
                // RGB bytes, so "1,0,0,0.5" becomes "#00FF0000". Fewer than four parts or a bad
                // number is logged and leaves bgColor null.
                String[] colorSplit = _object.getBackgroundColor().split(",");
                Float alpha = Float.parseFloat(colorSplit[3]);
                Float red = Float.parseFloat(colorSplit[0]);
                Float green = Float.parseFloat(colorSplit[1]);
                Float blue = Float.parseFloat(colorSplit[2]);
                bgColor = String.format("#%08X", (0xFFFFFF & Color.argb((int) (alpha * 255), (int) (red * 255), (int) (green * 255), (int) (blue * 255))));
            }
            catch (Exception e)
            {   
                LogUtility.errorLog(TAG, "TextNode", "Exception: " + e.toString());
            }
        }

        if (!_object.getCounterVariableID().equals(""))
        {
            // The first variable with a matching ID wins. With no match or an empty ID,
            // targetVariable stays null and the counter shows the score.
            for (int k = 0; k < GlobalData.variableObjList.size(); k++)
            {
                if (GlobalData.variableObjList.get(k).getVariableID().equals(_object.getCounterVariableID()))
                {
                    targetVariable = GlobalData.variableObjList.get(k);
                    break;
                }
            }
        }

        Node node = new Node();
        node.setName("model");
        this.modelNode.getModel().attachChild(node);

        Utility.addModelIntoRequireUpdateObjectList(this);
    }

    /** Change text color */
    public void changeColor(ColorRGBA _color)
    {
        // Converts 0-1 components to a packed ARGB int by truncating casts, so (r 1, g 0.5, b 0, a
        // 1) becomes argb(255, 255, 127, 0).
        fontColor = Color.argb((int) (_color.a * 255), (int) (_color.r * 255), (int) (_color.g * 255), (int) (_color.b * 255));

        if (textImageParams != null)
        {
            String filePath = textImageParams.get("filePath").toString();
            /* If the text Image is already exist, remove it */
            if ((new File(filePath).exists()))
            {
                (new File(filePath)).delete();
            }
        }

        // Drops everything under the model, including the constructor's empty node, before the
        // image is rebuilt in the new colour.
        this.modelNode.getModel().detachAllChildren();

        if (!currentText.equals(""))
        {
            try
            {
                // The text is URL-decoded first, so "%20" and "+" render as spaces.
                textImageParams = ImageUtility.createTextImage(URLDecoder.decode(currentText, "UTF-8"), FONT_SIZE, fontColor, bgColor, "#000000");

                if (textImageParams != null)
                {
                    String filePath = textImageParams.get("filePath").toString();
                    int textureWidth = Integer.parseInt(textImageParams.get("width").toString());
                    int textureHeight = Integer.parseInt(textImageParams.get("height").toString());

                    // The picture is created at 1 x 1, so its size comes entirely from the scale
                    // set below.
                    Node textNode = Model.createPicture(filePath, 1, 1, 0, true, true);
                    this.modelNode.getModel().attachChild(textNode);
                    textNode.setName("model");

                    // The width scale is the height scale times the image aspect ratio: a y scale
                    // of 0.5 with a 200 x 80 image gives x = 0.5 / 80 * 200 = 1.25.
                    this.modelNode.setScale(getScale().y / textureHeight * textureWidth, getScale().y, getScale().z);
                    try
                    {
                        // Centring is best effort; an exception leaves the picture attached where
                        // it is.
                        textNode.center();
                    }
                    catch (Exception e)
                    {

                    }
                }
            }
            catch (UnsupportedEncodingException e)
            {
                LogUtility.errorLog(TAG, "CounterNode", "UnsupportedEncodingException: " + e.toString());
            }
        }
    }

    @Override
    public void update(float tpf)
    {
        // super.update(tpf, false) runs first, and the text is refreshed only while isActive is
        // true.
        super.update(tpf, false);

        if (isActive)
        {
            boolean isNeedUpdate = false;

            if (targetVariable == null)
            {
                /* Get Score value */
                if (!currentText.equals(Integer.toString(Math.round(Float.parseFloat(GlobalData.score.getValue())))))
                {
                    currentText = Integer.toString(Math.round(Float.parseFloat(GlobalData.score.getValue())));
                    isNeedUpdate = true;
                }
            }
            else
            {
                if (targetVariable.getType().equals("Float"))
                {
                    if (!currentText.equals(Integer.toString(Math.round(Float.parseFloat(targetVariable.getValue())))))
                    {
                        currentText = Integer.toString(Math.round(Float.parseFloat(targetVariable.getValue())));
                        isNeedUpdate = true;
                    }
                }
                else
                {
                    // Other variable types are compared and shown as their raw string value.
                    if (!currentText.equals(targetVariable.getValue()))
                    {
                        currentText = targetVariable.getValue();
                        isNeedUpdate = true;
                    }
                }
            }

            if (isNeedUpdate)
            {
                // Rebuilds only on change, since each rebuild writes a new image file and loads a
                // new picture; the steps match changeColor and use the current fontColor.
                if (textImageParams != null)
                {
                    String filePath = textImageParams.get("filePath").toString();
                    /* If the text Image is already exist, remove it */
                    if ((new File(filePath).exists()))
                    {
                        (new File(filePath)).delete();
                    }
                }

                this.modelNode.getModel().detachAllChildren();

                if (!currentText.equals(""))
                {
                    try
                    {
                        textImageParams = ImageUtility.createTextImage(URLDecoder.decode(currentText, "UTF-8"), FONT_SIZE, fontColor, bgColor, "#000000");

                        if (textImageParams != null)
                        {
                            String filePath = textImageParams.get("filePath").toString();
                            int textureWidth = Integer.parseInt(textImageParams.get("width").toString());
                            int textureHeight = Integer.parseInt(textImageParams.get("height").toString());

                            Node textNode = Model.createPicture(filePath, 1, 1, 0, true, true);
                            this.modelNode.getModel().attachChild(textNode);
                            textNode.setName("model");

                            this.modelNode.setScale(getScale().y / textureHeight * textureWidth, getScale().y, getScale().z);
                            try
                            {
                                textNode.center();
                            }
                            catch (Exception e)
                            {

                            }
                        }
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        LogUtility.errorLog(TAG, "CounterNode", "UnsupportedEncodingException: " + e.toString());
                    }
                }
            }
        }
    }
}
