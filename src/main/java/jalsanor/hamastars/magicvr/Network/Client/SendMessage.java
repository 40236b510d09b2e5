package jalsanor.hamastars.magicvr.Network.Client;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import jalsanor.hamastars.magicvr.Utility.GlobalData;

/**
 * Sends packets to the game server; nothing is sent while the device is not connected (as when
 * the project is played alone). A packet is one line of text: its type, then its fields, each
 * URL-encoded, joined by "&".
 */
public class SendMessage {

    public static void sendTCPMessage(String message) {
        // TCP also needs a live link; sendUDP checks that for itself.
        if (GlobalData.client != null && GlobalData.client.tcpClient != null) {
            GlobalData.client.tcpClient.send(message);
        }
    }

    public static void sendUDPMessage(String message) {
        if (GlobalData.client != null) {
            GlobalData.client.sendUDP(message);
        }
    }

    public static String encode(String type, Object... fields) {
        StringBuilder packet = new StringBuilder(type);
        try {
            for (Object field : fields) {
                // Encoding keeps an "&" inside a field from splitting it: "a&b" goes as "a%26b".
                // String.valueOf makes null "null".
                packet.append('&').append(URLEncoder.encode(String.valueOf(field), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this cannot happen.
            throw new IllegalStateException(e);
        }
        return packet.toString();
    }

    /** The type and the fields of a packet. */
    public static String[] decode(String packet) {
        // Limit -1 keeps trailing empty fields: "T&x&" gives three. The type is not decoded.
        String[] fields = packet.split("&", -1);
        try {
            for (int i = 1; i < fields.length; i++) {
                fields[i] = URLDecoder.decode(fields[i], "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return fields;
    }
}
