/*
 * Manages application user accounts from a back-office web page: paged and filtered listing,
 * creation, viewing, editing, status changes and password resets, plus JSON lookups used by the
 * forms. execute picks a handler from the "action" request parameter. Each handler reads request
 * parameters, loads and saves NhAppUser records through the persistence service from
 * ServiceUtil.getDaoClient, and then forwards to a view, redirects, or writes JSON straight to the
 * response. List filters and sort order live in session attributes prefixed "appUser_" until a
 * request carries clear=true. loadParameter copies posted form fields onto a user, and setupPage
 * fills the role, biller group and account choices for the create and edit pages, with accounts
 * read from a JNDI data source opened by initialAS400Connection.
 */
package id.co.zenlabex.ePayment.action;

import com.solvano.util.BeanUtil;
import com.velvivio.helper.EncryptHelper;

import id.co.zenlabex.ePayment.validation.AppUserValidation;
import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.ePayment.AppSetting;
import id.co.zenlabex.service.ePayment.NhAppUser;
import id.co.zenlabex.service.ePayment.NhAppUserAccount;
import id.co.zenlabex.service.ePayment.NhBiller;
import id.co.zenlabex.service.ePayment.NhBillerGroup;
import id.co.zenlabex.service.ePayment.NhRole;
import id.co.zenlabex.shared.ArrayUtil;
import id.co.zenlabex.shared.BillerGroupUtil;
import id.co.zenlabex.shared.Constant;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.JsonHelper;
import id.co.zenlabex.shared.JsonMap;
import id.co.zenlabex.shared.MD5;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.SkipUtil;
import id.co.zenlabex.shared.Util;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Struts 1 reuses one Action instance for its mapping across requests, so the fields below are
 * shared by every request this action handles.
 */
public class AppUserAction extends Action {
	protected Log log = LogFactory.getLog(getClass());
	/**
	 * Spring web context, reassigned at the start of every execute call; doCreateOk looks up the
	 * "appUserValidation" bean in it, so that handler only works when reached through execute.
	 */
	WebApplicationContext context = null;
	/**
	 * Dispatches on the "action" parameter, compared without regard to case; a missing or unknown
	 * value shows the list. Page handlers return the forward Struts renders. getBillers, getUser,
	 * getBillerGroups and getAccounts write to the response themselves and their result is not
	 * kept, so execute returns null for them and no view is rendered.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		ActionForward forward = null;

		String action = request.getParameter("action");
		
		// Asks the browser not to reuse a cached copy, since these pages show data that changes
		// after every create, edit or status update.
		response.setHeader("Pragma", "no-cache");
		
		// getRequiredWebApplicationContext throws IllegalStateException when no root Spring
		// context is registered, so a misconfigured deployment fails here before any handler runs.
		context = WebApplicationContextUtils.getRequiredWebApplicationContext(getServlet().getServletContext());
		
		// Views read the theme from the session; the first request of a session stores "default"
		// so later pages find a value.
		String themes = (String) request.getSession().getAttribute("user.themes");		
		if(Util.isNullOrEmpty(themes)) {
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}

		log.info("action: " + action);

		if ("list".equalsIgnoreCase(action)) {
			forward = doList(mapping, form, request, response);
		} else if ("create".equalsIgnoreCase(action)) {
			forward = doCreate(mapping, form, request, response);
		} else if ("create_ok".equalsIgnoreCase(action)) {
			forward = doCreateOk(mapping, form, request, response);
		} else if ("detail".equalsIgnoreCase(action)) {
			forward = doDetail(mapping, form, request, response);
		} else if ("edit_search".equalsIgnoreCase(action)) {
			forward = doEditSearch(mapping, form, request, response);
		} else if ("edit".equalsIgnoreCase(action)) {
			forward = doEdit(mapping, form, request, response);
		} else if ("edit_ok".equalsIgnoreCase(action)) {
			forward = doEditOk(mapping, form, request, response);
		} else if ("update_status".equalsIgnoreCase(action)) {
			forward = doUpdateStatus(mapping, form, request, response);
		} else if ("reset_password".equalsIgnoreCase(action)) {
			forward = doResetPassword(mapping, form, request, response);
		} else if ("getBillers".equalsIgnoreCase(action)) {
			getBillers(mapping, form, request, response);
		} else if ("getUser".equalsIgnoreCase(action)) {
			getUser(mapping, form, request, response);
		} else if ("getBillerGroups".equalsIgnoreCase(action)) {
			getBillerGroups(mapping, form, request, response);
		} else if ("getAccounts".equalsIgnoreCase(action)) {
			getAccounts(mapping, form, request, response);
		} else {
			forward = doList(mapping, form, request, response);
		}

		return forward;
	}

	/**
	 * Drops the stored list state (status, sort field and direction, paging start and every column
	 * filter) and the "appUser" edit object; other session attributes such as "login.user" and
	 * "user.themes" are left in place.
	 */
	public void clearSession(HttpServletRequest request) throws Exception {
		request.getSession().removeAttribute("appUser");
		request.getSession().removeAttribute("appUser_status");
		request.getSession().removeAttribute("appUser_fieldOrder");
		request.getSession().removeAttribute("appUser_orderType");
		request.getSession().removeAttribute("appUser_start");
		request.getSession().removeAttribute("appUser_username_filter");
		request.getSession().removeAttribute("appUser_firstName_filter");
		request.getSession().removeAttribute("appUser_lastName_filter");
		request.getSession().removeAttribute("appUser_company_filter");
		request.getSession().removeAttribute("appUser_department_filter");
		request.getSession().removeAttribute("appUser_billerName_filter");
	}

	/**
	 * Builds an HQL query from the column filters, status and sort order, fetches one page of ten
	 * users and hands the rows and paging strings to the "list" view. Each value comes from the
	 * request when present and otherwise from the session, and is written back to the session so
	 * the next visit shows the same page state. Any failure while querying logs the error and
	 * redirects to "./" instead of forwarding.
	 */
	public ActionForward doList(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		// Clearing first means the session fallbacks below find nothing, so the list starts
		// unfiltered and unsorted.
		if(request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {			
			clearSession(request);
		}

		String appUser_status = request.getParameter("appUser_status");
		String appUser_fieldOrder = request.getParameter("appUser_fieldOrder");
		String appUser_orderType = request.getParameter("appUser_orderType");

		// A filter parameter that is absent falls back to the session value, but one sent empty
		// replaces it. For example, an empty appUser_username_filter field clears a stored
		// username filter, while a link without the parameter keeps it.
		String param_appUser_username_filter = request.getParameter("appUser_username_filter");
		String param_appUser_firstName_filter = request.getParameter("appUser_firstName_filter");
		String param_appUser_lastName_filter = request.getParameter("appUser_lastName_filter");
		String param_appUser_company_filter = request.getParameter("appUser_company_filter");
		String param_appUser_department_filter = request.getParameter("appUser_department_filter");
		String param_appUser_billerName_filter = request.getParameter("appUser_billerName_filter");

		// The status is not taken from the session, so any request without appUser_status lists
		// ACTIVE users even if INACTIVE ones were viewed before.
		if(Util.isNullOrEmpty(appUser_status)) {
			appUser_status = "ACTIVE";
		}
		// Unlike the filters, the sort settings fall back to the session for both a missing and an
		// empty value.
		if(Util.isNullOrEmpty(appUser_fieldOrder)) {
			appUser_fieldOrder = (String)request.getSession().getAttribute("appUser_fieldOrder");
		}
		if(Util.isNullOrEmpty(appUser_orderType)) {
			appUser_orderType = (String)request.getSession().getAttribute("appUser_orderType");
		}

		// filter
		if(param_appUser_username_filter==null) {
			param_appUser_username_filter = (String)request.getSession().getAttribute("appUser_username_filter");
		}
		if(param_appUser_firstName_filter==null) {
			param_appUser_firstName_filter = (String)request.getSession().getAttribute("appUser_firstName_filter");
		}
		if(param_appUser_lastName_filter==null) {
			param_appUser_lastName_filter = (String)request.getSession().getAttribute("appUser_lastName_filter");
		}

		if(param_appUser_company_filter==null) {
			param_appUser_company_filter = (String)request.getSession().getAttribute("appUser_company_filter");
		}

		if(param_appUser_department_filter==null) {
			param_appUser_department_filter = (String)request.getSession().getAttribute("appUser_department_filter");
		}
		
		if(param_appUser_billerName_filter==null) {
			param_appUser_billerName_filter = (String)request.getSession().getAttribute("appUser_billerName_filter");
		}
		
		// store session
		request.getSession().setAttribute("appUser_status", appUser_status == null ? "ACTIVE" : appUser_status);
		// Null becomes an empty string, so the view and the next request read "" rather than a
		// missing attribute.
		request.getSession().setAttribute("appUser_fieldOrder", appUser_fieldOrder == null ? "" : appUser_fieldOrder);
		request.getSession().setAttribute("appUser_orderType", appUser_orderType == null ? "" : appUser_orderType);
		
		// filter
		StringBuffer appUser_filterSb = new StringBuffer();
		// Each NameValue names one ":placeholder" in the HQL fragment appended alongside it, so
		// the name set here and the placeholder text must stay identical.
		List filterList = new LinkedList();
		NameValue filter = null;
		// Name filters are trimmed, upper-cased and wrapped in wildcards; for example, " jdo "
		// becomes "%JDO%" and matches "AJDOE". This relies on the names being stored upper case,
		// as creation saves the login name and both create and edit save first and last names.
		if(!Util.isNullOrEmpty(param_appUser_username_filter) && param_appUser_username_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("loginName");
			filter.setValue("%" + param_appUser_username_filter.trim().toUpperCase() + "%");
			filterList.add(filter);
			appUser_filterSb.append(" AND appUser.loginName like :loginName ");
		}
		// Stored even when null; HttpSession.setAttribute with a null value removes the attribute,
		// which drops a stale filter.
		request.getSession().setAttribute("appUser_username_filter", param_appUser_username_filter);

		if(!Util.isNullOrEmpty(param_appUser_firstName_filter) && param_appUser_firstName_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("firstName");
			filter.setValue("%" + param_appUser_firstName_filter.trim().toUpperCase() + "%");
			filterList.add(filter);
			appUser_filterSb.append(" AND appUser.firstName like :firstName ");
		}
		request.getSession().setAttribute("appUser_firstName_filter", param_appUser_firstName_filter);

		if(!Util.isNullOrEmpty(param_appUser_lastName_filter) && param_appUser_lastName_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("lastName");
			filter.setValue("%" + param_appUser_lastName_filter.trim().toUpperCase() + "%");
			filterList.add(filter);
			appUser_filterSb.append(" AND appUser.lastName like :lastName ");
		}
		request.getSession().setAttribute("appUser_lastName_filter", param_appUser_lastName_filter);

		// COMPANY FILTER
		if(!Util.isNullOrEmpty(param_appUser_company_filter) && param_appUser_company_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("baseCompany");
			// Company, department and biller filters are trimmed and wildcarded but keep their
			// case, so they match only when the typed case matches the stored codes or names.
			filter.setValue("%" + param_appUser_company_filter.trim() + "%");
			filterList.add(filter);
			// Matches on the company's code, not a display name; the department filter below does
			// the same.
			appUser_filterSb.append(" AND appUser.baseCompany.code like :baseCompany ");
		}
		request.getSession().setAttribute("appUser_company_filter", param_appUser_company_filter);

		// DEPARTMENT FILTER
		if(!Util.isNullOrEmpty(param_appUser_department_filter) && param_appUser_department_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("baseDepartment");
			filter.setValue("%" + param_appUser_department_filter.trim() + "%");
			filterList.add(filter);
			appUser_filterSb.append(" AND appUser.baseDepartment.code like :baseDepartment ");
		}
		request.getSession().setAttribute("appUser_department_filter", param_appUser_department_filter);
		
		// BILLER NAME FILTER
		if(!Util.isNullOrEmpty(param_appUser_billerName_filter) && param_appUser_billerName_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("billerName");
			filter.setValue("%" + param_appUser_billerName_filter.trim() + "%");
			filterList.add(filter);
			appUser_filterSb.append(" AND appUser.biller.name like :billerName ");
		}
		request.getSession().setAttribute("appUser_billerName_filter", param_appUser_billerName_filter);

		// quotes are doubled so the status stays inside the HQL string literal
		appUser_filterSb.append(" AND (appUser.status)='" + appUser_status.replace("'", "''") + "' ");

		ActionForward forward = null;

		String order = null;
		// A sort is applied only when the field looks like a property path and the direction is
		// ASC or DESC. For example, "loginName" with "desc" gives "ORDER BY loginName desc", while
		// "loginName desc,x" fails the pattern and the list stays unsorted.
		if(appUser_fieldOrder != null && appUser_orderType != null
				&& appUser_fieldOrder.matches("[A-Za-z_][A-Za-z0-9_.]*")
				&& ("ASC".equalsIgnoreCase(appUser_orderType) || "DESC".equalsIgnoreCase(appUser_orderType))) {
			order = appUser_fieldOrder + " " + appUser_orderType;
			request.getSession().setAttribute("appUser_fieldOrder", appUser_fieldOrder);
			request.getSession().setAttribute("appUser_orderType", appUser_orderType);
		}

		// start is the zero-based row offset of the page and count is its size, so start=20 shows
		// rows 21 to 30.
		int start = 0;
		int count = 10;

		try {

			// A start value that is not a number is ignored and the first page is shown.
			try {
				if(request.getParameter("start") != null) {
					 start = Integer.parseInt(request.getParameter("start"));
				}
			} catch(Exception ex) {
			}

			// The persistence service takes an array, so the list is copied in the order the
			// clauses were appended.
			NameValue[] _filterArray = new NameValue[filterList.size()];
			for(int i=0; i<filterList.size(); i++) {
				_filterArray[i] = (NameValue)filterList.get(i);
			}
			
			// The filter array is passed through SkipUtil.setAppUserCompact and replaced by its
			// result before the query runs.
			_filterArray = SkipUtil.setAppUserCompact(_filterArray);

			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(null);

			// "WHERE 1=1" lets every appended clause begin with AND whether or not earlier filters
			// were added; the status clause is always present, so each query restricts by status.
			id.co.zenlabex.service.List result = psi.query("hibernate-mwapp.cfg.xml", "FROM NhAppUser appUser WHERE 1=1 " + appUser_filterSb.toString() + (Util.isNullOrEmpty(order) ? "" : " ORDER BY " + order), _filterArray, start, count);

			Object[] items = result.getItems();
			// Both paging strings are derived from the same offset and the query's total row
			// count, not from the size of the returned page.
			String paging = Pager.generatePaging(start, result.getTotal());
			String pagingItem = Pager.generatePagingItem(start, result.getTotal());

			log.info(">>> total " + result.getTotal());
			log.info(">>> start " + start);

			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);

			request.setAttribute("appUserList", items);

			// The offset goes back as a request attribute so the view can keep it in its links.
			request.setAttribute("appUser_start", new Integer(start));

			forward = mapping.findForward("list");

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			// The error is only logged; the user lands on "./" with no message, and null tells
			// Struts not to forward after the redirect.
			response.sendRedirect("./");
			return null;
		}

		return forward;
	}

	/**
	 * Prepares the blank create form. An "appUser" request attribute that is already set, as when
	 * doCreateOk fails and calls back here, is kept, so the page redisplays what the user typed
	 * together with the saved errors.
	 */
	public ActionForward doCreate(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		if(request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
			clearSession(request);
		}

		NhAppUser appUser = null;

		try {
			appUser = (NhAppUser) request.getAttribute("appUser");

			if (appUser == null) {
				appUser = new NhAppUser();
				request.setAttribute("appUser", appUser);
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		// Errors can come only from the block above, and they send the user back to the list.
		if ( !errors.isEmpty() ) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {

			// The field name from appUserFocus is inserted into a script only when it is a valid
			// JavaScript identifier; for example, "firstName" passes and "x();y" does not. Without
			// a usable value the "codeStart" field gets focus.
			if(request.getParameter("appUserFocus")!=null && request.getParameter("appUserFocus").matches("[A-Za-z_$][A-Za-z0-9_$]*")) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.appUser." + request.getParameter("appUserFocus") + ".focus();</script>");
			} else if(request.getAttribute("uomFocus")!=null) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.appUser." + (String)request.getAttribute("appUserFocus")+ ".focus();</script>");
			} else {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.appUser." + "codeStart" + ".focus();</script>");
			}

			// Loads the role, biller group and account choices into request attributes for the
			// form.
			setupPage(request, form, appUser, errors);
			
			// Echoes the biller text box back trimmed, or empty, so the form never shows "null".
			String billerName = request.getParameter("biller_name");
			if(billerName==null) {
				request.setAttribute("biller_name", "");
			} else {
				request.setAttribute("biller_name", billerName.trim());
			}
			
			forward = mapping.findForward("create");
		}

		return forward;
	}

	/**
	 * Handles the create form post. It loads fields via loadParameter, runs the Spring validation
	 * bean, upper-cases names, sets status ACTIVE, sets the password from the default-password
	 * setting, saves, and redirects to a cleared list. Any error, from validation or an exception,
	 * is saved and the form is shown again through doCreate.
	 */
	public ActionForward doCreateOk(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		// doCreate reads the same request attribute on failure, which is how the entered values
		// reach the redisplayed form.
		NhAppUser appUser =  (NhAppUser) request.getAttribute("appUser");

		if(appUser == null) {
			appUser = new NhAppUser();
			request.setAttribute("appUser", appUser);
		}

		try {
			// context is set by execute, so this handler depends on being dispatched through it.
			AppUserValidation appUserValidation = (AppUserValidation)context.getBean("appUserValidation");

			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(null);
			
			// loadParameter reports problems through errors rather than throwing, so validation
			// still runs on whatever fields it managed to load.
			loadParameter(request, form, appUser, errors);

			ActionMessages _errorsValidation = appUserValidation.validateCreate(appUser);
			errors.add(_errorsValidation);
			if ( errors.isEmpty() ) {
				log.debug("appUser data valid, try to save ...");

				// Names are upper-cased only after validation, so the validator saw them as typed;
				// the list filters and the exact-match search in doEditSearch depend on this
				// stored upper case.
				appUser.setLoginName(appUser.getLoginName().toUpperCase());
				appUser.setFirstName(appUser.getFirstName().toUpperCase());
				appUser.setLastName(appUser.getLastName().toUpperCase());
	
				appUser.setModifiedDate(Calendar.getInstance());
				
				String callerPrincipal = (String)(request.getSession().getAttribute("login.user"));
	
				appUser.setModifiedBy(callerPrincipal);

				// default-nya adalah: FirstLogin = 0, LoginRetry = 0
				appUser.setFirstLogin(0);
				appUser.setLoginRetry(0);

				// A new user is always created ACTIVE, whatever the form sent.
				appUser.setStatus("ACTIVE");
				// A missing "default.password" setting makes getSettingValue throw; the catch
				// below turns that into a general error and the user is not saved.
				AppSetting appSetting = (AppSetting) psi.queryById("hibernate-mwapp.cfg.xml", "AppSetting", "default.password", null);
				
				String defaultPassword = appSetting.getSettingValue();
				log.info("default password loaded");
				
				EncryptHelper encryptHelper = new EncryptHelper();
				// The stored setting is encrypted. The decrypted default replaces any password
				// loadParameter copied from the form, so a typed password has no effect on
				// creation.
				defaultPassword = encryptHelper.decrypt(defaultPassword);
				
				appUser.setPassword(defaultPassword);
				log.info("default password decrypted");
				
				MD5 md5 = MD5.getInstance();
				// The stored password is the hash of the login name, a pipe, and the default
				// password, e.g. "JDOE|" followed by the default. Because the login name was
				// upper-cased above, moving that step after this line would change the stored
				// hash.
				appUser.setPassword(md5.hashData( appUser.getLoginName()+"|"+ appUser.getPassword() ));
								
				// Names the roles and accountNumbers associations for saveOnly alongside the user;
				// the edit path drops accountNumbers from it when the user has no account
				// collection.
				String filterStr = "$INCLUDE=roles/*,accountNumbers/*";

				log.info("APP USER:: " + BeanUtil.dumpBean(appUser));
				log.info("APP USER ACCOUNT :: " + BeanUtil.dumpBean(appUser.getAccountNumbers()));
				psi.saveOnly("hibernate-mwapp.cfg.xml", appUser, filterStr);
	
				// Success ends with a redirect, and forward stays null because errors is empty.
				response.sendRedirect("appUser.do?action=list&clear=true");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		// setupPage runs here and again inside doCreate, so the choice lists are rebuilt from the
		// user as loaded, including the biller found by loadParameter.
		if ( !errors.isEmpty() ) {
			saveErrors(request, errors);
			setupPage(request, form, appUser, errors);

			if(log.isDebugEnabled())
				log.debug(BeanUtil.dumpBean(appUser));

			forward = doCreate(mapping, form, request, response);
		}

		return forward;
	}

	/**
	 * Loads one user by the loginName parameter with roles and accounts, drops inactive roles,
	 * sorts the rest by name, and loads the user's biller and biller group for the "detail" view.
	 * A missing user or biller raises an exception that becomes an error, and the list is shown
	 * instead.
	 */
	public ActionForward doDetail(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		NhAppUser appUser = null;

		if(request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
			clearSession(request);
		}

		try {
			ServletContext ctx = this.getServlet().getServletContext();			
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);

			String filterStr = "$INCLUDE=roles/*,accountNumbers/*";

			appUser = (NhAppUser) psi.queryById("hibernate-mwapp.cfg.xml", "NhAppUser", request.getParameter("loginName"), filterStr);
			NhRole[] roles = appUser.getRolesArr();
			List<NhRole> roleList = new ArrayList<NhRole>();
			if(roles!=null) {
				for(int i=0;i<roles.length;i++) {
					// Removing an element shifts the later ones left, so i is stepped back to
					// recheck the same index. For example, [A active, B inactive, C inactive]
					// loses B at index 1; C then moves to index 1 and is removed too, leaving [A].
					if(roles[i].getStatus().equalsIgnoreCase("INACTIVE")) {
						roles = (NhRole[])ArrayUtil.removeFromArray(roles, i);
						i--;
					}
				}
			
				// Arrays.asList is a view backed by the array, so sorting the list reorders roles
				// itself; toArray then copies into that same, correctly sized array.
				roleList = Arrays.asList(roles);
				Collections.sort(roleList, new Comparator() {
					
					public int compare(Object o1, Object o2) {
						NhRole p1 = (NhRole) o1;
						NhRole p2 = (NhRole) o2;
						// Role names are compared case-sensitively, so "admin" sorts after "Zeta";
						// a role with a null name would throw here.
						return p1.getName().compareTo(p2.getName());
					}
				});
				
				roles = (NhRole[])roleList.toArray(roles);				
				appUser.setRolesArr(roles);
			}
			
			NhBiller biller = (NhBiller) psi.queryById("hibernate-mwapp.cfg.xml", "NhBiller", appUser.getBiller().getCode(), null);
			NhBillerGroup billerGroup = null;
			
			// Biller group 0 stands for every group. A placeholder named "All" with id 0 is built
			// instead of querying, and it is never saved.
			if(appUser.getBillerGroup().intValue() == 0){
				billerGroup = new NhBillerGroup();
				billerGroup.setId(new Long(0));
				billerGroup.setName("All");
			} else{
				billerGroup = (NhBillerGroup) psi.queryById("hibernate-mwapp.cfg.xml", "NhBillerGroup", appUser.getBillerGroup() , null);
			}

			// appUser_status here is a request attribute for the view and does not change the
			// session status used by doList.
			request.setAttribute("appUser_status", appUser.getStatus());
			request.setAttribute("appUser", appUser);
			request.setAttribute("biller", biller);
			request.setAttribute("billerGroup", billerGroup);
			

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if ( !errors.isEmpty() ) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			log.debug("user detail: " + BeanUtil.dumpBean(appUser));			
			forward = mapping.findForward("detail");
		}

		return forward;
	}

	/**
	 * Shows the edit page for the user that doEditSearch stored in the session. With clear=true
	 * the list state and the session user are removed first, so the page opens with no user
	 * loaded.
	 */
	public ActionForward doEdit(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		if(request.getParameter("clear")!=null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
			clearSession(request);
		}
		
		PersistanceServiceInterface psi = ServiceUtil.getDaoClient(null);

		NhAppUser appUser = null;

		try {
			// With clear=true, Util.clearSession also runs with the persistence client, and the
			// session user is set to null, which removes the attribute.
			if(request.getParameter("clear")!=null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
				Util.clearSession(request, psi);
				request.getSession().setAttribute("appUser", null);
			}

			appUser = (NhAppUser) request.getSession().getAttribute("appUser");

			request.getSession().setAttribute("appUser", appUser);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if ( !errors.isEmpty() ) {
			saveErrors(request, errors);
			// Errors here only come from session access, and they send the user to the detail
			// view.
			forward = mapping.findForward("detail");
		} else {
			// Uses the same identifier check as doCreate, reading the field name from itemFocus
			// instead.
			if(request.getParameter("itemFocus")!=null && request.getParameter("itemFocus").matches("[A-Za-z_$][A-Za-z0-9_$]*")) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.appUser." + request.getParameter("itemFocus") + ".focus();</script>");
			} else if(request.getAttribute("itemFocus")!=null) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.appUser." + (String)request.getAttribute("itemFocus")+ ".focus();</script>");
			} else {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.appUser." + "codeStart" + ".focus();</script>");
			}

			String billerName = request.getParameter("biller_name");
			if(billerName==null) {
				request.setAttribute("biller_name", "");
			} else {
				request.setAttribute("biller_name", billerName.trim());
			}

			forward = mapping.findForward("edit");
		}

		return forward;
	}
	
	/**
	 * Answers an autocomplete request: users whose login name contains the trimmed, upper-cased
	 * "q" value are written to the response as JSON, sorted by login name. Nothing is written when
	 * no user matches, and execute discards the forward returned here.
	 */
	private ActionForward getUser(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		ActionMessages errors = new ActionMessages();
		NhAppUser appUser = null;
		String loginName = null;
		
		PersistanceServiceInterface psi = null;
		PrintWriter out = null;
		
		try {
			psi = ServiceUtil.getDaoClient(null);

			out = response.getWriter();
			
			if (errors.isEmpty()) {
				// A request without "q" throws here; the outer catch records a general error and
				// nothing is written.
				loginName = request.getParameter("q").trim();

				if (Util.isNullOrEmpty(loginName)) {
					errors.add("error.appUser", new ActionMessage("error.appUser.idSearch"));
				}

				try {
					log.debug("loginName:: "+loginName);
					NameValue[] filterArray = null;
					filterArray = new NameValue[1];
					NameValue filter = new NameValue();
					
					filter.setName("loginName");
					// For example, q=" jd " becomes "%JD%", which matches "JDOE" and "AJDX".
					filter.setValue("%" + loginName.toUpperCase() + "%");
					filterArray[0] = filter;
					
					id.co.zenlabex.service.List hAppUserList = psi.query("hibernate-mwapp.cfg.xml", "FROM NhAppUser u WHERE u.loginName LIKE :loginName ORDER BY u.loginName ASC", filterArray, 0, 0);
					List<NhAppUser> appUserList = new ArrayList<NhAppUser>();
					// Items are read by position up to getTotal, so the result is expected to hold
					// every matching row rather than one page.
					for(int i=0;i<hAppUserList.getTotal();i++){
						appUserList.add((NhAppUser)hAppUserList.getItems(i));
					}
					
					if(appUserList.size() > 0){
						out.println(JsonHelper.toJsonString(appUserList));
					}
				} catch (Exception e) {
					throw new RuntimeException(e.getMessage(), e);
				}

				if(appUser == null) {
					errors.add("error.appUser", new ActionMessage("error.appUser.notExist"));
				}
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if ( !errors.isEmpty() ) {
			log.debug("!errors.isEmpty()");
			saveErrors(request, errors);

			request.getSession().setAttribute("appUser", appUser);
		} else {
			if(log.isDebugEnabled())
				log.debug(BeanUtil.dumpBean(appUser));

			setupPage(request, form, appUser, errors);
		}

		return mapping.findForward("edit");
	}


	/**
	 * Looks up a user by exact login name from "idSearch", trimmed and upper-cased, and stores the
	 * result in the session under "appUser" for the edit page. On success setupPage fills the
	 * choice lists and the biller text box shows "CODE - Name". An empty or unknown id adds an
	 * error, and the edit page opens with the saved errors.
	 */
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		ActionMessages errors = new ActionMessages();
		NhAppUser appUser = null;
		String id = null;
		PersistanceServiceInterface psi = ServiceUtil.getDaoClient(null);
		try {
			if (errors.isEmpty()) {
				
				// Upper-casing matches how doCreateOk stores login names, so "jdoe" finds "JDOE".
				// A missing idSearch throws and becomes a general error.
				id = request.getParameter("idSearch").trim().toUpperCase();

				if (Util.isNullOrEmpty(id)) {
					errors.add("error.appUser", new ActionMessage("error.appUser.idSearch"));
				}
				
				try {
					log.info("app user id::"+id);
					String appUser_filterStr = "id=" + id.toUpperCase() + ";$INCLUDE=roles/*,accountNumbers/*";
					
					appUser = (NhAppUser) psi.queryUnique("hibernate-mwapp.cfg.xml", "FROM NhAppUser u WHERE u.loginName = :id", appUser_filterStr);
					log.info("APP USER OBJ:: " + BeanUtil.dumpBean(appUser));
				} catch (Exception e) {
					throw new RuntimeException(e.getMessage(), e);
				}

				if(appUser == null) {
					errors.add("error.appUser", new ActionMessage("error.appUser.notExist"));
				}

				// Stored even when null, so a failed search also removes a previously loaded user
				// from the session.
				request.getSession().setAttribute("appUser", appUser);
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if ( !errors.isEmpty() ) {
			log.debug("!errors.isEmpty()");
			saveErrors(request, errors);

			request.getSession().setAttribute("appUser", appUser);
		} else {
			if(log.isDebugEnabled())
				log.debug(BeanUtil.dumpBean(appUser));

			setupPage(request, form, appUser, errors);
			// setupPage leaves the loaded biller, or an empty NhBiller, in this request attribute.
			NhBiller biller = (NhBiller)request.getAttribute("biller");
			if(biller!=null) {
				request.setAttribute("biller_name", biller.getCode() + " - " + biller.getName());
			}
		}

		return mapping.findForward("edit");
	}

	/**
	 * Saves the edit form. It reloads the user by loginName, keeps a deep copy as the before
	 * image, applies the posted fields, validates, upper-cases names, restores the old password,
	 * saves, writes an activity log entry with before and after, and redirects to a cleared list.
	 * Validation or other errors redisplay the "edit" view with the posted values.
	 */
	public ActionForward doEditOk(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		NhAppUser appUser = null;
		String filterStr = null;

		try {
			
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(null);
			
			
			String loginName = request.getParameter("loginName").trim();			
	
			String filter = "$INCLUDE=accountNumbers/*";
			
			// Only accountNumbers is included here; roles are replaced by whatever loadParameter
			// reads from the form.
			appUser =  (NhAppUser) psi.queryById("hibernate-mwapp.cfg.xml", "NhAppUser", loginName, filter);			
			// An unknown login name redirects to the edit page without recording an error.
			if(appUser==null) {
				// redirect to Edit page //
				response.sendRedirect("appUser.do?action=edit");
				return null;
			}
			
			// The copy must be taken before loadParameter changes appUser, since it supplies both
			// the old password and the before image for the activity log.
			NhAppUser appUserOld = (NhAppUser) CopyObject.deepCopy(appUser);
	
			loadParameter(request, form, appUser, errors);
			// Built directly, with the persistence client set by hand, unlike doCreateOk, which
			// takes the validator from the Spring context.
			AppUserValidation appUserValidation = new AppUserValidation();
			appUserValidation.setPsi(psi);
			ActionMessages _errorsValidation = appUserValidation.validateEdit(appUser);
			errors.add(_errorsValidation);
			
			if ( errors.isEmpty() ) {
			
				// The login name is not upper-cased here because it identifies the record that was
				// reloaded above.
				appUser.setFirstName(appUser.getFirstName().toUpperCase());
				appUser.setLastName(appUser.getLastName().toUpperCase());
	
				appUser.setModifiedDate(Calendar.getInstance());
				
				String callerPrincipal = (String)(request.getSession().getAttribute("login.user"));
	
				appUser.setModifiedBy(callerPrincipal);
			
				// An edit never changes the password: any value loadParameter read from a password
				// field is replaced by the stored hash.
				appUser.setPassword(appUserOld.getPassword());
				
				// Includes accountNumbers only when the user has an account collection after
				// loadParameter; otherwise only roles are named.
				if(appUser.getAccountNumbers()!=null){
					filterStr = "$INCLUDE=roles/*,accountNumbers/*";
				}else{
					filterStr = "$INCLUDE=roles/*";
				}
				
				psi.saveOnly("hibernate-mwapp.cfg.xml", appUser, filterStr);

				request.setAttribute("appUser", appUser);
	
				if(log.isDebugEnabled())
					log.debug(BeanUtil.dumpBean(appUser));		
				
				// ---- activity logging START ---- //
				Util.activityLogging(request, this.getServlet().getServletContext(), 
						      "", request.getRequestURL().toString() + "?action=" + "edit_ok", 
						      "", "", "EPAYMENT",
						      appUserOld, // before
						      appUser);
				// ---- activity logging END ---- //
	
				response.sendRedirect("appUser.do?action=list&clear=true");
				// Returning null after the redirect keeps Struts from also forwarding to a view.
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		System.out.println("********************** Debug 5");
		// setupPage runs on the user with the posted values applied, so the choice lists reflect
		// the selected biller.
		if ( !errors.isEmpty() ) {
			log.info(BeanUtil.dumpBean(appUser));
			saveErrors(request, errors);

			setupPage(request, form, appUser, errors);
			
			String billerName = request.getParameter("biller_name");
			if(billerName==null) {
				request.setAttribute("biller_name", "");
			} else {
				request.setAttribute("biller_name", billerName.trim());
			}

			request.setAttribute("appUser", appUser);
			
			forward = mapping.findForward("edit");
		}
		
		
		return forward;
	}

	/**
	 * Sets a user's status from the "status" parameter, defaulting to ACTIVE, records who changed
	 * it and when, and saves. Setting ACTIVE also resets the password to the decrypted default and
	 * zeroes the first-login and retry counters, so a reactivated user starts as if newly created.
	 * The change is written to the activity log and the list is shown again with its filters kept;
	 * errors fall back to doDetail.
	 */
	public ActionForward doUpdateStatus(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(null);
						
			String filterStr = "$INCLUDE=roles/*";
			
			NhAppUser appUser = (NhAppUser) psi.queryById("hibernate-mwapp.cfg.xml", "NhAppUser", request.getParameter("loginName"), filterStr);
			// A missing user makes the deep copy or the later setStatus fail, which is reported as
			// a general error.
			NhAppUser appUserOld = (NhAppUser) CopyObject.deepCopy(appUser);						

			String status = request.getParameter("status");

			if(Util.isNullOrEmpty(status)) {
				status = "ACTIVE";
			}

			if ( errors.isEmpty() ) {
				appUser.setStatus(status);
				appUser.setModifiedDate(Calendar.getInstance());
				String callerPrincipal = (String)(request.getSession().getAttribute("login.user"));
				appUser.setModifiedBy(callerPrincipal);
				// For example, status=INACTIVE only changes the status and audit fields, while
				// status=ACTIVE or an empty status also resets the password hash.
				if(appUser.getStatus().equals("ACTIVE")){
					AppSetting appSetting = (AppSetting) psi.queryById("hibernate-mwapp.cfg.xml", "AppSetting", "default.password", null);
					
					String defaultPassword = appSetting.getSettingValue();
					log.info("default password loaded");
					
					EncryptHelper encryptHelper = new EncryptHelper();
					defaultPassword = encryptHelper.decrypt(defaultPassword);
					
					appUser.setPassword(defaultPassword);
					
					MD5 md5 = MD5.getInstance();
					appUser.setPassword(md5.hashData( appUser.getLoginName()+"|"+ appUser.getPassword() ));
					appUser.setFirstLogin(0);
					appUser.setLoginRetry(0);
				}
				
				psi.saveOnly("hibernate-mwapp.cfg.xml", appUser, null);
				// ---- activity logging START ---- //
				Util.activityLogging(request, this.getServlet().getServletContext(), 
						      "", request.getRequestURL().toString() + "?action=" + "update_status", 
						      "", "", "EPAYMENT",
						      appUserOld, // before
						      appUser);
				// ---- activity logging END ---- //

				response.sendRedirect("appUser.do?action=list");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		// doDetail reloads the user from the same loginName parameter, so the detail page shows
		// the stored state alongside the error.
		if ( !errors.isEmpty() ) {
			saveErrors(request, errors);
			forward = doDetail(mapping, form, request, response);
		}

		return forward;
	}
	
	/**
	 * Resets one user's password to the default setting, hashed with the login name as in
	 * doCreateOk, zeroes the first-login and retry counters, logs the change, and redirects to the
	 * list. When no user matches, nothing is saved, no error is recorded, and null is returned
	 * without a redirect.
	 */
	public ActionForward doResetPassword(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(null);
						
			String filterStr = "$INCLUDE=roles/*";

			NhAppUser appUser = (NhAppUser) psi.queryById("hibernate-mwapp.cfg.xml", "NhAppUser", request.getParameter("loginName"), filterStr);
			NhAppUser appUserOld = (NhAppUser) CopyObject.deepCopy(appUser);						
			
			if(appUser != null){
				AppSetting appSetting = (AppSetting) psi.queryById("hibernate-mwapp.cfg.xml", "AppSetting", "default.password", null);
				
				String defaultPassword = appSetting.getSettingValue();
				log.info("default password loaded");
				
				EncryptHelper encryptHelper = new EncryptHelper();
				defaultPassword = encryptHelper.decrypt(defaultPassword);
				
				appUser.setPassword(defaultPassword);
				log.info("default password decrypted");
				
				MD5 md5 = MD5.getInstance();
				// The hash uses the login name as stored, which matches creation because
				// doCreateOk saves it upper case.
				appUser.setPassword(md5.hashData( appUser.getLoginName()+"|"+ appUser.getPassword() ));
				appUser.setFirstLogin(0);
				appUser.setLoginRetry(0);
				
				psi.saveOnly("hibernate-mwapp.cfg.xml", appUser, null);
				
				// ---- activity logging START ---- //
				Util.activityLogging(request, this.getServlet().getServletContext(), 
						      "", request.getRequestURL().toString() + "?action=" + "reset_password", 
						      "", "", "EPAYMENT",
						      appUserOld, // before
						      appUser);
				// ---- activity logging END ---- //

				response.sendRedirect("appUser.do?action=list");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if ( !errors.isEmpty() ) {
			saveErrors(request, errors);
			forward = doDetail(mapping, form, request, response);
		}

		return forward;
	}

	// untuk create atau update
	public void loadParameter(HttpServletRequest request, ActionForm form, NhAppUser appUser, ActionMessages errors) throws Exception {
		// Copies posted fields onto appUser in order. loginName, firstName, lastName, biller and
		// billerGroups must all be present: a missing one throws on trim, the outer catch records
		// a general error, and that field and every later one are left unchanged.
		try {
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(null);
			String loginName = request.getParameter("loginName").trim();
			appUser.setLoginName(loginName);

			// The password is copied only when non-empty; doCreateOk and doEditOk both overwrite
			// it before saving.
			if (!Util.isNullOrEmpty(request.getParameter("password"))) {
				String password = request.getParameter("password").trim();				
				appUser.setPassword(password);
			}

			String firstName = request.getParameter("firstName").trim();
			appUser.setFirstName(firstName);


			String lastName = request.getParameter("lastName").trim();
			appUser.setLastName(lastName);

			String billerCode = request.getParameter("biller").trim();
			log.info("BILLER CODE IS:: " + billerCode);
			NameValue[] filterArray = null;
			NameValue filter = null;
			filterArray = new NameValue[1];
			filter = new NameValue();
			filter = new NameValue();
			filter.setName("code");
			filter.setValue(billerCode);
			filterArray[0] = filter;
						
			try {
				// The biller is looked up by exact code; when none is found an error is added and
				// the biller is cleared. An exception from the lookup is ignored, and the biller
				// keeps its previous value.
				NhBiller biller = (NhBiller) psi.queryUnique("hibernate-mwapp.cfg.xml", "FROM NhBiller b WHERE b.code=:code", filterArray);
				if(biller==null) {
					errors.add("error.appUser", new ActionMessage("error.appUser.biller.notexists"));
					appUser.setBiller(null);
				} 
				appUser.setBiller(biller);
			} catch(Exception e) {				
			}
			
			String billerGroup = request.getParameter("billerGroups").trim();
			try{
				// A non-numeric group is ignored, leaving the current value; e.g. "3" sets group
				// 3, "0" selects all groups, and "abc" changes nothing.
				appUser.setBillerGroup(Long.parseLong(billerGroup));
			} catch(Exception e) {				
			}

			String[] _roles = request.getParameterValues("roleList");

			try {
				// With no selected roles the array is null, so the length check throws and the
				// catch records "error.appUser.roles.empty"; at least one role is therefore
				// required. An id with no matching role leaves a null slot in the array.
				if (_roles.length > 0) {
					NhRole[] roles = new NhRole[_roles.length];
					for (int i = 0; i < _roles.length; i++) {
						NhRole role = (NhRole) psi.queryById("hibernate-mwapp.cfg.xml", "NhRole", _roles[i], null);
						if(role!=null) {
							roles[i] = role;
						}
					}
					
					log.info("Got Selected roles " + roles.length);
					
					appUser.setRolesArr(roles);
					System.out.println("Roles.length [Arr] "+roles);
					System.out.println("Roles.length [Collection] ********************* ");
					
					java.util.Collection ro = appUser.getRoles();
					java.util.Iterator itrRo = ro.iterator();
					while(itrRo.hasNext()) {
						NhRole role = (NhRole)itrRo.next();
						System.out.println("Role ? " + role.getName());
					}
										
				}
			} catch (Exception e) {
				errors.add("error.appUser", new ActionMessage("error.appUser.roles.empty"));
			}
			
			String[] accounts = request.getParameterValues("accountsRight");
			
			try {
				// Each selected account becomes a new NhAppUserAccount carrying only its number.
				// When none are selected an empty array is set, so saving removes every account
				// from the user.
				if (accounts != null && accounts.length > 0) {
					NhAppUserAccount[] accountNumbers = new NhAppUserAccount[accounts.length];					
					log.info("LENGTH:: " + accounts.length );
					for (int i = 0; i < accounts.length; i++) {
						NhAppUserAccount account = new NhAppUserAccount();
						log.info("accounts:: " + accounts[i]);
						account.setAcctno(accounts[i]);												
						accountNumbers[i] = account;
					}
					log.info("Got Selected " + accountNumbers.length);
					log.info("ACCOUNT NUMBERS:: " + BeanUtil.dumpBean(accountNumbers));
					appUser.setAccountNumbersArr(accountNumbers);
				} else{
					appUser.setAccountNumbersArr(new NhAppUserAccount[0]);
				}
			} catch (Exception e) {
				// Rethrown so the outer catch records it as a general error.
				throw new RuntimeException(e.getMessage());
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
	}
	
	/**
	 * Fills request attributes for the create and edit pages: active roles as "roleList", the
	 * user's accounts as "accountList", the user's biller (or an empty NhBiller) as "biller", and
	 * biller groups headed by "All" as "billerGroupList". When the user has an account collection,
	 * it also reads the biller's accounts from the JNDI data source, giving "accountNumberList"
	 * and, as "accountsList", those not yet assigned. Failures are added to errors rather than
	 * thrown, and the JDBC resources are closed in the finally block.
	 */
	public void setupPage(HttpServletRequest request, ActionForm form, NhAppUser appUser, ActionMessages errors) throws Exception {
		
		Connection xconn = null;
		Statement stmtg = null;
		ResultSet rsg = null;
		Connection conn = null;
		
		try {			
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(null);
			
			// ROLE
			id.co.zenlabex.service.List listRole = psi.query("hibernate-mwapp.cfg.xml", "FROM NhRole role WHERE role.status = 'ACTIVE'", null, 0, 0);
			List<NhRole> roles = new ArrayList<NhRole>();
			for(int i=0;i<listRole.getTotal();i++){
				NhRole role = (NhRole)listRole.getItems(i);
				roles.add(role);
			}
			request.setAttribute("roleList", roles);
			
			// ACCOUNT NUMBER
			NhAppUserAccount[] accounts = null;
			// The accounts exposed here are also the ones excluded from the available list below.
			if(appUser.getAccountNumbers()!=null){
				accounts = appUser.getAccountNumbersArr();
				request.setAttribute("accountList", accounts);
			}
			
			NhBiller biller = new NhBiller();
			if(appUser.getBiller()!=null && !appUser.getBiller().equals("")){
				biller = (NhBiller) psi.queryById("hibernate-mwapp.cfg.xml", "NhBiller", appUser.getBiller().getCode(), null);
			}
			
			
			log.info("setupage biller "+ BeanUtil.dumpBean(biller));
			request.setAttribute("biller", biller);
			
			List<NhBillerGroup> billerGroupList = new ArrayList<NhBillerGroup>();
			NhBillerGroup bg = new NhBillerGroup();
			// The first choice is the all-groups entry named "All", with id
			// Constant.BILLER_GROUP_ALL, followed by the biller's own groups.
			bg.setId(Constant.BILLER_GROUP_ALL);
			bg.setName("All");
			billerGroupList.add(bg);
			
			// Each map carries the group's Long "id" and its "longName"; with no biller loaded,
			// the code passed is null.
			List<Map<String, Object>>  billerGroup = BillerGroupUtil.getBillerGroupList(psi, biller.getCode());
			
			for (Map<String, Object> map : billerGroup) {
				bg = new NhBillerGroup();
				bg.setId((Long)map.get("id"));
				bg.setName((String)map.get("longName"));
				billerGroupList.add(bg);
			}
			
			request.setAttribute("billerGroupList", billerGroupList);
			
			// The account query runs only for users with an account collection.
			if(appUser.getAccountNumbers()!=null){
				log.info("before connect");				
				// The returned connection is held in xconn and closed in the finally block; conn
				// stays null because initialAS400Connection cannot change the caller's variable.
				xconn = this.initialAS400Connection(conn, psi);
				log.info("after connect");
				// The schema setting is spliced between the table prefixes. For example, a value
				// "X" gives BWXDAT.UNACCT and RBXDAT.DDMAST, and a missing setting leaves them as
				// BWDAT and RBDAT.
				String as400Schema = "";
				try {
					AppSetting appSetting = (AppSetting) psi.queryById("hibernate-mwapp.cfg.xml", "AppSetting", "EPAYMENT_AS400_SCHEMA", null);
				
					if(appSetting!=null) {
						as400Schema = appSetting.getSettingValue();
					}
				} catch(Exception e) {
					log.error(e.getMessage(), e);
					errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
				}
				
				long ts = System.currentTimeMillis();
				log.info("start query as400");
				stmtg = xconn.createStatement();
				// Lists, in ascending order, the account numbers linked to the user's biller code
				// in UNACCT that also exist in DDMAST.
				String sql = "SELECT ACCTNO FROM BW" + as400Schema + "DAT.UNACCT unacct " +
										 "JOIN RB" + as400Schema + "DAT.DDMAST ddmast ON ddmast.ACCTNO = unacct.UNACC# AND UNCODE = '" + biller.getCode() + "' " +
										 "ORDER BY ACCTNO ASC";
				log.info("sql :: " + sql);
				rsg = stmtg.executeQuery(sql);
				
				log.info("finish query as400 :: " + (System.currentTimeMillis() - ts));
				List accountNumberList = new LinkedList();

				while (rsg.next()) {
					Map map = new HashMap();
					String acctno = rsg.getString(1).trim();
					map.put("acctno", acctno);
					accountNumberList.add(map);
				}
				
				// The full account list is offered only when the request carries no accountsRight
				// selection, that is, on first display rather than after a failed post.
				String accountRight = request.getParameter("accountsRight");
				log.info("ACCOUNT NUMBER RIGHT::" + accountRight);
				if (Util.isNullOrEmpty(accountRight)) {
					request.setAttribute("accountNumberList", accountNumberList);
				}
				
				// Keeps the biller's accounts the user does not have yet; e.g. biller accounts
				// 100, 200 and 300 with user account 200 give 100 and 300. Each map holds only
				// "acctno", so containsValue compares against the account number.
				if (accounts != null) {
					// available accounts not yet assigned to the user
					List<Map> accountsList = new LinkedList<Map>();
					NhAppUserAccount accountNumber2 = null;
					String acc = null;
					for (int j=0; j < accountNumberList.size(); j++) {
						Map accountNumber = (Map)accountNumberList.get(j);
						boolean isFound = false;
						log.info((j+1)+". appUser.account :: "+accountNumber.get("acctno").toString());
						for (int i = 0; i < accounts.length; i++) {
							if(Util.isNullOrEmpty(acc))
								acc = accountNumber.get("acctno").toString();

							accountNumber2 = accounts[i];
							if (accountNumber.containsValue(accountNumber2.getAcctno()))  {
								isFound = true;
							}
						}
						if(!isFound) {							
							Map map = new HashMap();
							map.put("acctno",accountNumber.get("acctno").toString());
							accountsList.add(map);
						}
					}
					log.info("accounts list:: "+BeanUtil.dumpBean(accountsList));
					request.setAttribute("accountsList", accountsList);
				}
			}
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		} finally {
			// Resources close in reverse order of opening, each in its own try so one failure does
			// not skip the rest.
			if (rsg != null) try { rsg.close(); } catch(Exception e) { log.error(e.getMessage(), e); }
			if (stmtg != null) try { stmtg.close(); } catch(Exception e) { log.error(e.getMessage(), e); }
			if (xconn != null) try { xconn.close(); } catch (Exception e) { log.error(e.getMessage(), e); }
			if (conn != null) try { conn.close(); } catch (Exception e) { log.error(e.getMessage(), e); }
		}
	}
	
	/**
	 * Autocomplete for billers: rows whose name or code contains the trimmed "q" text, as typed,
	 * are written as JSON code and name pairs ordered by name. Nothing is written when none match
	 * or when "q" is missing, and the writer is closed in every case.
	 */
	public void getBillers(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		log.info("get biller invoked");				
		
		PrintWriter out = response.getWriter();
		
		try {
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(null);
			String name = request.getParameter("q").trim();
			log.info("search criteria "+name);
						
			NameValue[] filterArray = null;
			filterArray = new NameValue[2];
			NameValue filter = new NameValue();
			filter.setName("name");
			// The same pattern fills both placeholders, so "12" matches code "A12" or a name
			// containing "12".
			filter.setValue("%"+name+"%");
			filterArray[0] = filter;
			
			NameValue filterCode = new NameValue();
			filterCode.setName("code");
			filterCode.setValue("%"+name+"%");
			filterArray[1] = filterCode;
			
			id.co.zenlabex.service.List result = psi.query("hibernate-mwapp.cfg.xml", "FROM NhBiller b WHERE b.name LIKE :name OR b.code LIKE :code ORDER BY b.name ASC", filterArray, 0, 0);

			if(result.getTotal() > 0) {				
				NhBiller biller = null;
				List<JsonMap> dataList = new ArrayList<JsonMap>();
				for(int i=0; i<result.getTotal(); i++) {
					biller = (NhBiller)result.getItems(i);
					dataList.add(new JsonMap(biller.getCode(), biller.getName()));
				} // for
				
				out.println(JsonHelper.toJsonString(dataList));
			} else {
				log.info("biller data is empty");
			}
		} catch(Exception e) {
			log.error(e.getMessage(), e);
		} finally {
			out.close();
		}
	}
	
	/**
	 * Writes the biller groups of the biller code in "biller" as JSON id and name pairs, headed by
	 * "0"/"All". Because that entry is added first, the list is never empty and the size check
	 * always passes. A missing "biller" parameter is only logged and leaves the response empty.
	 */
	public void getBillerGroups(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		log.info("get biller groups invoked");				
		
		PrintWriter out = response.getWriter();
		
		try {
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(null);
			String biller = request.getParameter("biller").trim();

			List<JsonMap> dataList = new ArrayList<JsonMap>();
			
			List<Map<String, Object>>  billerGroup = BillerGroupUtil.getBillerGroupList(psi, biller);
			String name,value = null;
			
			dataList.add(new JsonMap("0", "All"));
			
			for (Map<String, Object> map : billerGroup) {
				log.info(BeanUtil.dumpBean(map));
				// The id is turned into text for the pair; a map without an "id" throws before
				// anything is printed, so the response stays empty.
				name = ((Long)map.get("id")).toString();
				value = (String)map.get("longName");
				dataList.add(new JsonMap(name, value));
			}
			
			if (dataList.size() > 0) {				
				
				out.println(JsonHelper.toJsonString(dataList));
			}
		} catch(Exception e) {
			log.error(e.getMessage(), e);
		} finally {
			out.close();
		}
	}
	
	/**
	 * Writes JSON pairs of account number and short name for the biller code in "billerAccount",
	 * read from the JNDI data source with the code bound as a statement parameter. An empty result
	 * still writes the empty list; any failure is only logged and the response is left empty.
	 */
	private void getAccounts(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		log.info("get accounts invoked");

		PrintWriter out = response.getWriter();
		Connection xconn = null;
		Statement stmtg = null;
		ResultSet rsg = null;
		Connection conn = null;
		
		try {
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(null);
			
			log.info("before connect");				
			xconn = this.initialAS400Connection(conn, psi);
			log.info("after connect");
			String as400Schema = "";
			try {
				AppSetting appSetting = (AppSetting) psi.queryById("hibernate-mwapp.cfg.xml", "AppSetting", "EPAYMENT_AS400_SCHEMA", null);
			
				if(appSetting!=null) {
					as400Schema = appSetting.getSettingValue();
				}
			} catch(Exception e) {
				log.error(e.getMessage(), e);
			}
			
			String biller = request.getParameter("billerAccount").trim();
			log.info("BILLER:: "+biller);
			long ts = System.currentTimeMillis();
			log.info("start query as400");
			String sql = "SELECT ACCTNO, SNAME FROM BW" + as400Schema + "DAT.UNACCT unacct " +
									 "JOIN RB" + as400Schema + "DAT.DDMAST ddmast ON ddmast.ACCTNO = unacct.UNACC# AND UNCODE = ? " +
									 "ORDER BY ACCTNO ASC";
			log.info("sql :: " + sql);
			// Also kept in stmtg so the finally block closes it.
			PreparedStatement pstmt = xconn.prepareStatement(sql);
			stmtg = pstmt;
			pstmt.setString(1, biller);
			rsg = pstmt.executeQuery();
			
			log.info("finish query as400 :: " + (System.currentTimeMillis() - ts));
			List<JsonMap> dataList = new ArrayList<JsonMap>();
			
			// name and value are declared outside the loop, so a null column reuses the previous
			// row's value, or null on the first row.
			String name = null,value = null;
			if (rsg != null) {
				while (rsg.next()) {					
					if(rsg.getString(1)!=null) {
						name = rsg.getString(1).trim();
					}
					if(rsg.getString(2)!=null) {
						value = rsg.getString(2).trim();
					}
					
					log.info("NAME:: "+name);
					dataList.add(new JsonMap(name, value));
				}
			}
			log.info("SIZE:: "+dataList.size());
			out.println(JsonHelper.toJsonString(dataList));
			
		} catch(Exception e) {
			log.error(e.getMessage(), e);
		} finally {
			if (rsg != null) try { rsg.close(); } catch(Exception e) { log.error(e.getMessage(), e); }
			if (stmtg != null) try { stmtg.close(); } catch(Exception e) { log.error(e.getMessage(), e); }
			if (xconn != null) try { xconn.close(); } catch (Exception e) { log.error(e.getMessage(), e); }
			if (conn != null) try { conn.close(); } catch (Exception e) { log.error(e.getMessage(), e); }
			if (out != null) try { out.close(); } catch (Exception e) { log.error(e.getMessage(), e); }
		}
	}	
	

	/**
	 * Opens a new connection from the data source found through the JNDI lookup below on every
	 * call; the caller owns it and must close it. The conn argument is only reassigned locally, so
	 * callers' variables are unaffected. Lookup or connection failures are logged and rethrown as
	 * RuntimeException, which the callers' catch blocks then record.
	 */
	private Connection initialAS400Connection(Connection conn, PersistanceServiceInterface psi) {
		try {
			System.out.println("connecting as400");
			InitialContext ctx = new InitialContext();
			DataSource ds = (DataSource)ctx.lookup("jdbc/as400/btn_ds");
			conn = ds.getConnection();
			log.info("connected");
			return conn;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}
	}
}
