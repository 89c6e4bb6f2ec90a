/*
 * Handles the screens for listing, viewing, creating and editing DbConnection records, all stored
 * through the persistence service under the "hibernate-mwrecon.cfg.xml" configuration. execute
 * checks that a user is logged in, then dispatches on the "action" request parameter to one
 * handler. List filters, sort order and page offset live in the session, so they carry over
 * between list requests until a clear=true request removes them. Editing is a multi-step flow:
 * edit_search finds a record by DSN and puts it in the session attribute "dbConnection", edit
 * shows it, and edit_ok saves the submitted fields. create_ok and edit_ok both read the form
 * through loadParameter before saving, then redirect to the list.
 */
package id.co.zenlabex.rekon.action;

import com.ibm.websphere.security.auth.WSSubject;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.rekon.DbConnection;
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

/**
 * Holds no per-request fields, only the logger, so each handler keeps its working state in request
 * and session attributes.
 */
public class DatabaseConnectionAction extends Action {
	protected Log log = LogFactory.getLog(this.getClass());
	
	/**
	 * A session without "login.user" is redirected to the login page, and null is returned so
	 * Struts forwards nowhere. A missing theme is set to "default" in the session before any
	 * handler runs.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Initialize local variables
		ActionForward forward = null;
		String action = request.getParameter("action");

		// Asks browsers and proxies not to reuse a cached copy, because each page shows data from
		// the current session and database.
		response.setHeader("Pragma", "no-cache");

		String callerPrincipal = (String) request.getSession().getAttribute("login.user");
		if (callerPrincipal == null) {
			response.sendRedirect("./login.jsp");
			return null;
		}
		String themes = (String) request.getSession().getAttribute("user.themes");
		if (Util.isNullOrEmpty(themes)) {
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}

		
		// Action names are matched case-insensitively, and a missing or unknown action falls
		// through to the list screen.
		if ("list".equalsIgnoreCase(action))
			forward = doList(mapping, form, request, response);
		else if ("detail".equalsIgnoreCase(action))
			forward = doDetail(mapping, form, request, response);		
		else if ("create".equalsIgnoreCase(action))
			forward = doCreate(mapping, form, request, response);
		else if ("create_ok".equalsIgnoreCase(action))
			forward = doCreateOk(mapping, form, request, response);
		else if("edit_search".equalsIgnoreCase(action))
			forward = doEditSearch(mapping, form, request, response);
		else if ("edit".equalsIgnoreCase(action))
			forward = doEdit(mapping, form, request, response);
		else if ("edit_ok".equalsIgnoreCase(action))
			forward = doEditOk(mapping, form, request, response);
		else
			forward = doList(mapping, form, request, response);
		
		return forward;
	}

	/**
	 * Removes the three list filters and the saved page offset, so the next doList starts at
	 * offset 0 with no filter. The sort attributes are not removed here.
	 */
	public void clearSession(HttpServletRequest request) throws Exception {
		request.getSession().removeAttribute("databaseConnection_dsn_filter");
		request.getSession().removeAttribute("databaseConnection_jdbcDriver_filter");
		request.getSession().removeAttribute("databaseConnection_jdbcUrl_filter");
		request.getSession().removeAttribute("start");
	}
	
	@SuppressWarnings({ "unchecked", "deprecation" })
	public ActionForward doList(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Clearing runs before the filters are read, so any filter still sent as a request
		// parameter in the same request takes effect again.
		if ((request.getParameter("clear") != null) && ("true".equalsIgnoreCase(request.getParameter("clear")))){
			clearSession(request);
		}
		String databaseConnection_fieldOrder = request.getParameter("databaseConnection_fieldOrder");
		String databaseConnection_orderType = request.getParameter("databaseConnection_orderType");
		//Filter criteria.
		String param_databaseConnection_dsn_filter = request.getParameter("databaseConnection_dsn_filter");
		String param_databaseConnection_jdbcDriver_filter = request.getParameter("databaseConnection_jdbcDriver_filter");
		String param_databaseConnection_jdbcUrl_filter = request.getParameter("databaseConnection_jdbcUrl_filter");
		
		// Only an absent parameter (null) falls back to the session value. An empty string
		// submitted from the form is kept, adds no condition and is saved back, which clears that
		// filter.
		if (param_databaseConnection_dsn_filter == null)
			param_databaseConnection_dsn_filter = (String) request.getSession().getAttribute("databaseConnection_dsn_filter");
		if (param_databaseConnection_jdbcDriver_filter == null)
			param_databaseConnection_jdbcDriver_filter = (String) request.getSession().getAttribute("databaseConnection_jdbcDriver_filter");
		if (param_databaseConnection_jdbcUrl_filter == null)
			param_databaseConnection_jdbcUrl_filter = (String) request.getSession().getAttribute("databaseConnection_jdbcUrl_filter");
				
		//Save ordering criteria in session
		request.getSession().setAttribute("databaseConnection_fieldOrder",  databaseConnection_fieldOrder==null?"":databaseConnection_fieldOrder);
		request.getSession().setAttribute("databaseConnection_orderType",  databaseConnection_orderType==null?"":databaseConnection_orderType);
		StringBuffer databaseConnection_filterSb = new StringBuffer();

		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;
		// Each non-empty filter adds one named parameter and one LIKE clause for a substring
		// match; for example, " ora " becomes the value "%ora%" with " AND dbConnection.dsn like
		// :dsn ". The untrimmed text is what goes back into the session.
		if(!Util.isNullOrEmpty(param_databaseConnection_dsn_filter) && param_databaseConnection_dsn_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("dsn");
			filter.setValue("%"+param_databaseConnection_dsn_filter.trim()+"%");
			filterList.add(filter);
			databaseConnection_filterSb.append(" AND dbConnection.dsn like :dsn ");
		}
		request.getSession().setAttribute("databaseConnection_dsn_filter", param_databaseConnection_dsn_filter);
		if(!Util.isNullOrEmpty(param_databaseConnection_jdbcDriver_filter) && param_databaseConnection_jdbcDriver_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("jdbcDriver");
			filter.setValue("%"+param_databaseConnection_jdbcDriver_filter.trim()+"%");
			filterList.add(filter);
			databaseConnection_filterSb.append(" AND dbConnection.jdbcDriver like :jdbcDriver ");
		}
		request.getSession().setAttribute("databaseConnection_jdbcDriver_filter", param_databaseConnection_jdbcDriver_filter);
		if(!Util.isNullOrEmpty(param_databaseConnection_jdbcUrl_filter) && param_databaseConnection_jdbcUrl_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("jdbcUrl");
			filter.setValue("%"+param_databaseConnection_jdbcUrl_filter.trim()+"%");
			filterList.add(filter);
			databaseConnection_filterSb.append(" AND dbConnection.jdbcUrl like :jdbcUrl ");
		}
		request.getSession().setAttribute("databaseConnection_jdbcUrl_filter", param_databaseConnection_jdbcUrl_filter);
		
		ActionForward forward = null;
		String order = null;
		// Only plain field names and sort directions go into the query.
		if (databaseConnection_fieldOrder != null && databaseConnection_orderType != null
				&& databaseConnection_fieldOrder.matches("[\\w.]*")
				&& databaseConnection_orderType.matches("(?i)(asc|desc)?")) {
			order = databaseConnection_fieldOrder+" "+databaseConnection_orderType;
		}
		
		// The page size is fixed at 20 rows and is used both for the query and for building the
		// pager.
		int start = 0;
		int count = 20;

		try {
			// The offset comes from the parameter, then from the session. A non-numeric value
			// throws before it is saved, so start stays 0 and the session keeps its previous
			// value.
			try {
				String startStr = request.getParameter("start");
				if(startStr == null)
					startStr = (String) request.getSession().getAttribute("start");
		
				if(startStr != null)
					start = Integer.parseInt(startStr);
				
				request.getSession().setAttribute("start", startStr==null?"0":startStr);
			} catch (Exception e) {
			}
	
			// Call service.
			NameValue[] filterArray = new NameValue[filterList.size()];
			// The service takes an array, so the filters are copied in the same order their
			// clauses were appended.
			for(int i=0; i<filterList.size(); i++)
				filterArray[i] = (NameValue)filterList.get(i);

			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiApp = ServiceUtil.getDaoClient(ctx);
			
			// "WHERE 1=1" lets every filter clause begin with AND whether or not others come
			// before it. The service returns one page starting at start, plus the total count that
			// the pager needs.
			id.co.zenlabex.service.List list = psiApp.query("hibernate-mwrecon.cfg.xml",
					"FROM DbConnection dbConnection WHERE 1=1 "+
					databaseConnection_filterSb+
					(Util.isNullOrEmpty(order)?"":(" ORDER BY "+order)),
					filterArray, start, count);
			
			Object[] items = list.getItems();
	
			// Both pager strings come from the same start, total and count, so they stay
			// consistent with the page of items shown.
			String paging = Pager.generatePagingNew(start, list.getTotal(), count);
			String pagingItem = Pager.generatePagingItemNew(start, list.getTotal(), count);
			
			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("databaseConnectionList", items);
			request.setAttribute("databaseConnection_start",new Integer(start));
			// Puts the cursor in the DSN filter field when the list page loads.
			request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.databaseConnection.databaseConnection_dsn_filter.focus();</script>");
			forward = mapping.findForward("list");
	
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			response.sendRedirect("./");
			return null;
		}
		
		return forward;
	}

	/**
	 * Loads one record by the "dbconnectionPk" parameter into the request attribute
	 * "dbconnection". If the lookup throws, the error is saved and the list is shown instead of
	 * the detail page.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	public ActionForward doDetail(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Initialize local variables
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			
			// DBConnection
			String dbconnectionPk = request.getParameter("dbconnectionPk");
			DbConnection dbconnection = (DbConnection)psiConfig.queryById("hibernate-mwrecon.cfg.xml", "DbConnection", dbconnectionPk, null);
			request.setAttribute("dbconnection", dbconnection);
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else
			forward = mapping.findForward("detail");

		return forward;
	}
	
	/**
	 * Looks up the single record whose DSN equals "dsnSearch" and stores it in the session for the
	 * edit screen. It forwards to "edit" in every case; errors for a missing input or an unknown
	 * DSN are saved for that page to show.
	 */
	@SuppressWarnings({ "unchecked" })
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Initialize local variables
		ActionMessages errors = new ActionMessages();
		DbConnection dbConnection = null;
		String dsnSearch = null;
		ServletContext ctx = this.getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
		
		try {
			dsnSearch = request.getParameter("dsnSearch");
			if(Util.isNullOrEmpty(dsnSearch))
				errors.add("error.dbConnection",new ActionMessage("error.dbConnection.dsnSearch"));
			if(errors.isEmpty()){
				try {
					// The filter is passed to queryUnique as one "name=value" string that fills
					// the :dsn parameter, for example "dsn=MAINDB".
					String dbConnection_filterStr = "dsn="+dsnSearch;
	
					dbConnection = (DbConnection) psiConfig.queryUnique("hibernate-mwrecon.cfg.xml", "FROM DbConnection dbConnection WHERE dsn = :dsn", dbConnection_filterStr);
					log.info("dbConnection :::: "+(dbConnection == null ? null : dbConnection.getDsn()));
				} catch (Exception e) {
					// Wrapping the failure sends it to the outer catch, which records it as
					// error.general beside any validation messages.
					throw new RuntimeException(e.getMessage(), e);
				}
				if(dbConnection == null)
					errors.add("error.dbConnection",new ActionMessage("error.dbConnection.notExist"));

				request.getSession().setAttribute("dbConnection", dbConnection);
			}	
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		// Display error.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			// Stores the search result again, possibly null, so a failed search does not leave the
			// edit page showing an earlier record.
			request.getSession().setAttribute("dbConnection", dbConnection);
		}
		
		return mapping.findForward("edit");
	}	
	
	/**
	 * With clear=true, it clears the session through Util.clearSession and starts from a blank
	 * DbConnection. Otherwise it keeps the record placed in the session by edit_search.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	public ActionForward doEdit(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Initialize local variables
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			if ((request.getParameter("clear") != null) && ("true".equalsIgnoreCase(request.getParameter("clear")))) {
				Util.clearSession(request, psiConfig);
				request.getSession().setAttribute("dbConnection", new DbConnection());
			} else {
				DbConnection dbConnection = (DbConnection) request.getSession().getAttribute("dbConnection");
				request.getSession().setAttribute("dbConnection", dbConnection);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		// Display error.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("detail");
		} else {
			// A focus field name from the parameter is used only if it is made entirely of word
			// characters. A request attribute is inserted as it is, and the default is the dsn
			// field.
			if (request.getParameter("itemFocus") != null && request.getParameter("itemFocus").matches("\\w+"))
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.databaseConnection."+request.getParameter("itemFocus")+".focus();</script>");
			else if (request.getAttribute("itemFocus") != null)
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.databaseConnection."+(String) request.getAttribute("itemFocus")+".focus();</script>");
			else
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.databaseConnection.dsn.focus();</script>");
			forward = mapping.findForward("edit");
		}

		return forward;
	}
	
	/**
	 * Saves an edited record. The stored record is loaded by primary key, the submitted fields are
	 * applied, and it is saved; after a save the browser is redirected to a cleared list.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	public ActionForward doEditOk(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			// A missing "dbconnectionPk" parameter throws here. The catch below turns it into
			// error.general, and the edit page is shown again.
			DbConnection dbConnection = (DbConnection)psiConfig.queryById("hibernate-mwrecon.cfg.xml", "DbConnection", new String(request.getParameter("dbconnectionPk")), null);
			
			// An unknown key redirects to the edit screen without saving anything.
			if (dbConnection == null) {
				response.sendRedirect("databaseConnection.do?action=edit");
				return null;
			}
			
			// The copy is taken before loadParameter changes the loaded object, so the activity
			// log gets both the old and the new values.
			DbConnection dbConnectionOld = (DbConnection) CopyObject.deepCopy(dbConnection);
			loadParameter(request, form, dbConnection, errors);

			if (errors.isEmpty()) {
				// The object returned by save is the one logged and exposed, because it reflects
				// the stored state.
				DbConnection dbConnectionObj = (DbConnection)psiConfig.save("hibernate-mwrecon.cfg.xml", dbConnection, null);

				Util.activityLogging(request, ctx, "", request.getRequestURL().toString()+"?action="+"edit_ok", "", "", 
						"MWUI", dbConnectionOld, dbConnectionObj);
				request.setAttribute("dbConnection", dbConnectionObj);
				
				response.sendRedirect("databaseConnection.do?action=list&clear=true");
				return null;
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
	 * Prepares an empty record for the create form, reusing one already in the request attribute
	 * "dbconnection" if a caller placed it there.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	public ActionForward doCreate(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Initialize local variables
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			DbConnection dbconnection = (DbConnection) request.getAttribute("dbconnection");
			if (dbconnection == null) {
				dbconnection = new DbConnection();
				request.setAttribute("dbconnection", dbconnection);
			}
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			// Same focus rule as doEdit, using "dbconnectionFocus" and the form named
			// "databaseconnection".
			if (request.getParameter("dbconnectionFocus") != null && request.getParameter("dbconnectionFocus").matches("\\w+"))
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.databaseconnection."+request.getParameter("dbconnectionFocus")+".focus();</script>");
			else if (request.getAttribute("dbconnectionFocus") != null)
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.databaseconnection."+(String) request.getAttribute("dbconnectionFocus")+".focus();</script>");
			else
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.databaseconnection.dsn.focus();</script>");
			forward = mapping.findForward("create");
		}

		return forward;
	}
	
	/**
	 * Fills a DbConnection from the form and inserts it through saveOnly, then logs the activity
	 * with no previous value and redirects to the list. On success the returned forward stays null
	 * because the redirect has already been sent.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	public ActionForward doCreateOk(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		// The record is taken from the request attribute "dbConnection", or a new one is created
		// and set there.
		DbConnection dbConnection = (DbConnection) request.getAttribute("dbConnection");
		
		if (dbConnection == null) {
			dbConnection = new DbConnection();
			request.setAttribute("dbConnection", dbConnection);
		}

		try {
			loadParameter(request, form, dbConnection, errors);
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			if (dbConnection != null && errors.isEmpty()) {
				psiConfig.saveOnly("hibernate-mwrecon.cfg.xml", dbConnection, null);
				// log the activity
				Util.activityLogging(request, ctx, "", request.getRequestURL().toString()+"?action="+"create_ok", "", "", "MWUI",
						dbConnection, null);

				response.sendRedirect("databaseConnection.do?action=list");
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		// Errors from loadParameter or from saving send the user back to the create page with the
		// submitted record still in the request.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("create");
		}

		return forward;
	}
	
	/**
	 * Copies the form fields onto the given record. Each field is trimmed, and an empty value is
	 * stored as null. A missing parameter throws on trim and is recorded as error.general; fields
	 * copied before that one keep their new values.
	 */
	public void loadParameter(HttpServletRequest request, ActionForm form,
			DbConnection dbConnection, ActionMessages errors) throws Exception {
		
		try {
			String dsn = request.getParameter("dsn").trim();
			dbConnection.setDsn(dsn);
			if(Util.isNullOrEmpty(dsn))
				dbConnection.setDsn(null);
			
			// An empty primary key is replaced by the fixed dashed string, so the key field is
			// never left empty.
			String dbconnectionPk = request.getParameter("dbconnectionPk");
			if(Util.isNullOrEmpty(dbconnectionPk))
				dbConnection.setDbconnectionPk("-------");
			else
				dbConnection.setDbconnectionPk(dbconnectionPk);
			
			String jdbcDriver = request.getParameter("jdbcDriver").trim();
			dbConnection.setJdbcDriver(jdbcDriver);
			if(Util.isNullOrEmpty(jdbcDriver))
				dbConnection.setJdbcDriver(null);
			
			String jdbcUrl = request.getParameter("jdbcUrl").trim();
			dbConnection.setJdbcUrl(jdbcUrl);
			if(Util.isNullOrEmpty(jdbcUrl))
				dbConnection.setJdbcUrl(null);
			
			String loginName = request.getParameter("loginName").trim();
			dbConnection.setLoginName(loginName);
			if(Util.isNullOrEmpty(loginName))
				dbConnection.setLoginName(null);
			
			String password = request.getParameter("password").trim();
			dbConnection.setPassword(password);
			if(Util.isNullOrEmpty(password))
				dbConnection.setPassword(null);

			// The modifier is the authenticated WebSphere caller, not the "login.user" session
			// value, and the timestamp is the current time on every load.
			dbConnection.setModifiedBy(WSSubject.getCallerPrincipal());
			dbConnection.setTimestamp(Calendar.getInstance());
		
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
	}
}
