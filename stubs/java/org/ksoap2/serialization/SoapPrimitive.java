// Stand-in for the ksoap2 library, which no registry here serves: a plain value in a SOAP reply.
package org.ksoap2.serialization;

public class SoapPrimitive {
    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
