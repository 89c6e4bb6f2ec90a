package id.co.zenlabex.shared;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Reads the directory (LDAP, over JNDI) for the screens that create roles.
 */
public class LdapUtil {

	/**
	 * The names (cn) of the groups under base, sorted: the directory groups that a role can be
	 * created for. Binds simply as bindUser (a DN or a name the directory accepts) with
	 * bindPassword.
	 */
	public static List getMdwGroups(String url, String base, String bindUser, String bindPassword)
			throws NamingException {
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, url);
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_PRINCIPAL, bindUser);
		env.put(Context.SECURITY_CREDENTIALS, bindPassword);
		// The bind happens here. A refused bind throws before the try, so there is no context to
		// close.
		InitialDirContext ctx = new InitialDirContext(env);
		List groups = new ArrayList();
		try {
			SearchControls ctrls = new SearchControls();
			ctrls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			// Only cn is asked for, under base and every level below it.
			ctrls.setReturningAttributes(new String[] { "cn" });
			NamingEnumeration results = ctx.search(base, "(objectClass=group)", ctrls);
			while (results.hasMore()) {
				// Entries without a cn are skipped, and for a multi-valued cn only its first value
				// is taken. Duplicate names are kept.
				Attribute cn = ((SearchResult) results.next()).getAttributes().get("cn");
				if (cn != null) {
					groups.add(cn.get().toString());
				}
			}
		} finally {
			ctx.close();
		}
		// Natural String order, case-sensitive: upper-case names sort before lower-case ones.
		Collections.sort(groups);
		return groups;
	}
}
