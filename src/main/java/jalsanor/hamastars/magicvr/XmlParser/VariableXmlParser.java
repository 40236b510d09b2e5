/*
 * SAX handler that rebuilds the shared variable list while a scene's variable XML is parsed. At
 * the start of VariableList it creates the list or drops each non-global variable. Each Variable
 * element then adds a variable if it is global or belongs to the current scene, and if its ID is
 * not already present. At the end of VariableList it applies the project's statistics settings by
 * flagging the listed variables and the score. Variable elements rely on the list prepared at the
 * VariableList start, and the current scene and the project object must be set before parsing.
 */
package jalsanor.hamastars.magicvr.XmlParser;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Variable.VariableObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.VariableXMLObject;

public class VariableXmlParser extends DefaultHandler {

    /**
     * Set to the most recently created variable, or to null when a Variable element is skipped for
     * another scene. A duplicate ID leaves it unchanged.
     */
    private VariableObject variableObject = null;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void endPrefixMapping(String prefix) {
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) {
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (qName.equals("VariableList")) {
            String[] statisticArgs = null;
            String idList;

            // The ID list is split on commas without trimming. So "v1,v2" enables v1 and v2, but
            // in "v1, v2" the entry " v2" matches no variable.
            if (GlobalData.projectObject.getStatistics() != null
                    && (idList = GlobalData.projectObject.getStatistics().getVariable().getIDList()) != null) {
                // An empty ID list leaves statisticArgs null, so it enables no variable.
                if (!idList.equals("")) {
                    statisticArgs = idList.split(",");
                }
            }

            // This only turns score statistics on. A value other than "Y" leaves the earlier
            // setting as it was.
            if (GlobalData.projectObject.getStatistics() != null
                    && GlobalData.projectObject.getStatistics().getScore().equals("Y")) {
                GlobalData.score.setIsStatisticEnabled(true);
            }

            // This code only sets flags and never clears them, so a global variable kept from an
            // earlier scene keeps its flag even when the new list leaves it out.
            for (VariableObject variableObject : GlobalData.variableObjList) {
                if (statisticArgs != null) {
                    for (int i = 0; i < statisticArgs.length; i++) {
                        if (statisticArgs[i].equals(variableObject.getVariableID())) {
                            variableObject.setIsStatisticEnabled(true);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (qName.equals("VariableList")) {
            if (GlobalData.variableObjList == null) {// 變數列表尚未初始化
                GlobalData.variableObjList = new ArrayList<VariableObject>();
            }
            else {// 已經初始化過
                for (int i = 0; i < GlobalData.variableObjList.size(); i++) {
                    VariableObject variableObject = GlobalData.variableObjList.get(i);
                    if (!variableObject.getIsGlobal()) {// 載入新的場景前刪除非全域的變數
                        // Stepping i back after the removal keeps the next element, which has
                        // shifted into index i, from being skipped.
                        GlobalData.variableObjList.remove(i);
                        i--;
                    }
                }
            }
        }
        else if (qName.equals("Variable")) {
            if (getAttributesValue(attributes, "IsGlobal").equals("Y")
                    || getAttributesValue(attributes, "ScenesID").equals(GlobalData.currentScenes.scenesObj.getIdentifier())) {
                // 變數屬於全域變數或屬於現在讀取到的場景才新建
                VariableXMLObject variableXMLObject = new VariableXMLObject();

                variableXMLObject.setName(getAttributesValue(attributes, "Name"));
                variableXMLObject.setScenesID(getAttributesValue(attributes, "ScenesID"));
                variableXMLObject.setType(getAttributesValue(attributes, "Type"));
                variableXMLObject.setValue(getAttributesValue(attributes, "Value"));
                variableXMLObject.setVariableID(getAttributesValue(attributes, "VariableID"));
                variableXMLObject.setIsGlobal(getAttributesValue(attributes, "IsGlobal"));

                // Global variables survive the cleanup at VariableList start, so a global already
                // in the list is not added again. It keeps its current value instead of being
                // reset to the XML Value.
                boolean isFind = false;
                for (int i = 0; i < GlobalData.variableObjList.size(); i++) {
                    if (GlobalData.variableObjList.get(i).getVariableID().equals(variableXMLObject.getVariableID())) {
                        isFind = true;//找到重複的變數
                        break;
                    }
                }
                if (!isFind) {
                    variableObject = new VariableObject();
                    variableObject.cloneFromXMLObject(variableXMLObject);
                    GlobalData.variableObjList.add(variableObject);
                }
            }
            else {
                variableObject = null;
            }
        }
    }

    /**
     * Returns "" for a missing attribute or on any exception, so the equality checks in
     * startElement never see null.
     */
    private String getAttributesValue(Attributes attributes, String name) {
        try {
            String value = "";
            if (attributes.getValue(name) != null) {
                value = attributes.getValue(name);
            }
            return value;
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns -1 when the attribute is missing or is not a valid integer, such as "12a".
     */
    private int getAttributesIntegerValue(Attributes attributes, String name) {
        try {
            int value = -1;
            if (attributes.getValue(name) != null) {
                value = Integer.parseInt(attributes.getValue(name));
            }
            return value;
        }
        catch (Exception e) {
            return -1;
        }
    }
}
