package id.co.zenlabex.shared;

import com.ibm.websphere.security.auth.WSSubject;
import com.solvano.util.BeanUtil;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.log.LogActivity;
import id.co.zenlabex.service.mwapp.Privilege;
import id.co.zenlabex.service.mwapp.Role;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Static helpers, except objRoller and arrayToCollection, which need an instance.
 */
public class Util {
	/** Session attributes of the sign-in, which clearSession keeps. */
	private static final String[] LOGIN_ATTRIBUTES = { "login.user", "objRoleCaller", "myMenu", "user.themes",
			"currentLocale" };

	/** True for null and for a string of blanks only. */
	public static boolean isNullOrEmpty(String value) {
		// trim drops characters up to U+0020, so "  " counts as empty and " a " does not.
		return value == null || value.trim().length() == 0;
	}

	/** The ids of the ACTIVE roles that the caller of the current request has. */
	public List objRoller(String callerPrincipal) {
		List roles = new ArrayList();
		id.co.zenlabex.service.List all = ServiceUtil.getDaoClient(null).query("hibernate-mwapp-config.cfg.xml",
				"FROM Role role WHERE role.status = 'ACTIVE'", null, null, null);
		for (Object item : all.getItems()) {
			String id = ((Role) item).getId();
			// The role test applies to the caller of the current thread rather than to
			// callerPrincipal, so this must run inside the request.
			if (WSSubject.isCallerInRole(id)) {
				roles.add(id);
			}
		}
		return roles;
	}

	/**
	 * The menu of the given roles: each ACTIVE top privilege (path "./") as a heading over its
	 * ACTIVE children, which link to their paths; both in order of priority.
	 */
	public static String getMenu(PersistanceServiceInterface psi, HttpServletRequest request, String callerPrincipal,
			List objRoleCaller) {
		// Keyed by privilege id, so a privilege granted through two roles appears once in the
		// menu.
		Map<String, Privilege> granted = new LinkedHashMap<String, Privilege>();
		for (Object roleId : objRoleCaller) {
			NameValue filter = new NameValue();
			filter.setName("id");
			filter.setValue(roleId);
			id.co.zenlabex.service.List privileges = psi.query("hibernate-mwapp-config.cfg.xml",
					"SELECT privilege FROM Role role JOIN role.privileges privilege WHERE role.id = :id"
							+ " AND role.status = 'ACTIVE' AND privilege.status = 'ACTIVE'",
					new NameValue[] { filter }, null, null);
			for (Object item : privileges.getItems()) {
				Privilege privilege = (Privilege) item;
				granted.put(privilege.getId(), privilege);
			}
		}
		List<Privilege> sorted = new ArrayList<Privilege>(granted.values());
		Collections.sort(sorted, new Comparator<Privilege>() {
			public int compare(Privilege a, Privilege b) {
				// Lower priority comes first. Collections.sort is stable, so equal priorities keep
				// the order the roles were queried in.
				return a.getPriority() - b.getPriority();
			}
		});
		StringBuilder menu = new StringBuilder("<ul class=\"menu\">");
		for (Privilege top : sorted) {
			// Children are placed only under a granted top entry; a child whose parent is not
			// granted never appears.
			if (top.getParent() != null) {
				continue;
			}
			menu.append("<li>").append(top.getName()).append("<ul>");
			for (Privilege child : sorted) {
				if (child.getParent() != null && top.getId().equals(child.getParent().getId())) {
					menu.append("<li><a href=\"").append(child.getPath()).append("\">").append(child.getName())
							.append("</a></li>");
				}
			}
			menu.append("</ul></li>");
		}
		return menu.append("</ul>").toString();
	}

	/** Drops every session attribute but those of the sign-in: the screens' filters and work. */
	public static void clearSession(HttpServletRequest request) {
		HttpSession session = request.getSession();
		// The names are copied first so that removing attributes does not disturb the enumeration
		// being walked.
		List<String> names = Collections.list((Enumeration<String>) session.getAttributeNames());
		for (String name : names) {
			// the container's own entries (Jetty keeps the signed-in user there) stay too
			boolean keep = name.startsWith("org.eclipse.jetty.");
			for (String login : LOGIN_ATTRIBUTES) {
				keep |= login.equals(name);
			}
			if (!keep) {
				session.removeAttribute(name);
			}
		}
	}

	public static void clearSession(HttpServletRequest request, PersistanceServiceInterface psi) {
		clearSession(request);
	}

	/**
	 * Writes one activity row: who, from where, what, and the object before and after the change
	 * (dumped as text).
	 */
	public static void activityLogging(HttpServletRequest request, ServletContext ctx, String biller, String url,
			String name, String description, String application, Object before, Object after) {
		LogActivity activity = new LogActivity();
		// The user is null when the session holds no login.user.
		activity.setUser((String) request.getSession().getAttribute("login.user"));
		activity.setIp(request.getRemoteAddr());
		activity.setBiller(biller);
		activity.setUrl(url);
		activity.setName(name);
		activity.setDescription(description);
		activity.setApplication(application);
		activity.setActivityDate(Calendar.getInstance());
		// getBytes uses the platform default charset, so the stored text depends on the server's
		// settings.
		activity.setBefore(before == null ? null : BeanUtil.dumpBean(before).getBytes());
		activity.setAfter(after == null ? null : BeanUtil.dumpBean(after).getBytes());
		ServiceUtil.getDaoClient(ctx).saveOnly("hibernate-mwlog.cfg.xml", activity, null);
	}

	/** The array's elements as a modifiable collection (null for a null array). */
	public <T> Collection<T> arrayToCollection(T[] array) {
		// The copy makes the collection growable; Arrays.asList alone is fixed-size.
		return array == null ? null : new ArrayList<T>(Arrays.asList(array));
	}

	/**
	 * Moves the session entries "prefix_<ts>" of the request's parameter ts to "prefix_<newTs>",
	 * and hands newTs on to the page as the request attribute ts.
	 */
	public static void changeSession(HttpServletRequest request, String[] prefixes, String newTs) {
		HttpSession session = request.getSession();
		String oldTs = request.getParameter("ts");
		// Example: with prefix "list", ts=17 and newTs "18", "list_17" becomes "list_18". A
		// missing ts or an equal value moves nothing, but the attribute is still set.
		if (oldTs != null && !oldTs.equals(newTs)) {
			for (String prefix : prefixes) {
				Object value = session.getAttribute(prefix + "_" + oldTs);
				session.removeAttribute(prefix + "_" + oldTs);
				if (value != null) {
					session.setAttribute(prefix + "_" + newTs, value);
				}
			}
		}
		request.setAttribute("ts", newTs);
	}

	/** The text with the XML special characters escaped, for an element's content. */
	public static String forXML(String text) {
		return org.apache.commons.lang.StringEscapeUtils.escapeXml(text);
	}

	/** True when the path names an existing file. */
	public static boolean isFileExist(String path) {
		// isFile is false for directories and for paths that do not exist.
		return path != null && new java.io.File(path).isFile();
	}
}
