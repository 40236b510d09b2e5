package jalsanor.hamastars.magicvr.Network.Client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The TCP side of the connection to the game server: packets go out one line each, in order, on
 * a thread of their own; the lines that come in go to the client.
 */
public class TCPClient {

    private final Socket socket;
    private final PrintWriter writer;
    /**
     * One thread writes every packet, so packets leave in the order sent and the caller never
     * blocks on the network.
     */
    private final ExecutorService writerThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "TCPClient");
            thread.setDaemon(true);
            return thread;
        }
    });

    public TCPClient(Socket socket) throws IOException {
        this.socket = socket;
        // Autoflush: each println goes out at once.
        writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
    }

    /** Hands each line that comes in to the client until the link ends, then tells it so. */
    public void receive(final GameClient client) throws IOException {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String line;
                    // readLine gives null when the server closes the stream.
                    while ((line = reader.readLine()) != null) {
                        client.receive(line);
                    }
                } catch (IOException e) {
                    // the link is closed
                } finally {
                    // The client hears of the end both on a normal close and on an error.
                    client.disconnected();
                }
            }
        }, "TCPClient receiver");
        thread.setDaemon(true);
        thread.start();
    }

    public void send(final String message) {
        writerThread.execute(new Runnable() {
            @Override
            public void run() {
                writer.println(message);
            }
        });
    }

    /** Closes the link once the packets sent before are out. */
    public void disconnect() {
        // Queued behind the packets sent before, so they go out first; closing the socket also
        // ends the receiver, which then calls disconnected.
        writerThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    socket.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        });
        // Queued tasks still run; a send after this throws RejectedExecutionException.
        writerThread.shutdown();
    }
}
