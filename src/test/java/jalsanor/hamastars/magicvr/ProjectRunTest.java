package jalsanor.hamastars.magicvr;

import static jalsanor.hamastars.magicvr.VrFixture.assertNear;
import static jalsanor.hamastars.magicvr.VrFixture.await;
import static jalsanor.hamastars.magicvr.VrFixture.onJme;
import static jalsanor.hamastars.magicvr.VrFixture.variable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import jalsanor.hamastars.ebook.Loader.CommonThread;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.bookcaseView.FliperBookCase;
import jalsanor.hamastars.ebook.utility.FileOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Object.UI.TimerNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.ModelUtility;
import norlemex.clibrary.LaunchFixture;
import norlemex.clibrary.activity.LaunchActivity;
import stubs.vr.GameServer;

/**
 * A whole VR project played from the start: the course of src/test/resources/vr/course (with the
 * files of vr/project) is a book of "My bookcase"; tapped, it opens, two players join through the
 * game server stand-in, and its events run from a touch to the next storyboard.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectRunTest {

    /** The course on the shelf, its timer's pictures drawn: a folder with index.dat and Resources/Storyboard. */
    private static File putCourse() throws Exception {
        // The library is deleted first, so books from an earlier run are not on the shelf next to
        // the course.
        File library = new File(Config.SDCardRoot, Config.ModifyRootDirectoryPath);
        FileOperation.delFolder(library.getPath());
        GlobalSetting.latestSelectedBookCaseCategoryID = 0;
        File book = new File(library, Config.defaultBookFolderName + "/Course");
        VrFixture.copySample("project", book);
        // The course is copied after the project and replaces existing files, so where both have a
        // file at the same path, the course's file is kept.
        VrFixture.copySample("course", book);
        File timer = new File(book, "Resources/Timer");
        timer.mkdirs();
        // The timer's pictures: a 50 x 16 background and one 6 x 9 picture per digit, named 0.png
        // to 9.png.
        ImageIO.write(new BufferedImage(50, 16, BufferedImage.TYPE_INT_ARGB), "png", new File(timer, "bg.png"));
        for (int digit = 0; digit < 10; digit++) {
            ImageIO.write(new BufferedImage(6, 9, BufferedImage.TYPE_INT_ARGB), "png", new File(timer, digit + ".png"));
        }
        return book;
    }

    /** My bookcase from the launcher, then a tap on the book's cover: the VR activity it starts. */
    private static ActivityController<VRActivity> openFromTheBookcase(LaunchActivity launcher, File book) throws Exception {
        LaunchFixture.tap(launcher.getWindow().getDecorView(), "My bookcase");
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        FliperBookCase bookcase = Robolectric.buildActivity(FliperBookCase.class, intent).setup().get();
        // The latch is posted behind the bookcase's own work on that handler. Once it counts down,
        // the earlier tasks have had their turn.
        CountDownLatch covers = new CountDownLatch(1);
        CommonThread.ChildHandler.post(covers::countDown);
        assertTrue(covers.await(10, TimeUnit.SECONDS));
        // Lets the main looper handle what those tasks posted back, so the covers are shown before
        // they are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Only the cover whose book path equals the course folder is clicked.
        for (FliperBookCase.ImgObjPackage shown : FliperBookCase.ImgObjDic.values()) {
            if (shown.book.FilePath.equals(book.getPath())) {
                shown.image.performClick();
            }
        }
        // The click asked the bookcase to start the VR activity. setup takes it through create,
        // start and resume.
        return Robolectric.buildActivity(VRActivity.class, shadowOf(bookcase).getNextStartedActivity()).setup();
    }

    private static ModelNode object(String identifier) {
        return ModelUtility.getModelNodeByID(identifier);
    }

    /** Looks at the object until it is in focus, then touches the screen. */
    private static void touch(VRActivity activity, Node object) throws Exception {
        onJme(() -> {
            // Turns the camera to the centre of the object's bounds. The focus follows on a later
            // frame, hence the await.
            GlobalData.cam.lookAt(object.getWorldBound().getCenter(), Vector3f.UNIT_Y);
            return null;
        });
        await(() -> GlobalData.currentFocusNode == object);
        // A bare ACTION_UP at (0, 0). Only the node in focus decides what is touched, not the
        // coordinates.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        onJme(() -> {
            // Turns the camera away afterwards, so the object does not stay in focus once it has
            // been touched.
            GlobalData.cam.lookAt(new Vector3f(0, 10, 0), Vector3f.UNIT_Z);
            return null;
        });
    }

    @Test
    public void theCourseRunsFromATouchToTheNextStoryboard() throws Exception {
        // the ticker's animation runs for ever: frames run only when time is let pass
        ShadowChoreographer.setPaused(true);
        LaunchActivity launcher = LaunchFixture.start();
        ActivityController<VRActivity> controller = openFromTheBookcase(launcher, putCourse());
        try (GameServer server = GameServer.start(); Socket guest = VrFixture.playTogether(controller.get(), server)) {
            // The second player reports its loading as done. Its player node appears only after
            // this.
            new PrintWriter(guest.getOutputStream(), true).println("GameState.Player.LoadingProgress&pl2&100");
            // Index 1 of the player list is pl2; this device is pl1.
            await(() -> GlobalData.playerList.get(1).getPlayerNode() != null);
            ModelNode ball = onJme(() -> {
                // Entering the storyboard hid the exam.
                assertEquals("sb1", GlobalData.currentScenes.storyboardObj.getIdentifier());
                assertTrue(GlobalData.invisibleObjectList.contains(object("exam1")));
                return object("ball");
            });

            // The touched ball moves for a second; the variable is set only once it is there.
            touch(controller.get(), ball);
            onJme(() -> {
                // Right after the touch: the variable is still "0" and the ball has not reached z
                // 5.
                assertEquals("0", variable("step").getValue());
                assertTrue(ball.getLocalTranslation().z < 5);
                return null;
            });
            // Variables hold numbers as float strings, so 1 reads "1.0".
            await(() -> variable("step").getValue().equals("1.0"));
            Node rightChoice = onJme(() -> {
                // The move ends only near the target, so the position is compared within 0.01.
                assertNear(new Vector3f(0, 1.6f, 5), ball.getLocalTranslation());
                // step = 1 started the timer, whose start showed the exam.
                TimerNode timer = (TimerNode) object("timer1");
                assertTrue(timer.getIsStart());
                assertSame(GlobalData.guiNode, timer.getParent());
                assertFalse(GlobalData.invisibleObjectList.contains(object("exam1")));
                // Choice node 0 is the right answer that is touched below.
                return (Node) object("exam1").getModel().getChild("examChoiceChoiceNode0");
            });

            // The right answer scores 10; a score of 10 uploads the results and goes on to sb2.
            touch(controller.get(), rightChoice);
            await(() -> GlobalData.currentScenes.storyboardObj.getIdentifier().equals("sb2"));
            // The results reach the server some time after the storyboard change, so they are
            // awaited separately.
            await(() -> server.results("pl1") != null);
            // The result line holds the score, then the name and value of each recorded variable.
            assertEquals(Arrays.asList("10.0", "step", "1.0"), server.results("pl1"));
            onJme(() -> {
                assertEquals("10.0", GlobalData.score.getValue());
                // Objects of sb1 can no longer be found by identifier once sb2 is shown.
                assertNull(object("ball"));
                assertEquals("crate", GlobalData.objectList.get(0).getIdentifier());
                assertEquals(new Vector3f(0, 1.6f, -4), GlobalData.cam.getLocation());
                return null;
            });
        } finally {
            // Runs even when an assertion fails, so the jME thread ends before the next test.
            VrFixture.close(controller);
        }
    }
}
