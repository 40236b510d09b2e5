/*
 * Checks how the static resolvers ObjectAttr, LocationAttr, RotateAttr, ScaleAttr and VectorAttr
 * turn parsed event objects into jME values. Each test builds the parsed objects by hand from a
 * type string and number or object lists, calls a resolver with null as its last argument, and
 * compares the result with values worked out from a known scene. setUp starts an empty project and
 * then installs a world node, moved to (1, 2, 3) and given a quarter turn about Y, as
 * GlobalData.modelNode beside a fresh physical node. Vectors are compared within 1e-5, so float
 * rounding from rotations still passes.
 */
package jalsanor.hamastars.magicvr.Event.Attributes;

import static jalsanor.hamastars.magicvr.VrFixture.list;
import static jalsanor.hamastars.magicvr.VrFixture.number;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Box;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jalsanor.hamastars.magicvr.VrFixture;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.XmlParser.Event.LocationObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.NumberObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ObjectObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.RotateObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ScaleObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.VectorObject;

/** The resolvers on plain jME nodes: the "world" object is GlobalData.modelNode. */
public class AttributeResolverTest {
    /**
     * Gives each test its own project root, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Node world;

    @Before
    public void setUp() throws Exception {
        // The project starts before the GlobalData fields below are assigned, so the resolvers see
        // the nodes this test sets rather than any that startup leaves behind.
        VrFixture.startProject(folder.getRoot(), "");
        world = new Node("world");
        // The box's half extents 3, 6, 3 give the world the size that the objSize scale case
        // measures.
        world.attachChild(new Geometry("box", new Box(3, 6, 3)));
        world.setLocalTranslation(1, 2, 3);
        // The node has no parent, so this turn does not move its world translation, which stays
        // (1, 2, 3) in the location cases.
        world.setLocalRotation(new Quaternion().fromAngleAxis(FastMath.HALF_PI, Vector3f.UNIT_Y));
        GlobalData.modelNode = world;
        GlobalData.physicalNode = new Node("physical");
    }

    private static ObjectObject object(String type) {
        ObjectObject object = new ObjectObject();
        object.setType(type);
        return object;
    }

    /**
     * Every location gets the world as its one object, so the object-based types "objLocation" and
     * "hotspotCentral" always have a target.
     */
    private static LocationObject location(String type, NumberObject... numbers) {
        LocationObject location = new LocationObject();
        location.setType(type);
        location.setNumberList(list(numbers));
        location.setObjectList(list(object("world")));
        return location;
    }

    private static void assertVector(Vector3f expected, Vector3f actual) {
        assertTrue(expected + " != " + actual, expected.distance(actual) < 1e-5f);
    }

    @Test
    public void objectsResolveByType() {
        assertSame(world, ObjectAttr.getObject(object("world"), null));
        // For the same "world" type the list form is expected to give the physical node, while
        // getObject gives the model node.
        assertSame(GlobalData.physicalNode, ObjectAttr.getObjectList(object("world"), null).get(0));
        assertNull(ObjectAttr.getObject(object("variable"), null));
        assertNull(ObjectAttr.getObject(object("unknown"), null));
        assertNull(ObjectAttr.getObject(null, null));
    }

    @Test
    public void locationsComeFromNumbersOrObjects() {
        // number("hits") names a variable instead of a constant, and it is expected to read 2,
        // which gives x = 2.
        assertVector(new Vector3f(2, 1, 0), LocationAttr.getLocation(location("coordinates", number("hits"), number(1), number(0)), null));
        Vector3f objectLocation = LocationAttr.getLocation(location("objLocation"), null);
        assertVector(new Vector3f(1, 2, 3), objectLocation);
        // Changing the returned vector must leave the node where it is, so getLocation hands back
        // a vector the caller may change freely.
        objectLocation.set(9, 9, 9);
        assertVector(new Vector3f(1, 2, 3), world.getWorldTranslation());
        // The box is centred on its node, so its central hotspot falls on the node's translation.
        assertVector(new Vector3f(1, 2, 3), LocationAttr.getLocation(location("hotspotCentral"), null));
        assertNull(LocationAttr.getLocation(location("unknown"), null));
    }

    @Test
    public void rotationsComeFromQuaternionsAxesOrObjects() {
        RotateObject rotate = new RotateObject();
        rotate.setType("axisRotate");
        rotate.setAxisType("y");
        rotate.setNumberList(list(number(90)));
        assertVector(Vector3f.UNIT_X, RotateAttr.getRotation(rotate, null).mult(Vector3f.UNIT_Z));
        rotate.setAxisType("z");
        assertVector(Vector3f.UNIT_Y, RotateAttr.getRotation(rotate, null).mult(Vector3f.UNIT_X));

        rotate.setType("quaternions");
        // The numbers go in x, y, z, w order, so (0, 0, 0, 1) is the identity.
        rotate.setNumberList(list(number(0), number(0), number(0), number(1)));
        assertEquals(Quaternion.IDENTITY, RotateAttr.getRotation(rotate, null));

        rotate.setType("objRotation");
        rotate.setObjectList(list(object("world")));
        assertEquals(world.getLocalRotation(), RotateAttr.getRotation(rotate, null));
    }

    @Test
    public void scalesAreFactorsToApply() {
        Node content = new Node("content");
        content.attachChild(new Geometry("box", new Box(1.5f, 1.5f, 1.5f)));
        content.setLocalScale(2);
        Quaternion turned = new Quaternion().fromAngleAxis(0.3f, Vector3f.UNIT_X);
        content.setLocalRotation(turned);

        ScaleObject scale = new ScaleObject();
        scale.setType("vector");
        scale.setNumberList(list(number(4), number(1), number(2)));
        // "vector" gives the factor from the current scale to the target: (4, 1, 2) divided by the
        // local scale 2 is (2, 0.5, 1).
        assertVector(new Vector3f(2, 0.5f, 1), ScaleAttr.getScale(scale, content, null));

        scale.setType("ratio");
        // "ratio" takes the first number, 4, as a uniform factor and does not divide it by the
        // current scale.
        assertVector(new Vector3f(4, 4, 4), ScaleAttr.getScale(scale, content, null));

        // The world box (half-size 3, 6, 3) against the unrotated content (half-size 1.5 x 2).
        scale.setType("objSize");
        scale.setObjectList(list(object("world")));
        assertVector(new Vector3f(1, 2, 1), ScaleAttr.getScale(scale, content, null));
        // Measuring the unrotated size must put the content's own rotation back afterwards.
        assertEquals(turned, content.getLocalRotation());
    }

    @Test
    public void vectorsComeFromNumbersLocationsOrTheCamera() {
        VectorObject vector = new VectorObject();
        vector.setType("value");
        vector.setNumberList(list(number(1), number(2), number(3)));
        assertVector(new Vector3f(1, 2, 3), VectorAttr.getVector(vector, null));

        vector.setType("twoLocations");
        vector.setLocationList(list(location("coordinates", number(1), number(1), number(1)), location("objLocation")));
        // The result is the second location minus the first: world (1, 2, 3) minus (1, 1, 1) is
        // (0, 1, 2).
        assertVector(new Vector3f(0, 1, 2), VectorAttr.getVector(vector, null));

        GlobalData.cam = new Camera(640, 480);
        // The camera's front is its rotated +Z, so a quarter turn about Y makes it +X. "right" is
        // expected to be +Z, the negation of the camera's left, which is rotated +X, that is -Z.
        GlobalData.cam.setRotation(new Quaternion().fromAngleAxis(FastMath.HALF_PI, Vector3f.UNIT_Y));
        vector.setType("camVector");
        vector.setCamDirection("front");
        assertVector(Vector3f.UNIT_X, VectorAttr.getVector(vector, null));
        vector.setCamDirection("right");
        assertVector(Vector3f.UNIT_Z, VectorAttr.getVector(vector, null));
        vector.setCamDirection("sideways");
        // An unknown direction name gives null, not a default vector.
        assertNull(VectorAttr.getVector(vector, null));
    }
}
