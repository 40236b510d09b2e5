/*
 * Checks that BitmapOperation.BitmapDownloader reports a download cut off midway as complete with
 * no bytes. A loopback HTTP server thread reads the request, announces one chunked body of 1000
 * bytes and closes after sending 100. The downloader runs at once on the calling thread through
 * executeOnExecutor(Runnable::run), and its DOWNLOAD_COMPLETE message goes to a main-looper
 * Handler. Idling the Robolectric main looper delivers that message. The test expects arg1 to hold
 * the 3 passed to the constructor and obj to be an empty byte array.
 */
package jalsanor.hamastars.ebook.utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapOperationTest {

    @Test
    public void aDownloadCutOffMidwayCompletesWithNoBytes() throws Exception {
        // A backlog of 1 suffices for the single downloader connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread line = new Thread(() -> {
                try (Socket client = server.accept()) {
                    // The request is read once before replying, so the response follows it.
                    client.getInputStream().read(new byte[4096]);
                    OutputStream out = client.getOutputStream();
                    // a 1000-byte chunk announced, the line drops after 100 of them
                    out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n3e8\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.write(new byte[100]);
                    out.flush();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            line.start();
            Message[] complete = new Message[1];
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == BitmapOperation.ThreadMessageType.DOWNLOAD_COMPLETE.ordinal()) {
                        // Message.obtain copies the message, because the looper recycles the
                        // original after handleMessage returns.
                        complete[0] = Message.obtain(msg);
                    }
                }
            };
            new BitmapOperation.BitmapDownloader("http://127.0.0.1:" + server.getLocalPort() + "/page.png", 3, handler).executeOnExecutor(Runnable::run);
            shadowOf(Looper.getMainLooper()).idle();
            // Joining makes any failure of the server thread finish before the assertions run.
            line.join();

            assertEquals(3, complete[0].arg1);
            assertEquals(0, ((byte[]) complete[0].obj).length);
        }
    }
}
