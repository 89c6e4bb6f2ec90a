package id.co.zenlabex.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbNode;
import com.ibm.broker.plugin.MbOutputTerminal;

import groovy.lang.Binding;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** UtilMQ and UtilIBM over the broker's message tree. */
public class LibraryBrokerTest {

	static final int NV = MbElement.TYPE_NAME_VALUE;

	/** The payload folder "data" of a message (under the body domain XMLNSC). */
	static MbElement data(MbMessage m) throws Exception {
		return m.getRootElement().getLastChild().getLastChild();
	}

	@Test
	public void messageToMapAndBackKeepsTheMqmdHeadersAndTheBody() throws Exception {
		MbMessage in = LibraryExample.message();
		MbElement mqmd = UtilMQ.getMQMD(in);
		mqmd.createElementAsLastChild(NV, "ReplyToQ", "REPLY.Q");
		mqmd.createElementAsLastChild(NV, "ReplyToQMgr", "QM1");
		mqmd.createElementAsLastChild(NV, "CorrelId", new byte[] { 'A', 'B', 'C' });
		data(in).createElementAsLastChild(NV, "service", "pay");
		MbElement body = data(in).createElementAsLastChild(MbElement.TYPE_NAME, "body", null);
		body.createElementAsLastChild(NV, "amount", "1500");

		Map<String, Object> map = UtilMQ.convertMb2Map(in);
		assertEquals("REPLY.Q", map.get("!replyToQ"));
		assertEquals("QM1", map.get("!replyToQMgr"));
		assertEquals("ABC", map.get("!CorrelId"));
		assertEquals("pay", map.get("!service"));
		assertEquals("1500", map.get("amount"));

		map.put("memo", "line1\nline2");
		map.put("price", "\u20AC 5");
		map.put("pan", new MaskedString("4111111111111111", "6;4"));
		map.put("raw", new BinaryValue("\u0001\u0002", new byte[] { 1, 2 }));
		MbMessage out = LibraryExample.message();
		UtilMQ.convertMap2Mb(map, out);
		MbElement outMqmd = out.getRootElement().getFirstElementByPath("MQMD");
		assertEquals("REPLY.Q", outMqmd.getFirstElementByPath("ReplyToQ").getValueAsString());
		assertEquals("QM1", outMqmd.getFirstElementByPath("ReplyToQMgr").getValueAsString());
		assertEquals("pay", data(out).getFirstElementByPath("service").getValue());
		assertEquals("line1\\u000Aline2", data(out).getFirstElementByPath("body/memo").getValue());
		assertEquals("AQI=", data(out).getFirstElementByPath("body/raw/binary").getValue());

		Map<String, Object> again = UtilMQ.convertMb2Map(out);
		assertEquals("REPLY.Q", again.get("!replyToQ"));
		assertEquals("line1\nline2", again.get("memo"));
		assertEquals("\u20AC 5", again.get("price"));
		assertEquals("4111111111111111", ((MaskedString) again.get("pan")).getValue());
		assertTrue(UtilMQ.dump(out).contains("ReplyToQ  (0x03000000) = \"REPLY.Q\""));
	}

	@Test
	public void fieldsAreSetAndReadWithTheirMarkers() throws Exception {
		MbElement d = data(LibraryExample.message());
		UtilMQ.setMbField(d, "memo", "");
		UtilMQ.setMbField(d, "memo", "a\tb");
		assertNotNull(d.getFirstElementByPath("memo/escape"));
		assertEquals("a\tb", UtilMQ.getValue(d, "memo"));
		UtilMQ.setMbField(d, "memo", "\u5F20\u4F1F");
		assertEquals("\u5F20\u4F1F", UtilMQ.getValue(d, "memo"));
		// a masked value is encrypted with its marker, whether the field is new or not
		UtilMQ.setMbField(d, "pin", (Object) new MaskedString("123456", "0;2"));
		assertNotNull(d.getFirstElementByPath("pin/masked"));
		assertEquals(new MaskedString("123456", "0;2").encrypt(), d.getFirstElementByPath("pin").getValue());
		assertEquals("****56", UtilMQ.getValue(d, "pin").toString());
		UtilMQ.setMbField(d, "pin", (Object) new MaskedString("654321", "0;2"));
		assertEquals("654321", UtilMQ.getStringValue(d.getFirstElementByPath("pin")));
		UtilMQ.setMbField(d, "bytes", new byte[] { 7 });
		assertArrayEquals(new byte[] { 7 }, (byte[]) d.getFirstElementByPath("bytes").getValue());
		UtilMQ.setValue(d, "plain", "x");
		assertEquals("x", UtilMQ.getValueString(d, "plain"));
		assertNull(UtilMQ.getValue(d, "missing"));
		assertNull(UtilMQ.getValue(d, "missing/plain"));
		assertEquals("x", UtilMQ.getValue(d.getFirstElementByPath("memo"), "!plain"));
	}

	@Test
	public void treesAreCopied() throws Exception {
		MbElement src = data(LibraryExample.message());
		MbElement a = src.createElementAsLastChild(MbElement.TYPE_NAME, "a", null);
		a.createElementAsLastChild(NV, "b", "1").createElementAsLastChild(NV, "c", "2");
		MbElement dest = data(LibraryExample.message());
		UtilMQ.copyMbMessage(dest, src);
		assertEquals("2", dest.getFirstElementByPath("a/b/c").getValue());
		MbElement shallow = data(LibraryExample.message());
		UtilMQ.copyMbMessage(shallow, a, 1);
		assertEquals("1", shallow.getFirstElementByPath("a/b").getValue());
		assertNull(shallow.getFirstElementByPath("a/b/c"));
		List<Object> list = new LinkedList<Object>();
		UtilMQ.convertMb(list, a);
		MbElement rebuilt = data(LibraryExample.message());
		UtilMQ.convertMb(rebuilt, list);
		assertEquals("2", rebuilt.getFirstElementByPath("a/b/c").getValue());
	}

	@Test
	public void failureIsPropagatedToTheFailureTerminal() throws Exception {
		MbNode node = new MbNode("broker", "flow", "node");
		MbOutputTerminal failure = node.createOutputTerminal("failure");
		MbMessage in = LibraryExample.message();
		data(in).createElementAsLastChild(MbElement.TYPE_NAME, "data", null);
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("!code", "99");
		map.put("field", "f");
		UtilMQ.propagateFailure(node, null, new IllegalStateException("boom"), new MbMessageAssembly(null, in), map);
		assertEquals(1, failure.getPropagated().size());
		MbElement d = data(failure.getPropagated().get(0).getMessage());
		assertEquals("boom", d.getFirstElementByPath("error").getValue());
		assertEquals("99", d.getFirstElementByPath("code").getValue());
		assertEquals("f", d.getFirstElementByPath("data/field").getValue());
		assertTrue(((String) d.getFirstElementByPath("errorDetail").getValue()).contains("IllegalStateException"));
		assertNull("the input is left as it was", data(in).getFirstElementByPath("error"));
	}

	@Test
	public void groovyScriptsReadAndWriteTheTreeThroughTheWrappers() throws Exception {
		MbMessage m = LibraryExample.message();
		data(m).createElementAsLastChild(NV, "amount", "12.50");
		GShell sh = new GShell(new Binding());
		sh.setVariable("msg", Util.proxyMe(m));
		assertEquals("12.50", sh.evaluate("msg.root.XMLNSC.data.amount.'!value'"));
		assertEquals(new java.math.BigDecimal("12.50"), sh.evaluate("msg.root.XMLNSC.data.amount.'!number'"));
		assertEquals("Root/XMLNSC/data/amount", sh.evaluate("msg.root.XMLNSC.data.amount.'!path'"));
		sh.evaluate("def d = msg.root.XMLNSC.data; d.note = 'x\\ny'; d.feeType = 'F'; d['fee'] = '2'; d.city = '\u20AC'; d['town'] = '\u20AC'");
		assertEquals("x\ny", UtilMQ.getValue(data(m), "note"));
		assertEquals("2", sh.evaluate("msg.root.XMLNSC.data.get('fee')"));
		assertEquals("2", sh.evaluate("msg.root.XMLNSC.data['fee']"));
		assertEquals("\u20AC", UtilMQ.getValue(data(m), "city"));
		assertEquals("\u20AC", UtilMQ.getValue(data(m), "town"));
		assertEquals(1, ((List<?>) sh.evaluate("msg.root.XMLNSC.xp('data/amount')")).size());
		assertEquals("12.50", GroovyValue.init(new groovy.lang.GroovyClassLoader(), null, "", "${m.amount}", "m")
				.eval(Util.proxyMe(data(m))));
	}

	@Test
	public void ibmBase64RoundTrip() {
		byte[] b = { 0, 1, (byte) 0xFF, 'a' };
		String s = UtilIBM.base64Encode(b, 1, 3);
		assertEquals("Af9h", s);
		assertArrayEquals(new byte[] { 1, (byte) 0xFF, 'a' }, UtilIBM.base64Decode(s));
		assertArrayEquals(b, UtilMQ.base64Decode(UtilMQ.base64Encode(b, 0, 4)));
	}
}
