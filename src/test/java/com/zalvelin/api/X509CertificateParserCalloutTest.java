/*
 * Drives the callout end to end on the stub MessageContext. run stores a PEM string in a flow
 * variable, puts that variable's name and the output variable's name in the properties, executes,
 * and returns the context so each test can check the variables left behind.
 */
package com.zalvelin.api;

import static org.junit.Assert.*;

import com.apigee.flow.message.MessageContext;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class X509CertificateParserCalloutTest {

    private static final String PEM = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBBjCBrQICHy4wCgYIKoZIzj0EAwIwDzENMAsGA1UEAwwEYSwgYjAeFw0yNjEyMTYyMTU2NDJaFw0zNjEyMTMyMTU2NDJaMA8xDTALBgNVBAMMBGEsIGIwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATs1rOVBFrDmM+mMY9WFwRXCb\n"
            + "speEhWQnPZGWtxYTq9+ZJHOJbD6e7zN3m4XkImw3MVNMUmAen7kL8rb4bGWNcpMAoGCCqGSM49BAMCA0gAMEUCIE+D44o8q4i5A5rr2LIPNhj6gIM5UzOKTOpNAyzWCWAAAiEAyzpLcYL4Co8zGhjrNF9Mx3jU1VW+CMQ9DaGpmC9fCO4=\n-----END CERTIFICATE-----\n";

    private static MessageContext run(String pem, String type) {
        Map<String, String> properties = new HashMap<>();
        properties.put("certificate-pem", "pem");
        properties.put("certificate-info", "info");
        properties.put("certificate-type", type);
        MessageContext context = new MessageContext();
        context.setVariable("pem", pem);
        new X509CertificateParserCallout(properties).execute(context, null);
        return context;
    }

    @Test
    public void describesCertificate() {
        // The same PEM is written with line breaks as literal backslash-n pairs and as CRLF, and
        // both must give identical output.
        for (String pem : new String[] {PEM.replace("\n", "\\n"), PEM.replace("\n", "\r\n")}) {
            MessageContext context = run(pem, "sig");
            // The subject CN=a\, b keeps its RFC 2253 comma escape, which quote doubles to a\\, b
            // inside the JSON.
            assertEquals("{\"type\":\"sig\",\"subject\":\"CN=a\\\\, b\",\"issuer\":\"CN=a\\\\, b\","
                    + "\"serialNumber\":\"1f2e\",\"notBefore\":\"2026-12-16T21:56:42Z\",\"notAfter\":\"2036-12-13T21:56:42Z\","
                    + "\"signatureAlgorithm\":\"SHA256withECDSA\",\"publicKeyAlgorithm\":\"EC\"}", context.getVariable("info"));
            assertEquals("sig", context.getVariable("cds.certificateType"));
        }
    }

    @Test
    public void setsErrorVariables() {
        MessageContext missing = run(null, "sig");
        assertEquals("bad_signing_cert", missing.getVariable("cds.error.type"));
        assertNotNull(missing.getVariable("cds.error.message"));
        assertNull(missing.getVariable("info"));
        // The error type follows the type property: a null PEM with "sig" gives bad_signing_cert,
        // while text without a marker and no type gives bad_cert.
        assertEquals("bad_cert", run("no marker", null).getVariable("cds.error.type"));
        MessageContext corrupt = run("-----BEGIN CERTIFICATE-----AAAA", "enc");
        // A marker followed by a corrupt body must fail inside getCertificate, as the stack trace
        // shows.
        assertTrue(corrupt.getVariable("JAVA_STACKTRACE").toString().contains("X509CertificateParser.getCertificate"));
    }
}
