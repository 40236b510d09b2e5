package norlemex.clibrary.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import norlemex.clibrary.Screens;

/**
 * The start: builds the launcher on a common phone screen (720 x 1280 pixels), saves target/screens/launch.png and
 * prints the texts on screen. Run it with: mvn -q test -Dtest=LaunchActivityRun
 * (the name keeps it out of the plain "mvn test" run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchActivityRun {

    @Test
    public void start() throws Exception {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        System.out.println("Screenshot: " + Screens.save(activity, "launch").getAbsolutePath());
        System.out.println("Texts on screen: " + Screens.texts(activity));
    }
}
