/*
 * Part of the ksoap2 stand-in (see org.ksoap2.SoapEnvelope): the request that a call sends and the
 * result that it reads back.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    // .NET services take the parameters in the method's namespace
    public boolean dotNet;
    public SoapObject bodyOut;
    public Object bodyIn;

    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /** The text of the result element of the last call's reply. */
    public Object getResponse() {
        return bodyIn;
    }
}
