// Stand-in for the ksoap2 library, which no registry here serves: the SOAP 1.1 envelope.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;

    /** The request body, a SoapObject. */
    public Object bodyOut;
    /** The parsed reply: a SoapPrimitive, or null when the reply held no value. */
    public Object bodyIn;

    /**
     * The version is ignored here; ksoap2 stores it in the envelope.
     */
    public SoapEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
