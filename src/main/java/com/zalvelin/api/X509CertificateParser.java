/*
 * Parses DER bytes into an X509Certificate with the standard X.509 CertificateFactory and renders
 * chosen fields as a flat JSON string. Callers pass getCertificate's result, plus a type label, to
 * showPemAsJSON, which escapes every value through quote.
 */
package com.zalvelin.api;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class X509CertificateParser {

    public X509Certificate getCertificate(byte[] der) throws CertificateException {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    /**
     * The serial number is lowercase hex without leading zeros (7982 gives "1f2e"), dates are UTC
     * ISO-8601 instants, and a null certificateType becomes the JSON null literal.
     */
    public String showPemAsJSON(X509Certificate certificate, String certificateType) {
        return "{\"type\":" + quote(certificateType)
            + ",\"subject\":" + quote(certificate.getSubjectX500Principal().getName())
            + ",\"issuer\":" + quote(certificate.getIssuerX500Principal().getName())
            + ",\"serialNumber\":" + quote(certificate.getSerialNumber().toString(16))
            + ",\"notBefore\":" + quote(certificate.getNotBefore().toInstant().toString())
            + ",\"notAfter\":" + quote(certificate.getNotAfter().toInstant().toString())
            + ",\"signatureAlgorithm\":" + quote(certificate.getSigAlgName())
            + ",\"publicKeyAlgorithm\":" + quote(certificate.getPublicKey().getAlgorithm()) + "}";
    }

    private static String quote(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            quoted.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return quoted.append('"').toString();
    }
}
