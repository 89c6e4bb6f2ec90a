package id.co.zenlabex.config;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbMessage;

import java.util.Map;

/**
 * The configuration library's example (README, "Configuration library"): a config file with an
 * include and a Groovy value, loaded through ConfigFactory, and a message-tree round trip.
 * Config files are read under the setting config.path (src/test/resources/library).
 */
public class LibraryExample {

	public static void main(String[] args) throws Exception {
		// Here a name string is the first argument, where the tests pass themselves.
		Config c = ConfigFactory.getConfig("example", "file://example.xml");
		System.out.println("name:          " + c.getStringValue("param[@id = 'name']"));
		System.out.println("included port: " + c.getConfig("codex[@id = 'iso']").getStringValue("param[@id = 'port']"));
		GroovyValue greeting = GroovyValue.init(c.getLoader().getGCL(), null, c,
				c.getStringValue("value[@id = 'greeting']"), "who", "n");
		System.out.println("groovy value:  " + greeting.evalString("world", 21));

		MbMessage in = message();
		// MQMD goes first so the header comes before the XMLNSC body, the order a broker message
		// keeps.
		MbElement mqmd = in.getRootElement().createElementAsFirstChild(MbElement.TYPE_NAME, "MQMD", null);
		mqmd.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "ReplyToQ", "REPLY.Q");
		// The root's last child is XMLNSC and its last child is data, as message() builds them.
		// Adding MQMD first leaves that unchanged.
		MbElement body = in.getRootElement().getLastChild().getLastChild().createElementAsLastChild(MbElement.TYPE_NAME, "body", null);
		body.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "amount", "1500");
		// The pan field holds the encrypted text; the folder added below marks it as masked.
		body.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "pan", new MaskedString("4111111111111111", "6;4").encrypt());
		UtilMQ.getMbFolder(body.getLastChild(), "masked", 50331904).setValue("true");
		System.out.print("message:\n" + UtilMQ.dump(in));

		// The map is turned back into a new message, so the two dumps can be compared.
		Map<String, Object> map = UtilMQ.convertMb2Map(in);
		System.out.println("as a map:      " + map);
		MbMessage out = message();
		UtilMQ.convertMap2Mb(map, out);
		System.out.print("and back:\n" + UtilMQ.dump(out));
	}

	/** A message with the payload folder data under the body domain XMLNSC. */
	static MbMessage message() throws Exception {
		MbMessage m = new MbMessage();
		m.getRootElement().createElementAsLastChild(MbElement.TYPE_NAME, "XMLNSC", null)
				.createElementAsLastChild(MbElement.TYPE_NAME, "data", null);
		return m;
	}
}
