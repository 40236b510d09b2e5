// Stand-in for the ksoap2 library, which no registry here serves: a SOAP fault sent back by the server.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public SoapFault(String faultstring) {
        super(faultstring);
    }
}
