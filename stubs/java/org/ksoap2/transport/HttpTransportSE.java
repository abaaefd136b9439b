/*
 * Part of the ksoap2 stand-in (see org.ksoap2.SoapEnvelope): posts the envelope to the service's
 * address with its SOAPAction and reads the reply; a SOAP fault becomes an IOException.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
        SoapObject body = envelope.bodyOut;
        String method = envelope.dotNet ? body.name : "n0:" + body.name;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"")
                .append(SoapEnvelope.ENV).append("\"><v:Body><").append(method)
                .append(envelope.dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(body.namespace).append("\">");
        for (PropertyInfo property : body.properties)
            xml.append('<').append(property.name).append('>').append(escape(String.valueOf(property.value)))
                    .append("</").append(property.name).append('>');
        xml.append("</").append(method).append("></v:Body></v:Envelope>");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        OutputStream out = connection.getOutputStream();
        out.write(xml.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();

        Element reply;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            reply = factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (SAXException | ParserConfigurationException e) {
            throw new XmlPullParserException(e.getMessage());
        } finally {
            in.close();
        }
        Element response = firstChild(firstChild(reply)); // Envelope > Body > MethodResponse
        if (response == null)
            throw new XmlPullParserException("no SOAP body in the reply");
        // ksoap2 represents a SOAP fault as SoapFault, an IOException subclass. This stub throws a
        // plain IOException that carries only the faultstring text.
        if (response.getLocalName().equals("Fault"))
            throw new IOException(response.getElementsByTagName("faultstring").item(0).getTextContent());
        Element result = firstChild(response);
        // Only the result element's text is kept, as a String. ksoap2 instead stores a parsed
        // SoapObject in bodyIn.
        envelope.bodyIn = result == null ? null : result.getTextContent();
    }

    private static Element firstChild(Node node) {
        for (Node child = node == null ? null : node.getFirstChild(); child != null; child = child.getNextSibling())
            if (child instanceof Element)
                return (Element) child;
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
