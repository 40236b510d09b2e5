/*
 * Shows an on-screen hours:minutes:seconds timer made of a background picture and three two-digit
 * number nodes, and counts it up or down once a second on a background thread. The constructor
 * sizes everything from the screen width, lays out the digits and places the whole node by a named
 * screen location. start attaches the node to the GUI node and runs TimerRunnable on a new thread.
 * That thread changes hour, minute and second, then enqueues texture swaps through setHour,
 * setMinute and setSecond onto the jME application. stop is also enqueued: it ends the loop by
 * clearing isStart, detaches the model and checks the TimerFinish trigger.
 */
package jalsanor.hamastars.magicvr.Object.UI;

import com.jme3.asset.TextureKey;
import com.jme3.asset.plugins.FileLocator;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.texture.Texture;

import java.io.File;

import jalsanor.hamastars.magicvr.Event.Trigger.TriggerEventBased;
import jalsanor.hamastars.magicvr.ModelCreation.GUICreation;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.FileUtility;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.XmlParser.Object.MaterialObject;

/** UI Timer Node */
public class TimerNode extends ModelNode
{
    /**
     * All sizes follow the screen width and a 500 x 160 layout, and the width is truncated to a
     * whole number first. A 1920-pixel screen gives a timer 556 wide and 177.92 high, with digits
     * 66.72 by 100.08.
     */
    private final float TIMER_WIDTH = (int) (GlobalData.settings.getWidth() * 0.29);
    private final float TIMER_HEIGHT = (TIMER_WIDTH * 160) / 500;
    private final float NUMBER_TEXTURE_WIDTH = (TIMER_WIDTH * 60) / 500;
    private final float NUMBER_TEXTURE_HEIGHT = (TIMER_HEIGHT * 90) / 160;

    /**
     * Folder of the background image; the digit images 0.png to 9.png are loaded from the same
     * folder.
     */
    private String resourceFolderPath = null;

    /**
     * Current time, written by the timer thread each tick and read again when the enqueued texture
     * update runs.
     */
    private int hour = 0;
    private int minute = 0;
    private int second = 0;

    private Node hourNode = null;
    private Node minuteNode = null;
    private Node secondNode = null;

    /** 
    Is count down - Y/N 
    Y: Count down
    N: Count up
    */
    private boolean isCountdown = false;

    /** Is pause */
    private boolean isPause = false;

    /** Is start */
    private boolean isStart = false;

    /** Timer Thread */
    private Thread timerThread = null;

    /**
     * One runnable is shared by every thread that start creates; its loop reads this node's fields
     * directly.
     */
    private TimerRunnable timerRunnable = null;

    public TimerNode(MaterialObject materialObj)
    {
        timerRunnable = new TimerRunnable();

        // Only the exact string "Y" counts down; any other value counts up.
        if (materialObj.getIsCountdown().equals("Y"))
        {
            isCountdown = true;
        }
        else
        {
            isCountdown = false;
        }

        /* Create the timer texture */
        Node timerNode = new Node();
        // Must be resolved before createNumberNode is called, since that method builds its digit
        // paths from this folder.
        resourceFolderPath = FileUtility.getFilePath(materialObj.getResourceObject().getFilePath());
        Node timerGeo = GUICreation.createPicture(resourceFolderPath + File.separator + FileUtility.getFileName(materialObj.getResourceObject().getFilePath()), TIMER_WIDTH, TIMER_HEIGHT, false);
        timerNode.attachChild(timerGeo);

        /* Hour number */
        hourNode = createNumberNode(hour);
        // Hour digits sit 20/500 of the width from the left and are centred vertically, with z
        // 0.001 so they draw just in front of the background; a width of 556 gives x 22.24 and y
        // 38.92.
        hourNode.setLocalTranslation((20 * TIMER_WIDTH) / 500, (TIMER_HEIGHT - NUMBER_TEXTURE_HEIGHT) / 2, 0.001f);
        timerNode.attachChild(hourNode);

        minuteNode = createNumberNode(minute);
        // Each group starts two digit widths plus a 50/500-width gap after the previous one, so
        // 22.24 + 133.44 + 55.6 = 211.28 for minutes and 400.32 for seconds; y and z are copied
        // from the hour group.
        minuteNode.setLocalTranslation(hourNode.getLocalTranslation().x + (NUMBER_TEXTURE_WIDTH * 2) + (50 * TIMER_WIDTH) / 500, hourNode.getLocalTranslation().y, hourNode.getLocalTranslation().z);
        timerNode.attachChild(minuteNode);

        secondNode = createNumberNode(second);
        secondNode.setLocalTranslation(minuteNode.getLocalTranslation().x + (NUMBER_TEXTURE_WIDTH * 2) + (50 * TIMER_WIDTH) / 500, hourNode.getLocalTranslation().y, hourNode.getLocalTranslation().z);
        timerNode.attachChild(secondNode);

        // The assembled timer hangs under getModel(), while the placement below moves this node
        // itself.
        this.getModel().attachChild(timerNode);

        /* Place the timer on screen by its location */
        switch (materialObj.getTimerScreenLocation())
        {
            // Each case starts from the centred position and shifts by 22% of the width sideways,
            // by 24% of the height for Top and Bottom, or by 22% of the height for the corners; an
            // unmatched location sets no translation. On a 1920 x 1080 screen, Left puts x at
            // (1920 - 556) / 2 - 422.4 = 259.6.
            case "Left":
                this.setLocalTranslation((GlobalData.settings.getWidth() - TIMER_WIDTH) / 2  - (GlobalData.settings.getWidth() * 0.22f), (GlobalData.settings.getHeight() - TIMER_HEIGHT) / 2, 0);
                break;
            case "Right":
                this.setLocalTranslation((GlobalData.settings.getWidth() - TIMER_WIDTH) / 2  + (GlobalData.settings.getWidth() * 0.22f), (GlobalData.settings.getHeight() - TIMER_HEIGHT) / 2, 0);
                break;
            case "Top":
                this.setLocalTranslation((GlobalData.settings.getWidth() - TIMER_WIDTH) / 2  , (GlobalData.settings.getHeight() - TIMER_HEIGHT) / 2 + (GlobalData.settings.getHeight() * 0.24f), 0);
                break;
            case "Bottom":
                this.setLocalTranslation((GlobalData.settings.getWidth() - TIMER_WIDTH) / 2  , (GlobalData.settings.getHeight() - TIMER_HEIGHT) / 2 - (GlobalData.settings.getHeight() * 0.24f), 0);
                break;
            case "Center":
                this.setLocalTranslation((GlobalData.settings.getWidth() - TIMER_WIDTH) / 2  , (GlobalData.settings.getHeight() - TIMER_HEIGHT) / 2, 0);
                break;
            case "LeftTop":
                this.setLocalTranslation((GlobalData.settings.getWidth() - TIMER_WIDTH) / 2  - (GlobalData.settings.getWidth() * 0.22f), (GlobalData.settings.getHeight() - TIMER_HEIGHT) / 2 + (GlobalData.settings.getHeight() * 0.22f), 0);
                break;
            case "LeftBottom":
                this.setLocalTranslation((GlobalData.settings.getWidth() - TIMER_WIDTH) / 2  - (GlobalData.settings.getWidth() * 0.22f), (GlobalData.settings.getHeight() - TIMER_HEIGHT) / 2 - (GlobalData.settings.getHeight() * 0.22f), 0);
                break;
            case "RightTop":
                this.setLocalTranslation((GlobalData.settings.getWidth() - TIMER_WIDTH) / 2  + (GlobalData.settings.getWidth() * 0.22f), (GlobalData.settings.getHeight() - TIMER_HEIGHT) / 2 + (GlobalData.settings.getHeight() * 0.22f), 0);
                break;
            case "RightBottom":
                this.setLocalTranslation((GlobalData.settings.getWidth() - TIMER_WIDTH) / 2  + (GlobalData.settings.getWidth() * 0.22f), (GlobalData.settings.getHeight() - TIMER_HEIGHT) / 2 - (GlobalData.settings.getHeight() * 0.22f), 0);
                break;
        }
    }

    /** Create number node */
    private Node createNumberNode(int number)
    {
        Node numberNode = new Node();

        // Both digits start as 0.png whatever number is passed; changeNumberTexture draws the real
        // digits later and finds them by these two names.
        Node geo1 = GUICreation.createPicture(resourceFolderPath + File.separator + "0.png", NUMBER_TEXTURE_WIDTH, NUMBER_TEXTURE_HEIGHT, false);
        Node geo2 = GUICreation.createPicture(resourceFolderPath + File.separator + "0.png", NUMBER_TEXTURE_WIDTH, NUMBER_TEXTURE_HEIGHT, false);
        geo1.setName("numberNode1");
        geo2.setName("numberNode2");
        // The units digit sits one digit width to the right of the tens digit.
        geo2.setLocalTranslation(NUMBER_TEXTURE_WIDTH, 0, 0);

        numberNode.attachChild(geo1);
        numberNode.attachChild(geo2);

        return numberNode;
    }

    /** Change number texture */
    private void changeNumberTexture(Node node, int number)
    {
        // The tens digit is number / 10 above 9 and "0" otherwise, and the units digit is number %
        // 10. So 7 loads 0.png and 7.png, and 42 loads 4.png and 2.png; the timer keeps hours at
        // 99 or below.
        String str1 = "";
        if (number > 9)
        {
            str1 = Integer.toString(number / 10);
        }
        else
        {
            str1 = "0";
        }
        
        String str2 = Integer.toString(number % 10);

        // Registers the project path as a file locator before the digit textures are loaded by
        // path.
        GlobalData.assetManager.registerLocator(GlobalData.projectPath, FileLocator.class);

        // Expects each picture node from GUICreation.createPicture to hold a Geometry named "geo"
        // whose material takes a ColorMap texture.
        Geometry geo = (Geometry) (((Node) node.getChild("numberNode1")).getChild("geo"));
        Texture texture = GlobalData.assetManager.loadTexture(new TextureKey(resourceFolderPath + File.separator + str1 + ".png", true));
        geo.getMaterial().setTexture("ColorMap", texture);

        geo = (Geometry) (((Node) node.getChild("numberNode2")).getChild("geo"));
        texture = GlobalData.assetManager.loadTexture(new TextureKey(resourceFolderPath + File.separator + str2 + ".png", true));
        geo.getMaterial().setTexture("ColorMap", texture);
    }

    /** Get is count down */
    public boolean getIsCountdown()
    {
        return isCountdown;
    }

    /** Get is start */
    public boolean getIsStart()
    {
        return isStart;
    }

    /** Set hour */
    public void setHour(int _hour)
    {
        // These setters change the scene graph, so TimerRunnable calls them only from a task
        // enqueued on the jME application.
        hour = _hour;
        changeNumberTexture(hourNode, hour);
    }

    /** Set minute */
    public void setMinute(int _minute)
    {
        minute = _minute;
        changeNumberTexture(minuteNode, minute);
    }

    /** Set second */
    public void setSecond(int _second)
    {
        second = _second;
        changeNumberTexture(secondNode, second);
    }

    /** 
     Start
     Start the timer thread
    */
    public void start()
    {
        // Attaches to the GUI node whenever this node has no parent.
        if (this.getParent() == null)
        {
            GlobalData.guiNode.attachChild(this);
        }
        // Clearing the pause first means that calling start on a paused, running timer only
        // resumes it, without a second thread.
        isPause = false;

        /* Start the timer thread */
        if (!isStart)
        {
            // isStart is set before the thread starts, so the loop condition holds from its first
            // check. The start trigger fires only here, not on resume.
            isStart = true;

            timerThread = new Thread(timerRunnable);
            timerThread.start();

            TriggerEventBased.checkTriggerWithString("Event.Trigger.UI.TimerStart", identifier);
        }
    }

    /** Pause */
    public void pause()
    {
        // The thread keeps sleeping while paused; it only skips the count and the texture update.
        isPause = true;
    }

    /** Stop */
    public void stop()
    {
        // Runs as an enqueued task because it removes the node from the scene. The timer thread
        // calls stop itself when a countdown ends or the count-up limit is reached, so the stop
        // takes effect later, not within that tick.
        GlobalData.jmonkeyApp.enqueue(new Runnable()
        {
            public void run()
            {
                pause();
                // Clearing isStart is what reliably ends the loop: an interrupt that lands during
                // sleep is caught and swallowed, which clears the thread's interrupted flag.
                isStart = false;
                if (timerThread != null)
                {
                    timerThread.interrupt();
                    // Dropping the reference lets a later start create a fresh thread.
                    timerThread = null;
                }
                modelNode.removeFromParent();

                TriggerEventBased.checkTriggerWithString("Event.Trigger.UI.TimerFinish", identifier);
            }
        });
    }

    private class TimerRunnable implements Runnable
    {
        /* Tick the timer once per interval */
        public void run()
        {
            while (!Thread.currentThread().isInterrupted() && isStart)
            {
                /* Make a action in every interval */
                try
                {
                    // The first tick arrives one second after start, and this sleep keeps running
                    // while the timer is paused.
                    Thread.sleep(1000); /* Interval : 1s */
                }
                catch (InterruptedException ignored)
                {
                }

                // Checked again after the sleep, so a pause or stop during the wait skips this
                // tick.
                if (!isPause && isStart)
                {
                    if (isCountdown)
                    {
                        // The borrow chain turns 1:00:00 into 0:59:59. From 0:00:00 the hour drops
                        // to -1, so the time is pinned at 0:00:00 and the timer stops.
                        second--;
                        if (second < 0)
                        {
                            second = 59;
                            minute--;
                        }
                        if (minute < 0)
                        {
                            hour--;
                            minute = 59;
                        }
                        if (hour < 0)
                        {
                            hour = 0;
                            minute = 0;
                            second = 0;
                            stop();
                        }
                    }
                    else
                    {
                        // The carry chain counts up to 99:59:59. One more second gives 100:00:00,
                        // which is clamped back to 99:59:59 and stops the timer.
                        second++;
                        if (second > 59)
                        {
                            second = 0;
                            minute++;
                        }
                        if (minute > 59)
                        {
                            minute = 0;
                            hour++;
                        }
                        if (hour > 99)
                        {
                            hour = 99;
                            minute = 59;
                            second = 59;
                            stop();
                        }
                    }

                    // Texture changes are handed to the jME application. The enqueued task reads
                    // the fields when it runs, not the values captured at this tick.
                    GlobalData.jmonkeyApp.enqueue(new Runnable()
                    {
                        public void run()
                        {
                            setHour(hour);
                            setMinute(minute);
                            setSecond(second);
                        }
                    });
                }
            }
        }
    }
}
