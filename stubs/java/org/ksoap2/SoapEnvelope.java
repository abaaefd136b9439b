/*
 * Stand-in for the ksoap2 SOAP client, which no reachable registry serves: only the members that the
 * app calls. It writes SOAP 1.1 envelopes and HttpTransportSE posts them over HTTP.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    // SOAP 1.1, the only version written here
    public static final int VER11 = 110;
}
