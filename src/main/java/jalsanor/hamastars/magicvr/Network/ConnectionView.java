/*
 * Builds a small vertical form of three labelled single-line inputs: host address, TCP port and
 * UDP port, each prefilled with a default value. Every row is a horizontal LinearLayout holding a
 * fixed-width label and a fixed-width CustomEditText. All pixel sizes are multiplied by
 * CheckDeviceLayout.scaledRatioByDpi(). The getters return the raw typed text with no parsing or
 * validation, so callers must convert the port strings and handle empty or non-numeric input.
 */
package jalsanor.hamastars.magicvr.Network;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.view.CustomEditText;

//輸入IP與PORT所用的介面
public class ConnectionView extends RelativeLayout {
    private LinearLayout baseLayout=null;

    /**
     * Passed to TextView.setTextSize(float), which reads it in sp, so it is not multiplied by the
     * DPI ratio.
     */
    private float textSize = 16f;
    /**
     * Unscaled row height; the constructor converts it to pixels once and all three rows share it.
     */
    private int textHeight = 30;

    private CustomEditText ipEditText=null;
    private CustomEditText tcpEditText=null;
    private CustomEditText udpEditText=null;

    public ConnectionView(Context context) {
        super(context);

        // Scaled only here. With a ratio of 2, the height becomes 60 px.
        textHeight = (int)(textHeight*CheckDeviceLayout.scaledRatioByDpi());

        baseLayout=new LinearLayout(context);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        addView(baseLayout);
        //Ip
        LinearLayout ipLayout = new LinearLayout(context);
        LinearLayout.LayoutParams ipLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each row is offset 5 scaled units from the top and left, which spaces the rows apart.
        ipLayoutParams.topMargin=(int)(5*CheckDeviceLayout.scaledRatioByDpi());
        ipLayoutParams.leftMargin=(int)(5*CheckDeviceLayout.scaledRatioByDpi());
        ipLayout.setOrientation(LinearLayout.HORIZONTAL);
        baseLayout.addView(ipLayout,ipLayoutParams);
        TextView ipTitle=new TextView(context);
        ipTitle.setText("IP");
        ipTitle.setTextColor(Color.BLACK);
        ipTitle.setTextSize(textSize);
        // The IP label is 50 units wide and its field 200; the port rows use 80 and 170. Every row
        // therefore totals 250 units before scaling.
        ipTitle.setLayoutParams(new LinearLayout.LayoutParams((int)(50*CheckDeviceLayout.scaledRatioByDpi()), textHeight));
        ipLayout.addView(ipTitle);
        ipEditText = new CustomEditText(context);
        // Prefilled default address that the user can overwrite.
        ipEditText.setText("192.168.202.14");
        ipEditText.setLayoutParams(new LinearLayout.LayoutParams((int)(200*CheckDeviceLayout.scaledRatioByDpi()),textHeight));
        ipLayout.addView(ipEditText);
        //TCP
        LinearLayout tcpLayout = new LinearLayout(context);
        LinearLayout.LayoutParams tcpLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tcpLayoutParams.topMargin=(int)(5*CheckDeviceLayout.scaledRatioByDpi());
        tcpLayoutParams.leftMargin=(int)(5*CheckDeviceLayout.scaledRatioByDpi());
        tcpLayout.setOrientation(LinearLayout.HORIZONTAL);
        baseLayout.addView(tcpLayout,tcpLayoutParams);
        TextView tcpTitle=new TextView(context);
        tcpTitle.setText("TCP PORT");
        tcpTitle.setTextColor(Color.BLACK);
        tcpTitle.setTextSize(textSize);
        tcpTitle.setLayoutParams(new LinearLayout.LayoutParams((int)(80*CheckDeviceLayout.scaledRatioByDpi()), textHeight));
        tcpLayout.addView(tcpTitle);
        tcpEditText = new CustomEditText(context);
        // The default TCP port; the UDP field below defaults to the next port number.
        tcpEditText.setText("12345");
        tcpEditText.setLayoutParams(new LinearLayout.LayoutParams((int)(170*CheckDeviceLayout.scaledRatioByDpi()),textHeight));
        tcpLayout.addView(tcpEditText);
        //UDP
        LinearLayout udpLayout = new LinearLayout(context);
        LinearLayout.LayoutParams udpLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        udpLayoutParams.topMargin=(int)(5*CheckDeviceLayout.scaledRatioByDpi());
        udpLayoutParams.leftMargin=(int)(5*CheckDeviceLayout.scaledRatioByDpi());
        udpLayout.setOrientation(LinearLayout.HORIZONTAL);
        baseLayout.addView(udpLayout,udpLayoutParams);
        TextView udpTitle=new TextView(context);
        udpTitle.setText("UDP PORT");
        udpTitle.setTextColor(Color.BLACK);
        udpTitle.setTextSize(textSize);
        udpTitle.setLayoutParams(new LinearLayout.LayoutParams((int)(80*CheckDeviceLayout.scaledRatioByDpi()), textHeight));
        udpLayout.addView(udpTitle);
        udpEditText = new CustomEditText(context);
        udpEditText.setText("12346");
        udpEditText.setLayoutParams(new LinearLayout.LayoutParams((int)(170*CheckDeviceLayout.scaledRatioByDpi()),textHeight));
        udpLayout.addView(udpEditText);
    }
    //取得IP
    public String getIP(){
        // Returns exactly what is in the field, which may be empty.
        return ipEditText.getText().toString();
    }
    //取得TCPPort
    public String getTCPPort(){
        // Text is returned as a string; it is not converted to a number here.
        return tcpEditText.getText().toString();
    }
    //取得UDPPort
    public String getUDPPort(){
        // Same as getTCPPort: unparsed text from the UDP field.
        return udpEditText.getText().toString();
    }
}
