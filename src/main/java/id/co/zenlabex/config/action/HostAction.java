/*
 * Serves the Struts requests for Host records kept through the "hibernate-mwconfig.cfg.xml"
 * persistence configuration: listing with filters and paging, showing one record, and creating or
 * editing one. execute rejects requests whose session has no "login.user", makes sure a theme is
 * set, then picks a handler from the "action" parameter, falling back to the list. The list keeps
 * its filters, sort values and start offset in the session, so later requests without those
 * parameters reuse the filters and offset; clearSession wipes the filters and the offset. Create
 * and edit both run loadParameter to copy trimmed form values into a Host and gather validation
 * messages, and they save and write an activity log entry only when no message was added.
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.Host;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class HostAction extends Action {
	/* Declare Logger */
	protected Log log = LogFactory.getLog(getClass());

	/**
	 * Entry point for every request to this action; the login check comes first so no handler runs
	 * for a session without a user.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;

		String action = request.getParameter("action");
		// Asks the browser and proxies not to cache the pages produced here.
		response.setHeader("Pragma", "no-cache");

		String callerPrincipal = (String) request.getSession().getAttribute(
				"login.user");

		// Without a logged-in user the browser is sent to the login page and null is returned, so
		// Struts forwards nowhere.
		if (callerPrincipal == null) {
			response.sendRedirect("./login.jsp");
			return null;
		}

		String themes = (String) request.getSession().getAttribute(
				"user.themes");

		// A missing or empty theme is replaced with "default" and stored, so later requests find
		// it set.
		if (Util.isNullOrEmpty(themes)) {
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}

		// Action names are matched without regard to case, so "LIST" or "Edit_Ok" also dispatch; a
		// missing or unknown action lands in the final branch and shows the list.
		if ("list".equalsIgnoreCase(action)) {
			forward = doList(mapping, form, request, response);
		} else if ("detail".equalsIgnoreCase(action)) {
			forward = doDetail(mapping, form, request, response);
		} else if ("create".equalsIgnoreCase(action)) {
			forward = doCreate(mapping, form, request, response);
		} else if ("create_ok".equalsIgnoreCase(action)) {
			forward = doCreateOk(mapping, form, request, response);
		} else if ("edit_search".equalsIgnoreCase(action)) {
			forward = doEditSearch(mapping, form, request, response);
		} else if ("edit".equalsIgnoreCase(action)) {
			forward = doEdit(mapping, form, request, response);
		} else if ("edit_ok".equalsIgnoreCase(action)) {
			forward = doEditOk(mapping, form, request, response);
		} else {
			forward = doList(mapping, form, request, response);
		}

		return forward;
	}

	/**
	 * Removes the three list filters and the paging offset from the session, so the next list
	 * request starts unfiltered at offset 0; the sort attributes are left in place.
	 */
	public void clearSession(HttpServletRequest request) throws Exception {
		request.getSession().removeAttribute("host_id_filter");
		request.getSession().removeAttribute("host_host_filter");
		request.getSession().removeAttribute("host_username_filter");
		request.getSession().removeAttribute("start");
	}

	/**
	 * Builds one page of Hosts. Each filter comes from the request parameter if present, otherwise
	 * from the session, and is written back to the session, so a filter entered once stays in
	 * force across paging until cleared with clear=true.
	 */
	public ActionForward doList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		if (request.getParameter("clear") != null) {
			if ("true".equalsIgnoreCase(request.getParameter("clear"))) {
				clearSession(request);
			}
		}

		// The sort field and direction come only from the request; the copies stored in the
		// session below are not read back by this method.
		String host_fieldOrder = request.getParameter("host_fieldOrder");
		String host_orderType = request.getParameter("host_orderType");

		String param_host_id_filter = request.getParameter("host_id_filter");
		String param_host_host_filter = request
				.getParameter("host_host_filter");
		String param_host_username_filter = request
				.getParameter("host_username_filter");

		if (param_host_id_filter == null) {
			param_host_id_filter = (String) request.getSession().getAttribute(
					"host_id_filter");
		}

		if (param_host_host_filter == null) {
			param_host_host_filter = (String) request.getSession()
					.getAttribute("host_host_filter");
		}

		if (param_host_username_filter == null) {
			param_host_username_filter = (String) request.getSession()
					.getAttribute("host_username_filter");
		}

		request.getSession().setAttribute("host_fieldOrder",
				host_fieldOrder == null ? "" : host_fieldOrder);
		request.getSession().setAttribute("host_orderType",
				host_orderType == null ? "" : host_orderType);

		StringBuffer host_filterSb = new StringBuffer();
		List<NameValue> filterList = new LinkedList<NameValue>();

		NameValue filter = null;

		// A non-empty filter becomes a substring match: entering "web" gives the value "%web%"
		// bound to :id, and the matching AND clause is appended. The name set on the NameValue
		// must equal the named parameter in the clause.
		if ((!Util.isNullOrEmpty(param_host_id_filter))
				&& (param_host_id_filter.length() > 0)) {
			filter = new NameValue();
			filter.setName("id");
			filter.setValue("%" + param_host_id_filter.trim() + "%");
			filterList.add(filter);
			host_filterSb.append(" AND host.id like :id ");
		}

		// Stored even when null or empty, which overwrites any earlier session value, so an
		// emptied field removes the filter.
		request.getSession().setAttribute("host_id_filter",
				param_host_id_filter);

		if ((!Util.isNullOrEmpty(param_host_host_filter))
				&& (param_host_host_filter.length() > 0)) {
			filter = new NameValue();
			filter.setName("host");
			filter.setValue("%" + param_host_host_filter.trim() + "%");
			filterList.add(filter);
			host_filterSb.append(" AND host.host like :host ");
		}

		request.getSession().setAttribute("host_host_filter",
				param_host_host_filter);

		if ((!Util.isNullOrEmpty(param_host_username_filter))
				&& (param_host_username_filter.length() > 0)) {
			filter = new NameValue();
			filter.setName("username");
			filter.setValue("%" + param_host_username_filter.trim() + "%");
			filterList.add(filter);
			host_filterSb.append(" AND host.username like :username ");
		}

		request.getSession().setAttribute("host_username_filter",
				param_host_username_filter);

		ActionForward forward = null;
		String order = null;

		/* Only plain field names and ASC/DESC may reach the ORDER BY clause */
		if ((host_fieldOrder != null) && (host_orderType != null)
				&& host_fieldOrder.matches("[\\w.]*")
				&& host_orderType.matches("(?i)(asc|desc)?")) {
			// For example host_fieldOrder "host.host" with host_orderType "desc" gives "host.host
			// desc", appended after ORDER BY below.
			order = host_fieldOrder + " " + host_orderType;
		}

		// Pages hold 20 rows; start is the row offset, 0 unless the request or session supplies
		// one.
		int start = 0;
		int count = 20;

		try {
			// A start that is not a number makes parseInt throw; the empty catch keeps start at 0
			// and leaves the session value unchanged, so a bad value does not abort the listing.
			try {
				String startStr = request.getParameter("start");

				if (startStr == null) {
					startStr = (String) request.getSession().getAttribute(
							"start");
				}

				if (startStr != null) {
					start = Integer.parseInt(startStr);
				}

				// The offset is remembered as a string so that returning to the list without a
				// start parameter shows the same page.
				request.getSession().setAttribute("start",
						startStr == null ? "0" : startStr);
			} catch (Exception e) {
			}

			// The filters are copied into an array in insertion order, the same order in which
			// their clauses were appended.
			NameValue[] filterArray = new NameValue[filterList.size()];

			for (int i = 0; i < filterList.size(); i++) {
				filterArray[i] = (NameValue) filterList.get(i);
			}

			ServletContext ctx = getServlet().getServletContext();

			/* Get Data Access Object Client */
			PersistanceServiceInterface psiConfig = ServiceUtil
					.getDaoClient(ctx);

			// "WHERE 1=1" lets every filter clause begin with AND whether or not it is the first;
			// with no filters and no sort the query is just "FROM Host host WHERE 1=1".
			id.co.zenlabex.service.List list = psiConfig.query(
					"hibernate-mwconfig.cfg.xml",
					"FROM Host host WHERE 1=1 "
							+ host_filterSb
							+ (Util.isNullOrEmpty(order) ? "" : " ORDER BY "
									+ order), filterArray, start, count);

			Object[] items = list.getItems();

			// Both paging strings are derived from the same offset, total and page size, so the
			// links and the item range agree.
			String paging = Pager.generatePagingNew(start, list.getTotal(), count);
			String pagingItem = Pager
					.generatePagingItemNew(start, list.getTotal(), count);

			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("hostList", items);
			request.setAttribute("host_start", new Integer(start));
			// Markup placed in the request for the page to output, putting the cursor in the id
			// filter field.
			request.setAttribute(
					"focus",
					"<script type='text/javascript' language='javascript'>document.forms.host.host_id_filter.focus();</script>");

			forward = mapping.findForward("list");
		} catch (Exception e) {
			/* If error than log the error */
			log.error(e.getMessage(), e);

			/* Redirect to the application root */
			response.sendRedirect("./");
			// Any failure while querying is logged and the user is redirected to the application
			// root instead of seeing the list.
			return null;
		}

		return forward;
	}

	/**
	 * Loads the Host named by the "id" parameter for the detail view. If the lookup throws, the
	 * message is saved as an error and the list is shown instead.
	 */
	public ActionForward doDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			ServletContext ctx = getServlet().getServletContext();

			/* Get Data Access Object Client */
			PersistanceServiceInterface psiConfig = ServiceUtil
					.getDaoClient(ctx);

			/* Get Host ID from Request */
			String hostId = request.getParameter("id");

			/* Query Host Data */
			Host host = (Host) psiConfig.queryById(
					"hibernate-mwconfig.cfg.xml", "Host", hostId,
					null);

			request.setAttribute("host", host);
		} catch (Exception e) {
			/* If error than log the error */
			log.error(e.getMessage(), e);

			/* Create Error Message and Save It */
			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			forward = mapping.findForward("detail");
		}

		return forward;
	}

	/**
	 * Loads a Host by the "idSearch" parameter for the edit form; on any error the form is still
	 * shown, but with a new empty Host and the saved messages.
	 */
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionMessages errors = new ActionMessages();
		Host host = (Host) request.getAttribute("host");

		if (host == null) {
			host = new Host();
			request.setAttribute("host", host);
		}

		String idSearch = null;
		ServletContext ctx = getServlet().getServletContext();

		/* Get Data Access Object Client */
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

		try { // Load Host Data
			idSearch = request.getParameter("idSearch");

			/* Validate Search */
			if (Util.isNullOrEmpty(idSearch)) {
				errors.add("error.host", new ActionMessage("error.host.idSearch"));
			}

			if (errors.isEmpty()) {
				try {
					// The filter is passed as a "name=value" string here, unlike the NameValue
					// arrays used elsewhere in this class.
					String host_filterStr = "id=" + idSearch;

					host = (Host) psiConfig.queryUnique(
							"hibernate-mwconfig.cfg.xml",
							"FROM Host host WHERE id = :id", host_filterStr);
				} catch (Exception e) {
					// Wrapping in RuntimeException sends the failure to the outer catch, which
					// logs it and adds error.general.
					throw new RuntimeException(e.getMessage(), e);
				}

				// No match is an error too, so the form is not filled from a null record.
				if (host == null) {
					errors.add("error.general", new ActionMessage(
							"error.host.notExist"));
				}

				request.setAttribute("host", host);
			}
		} catch (Exception e) {
			/* If error than log the error */
			log.error(e.getMessage(), e);

			/* Create Error Message and Save It */
			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
		}

		// After any error the request attribute is reset to a blank Host, so the edit page never
		// receives a null record.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			host = new Host();
			request.setAttribute("host", host);
		}

		return mapping.findForward("edit");
	}

	/**
	 * Shows the edit form for the Host already in the request, or an empty one. Focus goes to the
	 * field named by the itemFocus parameter, then to an itemFocus request attribute, and
	 * otherwise to the host field.
	 */
	public ActionForward doEdit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			Host host = (Host) request.getAttribute("host");

			if (host == null) {
				host = new Host();
				request.setAttribute("host", host);
			}
		} catch (Exception e) {
			/* If error than log the error */
			log.error(e.getMessage(), e);

			/* Create Error Message and Save It */
			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
		} else {
			/* Set Focus */
			if (request.getParameter("itemFocus") != null) {
				// Stripping every character outside letters, digits and underscore keeps the
				// parameter to a plain field name inside the script, so "host" passes as is and
				// "host;x()" becomes "hostx".
				request.setAttribute(
						"focus",
						"<script type='text/javascript' language='javascript'>document.forms.host."
								+ request.getParameter("itemFocus").replaceAll("[^A-Za-z0-9_]", "")
								+ ".focus();</script>");
			} else if (request.getAttribute("itemFocus") != null) {
				// Unlike the parameter, the attribute is inserted unchanged.
				request.setAttribute(
						"focus",
						"<script type='text/javascript' language='javascript'>document.forms.host."
								+ (String) request.getAttribute("itemFocus")
								+ ".focus();</script>");
			} else {
				request.setAttribute(
						"focus",
						"<script type='text/javascript' language='javascript'>document.forms.host.host.focus();</script>");
			}

			forward = mapping.findForward("edit");
		}

		return forward;
	}

	/**
	 * Applies the submitted form to the stored Host whose id is in the "id" parameter and saves
	 * it. On success it redirects to the list with its filters cleared; on validation or other
	 * errors it returns to the edit form with the messages.
	 */
	public ActionForward doEditOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			ServletContext ctx = getServlet().getServletContext();

			/* Get Data Access Object Client */
			PersistanceServiceInterface psiConfig = ServiceUtil
					.getDaoClient(ctx);

			Host host = (Host) psiConfig.queryById(
					"hibernate-mwconfig.cfg.xml", "Host", request
							.getParameter("id"), null);

			if (host != null) {
				// The copy is taken before loadParameter changes host, so the activity log gets
				// the before and after states.
				Host hostOld = (Host) CopyObject.deepCopy(host);
				loadParameter(request, form, host, errors);

				// Validation messages from loadParameter stop the save; the method then falls
				// through to the error branch below.
				if (errors.isEmpty()) {
					Host newHost = (Host) psiConfig.save(
							"hibernate-mwconfig.cfg.xml", host, null);

					// activity logging
					Util.activityLogging(request, ctx, "", request
							.getRequestURL().toString()
							+ "?action="
							+ "edit_ok", "", "", "MWUI",
							hostOld, newHost);

					request.getSession().setAttribute("host", host);
					// clear=true makes doList call clearSession, so the updated record is not
					// hidden by earlier filters.
					response.sendRedirect("host.do?action=list&clear=true");
					return null;
				}
			} else {
				// When no Host has that id the user is sent back to the edit action, which shows
				// an empty form.
				response.sendRedirect("host.do?action=edit");
				return null;
			}
		} catch (Exception e) {
			/* If error than log the error */
			log.error(e.getMessage(), e);

			/* Create Error Message and Save It */
			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("edit");
		}

		return forward;
	}

	/**
	 * Shows the create form with the request's Host or a new one. Focus goes to the field named by
	 * hostFocus, otherwise to the id field.
	 */
	public ActionForward doCreate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			Host host = (Host) request.getAttribute("host");

			if (host == null) {
				host = new Host();
				request.setAttribute("host", host);
			}
		} catch (Exception e) {
			/* If error than log the error */
			log.error(e.getMessage(), e);

			/* Create Error Message and Save It */
			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			/* Set Focus */
			if (request.getParameter("hostFocus") != null) {
				// As in doEdit, only the letters, digits and underscores of hostFocus reach the
				// script.
				request.setAttribute(
						"focus",
						"<script type='text/javascript' language='javascript'>document.forms.host."
								+ request.getParameter("hostFocus").replaceAll("[^A-Za-z0-9_]", "")
								+ ".focus();</script>");
			} else if (request.getAttribute("serverPortFocus") != null) {
				request.setAttribute(
						"focus",
						"<script type='text/javascript' language='javascript'>document.forms.host."
								+ (String) request.getAttribute("hostFocus")
								+ ".focus();</script>");
			} else {
				request.setAttribute(
						"focus",
						"<script type='text/javascript' language='javascript'>document.forms.host.id.focus();</script>");
			}

			forward = mapping.findForward("create");
		}

		return forward;
	}

	/**
	 * Builds a Host from the form and stores it as a new record when validation passes and its id
	 * is unused. Unlike doEditOk, the success redirect keeps the current list filters; on failure
	 * the create form is shown again with the messages and the Host entered so far.
	 */
	public ActionForward doCreateOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		Host host = (Host) request.getAttribute("host");

		if (host == null) {
			host = new Host();
			request.setAttribute("host", host);
		}

		try {
			/* Validate Form */
			loadParameter(request, form, host, errors);
			/* Check that the host id is not already used */
			ServletContext ctx = getServlet().getServletContext();

			/* Get Data Access Object Client */
			PersistanceServiceInterface psiConfig = ServiceUtil
					.getDaoClient(ctx);
			String host_filterSb = null;
			NameValue[] filterArray = new NameValue[1];
			NameValue filter = new NameValue();
			filter.setName("id");
			// The id is the trimmed value set by loadParameter, or null if it was empty.
			filter.setValue(host.getId());
			filterArray[0] = filter;
			host_filterSb = " AND host.id = :id";
			// An exact match on id; any existing record with the same id blocks creation with the
			// error.code message.
			Host existingHost = (Host) psiConfig.queryUnique(
					"hibernate-mwconfig.cfg.xml",
					"FROM Host host WHERE 1 = 1 " + host_filterSb, filterArray);

			if (existingHost != null) {
				errors.add("error.host", new ActionMessage("error.code"));
			}

			// saveOnly is used for the new record, while doEditOk calls save and keeps its return
			// value.
			if (errors.isEmpty()) {
				psiConfig.saveOnly("hibernate-mwconfig.cfg.xml",
						host, null);

				// activity logging
				Util.activityLogging(request, ctx, "", request.getRequestURL()
						.toString()
						+ "?action=" + "create_ok", "", "",
						"MWUI", host, null);

				// forward stays null after the redirect, so Struts adds no forward of its own.
				response.sendRedirect("host.do?action=list");
			}
		} catch (Exception e) {
			/* If error than log the error */
			log.error(e.getMessage(), e);

			/* Create Error Message and Save It */
			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("create");
		}

		return forward;
	}

	/**
	 * Copies id, host, username, password and context from the request into host, trimming each,
	 * and adds a message to errors for each required field left empty. A parameter missing from
	 * the request makes trim throw; the catch turns that into an error.general message, and the
	 * fields after it are left as they were.
	 */
	public void loadParameter(HttpServletRequest request, ActionForm form,
			Host host, ActionMessages errors) throws Exception {
		try {
			String idHost = request.getParameter("id").trim();
			host.setId(idHost);

			// id and host are required: an empty value is stored as null and adds a field message.
			// username and context are optional and stored as null when empty, with no message.
			if (Util.isNullOrEmpty(idHost)) { // id is required
				host.setId(null);
				errors.add("error.host", new ActionMessage("error.host.id"));
			}

			String hostValue = request.getParameter("host").trim();
			host.setHost(hostValue);

			if (Util.isNullOrEmpty(hostValue)) {// host is required
				host.setHost(null);
				errors.add("error.host", new ActionMessage("error.host.host"));
			}

			String username = request.getParameter("username").trim();
			host.setUsername(username);

			if (Util.isNullOrEmpty(username)) {
				host.setUsername(null);
			}

			String password = request.getParameter("password").trim();
			/* The masked value means the password was left unchanged */
			if (!(password.equals("*****"))) {
				// A non-empty password is encrypted together with the trimmed username; an empty
				// password is still encrypted, with an empty first argument.
				if (!Util.isNullOrEmpty(password)) {
					String resultPass = id.co.zenlabex.config.Util.encryptPassword(username,
							password);
					host.setPassword(resultPass);
				} else {
					String resultPass = id.co.zenlabex.config.Util.encryptPassword("", password);
					host.setPassword(resultPass);
				}
			}
			String context = request.getParameter("context").trim();
			host.setContext(context);
			if (Util.isNullOrEmpty(context)) {
				host.setContext(null);
			}
			
			// The editor and the time of the change are recorded whenever loading gets this far,
			// whether the record is new or edited.
			String callerPrincipal = (String) request.getSession().getAttribute(
					"login.user");
			host.setModifiedBy(callerPrincipal);
			host.setTimestamp(Calendar.getInstance());
		} catch (Exception e) {
			/* If error than log the error */
			log.error(e.getMessage(), e);

			/* Create Error Message and Save It */
			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
		}
	}
}
