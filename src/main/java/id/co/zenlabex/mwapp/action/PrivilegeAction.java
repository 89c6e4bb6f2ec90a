/*
 * Serves a Struts page for browsing, creating, viewing, editing and activating or deactivating
 * Privilege records, chosen per request by the "action" parameter, and stores each change through
 * the persistence client from ServiceUtil. Each request must carry a "login.user" session value,
 * or it is sent to the login page. The list step keeps its filters, sort and page offset in the
 * session so later list requests reuse them until "clear=true" removes them. Create and edit both
 * read form fields through loadParameter, write the record only when no error was collected, log
 * the change, and redirect back to the list; errors instead re-render the form with the entered
 * values kept in the request.
 */
package id.co.zenlabex.mwapp.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.mwapp.Privilege;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Keeps no per-request state in fields, so one instance can serve requests in turn; all working
 * data lives in the request or the session.
 */
public class PrivilegeAction extends Action {

	private Logger log = Logger.getLogger(this.getClass());

	/**
	 * Makes sure a theme name is in the session, falling back to "default", then refuses requests
	 * without a logged-in user before dispatching. The action name is matched ignoring case, so
	 * "LIST" and "list" both reach doList, and a missing or unknown action also lands on doList.
	 */
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		String action = request.getParameter("action");
		response.setHeader("Pragma", "no-cache");
		log.info(new StringBuilder("ACTION :: ").append(action).toString());
		String themes = (String) request.getSession().getAttribute("user.themes");
		if (Util.isNullOrEmpty(themes)) {
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}
		String callerPrincipal = (String) request.getSession().getAttribute("login.user");
		if (callerPrincipal == null) {
			// Returning null tells Struts the response is already handled by the redirect, so no
			// forward is looked up.
			response.sendRedirect("./login.jsp");
			return null;
		}

		if ("list".equalsIgnoreCase(action)) {
			forward = doList(mapping, form, request, response);
		} else if ("create".equalsIgnoreCase(action)) {
			forward = doCreate(mapping, form, request, response);
		} else if ("create_ok".equalsIgnoreCase(action)) {
			forward = doCreateOk(mapping, form, request, response);
		} else if ("detail".equalsIgnoreCase(action)) {
			forward = doDetail(mapping, form, request, response);
		} else if ("update_status".equalsIgnoreCase(action)) {
			forward = doUpdateStatus(mapping, form, request, response);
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
	 * Removes every session key that doList reads back (sort field and direction, the four filters
	 * and the page offset), plus the status key, so the next list starts from defaults.
	 */
	public void clearSession(HttpServletRequest request) throws Exception {
		request.getSession().removeAttribute("privilege_status");
		request.getSession().removeAttribute("privilege_fieldOrder");
		request.getSession().removeAttribute("privilege_orderType");
		request.getSession().removeAttribute("privilege_id_filter");
		request.getSession().removeAttribute("privilege_name_filter");
		request.getSession().removeAttribute("privilege_type_filter");
		request.getSession().removeAttribute("privilege_priority_filter");
		request.getSession().removeAttribute("start");
	}

	/**
	 * Builds an HQL query from request parameters, falling back to the values saved in the
	 * session, saves the resolved values back, and loads one page of 10 records. The list page
	 * gets the items, paging markup and start offset as request attributes; any failure in loading
	 * redirects to the application root.
	 */
	public ActionForward doList(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
			clearSession(request);
		}
		String privilege_status = request.getParameter("privilege_status");
		String privilege_fieldOrder = request.getParameter("privilege_fieldOrder");
		String privilege_orderType = request.getParameter("privilege_orderType");
		String param_privilege_type_filter = request.getParameter("privilege_type_filter");
		String param_privilege_id_filter = request.getParameter("privilege_id_filter");
		String param_privilege_name_filter = request.getParameter("privilege_name_filter");
		String param_privilege_priority_filter = request.getParameter("privilege_priority_filter");

		// Status is never read back from the session, so a list request without it always shows
		// ACTIVE records.
		if (Util.isNullOrEmpty(privilege_status)) {
			privilege_status = "ACTIVE";
		}

		// Sort settings fall back to the session when missing or empty, so paging through results
		// keeps the chosen order.
		if (Util.isNullOrEmpty(privilege_fieldOrder))
			privilege_fieldOrder = (String) request.getSession().getAttribute("privilege_fieldOrder");

		if (Util.isNullOrEmpty(privilege_orderType))
			privilege_orderType = (String) request.getSession().getAttribute("privilege_orderType");

		// Filters fall back to the session only when the parameter is absent (null); a submitted
		// empty field is kept as empty, which drops that filter and overwrites the saved value.
		if (param_privilege_id_filter == null)
			param_privilege_id_filter = (String) request.getSession().getAttribute("privilege_id_filter");

		if (param_privilege_name_filter == null)
			param_privilege_name_filter = (String) request.getSession().getAttribute("privilege_name_filter");

		if (param_privilege_type_filter == null)
			param_privilege_type_filter = (String) request.getSession().getAttribute("privilege_type_filter");

		if (param_privilege_priority_filter == null)
			param_privilege_priority_filter = (String) request.getSession().getAttribute("privilege_priority_filter");

		// Sort field and direction are stored here before they are checked; only a pair that
		// passes the checks below ends up in ORDER BY.
		request.getSession().setAttribute("privilege_status", (privilege_status == null ? "ACTIVE" : privilege_status));
		request.getSession().setAttribute("privilege_fieldOrder",
				(privilege_fieldOrder == null ? "" : privilege_fieldOrder));
		request.getSession().setAttribute("privilege_orderType",
				(privilege_orderType == null ? "" : privilege_orderType));

		// Conditions are appended as " AND ..." fragments after a fixed "WHERE 1=1", and each
		// fragment uses a named parameter whose value goes into filterList under the same name.
		StringBuffer privilege_filterSb = new StringBuffer();
		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;

		/* FILTER */
		if (!Util.isNullOrEmpty(param_privilege_type_filter) && param_privilege_type_filter.length() > 0) {
			// Text filters are wrapped in % for a substring LIKE match; for example a type filter
			// " web " becomes "%web%".
			filter = new NameValue();
			filter.setName("type");
			filter.setValue(new StringBuilder("%").append(param_privilege_type_filter.trim()).append("%").toString());
			filterList.add(filter);
			privilege_filterSb.append(" AND privilege.type like :type ");
		}
		// The raw value, including null or empty, is saved so the next list request shows the same
		// filter.
		request.getSession().setAttribute("privilege_type_filter", param_privilege_type_filter);

		if (!Util.isNullOrEmpty(param_privilege_id_filter) && param_privilege_id_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("id");
			// The id filter is upper-cased, matching loadParameter, which stores ids in upper
			// case; "adm" becomes "%ADM%".
			filter.setValue(new StringBuilder("%").append(param_privilege_id_filter.toUpperCase().trim()).append("%")
					.toString());
			filterList.add(filter);
			privilege_filterSb.append(" AND privilege.id like :id ");
		}
		request.getSession().setAttribute("privilege_id_filter", param_privilege_id_filter);

		if (!Util.isNullOrEmpty(param_privilege_name_filter) && param_privilege_name_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("name");
			filter.setValue(new StringBuilder("%").append(param_privilege_name_filter.trim()).append("%").toString());
			filterList.add(filter);
			privilege_filterSb.append(" AND privilege.name like :name ");
		}
		request.getSession().setAttribute("privilege_name_filter", param_privilege_name_filter);

		if (!Util.isNullOrEmpty(param_privilege_priority_filter) && param_privilege_priority_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("priority");
			filter.setValue(
					new StringBuilder("%").append(param_privilege_priority_filter.trim()).append("%").toString());
			filterList.add(filter);
			privilege_filterSb.append(" AND privilege.priority like :priority ");
		}
		request.getSession().setAttribute("privilege_priority_filter", param_privilege_priority_filter);

		// Status is always added as an exact match, so the list shows one status at a time.
		filter = new NameValue();
		filter.setName("status");
		filter.setValue(privilege_status);
		filterList.add(filter);
		privilege_filterSb.append(" AND (privilege.status)=:status ");

		ActionForward forward = null;
		// The field must look like a dotted identifier and the direction must be ASC or DESC in
		// any case; for example "privilege.name" with "desc" gives "privilege.name desc". Anything
		// else leaves order null and the query unsorted.
		String order = null;
		if (privilege_fieldOrder != null && privilege_orderType != null
				&& privilege_fieldOrder.matches("[A-Za-z_][A-Za-z0-9_.]*")
				&& privilege_orderType.matches("(?i)ASC|DESC")) {
			order = new StringBuilder(privilege_fieldOrder).append(" ").append(privilege_orderType).toString();
			request.getSession().setAttribute("privilege_fieldOrder", privilege_fieldOrder);
			request.getSession().setAttribute("privilege_orderType", privilege_orderType);
		}
		// count is the fixed page size; start is the offset of the first row on the page.
		int start = 0;
		int count = 10;
		try {
			try {
				// The offset comes from the request, then the session; when neither has it the
				// session gets "0".
				String startStr = request.getParameter("start");
				if (startStr == null) {
					startStr = (String) request.getSession().getAttribute("start");
				}
				// A non-numeric offset throws here, is logged by the inner catch, and leaves start
				// at 0 without updating the session value.
				if (startStr != null)
					start = Integer.parseInt(startStr);
				request.getSession().setAttribute("start", (startStr == null ? "0" : startStr));
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
			// The persistence client takes the parameters as an array in the same order the
			// fragments were appended.
			NameValue[] filterArray = new NameValue[filterList.size()];
			for (int i = 0; i < filterList.size(); i++) {
				filterArray[i] = (NameValue) filterList.get(i);
			}
			/* load data privilege */
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			// Example with only the default status: "FROM Privilege privilege WHERE 1=1  AND
			// (privilege.status)=:status " and no ORDER BY.
			id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwapp-config.cfg.xml",
					new StringBuilder("FROM Privilege privilege WHERE 1=1 ").append(privilege_filterSb).append(
							Util.isNullOrEmpty(order) ? "" : new StringBuilder(" ORDER BY ").append(order).toString())
							.toString(),
					filterArray, start, count);
			Object[] items = list.getItems();
			// Paging markup is built from the offset and the total row count reported by the
			// query, not from the size of this page.
			String paging = Pager.generatePaging(start, list.getTotal());
			String pagingItem = Pager.generatePagingItem(start, list.getTotal());
			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("privilegeList", items);
			request.setAttribute("privilege_start", new Integer(start));
			// The focus attribute holds a script that puts the cursor on the id filter field of
			// the form named "privilege".
			request.setAttribute("focus",
					"<script language='javascript' type='text/javascript'>document.forms.privilege.privilege_id_filter.focus();</script>");
			forward = mapping.findForward("list");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			// A failed load leaves no list to show, so the user is sent to the application root
			// instead of an error page.
			response.sendRedirect("./");
			return null;
		}
		return forward;
	}

	/**
	 * Prepares the create form: reuses a Privilege already in the request (set by doCreateOk after
	 * a failed save) so entered values survive, and loads the parent choices. On a loading error
	 * it shows the list with the error instead.
	 */
	public ActionForward doCreate(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try {
			Privilege privilege = (Privilege) request.getAttribute("privilege");
			if (privilege == null) {
				privilege = new Privilege();
				request.setAttribute("privilege", privilege);
			}

			/* load Parent Privilege */
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			// Parent choices are active privileges whose path is exactly "./", sorted by name.
			String filter = "AND privilege.path = './' AND privilege.status = 'ACTIVE'";
			String order = "privilege.name ASC";

			id.co.zenlabex.service.List privilegeList = psiConfig.query("hibernate-mwapp-config.cfg.xml",
					new StringBuilder("FROM Privilege privilege WHERE 1=1 ").append(filter).append(" ORDER BY ")
							.append(order).toString(),
					null, 0, 0);
			Object[] privilegeItems = privilegeList.getItems();
			request.setAttribute("privilegeList", privilegeItems);
			request.setAttribute("privilege", privilege);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		// Errors here come only from the catch above, since this method does no validation.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			// A caller may pick the field to focus; the name must be a plain identifier, since it
			// is pasted into the script text.
			if (request.getParameter("privilegeFocus") != null
					&& request.getParameter("privilegeFocus").matches("[A-Za-z_][A-Za-z0-9_]*")) {
				request.setAttribute("focus",
						new StringBuilder(
								"<script language='javascript' type='text/javascript'>document.forms.privilege.")
										.append(request.getParameter("privilegeFocus")).append(".focus();</script>")
										.toString());
			} else if (request.getAttribute("roleFocus") != null) {
				request.setAttribute("focus",
						new StringBuilder(
								"<script language='javascript' type='text/javascript'>document.forms.privilege.")
										.append((String) request.getAttribute("privilegeFocus"))
										.append(".focus();</script>").toString());
			} else {
				// With no focus request the cursor goes to the id field, which is the first field
				// to fill in a new record.
				request.setAttribute("focus",
						"<script language='javascript' type='text/javascript'>document.forms.privilege.id.focus();</script>");
			}
			forward = mapping.findForward("create");
		}
		return forward;
	}

	/**
	 * Validates the submitted form, refuses ids and names that already exist, and saves the new
	 * record. On success it redirects to a cleared list and returns null; on any error it
	 * re-renders the create form through doCreate, which picks up the privilege left in the
	 * request.
	 */
	public ActionForward doCreateOk(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		String filterSb = "";
		Privilege privilege = (Privilege) request.getAttribute("privilege");
		if (privilege == null) {
			privilege = new Privilege();
			request.setAttribute("privilege", privilege);
		}
		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			// Validation errors are collected in errors and do not stop the duplicate checks
			// below, so one submit can report missing fields and duplicates together.
			loadParameter(request, form, privilege, errors);

			// One parameter array is reused for both lookups; each check replaces its only
			// element.
			NameValue[] filterArray = new NameValue[1];
			NameValue filter = new NameValue();
			filter.setName("id");
			filter.setValue(privilege.getId());
			filterArray[0] = filter;
			filterSb = " AND privilege.id = :id";

			// A record with the same (upper-cased) id means the id is taken.
			Privilege pExist = (Privilege) psiConfig.queryUnique("hibernate-mwapp-config.cfg.xml",
					new StringBuilder("FROM Privilege privilege WHERE 1=1 ").append(filterSb).toString(), filterArray);
			if (pExist != null) {
				errors.add("error.privilege", new ActionMessage("error.code"));
			}

			// Names are checked as entered after trimming, with an exact match, so names differing
			// only in case are treated as different.
			filter = new NameValue();
			filter.setName("name");
			filter.setValue(privilege.getName());
			filterArray[0] = filter;
			filterSb = " AND privilege.name = :name";

			pExist = (Privilege) psiConfig.queryUnique("hibernate-mwapp-config.cfg.xml",
					new StringBuilder("FROM Privilege privilege WHERE 1=1 ").append(filterSb).toString(), filterArray);
			if (pExist != null) {
				errors.add("error.privilege", new ActionMessage("error.name"));
			}

			/* Save Data */
			if (errors.isEmpty()) {
				// The object returned by save is the one passed to the activity log as the new
				// value.
				Privilege privilegeNew = (Privilege) psiConfig.save("hibernate-mwapp-config.cfg.xml", (Object) privilege,
						null);
				// The logged URL is the request URL with "?action=create_ok" appended, and no old
				// value is given because the record is new.
				Util.activityLogging(request, ctx, "",
						new StringBuilder(String.valueOf(request.getRequestURL().toString())).append("?action=")
								.append("create_ok").toString(),
						"", "", "MWUI", privilegeNew, null);

				// clear=true resets the saved filters and paging so the list starts fresh after
				// the insert.
				response.sendRedirect("privilege.do?action=list&clear=true");
			} else {
				// Keeping the privilege in the request lets doCreate refill the form with what the
				// user typed.
				request.setAttribute("privilege", privilege);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doCreate(mapping, form, request, response);
		}
		return forward;
	}

	/**
	 * Copies form fields into the given Privilege and adds an error for each required field left
	 * empty; it never throws for bad input. A missing parameter or a non-numeric priority throws
	 * inside the try, which adds a general error and skips every later field, including status,
	 * timestamp and modifier.
	 */
	public void loadParameter(HttpServletRequest request, ActionForm form, Privilege privilege, ActionMessages errors)
			throws Exception {
		try {
			// Ids are stored upper-cased and trimmed, so "adm_read " becomes "ADM_READ".
			String privilegeId = request.getParameter("id").toUpperCase().trim();
			privilege.setId(privilegeId);
			if (Util.isNullOrEmpty(privilegeId)) {
				errors.add("error.privilege", new ActionMessage("error.privilege.id"));
			}

			String name = request.getParameter("name").trim();
			privilege.setName(name);
			if (Util.isNullOrEmpty(name)) {
				errors.add("error.privilege", new ActionMessage("error.privilege.name"));
			}

			String type = request.getParameter("type").trim();
			privilege.setType(type);
			// An empty type is stored as null rather than an empty string, besides being reported
			// as an error.
			if (Util.isNullOrEmpty(type)) {
				privilege.setType(null);
				errors.add("error.privilege", new ActionMessage("error.privilege.type"));
			}

			String path = request.getParameter("path").trim();
			privilege.setPath(path);
			if (Util.isNullOrEmpty(path)) {
				errors.add("error.privilege", new ActionMessage("error.privilege.path"));
			}

			// The parent is set as a new Privilege carrying only the given id, used as a reference
			// to an existing record; an empty field makes the record top-level.
			String parentCode = request.getParameter("parent").trim();
			if (Util.isNullOrEmpty(parentCode)) {
				privilege.setParent(null);
			} else {
				Privilege parent = new Privilege();
				parent.setId(parentCode);
				privilege.setParent(parent);
			}

			// An empty priority becomes 0; otherwise it must parse as an int, for example "5"
			// gives 5.
			String priority = request.getParameter("priority").trim();
			if (Util.isNullOrEmpty(priority)) {
				privilege.setPriority(0);
			} else {
				privilege.setPriority(Integer.parseInt(priority));
			}

			// The modifier is the logged-in user name that execute already required to be present.
			String callerPrincipal = (String) request.getSession().getAttribute("login.user");
			// A new privilege starts ACTIVE; an edit keeps the status, which update_status alone changes.
			if (privilege.getStatus() == null) privilege.setStatus("ACTIVE");
			// Every create or edit stamps the current time and user, overwriting earlier values.
			privilege.setTimestamp(Calendar.getInstance());
			privilege.setModifiedBy(callerPrincipal);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
	}

	/**
	 * Loads one record by the "id" parameter and shows it on the detail page, with its status
	 * upper-cased in a separate attribute. If the record is missing, reading its status throws,
	 * which is caught and turned into an error shown on the list page.
	 */
	public ActionForward doDetail(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			Privilege privilege = (Privilege) psiConfig.queryById("hibernate-mwapp-config.cfg.xml", "Privilege",
					request.getParameter("id"), null);
			request.setAttribute("privilege_status", privilege.getStatus().toUpperCase());
			request.setAttribute("privilege", privilege);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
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
	 * Sets a record's status to the "status" parameter (ACTIVE when missing), after two hierarchy
	 * checks. On success it saves and redirects to the list with its saved filters; otherwise it
	 * returns the detail page with the errors.
	 */
	public ActionForward doUpdateStatus(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try {
			System.out.println("--------------------- UPDATE STATUS ----------------------------");
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			Privilege privilege = (Privilege) psiConfig.queryById("hibernate-mwapp-config.cfg.xml", "Privilege",
					request.getParameter("id"), null);
			String status = request.getParameter("status");
			// The checks below compare with exact upper-case text, so only "ACTIVE" and "INACTIVE"
			// trigger them.
			if (Util.isNullOrEmpty(status)) {
				status = "ACTIVE";
			}

			/* check if child is still active */
			String filterSb = "";
			// A top-level record cannot be deactivated while any active record names it as parent.
			if (status.equals("INACTIVE") && privilege.getParent() == null) {
				NameValue[] filterArray = new NameValue[1];
				NameValue filter = new NameValue();
				filter.setName("id");
				filter.setValue(privilege.getId());
				filterArray[0] = filter;
				// Here :id is the record's own id, matched against the parent column of other
				// records.
				filterSb = " AND privilege.parent = :id AND privilege.status = 'ACTIVE'";
				id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwapp-config.cfg.xml",
						new StringBuilder("FROM Privilege privilege WHERE 1 = 1 ").append(filterSb).toString(),
						filterArray, 0, 0);
				if (list.getItems() != null && list.getItems().length > 0) {
					System.out.println("----- error.activeChild -----");
					errors.add("error.privilege", new ActionMessage("error.activeChild"));
				}
			}

			/* check if parent is still inactive */
			if (status.equals("ACTIVE") && privilege.getParent() != null) {
				// A child record cannot be activated while its parent is inactive.
				NameValue[] filterArray = new NameValue[1];
				NameValue filter = new NameValue();
				filter.setName("parentCode");
				filter.setValue(privilege.getParent().getId());
				filterArray[0] = filter;
				filterSb = " AND privilege.id = :parentCode AND privilege.status = 'INACTIVE'";
				id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwapp-config.cfg.xml",
						new StringBuilder("FROM Privilege privilege WHERE 1 = 1 ").append(filterSb).toString(),
						filterArray, 0, 0);
				if (list.getItems() != null && list.getItems().length > 0) {
					System.out.println("----- error.inactiveParent -----");
					errors.add("error.privilege", new ActionMessage("error.inactiveParent"));
				}
			}

			// Status changes only when both checks passed; saveOnly writes the changed record.
			if (errors.isEmpty()) {
				privilege.setStatus(status);
				psiConfig.saveOnly("hibernate-mwapp-config.cfg.xml", (Object) privilege, null);
				response.sendRedirect("privilege.do?action=list");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			e.printStackTrace();
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		// doDetail reloads the record from storage, so the page shows the stored status, not the
		// requested one.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doDetail(mapping, form, request, response);
		}
		return forward;
	}

	/**
	 * Shows the edit form for the privilege placed in the request by doEditSearch, or a blank one,
	 * and loads parent choices: all active records except the one being edited, sorted by name.
	 * The choices go in the session, not the request. The focus script is picked from the
	 * "itemFocus" parameter, then the request attribute, then the name field.
	 */
	public ActionForward doEdit(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try {
			/* load Parent Privilege */
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			Privilege privilege = (Privilege)request.getAttribute("privilege");

			if(privilege == null) {
				privilege = new Privilege();
				request.setAttribute("privilege", privilege);
			}
			
			StringBuffer filterSb = new StringBuffer();			
			String order = "privilege.name ASC";
			
			// The record's own id is excluded so a privilege cannot be offered as its own parent.
			filterSb.append("AND privilege.status = 'ACTIVE' AND privilege.id != :id");
			NameValue[] filterArray = new NameValue[1];
			NameValue filter = new NameValue();
			filter.setName("id");
			filter.setValue(String.valueOf(privilege.getId()));
			filterArray[0] = filter;
			id.co.zenlabex.service.List privilegeList = psiConfig.query("hibernate-mwapp-config.cfg.xml",
					new StringBuilder("FROM Privilege privilege WHERE 1=1 ").append(filterSb).append(" ORDER BY ").append(order).toString(),
					filterArray, 0, 0);
			Object[] privilegeItems = privilegeList.getItems();
			
			request.setAttribute("privilege", privilege);
			request.getSession().setAttribute("privilegeList", privilegeItems);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
		} else {
			// The parameter must be a plain identifier because it is pasted into the script text.
			if (request.getParameter("itemFocus") != null
					&& request.getParameter("itemFocus").matches("[A-Za-z_][A-Za-z0-9_]*")) {
				request.setAttribute("focus",
						new StringBuilder("<script language='javascript'>document.forms.privilege.")
								.append(request.getParameter("itemFocus")).append(".focus();</script>").toString());
			} else if (request.getAttribute("itemFocus") != null) {
				request.setAttribute("focus",
						new StringBuilder("<script language='javascript'>document.forms.privilege.")
								.append((String) request.getAttribute("itemFocus")).append(".focus();</script>")
								.toString());
			} else {
				request.setAttribute("focus",
						"<script language='javascript'>document.forms.privilege.name.focus();</script>");
			}
			forward = mapping.findForward("edit");
		}
		return forward;
	}

	/**
	 * Looks up a record by the "idSearch" parameter and, when found, hands it to doEdit through
	 * the request. A missing parameter, an empty value, a lookup failure or an unknown id all show
	 * the edit page with errors and a blank privilege, without loading parent choices.
	 */
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ActionMessages errors = new ActionMessages();
		Privilege privilege = (Privilege) request.getAttribute("privilege");
		if (privilege == null) {
			privilege = new Privilege();
			request.setAttribute("privilege", privilege);
		}

		String idSearch = null;
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

		try {
			// A missing parameter makes trim throw, which the outer catch turns into a general
			// error.
			idSearch = request.getParameter("idSearch").trim();
			if (Util.isNullOrEmpty(idSearch)) {
				errors.add("error.privilege", new ActionMessage("error.privilege.idSearch"));
			}

			if (errors.isEmpty()) {
				try {
					// Lookup failures are rethrown unchecked so the outer catch records them as a
					// general error.
					privilege = (Privilege) psiConfig.queryById("hibernate-mwapp-config.cfg.xml", "Privilege",
							idSearch, null);
				} catch (Exception e) {
					throw new RuntimeException(e.getMessage(), e);
				}
				if (privilege == null) {
					errors.add("error.general", new ActionMessage("error.privilege.notExist"));
				}
				request.setAttribute("privilege", privilege);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			// The form is reset to a blank record so nothing from a failed search is shown.
			privilege = new Privilege();
			request.setAttribute("privilege", privilege);
			return mapping.findForward("edit");
		}
		// the found privilege goes on to the edit step, which loads its parent choices
		return doEdit(mapping, form, request, response);
	}

	/**
	 * Reloads the stored record named by "id", applies the submitted fields over it and saves it.
	 * A missing record redirects to the edit search page. On success it logs old and new values
	 * and redirects to a cleared list; on errors it re-renders the edit form with the submitted
	 * values and a parent list.
	 */
	public ActionForward doEditOk(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			Privilege privilege = (Privilege) psiConfig.queryById("hibernate-mwapp-config.cfg.xml", "Privilege",
					request.getParameter("id"), null);
			if (privilege == null) {
				response.sendRedirect("privilege.do?action=edit");
				return null;
			}

			// The deep copy is taken before loadParameter changes the record, so the activity log
			// gets the values as they were before the edit.
			Privilege privilegeOld = (Privilege) CopyObject.deepCopy(privilege);
			// Status keeps its stored value because loadParameter only sets it when null, leaving
			// status changes to update_status.
			loadParameter(request, form, privilege, errors);
			String filterSb = "";

			/* save data */
			if (errors.isEmpty()) {
				// The object returned by save is logged as the new value next to the copy taken
				// before the edit.
				Privilege privilegeLog = (Privilege) psiConfig.save("hibernate-mwapp-config.cfg.xml", (Object) privilege,
						null);
				Util.activityLogging(request, ctx, "",
						new StringBuilder(String.valueOf(request.getRequestURL().toString())).append("?action=")
								.append("edit_ok").toString(),
						"", "", "MWUI", privilegeOld, privilegeLog);

				response.sendRedirect("privilege.do?action=list&clear=true");
				return null;
			} else {
				/* load Parent Privilege */

				String order = "privilege.name ASC";
				// After a failed edit the parent choices are only active top-level records, stored
				// in the request.
				filterSb = "AND privilege.parent is null AND privilege.status = 'ACTIVE'";
				id.co.zenlabex.service.List privilegeList = psiConfig.query("hibernate-mwapp-config.cfg.xml",
						new StringBuilder("FROM Privilege privilege WHERE 1=1 ").append(filterSb).append(" ORDER BY ")
								.append(order).toString(),
						null, 0, 0);
				Object[] privilegeItems = privilegeList.getItems();

				request.setAttribute("privilegeList", privilegeItems);
				request.setAttribute("privilege", privilege);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		// Returning the edit forward directly keeps the submitted values in the request instead of
		// reloading them through doEditSearch.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("edit");
		}
		return forward;
	}
}
