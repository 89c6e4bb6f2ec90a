/*
 * Stand-in for the monitor ports of the middleware runtime (the broker), which can't be had here.
 * It listens on 127.0.0.1 only. Its STATUS ports answer "STATUS" with the serialized map that
 * shared.Monitor reads: "timestamp", "TCPIPServerInputNode" (the TCP servers of the adaptors that
 * this port reports, each with its server port and that port's channels) and "CounterStats"
 * (hourly message counts per adaptor). Each adaptor's command port (the ServerPort row
 * monitor-<adaptorId>) answers "START monitor-<adaptorId>;", "STOP monitor-<adaptorId>;" and
 * "KILL <correlationId>;" with a map whose "status" is "ok" once that state has changed.
 *
 * From the command line: MonitorServer <statusPort>... [<adaptorId>:<port>:<commandPort>]...
 * [-channel=<adaptorId>:<correlationId>:<incoming>:<outgoing>]...
 */
package id.co.zenlabex.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MonitorServer {

	/** An adaptor of the runtime: one TCP server node with one server port and its channels. */
	static class Adaptor {
		String id;
		int port;
		int statusIndex;
		String status = "started";
		List<Map<String, Object>> channels = new ArrayList<Map<String, Object>>();
		int[] incoming = new int[24];
		int[] outgoing = new int[24];
	}

	private final List<ServerSocket> sockets = new ArrayList<ServerSocket>();
	private final int statusPorts;
	private final Map<String, Adaptor> adaptors = new LinkedHashMap<String, Adaptor>();

	/** Listens for STATUS on each of the given ports (0 takes a free one). */
	public MonitorServer(int... statusPorts) throws IOException {
		this.statusPorts = statusPorts.length;
		for (int i = 0; i < statusPorts.length; i++) {
			final int index = i;
			listen(statusPorts[i], new Handler() {
				public Map<String, Object> answer(String request) {
					return status(index, request);
				}
			});
		}
	}

	/** The port that STATUS port number index listens on. */
	public int getStatusPort(int index) {
		return sockets.get(index).getLocalPort();
	}

	/**
	 * Adds a started adaptor whose server port is port; the adaptors are spread over the STATUS
	 * ports in turn. Returns its command port (commandPort, or a free one for 0).
	 */
	public synchronized int addAdaptor(String adaptorId, int port, int commandPort) throws IOException {
		final Adaptor a = new Adaptor();
		a.id = adaptorId;
		a.port = port;
		a.statusIndex = adaptors.size() % statusPorts;
		adaptors.put(adaptorId, a);
		return listen(commandPort, new Handler() {
			public Map<String, Object> answer(String request) {
				return command(a, request);
			}
		});
	}

	/** A client connected to the adaptor's server port that has sent and received these counts. */
	public synchronized void addChannel(String adaptorId, String correlationId, int incoming, int outgoing) {
		Adaptor a = adaptors.get(adaptorId);
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		Map<String, Object> channel = new LinkedHashMap<String, Object>();
		channel.put("ckd", "127.0.0.1:" + (40000 + a.channels.size()));
		channel.put("connectTime", now);
		channel.put("corellationId", correlationId);
		channel.put("idServerPort", a.id);
		channel.put("incomingCount", Integer.valueOf(incoming));
		channel.put("lastActivity", now);
		channel.put("outgoingCount", Integer.valueOf(outgoing));
		channel.put("signOn", Boolean.TRUE);
		channel.put("statusServerPort", "connected");
		a.channels.add(channel);
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		a.incoming[hour] += incoming;
		a.outgoing[hour] += outgoing;
	}

	/** Stops listening on all ports. */
	public void close() {
		for (ServerSocket ss : sockets) {
			try {
				ss.close();
			} catch (IOException e) {
			}
		}
	}

	synchronized Map<String, Object> status(int index, String request) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		if (!"STATUS".equals(request)) {
			result.put("status", "unknown request " + request);
			return result;
		}
		List<Map<String, Object>> servers = new ArrayList<Map<String, Object>>();
		Map<String, Object> counters = new LinkedHashMap<String, Object>();
		for (Adaptor a : adaptors.values()) {
			if (a.statusIndex != index) {
				continue;
			}
			Map<String, Object> serverPort = new LinkedHashMap<String, Object>();
			serverPort.put("group", "EG" + (index + 1));
			serverPort.put("idTcpServer", a.id);
			serverPort.put("port", Integer.valueOf(a.port));
			serverPort.put("status", a.status);
			serverPort.put("Channel", new ArrayList<Map<String, Object>>(a.channels));
			List<Map<String, Object>> serverPorts = new ArrayList<Map<String, Object>>();
			serverPorts.add(serverPort);
			Map<String, Object> server = new LinkedHashMap<String, Object>();
			server.put("broker", "BROKER");
			server.put("executionGroup", "EG" + (index + 1));
			server.put("flow", a.id + ".flow");
			server.put("id", a.id);
			server.put("ServerPort", serverPorts);
			servers.add(server);
			counters.put("router/" + a.id + "/in", join(a.incoming));
			counters.put("router/" + a.id + "/out", join(a.outgoing));
		}
		result.put("timestamp", Long.valueOf(System.currentTimeMillis()));
		result.put("TCPIPServerInputNode", servers);
		result.put("CounterStats", counters);
		return result;
	}

	synchronized Map<String, Object> command(Adaptor a, String request) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		String[] words = request.endsWith(";") ? request.substring(0, request.length() - 1).split(" ", 2)
				: new String[] { request };
		String status = "unknown command " + request;
		if (words.length == 2 && ("START".equals(words[0]) || "STOP".equals(words[0]))) {
			if (words[1].equals("monitor-" + a.id)) {
				a.status = "START".equals(words[0]) ? "started" : "stopped";
				status = "ok";
			} else {
				status = "unknown adaptor " + words[1];
			}
		} else if (words.length == 2 && "KILL".equals(words[0])) {
			status = "unknown channel " + words[1];
			for (Iterator<Map<String, Object>> it = a.channels.iterator(); it.hasNext();) {
				if (words[1].equals(it.next().get("corellationId"))) {
					it.remove();
					status = "ok";
				}
			}
		}
		result.put("status", status);
		return result;
	}

	private static String join(int[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			sb.append(i == 0 ? "" : ",").append(values[i]);
		}
		return sb.toString();
	}

	interface Handler {
		Map<String, Object> answer(String request);
	}

	/** Accepts connections on port in a daemon thread; each gets one answer. Returns the port. */
	private int listen(int port, final Handler handler) throws IOException {
		final ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		sockets.add(ss);
		Thread t = new Thread("monitor stand-in " + ss.getLocalPort()) {
			public void run() {
				while (!ss.isClosed()) {
					try {
						Socket s = ss.accept();
						try {
							s.setSoTimeout(5000);
							ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
							out.writeObject(handler.answer(readRequest(s.getInputStream())));
							out.flush();
						} finally {
							s.close();
						}
					} catch (IOException e) {
						// a closed socket ends the loop; a failed connection is dropped
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return ss.getLocalPort();
	}

	/** Monitor sends "STATUS" or a command ending in ';' and then waits: read up to there. */
	static String readRequest(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int c; (c = in.read()) >= 0;) {
			sb.append((char) c);
			if (c == ';' || "STATUS".equals(sb.toString())) {
				break;
			}
		}
		return sb.toString().trim();
	}

	public static void main(String[] args) throws Exception {
		List<Integer> statusPorts = new ArrayList<Integer>();
		List<String[]> adaptorArgs = new ArrayList<String[]>();
		List<String[]> channelArgs = new ArrayList<String[]>();
		for (String arg : args) {
			if (arg.startsWith("-channel=")) {
				channelArgs.add(arg.substring(9).split(":"));
			} else if (arg.indexOf(':') > 0) {
				adaptorArgs.add(arg.split(":"));
			} else {
				statusPorts.add(Integer.valueOf(arg));
			}
		}
		int[] ports = new int[statusPorts.size()];
		for (int i = 0; i < ports.length; i++) {
			ports[i] = statusPorts.get(i);
		}
		MonitorServer server = new MonitorServer(ports);
		for (int i = 0; i < ports.length; i++) {
			System.out.println("STATUS port 127.0.0.1:" + server.getStatusPort(i));
		}
		for (String[] a : adaptorArgs) {
			int commandPort = server.addAdaptor(a[0], Integer.parseInt(a[1]), Integer.parseInt(a[2]));
			System.out.println("adaptor " + a[0] + ": command port 127.0.0.1:" + commandPort);
		}
		for (String[] c : channelArgs) {
			server.addChannel(c[0], c[1], Integer.parseInt(c[2]), Integer.parseInt(c[3]));
		}
		Thread.currentThread().join();
	}
}
