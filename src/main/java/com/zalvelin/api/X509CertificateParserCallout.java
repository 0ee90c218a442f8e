package com.zalvelin.api;

import com.apigee.flow.execution.ExecutionContext;
import com.apigee.flow.execution.ExecutionResult;
import com.apigee.flow.execution.spi.Execution;
import com.apigee.flow.message.MessageContext;

import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

public class X509CertificateParserCallout implements Execution {
	
	/** 
	 * Reads a PEM encoded X.509 certificate from the variable named by the "certificate-pem" property.
	 * 
	 *    Output: 
	 *      variable named by "certificate-info"  = JSON description of the certificate
	 *      cds.certificateType                   = value of the "certificate-type" property
	 *
	 *    On failure, CERTIFICATE, JAVA_ERROR, JAVA_STACKTRACE, cds.error.type and cds.error.message are set instead.
	 */

    private Map<String,String> properties;

    public X509CertificateParserCallout(Map<String, String> properties){
        this.properties = properties;
    }

    public ExecutionResult execute(final MessageContext context, final ExecutionContext executionContext)
    {
	// Initialize
        String pem = null;
        X509CertificateParser parser = new X509CertificateParser();

        try {
            X509Certificate certificate = null;
	    
	    // Read the PEM input from the variable named by the certificate-pem property
            pem = (String) context.getVariable(properties.get("certificate-pem"));
	    
	    // Turn escaped "\n" sequences and URL-encoded newlines into real line breaks
	    pem = pem.replaceAll("\\\\n", "\n");
	    // A missing input variable leaves pem null, so these calls throw and the catch block sets
	    // the error variables.
	    pem = pem.replaceAll("%0A", "\n");
	    	    
	    // Strip the PEM armor and decode the certificate
 	    if (pem != null && pem.contains("BEGIN CERTIFICATE")) {
                // Without a BEGIN CERTIFICATE marker, certificate stays null and is still handed
                // to showPemAsJSON.
                pem = pem.replace("-----BEGIN CERTIFICATE-----", "")
                         .replace("-----END CERTIFICATE-----", "")
                         .replace("\n", "")
                         .replace("\r", "")
                         .trim();
                certificate = parser.getCertificate(Base64.getDecoder().decode(pem));
            }
	    
	    // JSONify the X509Certificate (Note: Exceptions caught)
            context.setVariable(properties.get("certificate-info"), parser.showPemAsJSON(certificate, properties.get("certificate-type"))); 
	    
	    context.setVariable("cds.certificateType", properties.get("certificate-type"));
        }
	
        // Catch Java Errors
	catch (Exception e) {
            // CERTIFICATE holds the PEM as far as it was processed, possibly with armor and line
            // breaks already removed.
            context.setVariable("CERTIFICATE", pem);
            context.setVariable("JAVA_ERROR", e.getMessage());
            context.setVariable("JAVA_STACKTRACE", Arrays.toString(e.getStackTrace()));
		// Only the exact value "sig" selects bad_signing_cert; any other type, including none,
		// gives bad_cert.
		if ("sig".equals(properties.get("certificate-type")))
		{
	    	    context.setVariable("cds.error.type", "bad_signing_cert");
		}
		else {
	    	    context.setVariable("cds.error.type", "bad_cert");
		}
	    	context.setVariable("cds.error.message", "Missing Certificate or Corrupt x509");
        }

        // Always reports success, even after a failure, so callers must check cds.error.type
        // rather than the flow result.
        return ExecutionResult.SUCCESS;
    }
}
