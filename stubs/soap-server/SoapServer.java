/*
 * Stand-in for the app's five SOAP web services (Tablighat.asmx, question.asmx, userpage.asmx,
 * sirimakarem.asmx and service.asmx), which can't be had here. One small HTTP server answers the
 * seven methods that the app calls, each computed from the request, from its own state (kept in
 * memory) and from the rulings and releases of data.tsv beside it. The app's addresses stay as
 * written: the JVM that runs the app points http.proxyHost/http.proxyPort here, so each request
 * comes with its full address and is answered by its path and SOAPAction.
 *
 * Run: java stubs/soap-server/SoapServer.java PORT [DATA_FILE]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapServer {
    static final String[] FIELDS = {"Id", "Title", "MetaDataID", "Comment", "Tafsir", "CategoryID", "ParentID",
            "LanguageID", "TypeInfo", "TableName", "Pavaragi"};
    static final Pattern JSON_FIELD = Pattern.compile("'(\\w+)':(?:'((?:[^'\\\\]|\\\\.)*)'|([^,}]*))");

    static final List<String[]> rulings = new ArrayList<>();             // the FIELDS of each ruling
    static final Map<String, String[]> newestRelease = new HashMap<>();  // app id -> {version, link}
    static final Map<String, Integer> weights = new HashMap<>();         // ruling id -> weight
    static final Map<String, String[]> questions = new HashMap<>();      // tracking code -> {question, email}

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Path.of(args.length > 1 ? args[1] : "stubs/soap-server/data.tsv"))) {
            String[] field = line.split("\t");
            if (field[0].equals("ruling"))
                rulings.add(Arrays.copyOfRange(field, 1, field.length));
            else if (field[0].equals("release"))
                newestRelease.merge(field[1], new String[]{field[2], field[3]},
                        (a, b) -> Integer.parseInt(a[0]) >= Integer.parseInt(b[0]) ? a : b);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", SoapServer::handle);
        server.start();
        System.out.println("SOAP stand-in on 127.0.0.1:" + args[0]);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
        String method = action.substring(action.lastIndexOf('/') + 1);
        String namespace = "http://tempuri.org/";
        Map<String, String> parameters = new HashMap<>();
        String result;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element call = firstChild(firstChild(factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement()));
            namespace = call.getNamespaceURI();
            for (Element p = firstChild(call); p != null; p = next(p))
                parameters.put(p.getLocalName(), p.getTextContent());
            result = answer(path.substring(path.lastIndexOf('/') + 1) + "/" + method, parameters);
        } catch (Exception e) {
            result = null;
        }
        String body = result == null
                ? "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(method + " is not served at " + path)
                        + "</faultstring></soap:Fault>"
                : "<" + method + "Response xmlns=\"" + namespace + "\"><" + method + "Result>" + escape(result)
                        + "</" + method + "Result></" + method + "Response>";
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(result == null ? 500 : 200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    static synchronized String answer(String serviceAndMethod, Map<String, String> p) {
        switch (serviceAndMethod) {
            case "Tablighat.asmx/CheckForNewVersion":
            case "Tablighat.asmx/GetNewVersion": {
                String[] release = newestRelease.get(p.get("appid"));
                return release == null ? "-10" : release[serviceAndMethod.endsWith("CheckForNewVersion") ? 0 : 1];
            }
            case "sirimakarem.asmx/GetData": {
                StringBuilder json = new StringBuilder("[");
                for (String[] ruling : matching(p.get("str"))) {
                    json.append(json.length() > 1 ? ",{" : "{");
                    for (int i = 0; i < FIELDS.length; i++)
                        json.append(i > 0 ? "," : "").append('"').append(FIELDS[i]).append("\":")
                                .append(FIELDS[i].equals("ParentID") ? ruling[i] : "\"" + ruling[i].replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
                    json.append('}');
                }
                return json.append(']').toString();
            }
            case "service.asmx/SetWeight":
                for (String[] ruling : rulings)
                    if (ruling[0].equals(p.get("oid")))
                        return String.valueOf(weights.merge(ruling[0], 1, Integer::sum));
                return "0";
            case "userpage.asmx/SendQuestionSiri": {
                Map<String, String> question = new HashMap<>();
                Matcher m = JSON_FIELD.matcher(p.get("obj"));
                while (m.find())
                    question.put(m.group(1), m.group(2) != null ? m.group(2).replaceAll("\\\\(.)", "$1") : m.group(3).trim());
                String text = question.getOrDefault("Question", ""), email = question.getOrDefault("Email", "");
                if (text.isBlank() || email.isBlank())
                    return "-1";
                String code = String.valueOf(100001 + questions.size());
                questions.put(code, new String[]{text, email});
                return code;
            }
            case "question.asmx/GetStatus": {
                String[] question = questions.get(p.get("CodeRahgiri"));
                if (question == null || !question[1].equals(p.get("Email")))
                    return "0";
                List<String[]> found = matching(question[0]);
                return found.isEmpty() ? "24" : found.get(0)[3].replaceAll("<[^>]*>", "");
            }
            case "userpage.asmx/GetQuestionOfCodeAndEmailSiri": {
                String[] question = questions.get(p.get("coderahghiry"));
                return question == null ? "0" : question[0];
            }
            default:
                return null;
        }
    }

    // the rulings whose title shares a word with the text
    static List<String[]> matching(String text) {
        Set<String> words = words(text);
        List<String[]> found = new ArrayList<>();
        for (String[] ruling : rulings) {
            Set<String> shared = words(ruling[1]);
            shared.retainAll(words);
            if (!shared.isEmpty())
                found.add(ruling);
        }
        return found;
    }

    static Set<String> words(String text) {
        Set<String> words = new HashSet<>(Arrays.asList(String.valueOf(text).toLowerCase().split("[^\\p{L}\\p{N}\\u200c]+")));
        words.remove("");
        return words;
    }

    static Element firstChild(Node node) {
        Node child = node.getFirstChild();
        return child == null || child instanceof Element ? (Element) child : next(child);
    }

    static Element next(Node node) {
        for (Node sibling = node.getNextSibling(); sibling != null; sibling = sibling.getNextSibling())
            if (sibling instanceof Element)
                return (Element) sibling;
        return null;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
