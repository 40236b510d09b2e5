/*
 * Builds the project model in one SAX pass: startDocument replaces the global project and player
 * list, then startElement turns each element into a model object and hangs it on the nearest open
 * parent held in a field, so each child element must come after its parent. Elements not named in
 * the switch pass through untouched. A reflection failure while copying attributes is rethrown as
 * a SAXException, which ends the parse.
 */
package jalsanor.hamastars.magicvr.XmlParser;

import com.jme3.math.ColorRGBA;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import jalsanor.hamastars.magicvr.Player.PlayerObject;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.XmlParser.Object.CameraObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.ChoiceXmlObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.MaterialObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.ProjectObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.ResourceObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.ScenesObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.StatisticsObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.StoryboardObject;

/**
 * SAX handler of the project file: GlobalData.projectObject gets the Statistics (with its Variable
 * IDList) and the Scenes with their Storyboard elements and the objects of those (Material, with
 * its Choice and Resource elements); GlobalData.playerList gets each Player (Color "r,g,b,a" from 0
 * to 1) with the Camera where it starts in each storyboard. Attributes are the objects'
 * properties by name; a Material keeps all of its own. The VariableList and the EventList of the
 * file are VariableXmlParser's and EventXmlParser's.
 */
public class ProjectXmlParser extends DefaultHandler {

    /**
     * The latest Statistics, Player, Scenes and Material opened; later child elements attach to
     * these. Only statistics is cleared at its end tag, so the others stay set until the next
     * element of their kind.
     */
    private StatisticsObject statistics = null;
    private PlayerObject player = null;
    private ScenesObject scenes = null;
    private MaterialObject material = null;

    @Override
    public void startDocument() {
        // Fresh containers on each parse, so reading a second file replaces the earlier project
        // and players instead of adding to them.
        GlobalData.projectObject = new ProjectObject();
        GlobalData.playerList = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        try {
            switch (qName) {
                case "Statistics":
                    statistics = new StatisticsObject();
                    EventXmlParser.setAttributes(statistics, attributes);
                    GlobalData.projectObject.setStatistics(statistics);
                    break;
                case "Variable":
                    // Only the one of the statistics: the others are the VariableList's.
                    if (statistics != null) {
                        EventXmlParser.setAttributes(statistics.getVariable(), attributes);
                    }
                    break;
                case "Player":
                    player = new PlayerObject();
                    EventXmlParser.setAttributes(player, attributes);
                    // Color must be present with four comma-separated floats: "1,0,0,1" becomes
                    // ColorRGBA(1, 0, 0, 1), opaque red; a missing attribute or fewer than four
                    // parts throws.
                    String[] color = attributes.getValue("Color").split(",");
                    player.setColor(new ColorRGBA(Float.parseFloat(color[0]), Float.parseFloat(color[1]),
                            Float.parseFloat(color[2]), Float.parseFloat(color[3])));
                    GlobalData.playerList.add(player);
                    break;
                case "Camera":
                    CameraObject camera = new CameraObject();
                    EventXmlParser.setAttributes(camera, attributes);
                    // Stored on the most recent Player under the scene and storyboard IDs, so each
                    // Camera must come after its Player.
                    player.setCamera(attributes.getValue("ScenesID"), attributes.getValue("StoryboardID"), camera);
                    break;
                case "Scenes":
                    scenes = new ScenesObject();
                    EventXmlParser.setAttributes(scenes, attributes);
                    // Gives the scene an empty list for the Storyboard elements that follow it.
                    scenes.setStoryboardObjList(new ArrayList<StoryboardObject>());
                    GlobalData.projectObject.getScenesObjList().add(scenes);
                    break;
                case "Storyboard":
                    StoryboardObject storyboard = new StoryboardObject();
                    EventXmlParser.setAttributes(storyboard, attributes);
                    scenes.getStoryboardObjList().add(storyboard);
                    break;
                case "Material":
                    material = new MaterialObject();
                    // Copies every attribute under its qualified name, so MaterialObject's getters
                    // find them by their XML names.
                    for (int i = 0; i < attributes.getLength(); i++) {
                        material.setAttribute(attributes.getQName(i), attributes.getValue(i));
                    }
                    List<StoryboardObject> storyboards = scenes.getStoryboardObjList();
                    // Appends to the last Storyboard read in the current Scenes; a Material before
                    // any Storyboard of that scene would call get(-1) and throw.
                    storyboards.get(storyboards.size() - 1).getMaterialObjList().add(material);
                    break;
                case "Choice":
                    ChoiceXmlObject choice = new ChoiceXmlObject();
                    EventXmlParser.setAttributes(choice, attributes);
                    // Created on the first Choice only, so a material without choices keeps a null
                    // list.
                    if (material.getChoiceList() == null) {
                        material.setChoiceList(new ArrayList<ChoiceXmlObject>());
                    }
                    material.getChoiceList().add(choice);
                    break;
                case "Resource":
                    ResourceObject resource = new ResourceObject();
                    EventXmlParser.setAttributes(resource, attributes);
                    // A second Resource of the same material replaces the first.
                    material.setResourceObject(resource);
                    break;
                default:
                    break;
            }
        } catch (ReflectiveOperationException e) {
            throw new SAXException(e);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Clearing it makes the check above skip Variable elements that come outside Statistics.
        if (qName.equals("Statistics")) {
            statistics = null;
        }
    }
}
