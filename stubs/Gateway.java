// Stand-in for the gateway: runs the callout on a PEM file
import com.apigee.flow.message.MessageContext;
import com.zalvelin.api.X509CertificateParserCallout;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the callout with a null ExecutionContext, where Apigee supplies a real one.
 */
public class Gateway {
    public static void main(String[] args) throws Exception {
        MessageContext context = new MessageContext();
        context.setVariable("pem", new String(Files.readAllBytes(Paths.get(args[0]))));
        Map<String, String> properties = new HashMap<>();
        properties.put("certificate-pem", "pem");
        properties.put("certificate-info", "info");
        properties.put("certificate-type", args.length > 1 ? args[1] : null);
        new X509CertificateParserCallout(properties).execute(context, null);
        context.variables.forEach((name, value) -> System.out.println(name + " = " + value));
    }
}
