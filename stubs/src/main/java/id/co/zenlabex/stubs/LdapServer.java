/*
 * Stand-in for the LDAP directory, which can't be had here: UnboundID's in-memory directory server
 * on 127.0.0.1, loaded from stubs/ldap/directory.ldif (no schema checks, so the directory's own
 * object classes load as they are). Tests call url(); main starts one for a run (see the README).
 */
package id.co.zenlabex.stubs;

import java.net.InetAddress;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

public class LdapServer {
	public static final String LDIF = "stubs/ldap/directory.ldif";
	private static String url;

	/** The URL of the directory, started once on a free port. */
	public static synchronized String url() throws Exception {
		if (url == null) {
			url = start(0);
		}
		return url;
	}

	private static String start(int port) throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=corp,dc=example");
		config.setSchema(null);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"),
				port, null));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.importFromLDIF(true, LDIF);
		server.startListening();
		return "ldap://127.0.0.1:" + server.getListenPort();
	}

	/** Serves the directory on 127.0.0.1 at the given port (default 10389) until stopped. */
	public static void main(String[] args) throws Exception {
		System.out.println("LDAP directory at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 10389));
		Thread.currentThread().join();
	}
}
