/*
 * Serves a Struts web screen for maintaining payment roles and the privileges granted to each
 * role. It can list roles with filters and paging, create a role, edit a role, change a role's
 * status, and show a role's detail. execute first requires a logged-in session and then dispatches
 * on the "action" request parameter. The list screen keeps its filters, sort and page offset in
 * session keys prefixed nhrole_, so a later plain "list" request restores them. Views read the
 * current role from the "nhrole" request attribute and the active privileges from
 * "nhprivilegesSetList". Submit handlers (doCreateOk, doEditOk, doUpdateStatus) save through the
 * persistence client, write an activity log entry and redirect; on error they save the messages
 * and fall back to a view method.
 */
package id.co.zenlabex.ePayment.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.Dbconn;
import id.co.zenlabex.service.ePayment.NhPrivilege;
import id.co.zenlabex.service.ePayment.NhRole;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.LdapUtil;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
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

public class EpayRoleAction extends Action {

	/**
	 * Created per action instance and named after the runtime class, so a subclass logs under its
	 * own name.
	 */
	private Logger log = Logger.getLogger(this.getClass());

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		String action = request.getParameter("action");
		// Sent on every request so the browser does not cache pages that show role data.
		response.setHeader("Pragma", "no-cache");

		String callerPrincipal = (String) request.getSession().getAttribute(
				"login.user");
		// A session without "login.user" is sent to the login page; returning null tells Struts
		// the response is already handled.
		if (callerPrincipal == null) {
			response.sendRedirect("./login.jsp");
			return null;
		}

		log.info("ACTION :: " + action);

		String themes = (String) request.getSession().getAttribute(
				"user.themes");
		// Every other page assumes a theme is in the session, so a missing one is set to "default"
		// once and then kept.
		if (Util.isNullOrEmpty(themes)) {
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}

		// Action names are matched case-insensitively. "list_init" leaves forward null because
		// doListInit returns nothing, and any unknown or missing action shows the list.
		if ("list_init".equalsIgnoreCase(action)) {
			doListInit(mapping, form, request, response);

		} else if ("list".equalsIgnoreCase(action)) {
			forward = doList(mapping, form, request, response);

		} else if ("update_status".equalsIgnoreCase(action)) {
			forward = doUpdateStatus(mapping, form, request, response);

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
	 * Resets the list screen to its defaults by dropping the stored filters, sort and page offset;
	 * doList calls it when the request carries clear=true.
	 */
	public void clearSession(HttpServletRequest request) throws Exception {
		request.getSession().removeAttribute("nhrole_status");
		request.getSession().removeAttribute("nhrole_fieldOrder");
		request.getSession().removeAttribute("nhrole_orderType");
		request.getSession().removeAttribute("nhrole_start");
		request.getSession().removeAttribute("nhrole_code_filter");
		request.getSession().removeAttribute("nhrole_name_filter");
		request.getSession().removeAttribute("start");

	}

	public void doListInit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

	}

	/**
	 * Each list criterion comes first from the request and otherwise from the session, and the
	 * result is written back to the session. A bare "list" request therefore repeats the last
	 * search and page.
	 */
	public ActionForward doList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		if (request.getParameter("clear") != null
				&& "true".equalsIgnoreCase(request.getParameter("clear")))
			clearSession(request);

		String nhrole_status = request.getParameter("nhrole_status");
		String nhrole_fieldOrder = request.getParameter("nhrole_fieldOrder");
		String nhrole_orderType = request.getParameter("nhrole_orderType");
		String param_nhrole_code_filter = request
				.getParameter("nhrole_code_filter");
		String param_nhrole_name_filter = request
				.getParameter("nhrole_name_filter");

		// Status is not restored from the session here, so a request without nhrole_status always
		// lists ACTIVE roles.
		if (Util.isNullOrEmpty(nhrole_status)) {
			nhrole_status = "ACTIVE";
		}

		if (Util.isNullOrEmpty(nhrole_fieldOrder)) {
			nhrole_fieldOrder = (String) request.getSession().getAttribute(
					"nhrole_fieldOrder");
		}
		if (Util.isNullOrEmpty(nhrole_orderType)) {
			nhrole_orderType = (String) request.getSession().getAttribute(
					"nhrole_orderType");
		}

		// Filters fall back to the session only when the parameter is absent (null). An empty
		// submitted value is kept and clears that filter.
		if (param_nhrole_code_filter == null) {
			param_nhrole_code_filter = (String) request.getSession()
					.getAttribute("nhrole_code_filter");
		}
		if (param_nhrole_name_filter == null) {
			param_nhrole_name_filter = (String) request.getSession()
					.getAttribute("nhrole_name_filter");
		}

		// save session
		request.getSession().setAttribute(
				"nhrole_status",
				nhrole_status == null ? "ACTIVE"
						: nhrole_status);
		// Sort values are stored before they are validated below. The check only decides whether
		// an ORDER BY clause is built.
		request.getSession().setAttribute("nhrole_fieldOrder",
				nhrole_fieldOrder == null ? "" : nhrole_fieldOrder);
		request.getSession().setAttribute("nhrole_orderType",
				nhrole_orderType == null ? "" : nhrole_orderType);

		// where condition
		StringBuffer nhrole_filterSb = new StringBuffer();
		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;

		// Code matching is a case-insensitive substring search because the input is upper-cased
		// and wrapped in %, e.g. " ab " becomes "%AB%". This assumes stored codes are upper case,
		// which loadParameter ensures.
		if (!Util.isNullOrEmpty(param_nhrole_code_filter)
				&& param_nhrole_code_filter.length() > 0) {

			filter = new NameValue();
			filter.setName("code");
			filter.setValue("%"
					+ param_nhrole_code_filter.trim().toUpperCase() + "%");
			filterList.add(filter);
			nhrole_filterSb.append(" AND nhrole.code like :code ");
		}
		request.getSession().setAttribute("nhrole_code_filter",
				param_nhrole_code_filter);

		if (!Util.isNullOrEmpty(param_nhrole_name_filter)
				&& param_nhrole_name_filter.length() > 0) {

			filter = new NameValue();
			filter.setName("name");
			// The name filter is only trimmed, not upper-cased, so it matches with whatever case
			// the database comparison uses.
			filter.setValue("%" + param_nhrole_name_filter.trim() + "%");
			filterList.add(filter);
			nhrole_filterSb.append(" AND nhrole.name like :name ");

		}
		request.getSession().setAttribute("nhrole_name_filter",
				param_nhrole_name_filter);

		// The status condition is always added, so the list never mixes ACTIVE and inactive roles.
		filter = new NameValue();
		filter.setName("status");
		filter.setValue(nhrole_status);
		filterList.add(filter);
		nhrole_filterSb.append(" AND (nhrole.status)=:status ");

		ActionForward forward = null;
		String order = null;

		// Sort values are spliced into the query text, so they must pass these patterns first. For
		// example "nhrole.name" with "desc" gives "nhrole.name desc", while a field containing a
		// space or semicolon leaves the query unsorted.
		if (nhrole_fieldOrder != null && nhrole_orderType != null
				&& nhrole_fieldOrder.matches("[A-Za-z0-9_.]*")
				&& nhrole_orderType.matches("(?i)(ASC|DESC)?")) {
			order = nhrole_fieldOrder + " " + nhrole_orderType;
			request.getSession().setAttribute("nhrole_fieldOrder",
					nhrole_fieldOrder);
			request.getSession()
					.setAttribute("nhrole_orderType", nhrole_orderType);
		}

		int start = 0;
		// The page size is fixed at 10 rows; start is the row offset passed to the query and to
		// Pager.
		int count = 10;

		try {
			// A non-numeric start makes parseInt throw before the session write, so start stays 0
			// and the stored offset is left unchanged.
			try {
				String startStr = request.getParameter("start");
				if (startStr == null) {

					startStr = (String) request.getSession().getAttribute(
							"start");
				}
				if (startStr != null) {
					start = Integer.parseInt(startStr);
				}
				request.getSession().setAttribute("start",
						startStr == null ? "0" : startStr);
			} catch (Exception e) {
			}

			NameValue[] filterArray = new NameValue[filterList
					.size()];

			for (int i = 0; i < filterList.size(); i++) {
				filterArray[i] = filterList.get(i);
			}

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil
					.getDaoClient(ctx);

			// "WHERE 1=1" lets each optional condition be appended uniformly as " AND ...". The
			// values are bound by name from filterArray.
			id.co.zenlabex.service.List list = psiEpay.query("hibernate-mwapp.cfg.xml",
					"FROM NhRole nhrole WHERE 1=1 " + nhrole_filterSb
							+ (Util.isNullOrEmpty(order) ? "" : " ORDER BY " + order),
					filterArray, start, count);
			Object[] items = list.getItems();

			// Set paging parameter
			String paging = Pager.generatePaging(start, list.getTotal());
			String pagingItem = Pager.generatePagingItem(start, list.getTotal());

			// Pager builds both paging strings from the current offset and the total row count
			// reported by the query.
			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);

			request.setAttribute("nhRoleList", items);
			request.setAttribute("nhrole_start", new Integer(start));
			request.setAttribute("focus",
					"<script language='javascript'>document.forms.nhrole.nhrole_code_filter.focus();</script>");
			log.info("action list Role epayment");
			forward = mapping.findForward("list");

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			// Any query failure sends the user to the application root instead of showing an error
			// page.
			response.sendRedirect("./");
			return null;

		}
		return forward;
	}

	/**
	 * Prepares the blank create form. It reuses a role already placed in the request, as
	 * doCreateOk does after a failed save, so the values the user entered are shown again.
	 */
	public ActionForward doCreate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try {

			NhRole nhrole = (NhRole) request
					.getAttribute("nhrole");
			if (nhrole == null) {
				nhrole = new NhRole();
				request.setAttribute("nhrole", nhrole);
			}
			
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil
					.getDaoClient(ctx);
			
			// Only active privileges are offered as choices, ordered by name.
			String filterSb = "AND nhprivilege.status = 'ACTIVE'";

			String order = "nhprivilege.name ASC";
			id.co.zenlabex.service.List nhPrivilegesSetList = psiEpay.query(
					"hibernate-mwapp.cfg.xml",
					"FROM NhPrivilege nhprivilege WHERE 1=1 " + filterSb + "ORDER BY "
							+ order, null, 0, 0);
			Object[] nhPrivilegeItems = nhPrivilegesSetList.getItems();
			request.setAttribute("nhPrivilegesSetList", nhPrivilegeItems);
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {

			// Focus goes first to a field named by the nhroleFocus parameter, if it is a plain
			// identifier. Next it goes to a field named by the request attribute, and otherwise to
			// the code field.
			if (request.getParameter("nhroleFocus") != null
					&& request.getParameter("nhroleFocus").matches("[A-Za-z_][A-Za-z0-9_]*")) {
				request.setAttribute("focus", "<script language='javascript'>document.forms.nhrole."
								+ request.getParameter("nhroleFocus")
								+ ".focus();</script>");
			} else if (request.getAttribute("nhroleFocus") != null) {
				request.setAttribute("focus", "<script language='javascript'>document.forms.nhrole."
								+ (String) request
										.getAttribute("nhroleFocus")
								+ ".focus();</script>");
			} else {
				request.setAttribute(
						"focus",
						"<script language='javascript'>document.forms.nhrole.code.focus();</script>");
			}
			forward = mapping.findForward("create");
		}
		return forward;
	}

	/**
	 * Validates the submitted role and rejects duplicates. It then saves the role with its
	 * privileges and redirects to a cleared list. On any error it redisplays the create form
	 * through doCreate.
	 */
	public ActionForward doCreateOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		String role_filterSb = "";
		NhRole nhrole = (NhRole) request
				.getAttribute("nhrole");
		if (nhrole == null) {

			nhrole = new NhRole();
			request.setAttribute("nhrole", nhrole);
		}
		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil
					.getDaoClient(ctx);
			
			// Errors from loadParameter do not stop the duplicate checks. All messages are
			// collected so the user sees every problem at once.
			loadParameter(request, form, nhrole, errors);

			// A single slot is reused: the code check runs first, then the same array is refilled
			// for the name check.
			NameValue[] filterArray = new NameValue[1];

			NameValue filter = new NameValue();
			filter.setName("code");
			filter.setValue(nhrole.getCode());
			filterArray[0] = filter;
			role_filterSb = " AND nhrole.code = :code"; 
			
			NhRole previliges = (NhRole) psiEpay.queryUnique(
					"hibernate-mwapp.cfg.xml",
					"FROM NhRole nhrole WHERE 1=1 " + role_filterSb, filterArray);
			// An existing role with the same code (already upper-cased) blocks creation. The name
			// check below does the same for an exact name match.
			if (previliges != null) {
				errors.add("error.nhrole", new ActionMessage("error.code"));
			}
			filter = new NameValue();
			filter.setName("name");
			filter.setValue(nhrole.getName());
			filterArray[0] = filter;
			role_filterSb = " AND nhrole.name = :name";

			NhRole privileges2 = (NhRole) psiEpay.queryUnique(
					"hibernate-mwapp.cfg.xml",
					"FROM NhRole nhrole WHERE 1=1 " + role_filterSb, filterArray);
			if (privileges2 != null) {
				errors.add("error.nhrole", new ActionMessage("error.name"));
			}

			if (errors.isEmpty()) {
				String nhrole_filterStr = "$INCLUDE=nhprivileges";
				// The "$INCLUDE=nhprivileges" filter string is passed with the role so that its
				// privileges array is saved along with it.
				psiEpay.saveOnly("hibernate-mwapp.cfg.xml",
						nhrole, nhrole_filterStr);
				
				Util.activityLogging(request, ctx, "", request.getRequestURL()
						.toString() + "?action=" + "create_ok",
						"", "", "EPAYMENT", nhrole, null);

				// Forward stays null after this redirect because the response is already
				// committed.
				response.sendRedirect("epayRole.do?action=list&clear=true");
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
	 * Copies the form fields into the given role and collects validation messages in errors
	 * instead of throwing. Any exception, including a missing "code" or "name" parameter, becomes
	 * an error.general message. Both create and edit use it, so the two flows validate the same
	 * way.
	 */
	@SuppressWarnings("unchecked")
	public void loadParameter(HttpServletRequest request, ActionForm form,
			NhRole nhrole, ActionMessages errors) throws Exception {

		try {
			// Codes are stored trimmed and upper-cased, e.g. " r01 " becomes "R01", which the list
			// filter and duplicate check rely on.
			String code = request.getParameter("code")
					.toUpperCase().trim();

			nhrole.setCode(code);
			if (Util.isNullOrEmpty(code)) {
				errors.add("error.nhrole", new ActionMessage(
						"error.nhrole.id"));
			}

			String name = request.getParameter("name")
					.trim();
			nhrole.setName(name);
			if (Util.isNullOrEmpty(name)) {
				errors.add("error.nhrole", new ActionMessage(
						"error.nhrole.name"));
			}
			// Status is always reset to ACTIVE, so saving an edit also reactivates the role.
			nhrole.setStatus("ACTIVE");

			nhrole.setModifiedDate(Calendar.getInstance());
			String callerPrincipal = (String) request.getSession().getAttribute(
					"login.user");
			nhrole.setModifiedBy(callerPrincipal);
			
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil
					.getDaoClient(ctx);

			List<NhPrivilege> nhprivileges = new ArrayList<NhPrivilege>();
			id.co.zenlabex.service.List nhprivilegeList = psiEpay.query("hibernate-mwapp.cfg.xml",
					"FROM NhPrivilege nhprivilege WHERE nhprivilege.status='ACTIVE'", null, 0, 0);
			Object[] nhprivilegesItems = nhprivilegeList.getItems();
			// a privilege is granted when its code is posted as a request parameter
			for(Object nhprivilegesListItre : nhprivilegesItems){
				NhPrivilege nhPrivilege = (NhPrivilege) nhprivilegesListItre;
				
				if(request.getParameter(nhPrivilege.getCode()) != null)
					nhprivileges.add(nhPrivilege);
				
			}
			
			NhPrivilege[] nhprivilegeArray = new NhPrivilege[nhprivileges.size()];
			for (int i=0; i< nhprivileges.size();i++) {
				nhprivilegeArray[i] = nhprivileges.get(i);
			}
			System.out.println("------------------- SIZE PRIVILEGES ------------------- " + nhprivilegeArray.length);
			nhrole.setNhprivilegesArr(nhprivilegeArray);
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
	}

	/**
	 * Sets a role's status to the raw "status" parameter and records the before and after state in
	 * the activity log. Success redirects to the list without clear, so the current filters stay
	 * in place.
	 */
	public ActionForward doUpdateStatus(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil
					.getDaoClient(ctx);

			String filterStr = "$INCLUDE=nhprivileges/*";
			String id = request.getParameter("code");

			NhRole nhrole = (NhRole) psiEpay.queryById(
					"hibernate-mwapp.cfg.xml", "NhRole",
					id, filterStr);

			// The copy is taken before any change so the activity log gets the unchanged role as
			// the old value.
			NhRole nhroleOld = (NhRole) CopyObject.deepCopy(nhrole);

			if (errors.isEmpty()) {
				nhrole.setStatus(request
						.getParameter("status"));
				
					psiEpay.saveOnly("hibernate-mwapp.cfg.xml", nhrole, null);

					// ACTIVITY LOGGING
					Util.activityLogging(request, ctx, "",
							request.getRequestURL().toString()
									+ "?action=update_status",
							"", "", "EPAYMENT", nhroleOld, nhrole);
			} else
				request.setAttribute("nhrole", nhrole);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			// On failure the detail page is shown again, which reloads the role by the same "code"
			// parameter.
			forward = doDetail(mapping, form, request, response);
		} else {
			response.sendRedirect("epayRole.do?action=list");
		}
		return forward;
	}
	

	/**
	 * Opens the edit screen with an empty role and the list of active privileges; the user then
	 * finds a role through doEditSearch. If loading fails, the errors are saved and null is
	 * returned.
	 */
	@SuppressWarnings("unchecked")
	private ActionForward doEdit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		NhRole nhrole = (NhRole) request.getAttribute("nhrole");
		if (nhrole == null) {
			nhrole = new NhRole();
			request.setAttribute("nhrole", nhrole);
		}

		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil
					.getDaoClient(ctx);
			
			String filterSb = "AND nhprivilege.status = 'ACTIVE'";

			String order = "nhprivilege.name ASC";
			id.co.zenlabex.service.List nhprivilegeList = psiEpay.query(
					"hibernate-mwapp.cfg.xml",
					"FROM NhPrivilege nhprivilege WHERE 1=1 " + filterSb + "ORDER BY "
							+ order, null, 0, 0);
			Object[] nhprivilegeItems = nhprivilegeList.getItems();
			request.setAttribute("nhprivilegesSetList", nhprivilegeItems);
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));

		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
		} else {
			
			forward = mapping.findForward("edit");
		}
		return forward;

	}

	/**
	 * Looks up a role by exact code, together with its privileges, for editing. It always forwards
	 * to "edit", and on any error it shows an empty role.
	 */
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionMessages errors = new ActionMessages();
		NhRole nhrole = (NhRole) request
				.getAttribute("nhrole");
		
		if(nhrole == null){
			nhrole = new NhRole();
			request.setAttribute("nhrole", nhrole);
		}	
		
		
		String codeSearch = null;

		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiEpay = ServiceUtil
				.getDaoClient(ctx);
		try {
			

			// A missing codeSearch parameter throws here and is reported as error.general by the
			// outer catch.
			codeSearch = request.getParameter("codeSearch")
					.trim();
			if (Util.isNullOrEmpty(codeSearch)) {
				errors.add("error.nhrole", new ActionMessage(
						"error.nhrole.codeSearch"));
			}

			if (errors.isEmpty()) {
				try {

					// The "$INCLUDE" entry travels with the bound parameters so the persistence
					// client loads the role's privileges.
					NameValue[] filterArray = new NameValue[2];

					NameValue filter = new NameValue();
					filter.setName("code");
					filter.setValue(codeSearch);

					filterArray[0] = filter;
					
					filter = new NameValue();
					filter.setName("$INCLUDE");
					filter.setValue("nhprivileges/*");

					filterArray[1] = filter;

					nhrole = (NhRole) psiEpay.queryUnique(
							"hibernate-mwapp.cfg.xml",
							"FROM NhRole nhrole WHERE code = :code", filterArray);
				} catch (Exception e) {
					// Wrapping the failure keeps the original cause, and the outer catch turns it
					// into an error.general message.
					throw new RuntimeException(e.getMessage(), e);
				}

				if (nhrole == null) {
					errors.add("error.general", new ActionMessage(
							"error.nhrole.notExist"));
				}

				// The role is stored even when null. The error check at the end then replaces it
				// with an empty role so the view has an object to read.
				request.setAttribute("nhrole", nhrole);
				
				String filterSb = "AND nhprivilege.status = 'ACTIVE'";

				String order = "nhprivilege.name ASC";
				id.co.zenlabex.service.List nhprivilegeList = psiEpay.query(
						"hibernate-mwapp.cfg.xml",
						"FROM NhPrivilege nhprivilege WHERE 1=1 " + filterSb + "ORDER BY "
								+ order, null, 0, 0);
				Object[] nhprivilegeItems = nhprivilegeList.getItems();
				request.setAttribute("nhprivilegesSetList", nhprivilegeItems);
				
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {

			saveErrors(request, errors);
			nhrole = new NhRole();
			request.setAttribute("nhrole", nhrole);
		}
		return mapping.findForward("edit");

	}
	
	/**
	 * Reloads the stored role by code, applies the submitted values, saves, and redirects to a
	 * cleared list. An unknown code is sent back to the edit screen.
	 */
	public ActionForward doEditOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil
					.getDaoClient(ctx);
			String filterStr = "$INCLUDE=nhprivileges/*";
			NhRole nhrole = (NhRole) psiEpay.queryById(
					"hibernate-mwapp.cfg.xml", "NhRole",
					request.getParameter("code"), filterStr);

			if (nhrole == null) {
				response.sendRedirect("epayRole.do?action=edit");
				return null;
			}

			// The deep copy keeps the pre-edit state for the activity log, because loadParameter
			// changes nhrole in place.
			NhRole nhroleOld = (NhRole) CopyObject.deepCopy(nhrole);
			loadParameter(request, form, nhrole, errors);
			if (errors.isEmpty()) {

				String nhrole_filterStr = "$INCLUDE=nhprivileges";
				psiEpay.saveOnly("hibernate-mwapp.cfg.xml",
						nhrole, nhrole_filterStr);

				request.setAttribute("nhrole", nhrole);

				// ACTIVITY LOGGING
				Util.activityLogging(request, ctx, "", request.getRequestURL()
						.toString() + "?action=" + "edit_ok", "",
						"", "EPAYMENT", nhroleOld, nhrole);

				response.sendRedirect("epayRole.do?action=list&clear=true");
			} else {
				// Validation failures redisplay the edit form with the user's values and the
				// privilege choices. The check below then sets the "edit" forward.
				request.setAttribute("nhrole", nhrole);
				
				String filterSb = "AND nhprivilege.status = 'ACTIVE'";

				String order = "nhprivilege.name ASC";
				id.co.zenlabex.service.List nhprivilegeList = psiEpay.query(
						"hibernate-mwapp.cfg.xml",
						"FROM NhPrivilege nhprivilege WHERE 1=1 " + filterSb + "ORDER BY "
								+ order, null, 0, 0);
				Object[] nhprivilegeItems = nhprivilegeList.getItems();
				request.setAttribute("nhprivilegesSetList", nhprivilegeItems);

			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {

			saveErrors(request, errors);
			forward = mapping.findForward("edit");
		}
		return forward;
	}

	/**
	 * Loads one role by the "code" parameter and shows it with its privileges sorted by name. A
	 * missing role or privilege name fails inside the try and leads back to the list with an
	 * error.
	 */
	public ActionForward doDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;

		ActionMessages errors = new ActionMessages();

		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil
					.getDaoClient(ctx);
			String filterStr = "$INCLUDE=nhprivileges/*";
			NhRole nhrole = (NhRole) psiEpay.queryById(
					"hibernate-mwapp.cfg.xml", "NhRole",
					request.getParameter("code"), filterStr);

			NhPrivilege[] nhprivileges = nhrole.getNhprivilegesArr();
			List<NhPrivilege> nhprivilegeList = new ArrayList<NhPrivilege>();
			if(nhprivileges!= null){
				for (int i=0; i < nhprivileges.length;i++) {
					nhprivilegeList.add(nhprivileges[i]);
				}

				// Names are compared with String.compareTo, so the sort is case-sensitive and
				// upper-case letters come before lower-case.
				Collections.sort(nhprivilegeList, new Comparator() {
					@Override
					public int compare(Object o1, Object o2) {
						NhPrivilege p1 = (NhPrivilege) o1;
						NhPrivilege p2 = (NhPrivilege) o2;
						return p1.getName().compareTo(p2.getName());
					}
				});
				// The list has the same length as the original array, so toArray fills that array
				// in sorted order.
				nhprivileges = nhprivilegeList.toArray(nhprivileges);
				nhrole.setNhprivilegesArr(nhprivileges);
			}
			
			// The status is upper-cased for the view, so a stored "active" shows as "ACTIVE".
			request.setAttribute("nhrole_status", nhrole.getStatus()
					.toUpperCase());
			request.setAttribute("nhrole", nhrole);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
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
	 * Builds an LDAP group list from the connection record stored under the code "LDAP" in the
	 * configuration database. The record's driver field is used as the search base, and its
	 * username and password as the bind credentials.
	 */
	public List getGroupList() {
		
		List groupList = null;
		try {
			
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil
					.getDaoClient(ctx);
			String dbCode = "LDAP";
			Dbconn dbconn = (Dbconn) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Dbconn", dbCode, null);
			
			String url = dbconn.getUrl();
			log.info("URL :" +url);
			String base = dbconn.getDriver();
			log.info("BASE :" +base);
			String userBind = dbconn.getUsername();
			log.info("USERNAME :" +userBind);
			String passBind =dbconn.getPassword();
		
	        try {
	        	
	        	// A failed LDAP lookup is printed and leaves groupList null, so callers must
	        	// accept null as "no groups". A failure to read the connection record also returns
	        	// null.
	        	groupList = LdapUtil.getMdwGroups(url, base, userBind, passBind);
	    		log.info("GROUP LIST" + groupList);
			} catch (Exception e) {
				groupList = null;
				e.printStackTrace();
			}
	       
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
        return groupList;
    }

}
