/*
 * Calls one SOAP web service operation with ksoap2 over HTTP or HTTPS and returns the reply as a
 * string. An instance is built from a service URL and a method name, and the constructor derives
 * the host and WSDL path from that URL. The public getWebServiceReportString overloads pick the
 * plain or secure path by the URL's prefix, and each path builds a fresh SOAP 1.1 request. On a
 * transport error or a null reply, each path calls itself again while the shared Repeat counter
 * allows, then returns an error string instead of throwing. Before every HTTPS attempt, the inner
 * trust manager class installs a process-wide default SSL socket factory that trusts either a CA
 * certificate read from the app assets or the platform trust store.
 */
package jalsanor.hamastars.ebook.utility;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import jalsanor.hamastars.ebook.Loader.Config;

public class WebService {
    private final String DEV = "WebService";

    private final String TEMP_NAMESPACE = "http://tempuri.org/";
    private final String EY_NAMESPACE = "http://agency.example/";
    private final String EY_NAMESPACE2 = "http://vendor.example/";

    private int Timeout = 60000;        // 設置 1 分鐘
    /**
     * Decremented at the start of every attempt and never restored, so the count is used up across
     * all calls on the same instance, successful ones included.
     */
    private int Repeat = 0;             // 連線失敗時的重複連接次數
    private String URL;                 // The full Web Service URL.
    /**
     * Always holds the same string as URL, so the SOAPAction sent with each call is the full
     * service URL.
     */
    private String SoapAction;          // The SOAP action sent with each call.
    private String Method;              // The name of the Web Service being accessed.
    private SoapObject Request;         // Holds the SOAP request being sent.
    private String Host;                // The Web Service's host.
    private String DescriptionFile;     // The Web Service's access page.

    /**
     * Leaves URL and Method null, so a report method called on such an instance throws
     * NullPointerException at the https prefix check; this constructor only installs the default
     * SSL socket factory.
     */
    public WebService() {
        new FakeX509TrustManager().allowAllVerify();
    }

    /**
     * Does not install any SSL socket factory; the secure paths do that before each attempt.
     */
    public WebService(String url, String method) {
        SoapAction = URL = url;
        Method = method;

        Host = URL.replace("http://", "").replace("https://", "")
                .substring(0, URL.replace("http://", "").replace("https://", "").indexOf('/'));
        // Takes the same remainder from its first slash on and appends ?WSDL, so "h/svc/a.asmx"
        // gives "/svc/a.asmx?WSDL", the path used by the HTTPS transport.
        DescriptionFile = SoapAction.replace("http://", "").replace("https://", "")
                .substring(SoapAction.replace("http://", "").replace("https://", "").indexOf('/')) + "?WSDL";
    }

    /************************************************
     *  FuncName : setTimeout
     *  Desc : 設定 Web Service Connection 的 timeout 時間
     *  Param:
     *      timeout : timeout 時間
     *  Return : null
     **************************************************/
    public void setTimeout(int timeout) {
        // Read when each attempt builds its transport, so a change applies from the next attempt,
        // in milliseconds.
        Timeout = timeout;
    }

    /************************************************
     *  FuncName : setRepeatTimes
     *  Desc : 設定 Web Service 連線發生錯誤時的重複連
     *         接次數, 若參數為 0, 則表示不會重複連接
     *  Param:
     *      times : 重複連接次數
     *  Return : null
     **************************************************/
    public void setRepeatTimes(int times) {
        // The count must be set before calling because it is consumed, not reset: with 2, attempts
        // run with Repeat at 1, 0 and -1, giving three tries before the error string; with 0 there
        // is one try.
        Repeat = times;
    }

    /************************************************
     *  FuncName : getPlainWebServiceReportString
     *  Desc : 以單一參數經 http 呼叫 Web Service
     *  Param:
     *      key : 參數名稱
     *      value : 參數值
     *  Return:
     *      Web Service 回傳值
     *      Error: 如果連線失敗
     **************************************************/
    private String getPlainWebServiceReportString(String key,String value) {
        DebugMessage.informationLog(DEV, "getPlainWebServiceReportString", "Web Service on plain mode.");

        // Counting down before any network work is what bounds the recursion below, since each
        // failed attempt lowers Repeat until the > -1 check fails.
        Repeat--;

        // Config.isExecutiveYuan selects EY_NAMESPACE2, otherwise TEMP_NAMESPACE; a new SoapObject
        // on every attempt keeps retries from adding the same property twice to the shared
        // Request.
        Request = new SoapObject((Config.isExecutiveYuan)?EY_NAMESPACE2:TEMP_NAMESPACE, Method);

        // A null key sends the method with no parameters; a null value with a non-null key is
        // still added.
        if (key != null) {
            Request.addProperty(key, value);
        }

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        soapEnvelope.bodyOut = Request;
        // The dotNet flag makes ksoap2 encode the envelope in the style ASP.NET services expect.
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);

        DebugMessage.informationLog(DEV, "getPlainWebServiceReportString", "Web Service URL = " + URL);
        DebugMessage.informationLog(DEV, "getPlainWebServiceReportString", "Web Service Method = " + Method);

        // The plain transport posts to the full URL, unlike the secure path, which splits it into
        // host and path.
        HttpTransportSE httpTransport = new HttpTransportSE(URL, Timeout);
        SoapPrimitive response=null;
        try {
            httpTransport.call(SoapAction, soapEnvelope);
            // The cast to SoapPrimitive fails for a complex reply, and that ClassCastException is
            // handled by the catch below like any transport failure.
            response = (SoapPrimitive) soapEnvelope.getResponse();
            if (response==null){
                // A null reply is retried the same way as an exception, with the same key and
                // value.
                if (Repeat > -1) {
                    return getPlainWebServiceReportString(key, value);
                } else {
                    return "Error";
                }
            }else return response.toString();
        } catch (Exception e) {
            DebugMessage.errorLog(DEV, "getPlainWebServiceReportString", "Exception = " + e.toString());
            if (Repeat > -1) {
                return getPlainWebServiceReportString(key, value);
            } else {
                return "Error";
            }
        }
    }

    /**
     * Same flow as the plain single-parameter version, but its final error string also carries the
     * URL, the method and the failure detail.
     */
    private String getSecureWebServiceReportString(String key,String value) {
        DebugMessage.informationLog(DEV, "getSecureWebServiceReportString", "Web Service on secure mode.");

        Repeat--;

        Request = new SoapObject((Config.isExecutiveYuan)?EY_NAMESPACE2:TEMP_NAMESPACE, Method);
        if (key != null) {
            Request.addProperty(key, value);
        }

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        soapEnvelope.bodyOut = Request;
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);

        DebugMessage.informationLog(DEV, "getSecureWebServiceReportString", "Web Service HOST = " + Host);
        DebugMessage.informationLog(DEV, "getSecureWebServiceReportString", "Web Service Method = " + Method);
        DebugMessage.informationLog(DEV, "getSecureWebServiceReportString", "Web Service DescriptionFile = " + DescriptionFile);

        // The default socket factory is replaced before the transport is created, so the
        // connection opened for this attempt picks up the current trust setup.
        new FakeX509TrustManager().allowAllVerify();

        // Connects to Host on port 443 with DescriptionFile as the request path.
        HttpsTransportSE httpsTransport = new HttpsTransportSE(Host, 443, DescriptionFile, Timeout);

        SoapPrimitive response=null;
        try {
            httpsTransport.call(SoapAction, soapEnvelope);
            response = (SoapPrimitive) soapEnvelope.getResponse();
            if (response==null){
                if (Repeat > -1) {
                    return getSecureWebServiceReportString(key, value);
                } else {
                    // The ideographic space here and the null-reply text let callers tell this
                    // case apart from the exception message below.
                    return "Error!!  \nWebservice URL = "+SoapAction+" \nMethod = "+Method+
                           "\u3000\nErrorMessage == return null";
                }
            }else return response.toString();
        } catch (Exception e) {
            DebugMessage.errorLog(DEV, "getSecureWebServiceReportString", "Exception = " + e.toString());
            if (Repeat > -1) {
                return getSecureWebServiceReportString(key, value);
            } else {
                return "Error!!  \nWebservice URL = "+SoapAction+" \nMethod = "+Method+
                       "  \nErrorMessage = "+e.toString();
            }
        }
    }

    /************************************************
     *  FuncName : getWebServiceReportString
     *  Desc : 以單一參數呼叫 Web Service, 依 URL 選擇 http 或 https
     *  Param:
     *      key : 參數名稱
     *      value : 參數值
     *  Return:
     *      Web Service 回傳值
     *      Error: 如果連線失敗
     **************************************************/
    public String getWebServiceReportString(String key,String value) {
        if (URL.startsWith("https")) {
            return getSecureWebServiceReportString(key,value);
        } else {
            return getPlainWebServiceReportString(key,value);
        }
    }

    /************************************************
     *  FuncName : getSecureWebServiceReportString
     *  Desc : 以 HashMap 中所有 Key/Value 作為參數經 https 呼叫 Web Service
     *  Param:
     *      params : 參數名稱與參數值
     *  Return:
     *      Web Service 回傳值
     *      Error: 如果連線失敗
     **************************************************/
    private String getSecureWebServiceReportString(HashMap<String, Object> params) {
        // Every map entry becomes a request property; a null map throws NullPointerException at
        // keySet, outside the try, so no retry happens.
        DebugMessage.informationLog(DEV, "getSecureWebServiceReportString", "Web Service on secure mode.");

        Repeat--;

        Request = new SoapObject((Config.isExecutiveYuan)?EY_NAMESPACE2:TEMP_NAMESPACE, Method);
        // Properties are added in HashMap iteration order, which is not the order the caller
        // inserted them.
        Set<String> keys = params.keySet();

        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = params.get(key);
            Request.addProperty(key, value);
        }

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        soapEnvelope.bodyOut = Request;
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);

        DebugMessage.informationLog(DEV, "getSecureWebServiceReportString", "Web Service HOST = " + Host);
        DebugMessage.informationLog(DEV, "getSecureWebServiceReportString", "Web Service Method = " + Method);
        DebugMessage.informationLog(DEV, "getSecureWebServiceReportString", "Web Service DescriptionFile = " + DescriptionFile);

        new FakeX509TrustManager().allowAllVerify();

        HttpsTransportSE httpsTransport = new HttpsTransportSE(Host, 443, DescriptionFile, Timeout);

        SoapPrimitive response=null;
        // Errors as well as exceptions are caught, so any failure leaves response null and the
        // check below decides whether to retry.
        try {
            httpsTransport.call(SoapAction, soapEnvelope);
            response = (SoapPrimitive) soapEnvelope.getResponse();
        } catch (IOException e) {
            DebugMessage.errorLog(DEV, "getSecureWebServiceReportString", "IOException = " + e.toString());
        }catch (XmlPullParserException e){
            DebugMessage.errorLog(DEV, "getSecureWebServiceReportString", "XmlPullParserException = " + e.toString());
        }catch (Throwable e){
            DebugMessage.errorLog(DEV, "getSecureWebServiceReportString", "Throwable = " + e.toString());
        }

        // Unlike the single-parameter secure version, this returns the bare "Error" string once
        // retries run out.
        if (response == null) {
            if (Repeat > -1) {
                return getSecureWebServiceReportString(params);
            } else {
                return "Error";
            }
        } else {
            return response.toString();
        }
    }

    /**
     * Mirrors the secure map version but posts over plain HTTP to the full URL.
     */
    private String getPlainWebServiceReportString(HashMap<String, Object> params) {
        DebugMessage.informationLog(DEV, "getPlainWebServiceReportString", "Web Service on plain mode.");

        Repeat--;

        Request = new SoapObject((Config.isExecutiveYuan)?EY_NAMESPACE2:TEMP_NAMESPACE, Method);
        Set<String> keys = params.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = params.get(key);
            Request.addProperty(key, value);
        }

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        soapEnvelope.bodyOut = Request;
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);

        DebugMessage.informationLog(DEV, "getPlainWebServiceReportString", "Web Service URL = " + URL);
        DebugMessage.informationLog(DEV, "getPlainWebServiceReportString", "Web Service Method = " + Method);

        HttpTransportSE httpTransport = new HttpTransportSE(URL, Timeout);

        SoapPrimitive response=null;
        try {
            httpTransport.call(SoapAction, soapEnvelope);
            response = (SoapPrimitive) soapEnvelope.getResponse();
        } catch (IOException e) {
            DebugMessage.errorLog(DEV, "getPlainWebServiceReportString", "IOException = " + e.toString());
        }catch (XmlPullParserException e){
            DebugMessage.errorLog(DEV, "getPlainWebServiceReportString", "XmlPullParserException = " + e.toString());
        }catch (Throwable e){
            DebugMessage.errorLog(DEV, "getPlainWebServiceReportString", "Throwable = " + e.toString());
        }

        if (response == null) {
            if (Repeat > -1) {
                return getPlainWebServiceReportString(params);
            } else {
                return "Error";
            }
        } else {
            return response.toString();
        }
    }

    /**
     * Same prefix dispatch as the single-parameter overload, so the same precondition applies: URL
     * must be non-null.
     */
    public String getWebServiceReportString(HashMap<String, Object> params) {
        if (URL.startsWith("https")) {
            return getSecureWebServiceReportString(params);
        } else {
            return getPlainWebServiceReportString(params);
        }
    }

    /**
     * Inner, non-static class, so each instance is tied to its enclosing WebService; server chains
     * pass only if the first certificate is within its validity dates and the platform trust
     * manager accepts the chain.
     */
    public class FakeX509TrustManager implements X509TrustManager {
        private final String DEV = "FakeX509TrustManager";
        private TrustManager[] trustManagers;

        @Override
        public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] cert, String s) throws CertificateException {
            try {
                // The first entry is the server's own certificate; an empty array throws an index
                // exception, which the catch turns into a CertificateException.
                X509Certificate x509Certificate=cert[0];
                x509Certificate.checkValidity();
                platformTrustManager().checkServerTrusted(cert, s);
            } catch (Exception e) {
                // Every failure, whether an expired date, an untrusted chain or a missing trust
                // manager, ends up as this one message, and the original cause is dropped.
                throw new CertificateException("Certificate not valid or trusted.");
            }
        }

        /**
         * A new factory is built on every check; init with a null KeyStore loads the platform's
         * default CA set.
         */
        private X509TrustManager platformTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (NoSuchAlgorithmException e) {
                throw new CertificateException(e.toString());
            } catch (KeyStoreException e) {
                throw new CertificateException(e.toString());
            }
            // Reached only when the factory returns no X509TrustManager at all.
            throw new CertificateException("No X509TrustManager available.");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }


        /**
         * With Config.isUseSSLCrt set, it builds trust from one CA file in the app assets;
         * otherwise it uses this class's checks. Either way it ends by replacing the default
         * HttpsURLConnection socket factory.
         */
        public void allowAllVerify() {
            TrustManagerFactory tmf = null;
            if(Config.isUseSSLCrt) {
                try {
                    String certificateString = Config.crtName;
                    CertificateFactory cf = CertificateFactory.getInstance("X.509");
                    // The asset name is Config.crtName plus ".crt"; if it cannot be opened, the
                    // IOException is logged below, tmf stays null and the early return is taken.
                    InputStream caInput = Config.assetManager.open(certificateString+".crt");

                    Certificate ca;
                    try { //generate a certificate
                        ca = cf.generateCertificate(caInput);
                    } catch (Exception e) {
                        Log.e("error", e.toString());
                        ca = null;
                    } finally {
                        caInput.close();
                    }

                    KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    keyStore.load(null, null);
                    // The key store holds only this CA under alias "ca", so the resulting trust
                    // managers accept only chains that lead to it.
                    keyStore.setCertificateEntry("ca", ca);

                    tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    tmf.init(keyStore);

                }
                catch (CertificateException e) {
                    DebugMessage.errorLog(DEV, "allowAllVerify", "CertificateException: " + e.toString());
                }
                catch (KeyStoreException e){
                    DebugMessage.errorLog(DEV, "allowAllVerify", "KeyStoreException: " + e.toString());
                }
                catch (NoSuchAlgorithmException e){
                    DebugMessage.errorLog(DEV, "allowAllVerify", "NoSuchAlgorithmException: " + e.toString());
                }
                catch (IOException e){
                    DebugMessage.errorLog(DEV, "allowAllVerify", "IOException: " + e.toString());
                }
            }
            else
            {
                // Built lazily per instance; because callers create a fresh instance every time, a
                // new array is made on every call.
                if (trustManagers == null) {
                    trustManagers = new TrustManager[]{new FakeX509TrustManager()};
                }

            }
            // Returning here keeps whatever default socket factory was installed before, so a bad
            // asset does not wipe out an earlier working setup.
            if (Config.isUseSSLCrt && tmf == null) {
                DebugMessage.errorLog(DEV, "allowAllVerify", "Certificate trust store unavailable; default socket factory unchanged.");
                return;
            }
            SSLContext sc = null;
            try {
                sc = SSLContext.getInstance("TLS");
                if(Config.isUseSSLCrt)
                    sc.init(null, tmf.getTrustManagers(), new SecureRandom());
                else
                    sc.init(null, trustManagers, new SecureRandom());
            } catch (NoSuchAlgorithmException e) {
                DebugMessage.errorLog(DEV, "allowAllVerify", "NoSuchAlgorithmException = " + e.getMessage());
            } catch (KeyManagementException e) {
                DebugMessage.errorLog(DEV, "allowAllVerify", "KeyManagementException = " + e.getMessage());
            } catch (Exception e) {
                DebugMessage.errorLog(DEV, "allowAllVerify", "Exception = " + e.getMessage());
            }
            // The default factory is process-wide and applies to every HttpsURLConnection the app
            // opens afterwards, not only to this service.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        }
    }
}
