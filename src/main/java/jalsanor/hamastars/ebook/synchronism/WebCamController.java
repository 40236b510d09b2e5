package jalsanor.hamastars.ebook.synchronism;

/**
 * Sends the camera picture to the other sync users and shows the one received (Main.webcamController).
 */
public class WebCamController {
}
