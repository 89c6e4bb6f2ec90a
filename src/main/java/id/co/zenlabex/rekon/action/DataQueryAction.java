/*
 * Serves the list, detail, create and edit screens for DataQuery records, each linked to a
 * DbConnection, as a Struts action. execute checks that a user is logged in and that a theme is
 * set in the session, then hands the request to one handler chosen by the "action" parameter. Each
 * handler gets the persistence service from the servlet context, puts records and a drop-down of
 * connections into request attributes, and returns a named forward or sends a redirect. List
 * filters and the paging start stay in the session so a later list call restores them. edit_search
 * keeps the found record in the session attribute "dataQuery" for the edit screen. create_ok and
 * edit_ok copy form fields into a record through loadParameter and save it only when that added no
 * error message.
 */
package id.co.zenlabex.rekon.action;

import com.ibm.websphere.security.auth.WSSubject;
import com.solvano.util.BeanUtil;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.rekon.DataQuery;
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

public class DataQueryAction extends Action {
	
	protected Log log = LogFactory.getLog(this.getClass());

	/**
	 * Method execute
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return ActionForward
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		String action = request.getParameter("action");
		
		// Tells the browser not to reuse a cached copy, so list and edit pages always show current
		// data.
		response.setHeader("Pragma", "no-cache");
		
		// Without "login.user" in the session the request goes to the login page; returning null
		// tells Struts the response is already handled and no forward should follow.
		String callerPrincipal = (String) request.getSession().getAttribute("login.user");
		if (callerPrincipal == null) {
			response.sendRedirect("./login.jsp");
			return null;
		}
		// Pages read "user.themes" from the session, so an empty value is replaced by "default"
		// and stored back once.
		String themes = (String) request.getSession().getAttribute("user.themes");
		if (Util.isNullOrEmpty(themes)) {
			themes="default";
			request.getSession().setAttribute("user.themes", themes);
		}
		
		// Action names match without regard to case; a missing or unknown action falls through to
		// the list screen below.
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
	 * Drops both saved list filters and the saved page start, so the next list call begins at page
	 * 0 with no filters; the sort attributes are not removed here because doList overwrites them
	 * on every call.
	 */
	public void clearSession(HttpServletRequest req) throws Exception {
		req.getSession().removeAttribute("dataQuery_dbconnectionFk_filter");
		req.getSession().removeAttribute("dataQuery_queryCode_filter");
		
		req.getSession().removeAttribute("start");
	}

	/*
	 * Generated Method - doList Method's goal is to prepare list datas and
	 * display in grid jsp
	 */
	public ActionForward doList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		// Clearing runs before the parameters are read, so filters sent with the same request
		// still apply after the reset.
		if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
			clearSession(request);
		}

		String dataQuery_fieldOrder = request.getParameter("dataQuery_fieldOrder");
		String dataQuery_orderType = request.getParameter("dataQuery_orderType");
		String param_dataQuery_dbconnectionFk_filter = request.getParameter("dataQuery_dbconnectionFk_filter");
		String param_dataQuery_queryCode_filter = request.getParameter("dataQuery_queryCode_filter");

		// Only a missing parameter falls back to the session; an empty string is not null, so it
		// replaces the saved filter, which is how a user removes one filter.
		if(param_dataQuery_dbconnectionFk_filter==null ) param_dataQuery_dbconnectionFk_filter=(String)request.getSession().getAttribute("dataQuery_dbconnectionFk_filter");
		if(param_dataQuery_queryCode_filter==null ) param_dataQuery_queryCode_filter=(String)request.getSession().getAttribute("dataQuery_queryCode_filter");

		// Sort order is not restored from the session: a request without it stores "" and the list
		// comes back unsorted.
		request.getSession().setAttribute("dataQuery_fieldOrder", dataQuery_fieldOrder==null?"":dataQuery_fieldOrder);
		request.getSession().setAttribute("dataQuery_orderType", dataQuery_orderType==null?"":dataQuery_orderType);
		
		StringBuffer dataQuery_filterSb = new StringBuffer();
		
		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;
		if (!Util.isNullOrEmpty(param_dataQuery_dbconnectionFk_filter)) {
			if (param_dataQuery_dbconnectionFk_filter.length()>0) {
				filter = new NameValue();
				filter.setName("dbconnectionFk");
				// The trimmed text is wrapped in % so it matches anywhere in the field, e.g. " db1
				// " becomes "%db1%".
				filter.setValue("%"+param_dataQuery_dbconnectionFk_filter.trim()+"%");
				filterList.add(filter);
				dataQuery_filterSb.append(" AND dataQuery.dbconnectionFk like :dbconnectionFk ");
			}
		}
		// The untrimmed value is saved so the filter box shows what the user typed on the next
		// visit.
		request.getSession().setAttribute("dataQuery_dbconnectionFk_filter", param_dataQuery_dbconnectionFk_filter);
		if (!Util.isNullOrEmpty(param_dataQuery_queryCode_filter)) {
			if (param_dataQuery_queryCode_filter.length()>0) {
				filter = new NameValue();
				// The query-code filter is matched against dataqueryPk, because loadParameter
				// stores the code as the record key.
				filter.setName("dataqueryPk");
				filter.setValue("%"+param_dataQuery_queryCode_filter.trim()+"%");
				filterList.add(filter);
				dataQuery_filterSb.append(" AND dataQuery.dataqueryPk like :dataqueryPk ");
			}
		}
		request.getSession().setAttribute("dataQuery_queryCode_filter", param_dataQuery_queryCode_filter);
		
		ActionForward forward = null;

		String order = null;
		// order parts are put into the query text, so only plain field names and ASC/DESC are accepted
		if (dataQuery_fieldOrder != null && dataQuery_orderType != null
				&& dataQuery_fieldOrder.matches("[\\w.]*") && dataQuery_orderType.matches("(?i)(asc|desc)?")) {
			order = dataQuery_fieldOrder + " " + dataQuery_orderType;
		}

		// Every list page holds 20 rows; start is the row offset handed to the query along with
		// this count.
		int start = 0;
		int count = 20;
		
		try {
			//Get input parameter & put in session
			try {
				String startStr = request.getParameter("start");
				
				// A request without "start" reuses the saved start, so leaving the list and coming
				// back keeps the same page.
				if(startStr == null) startStr = (String)request.getSession().getAttribute("start");
				// A non-numeric start throws here; the exception is swallowed, start stays 0 and
				// the session keeps its previous value because the next line is skipped.
				if (startStr != null) start = Integer.parseInt(startStr);
				
				request.getSession().setAttribute("start", startStr == null ? "0":startStr);
			} catch (Exception ne) {}
			
			// The array keeps the order of filterList, and each name must equal a :placeholder
			// appended to dataQuery_filterSb above.
			NameValue[] filterArray = new NameValue[filterList.size()];
			for (int i=0;i<filterList.size();i++) {
				filterArray[i] = (NameValue) filterList.get(i);
			}

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiApp = ServiceUtil.getDaoClient(ctx);
			
			
			// The connection list is loaded for the filter drop-down on the list page.
			id.co.zenlabex.service.List dbconnectionFkList = psiApp.query("hibernate-mwrecon.cfg.xml",
					"FROM DbConnection dbConnection WHERE 1=1 " + " ORDER BY dbConnection.dsn",
					null, 0, 0);
			Object[] dbconnectionFkItems = dbconnectionFkList.getItems();
			request.setAttribute("dbconnectionFkList", dbconnectionFkItems);
			log.info("dbconnectionFkList ::::");
			
			// "WHERE 1=1" lets every filter start with AND. With code filter "Q" and order
			// "dataQuery.queryCode asc", the text becomes "FROM DataQuery dataQuery WHERE 1=1  AND
			// dataQuery.dataqueryPk like :dataqueryPk  ORDER BY dataQuery.queryCode asc".
			id.co.zenlabex.service.List list = psiApp.query("hibernate-mwrecon.cfg.xml",
					"FROM DataQuery dataQuery WHERE 1=1 " + dataQuery_filterSb.toString()
					+ (Util.isNullOrEmpty(order)? "":(" ORDER BY " + order))
					, filterArray, start, count);
			
			Object[] items = list.getItems();
			String paging = Pager.generatePagingNew(start,
					list.getTotal(), count);
			String pagingItem = Pager.generatePagingItemNew(start,
					list.getTotal(), count);

			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("dataQueryList", items);
			// The offset is also given as an Integer so the page can number its rows from it.
			request.setAttribute("dataQuery_start", new Integer(start));
			// The script puts the cursor in the query-code filter box when the page loads.
			request.setAttribute("focus",
					"<script type='text/javascript' language='javascript'>"
							+ "document.forms.dataQuery."
							+ "dataQuery_queryCode_filter"
							+ ".focus();</script>");

			forward = mapping.findForward("list");
		} catch (Exception e) {
			// Any failure in loading the list sends the user to the application root instead of an
			// error page.
			log.error(e.getMessage(), e);
			response.sendRedirect("./");
			return null;
		}

		return forward;
	}

	/*
	 * Generated Method - doDetail Method's goal is to prepare a single data for
	 * display in detail jsp
	 */
	public ActionForward doDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			
			// If the dataqueryPk parameter is missing this throws; the catch turns it into a
			// general error and the list is shown instead.
			String dataqueryPk = new String(request.getParameter("dataqueryPk"));
			log.info("dataqueryPk ::"+dataqueryPk);
			
			DataQuery dataQuery = (DataQuery) psiConfig.queryById("hibernate-mwrecon.cfg.xml",
					"DataQuery", dataqueryPk, null);
			
			request.setAttribute("dataQuery", dataQuery);

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",
					e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			// On error the list is rebuilt with the filters and page saved in the session, and the
			// messages appear above it.
			forward = doList(mapping, form, request, response);
		} else
			forward = mapping.findForward("detail");

		return forward;
	}

	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form,
	HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionMessages errors = new ActionMessages();
		DataQuery dataQuery = null;
		String queryCodeSearch = null;
		
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiApp = ServiceUtil.getDaoClient(ctx);

		try {
			// An empty search code adds an error but still loads the connection drop-down, so the
			// edit page can render.
			queryCodeSearch = request.getParameter("queryCodeSearch");
			
			if (Util.isNullOrEmpty(queryCodeSearch)) {
				errors.add("error.dataQuery", 
						new ActionMessage("error.dataQuery.queryCodeSearch"));
			}
			
			String orderDbConnection = "dbConnection.dsn" +" ASC";
			id.co.zenlabex.service.List dbconnectionFkList = psiApp.query("hibernate-mwrecon.cfg.xml",
					" FROM DbConnection dbConnection WHERE 1=1 " + " ORDER BY "+ orderDbConnection,
					null, 0, 0);
			Object[] dbconnectionFkItems = dbconnectionFkList
					.getItems();
			System.out.println("-------------------------------- dbconnectionFkItems.length : "+dbconnectionFkItems.length);
			request.setAttribute("dbconnectionFkList", dbconnectionFkItems);
			
			if (errors.isEmpty()) {
				try {
					// The key is passed as a "name=value" string whose name matches the
					// :dataqueryPk placeholder in the query.
					String dataQuery_filterStr = "dataqueryPk=" + queryCodeSearch;
					dataQuery = (DataQuery) psiApp.queryUnique(
							"hibernate-mwrecon.cfg.xml",
							"FROM DataQuery dataQuery WHERE dataqueryPk = :dataqueryPk",
							dataQuery_filterStr);

					log.info("dataQuery :::: "+ BeanUtil.dumpBean(dataQuery));

				} catch (Exception e) {
					// Rethrowing sends lookup failures to the outer catch, which turns them into a
					// general error message.
					throw new RuntimeException(e.getMessage(), e);
				}
				
				// A code that finds no record adds a not-found error; null is still stored, so the
				// edit form comes up empty.
				if(dataQuery==null){
					errors.add("error.dataQuery",new ActionMessage("error.dataQuery.notExist"));
				}

				// The found record stays in the session so a later "edit" request can show it
				// without searching again.
				request.getSession().setAttribute("dataQuery",dataQuery);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			// On any error the session record is replaced by what was found, often null, so a
			// record from an earlier search does not show.
			request.getSession().setAttribute("dataQuery", dataQuery);
		}

		// Both success and failure return to the edit screen, where the search box and any
		// messages are shown.
		return mapping.findForward("edit");
	}

	/*
	 * Generated Method - doEdit Method's goal is to prepare a single data for
	 * combo/lookup
	 */
	public ActionForward doEdit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;

		ActionMessages errors = new ActionMessages();

		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiApp = ServiceUtil.getDaoClient(ctx);
			
			String orderDbConnection = "dbConnection.dsn" +" ASC";
			id.co.zenlabex.service.List dbconnectionFkList = psiApp.query("hibernate-mwrecon.cfg.xml",
					" FROM DbConnection dbConnection WHERE 1=1 " + " ORDER BY "+ orderDbConnection,
					null, 0, 0);
			Object[] dbconnectionFkItems = dbconnectionFkList
					.getItems();
			System.out.println("-------------------------------- dbconnectionFkItems.length : "+dbconnectionFkItems.length);
			request.setAttribute("dbconnectionFkList", dbconnectionFkItems);
			
			
			// With clear=true the session is reset through Util.clearSession and an empty record
			// is stored, giving a blank form; otherwise the record left by edit_search is kept.
			if(request.getParameter("clear")!=null && "true".equalsIgnoreCase(request.getParameter("clear"))){
				Util.clearSession(request,psiApp);
				request.getSession().setAttribute("dataQuery", new DataQuery());
			}else{
				DataQuery dataQuery = (DataQuery) request.getSession().getAttribute("dataQuery");
				request.getSession().setAttribute("dataQuery", dataQuery);
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",
					e.getMessage()));
		}

		// Errors here go to the detail view rather than the edit form.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("detail");
		} else {
			// A requested focus field is written into a script, so only a plain word name is
			// accepted; the request attribute comes next, and "queryCode" is the default.
			if (isFieldName(request.getParameter("itemFocus"))) {
				request.setAttribute("focus",
						"<script type='text/javascript' language='javascript'>"
								+ "document.forms.dataQuery."
								+ request.getParameter("itemFocus")
								+ ".focus();</script>");
			} else if (request.getAttribute("itemFocus") != null) {
				request.setAttribute("focus",
						"<script type='text/javascript' language='javascript'>"
								+ "document.forms.dataQuery."
								+ (String) request.getAttribute("itemFocus")
								+ ".focus();</script>");
			} else {
				request.setAttribute("focus",
					"<script type='text/javascript' language='javascript'>"
							+ "document.forms.dataQuery." + "queryCode"
							+ ".focus();</script>");
			}

			forward = mapping.findForward("edit");
		}

		return forward;
	}

	/*
	 * Generated Method - doEditOk Method's goal is to prepare a single data for
	 * save/edit changes
	 */
	public ActionForward doEditOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;

		ActionMessages errors = new ActionMessages();

		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiApp = ServiceUtil.getDaoClient(ctx);

			// The record is loaded again by the posted key rather than taken from the session, so
			// the save applies to the stored row.
			DataQuery dataQuery = (DataQuery) psiApp.queryById(
					"hibernate-mwrecon.cfg.xml",
					"DataQuery",
					new String(request.getParameter("dataqueryPk")), null);

			if(dataQuery==null){
				// An unknown key sends the user back to the edit screen with no error message.
				response.sendRedirect("dataQuery" + ".do?action=edit");
				return null;
			}
			
			// The copy is made before loadParameter changes the record, so the activity log
			// receives both the old and the new values.
			DataQuery dataQueryOld = (DataQuery) CopyObject.deepCopy(dataQuery);

			loadParameter(request, form, dataQuery, errors);

			if (errors.isEmpty()) {

				DataQuery dataQueryObj = (DataQuery) psiApp.save("hibernate-mwrecon.cfg.xml", dataQuery,null);
				
				Util.activityLogging(request, ctx, "", request
						.getRequestURL().toString()
						+ "?action=" + "edit_ok", "", "","MWUI",dataQueryOld,dataQueryObj);

				request.setAttribute("dataQuery", dataQueryObj);
				// After a save the list opens with clear=true, which resets filters and paging.
				response.sendRedirect("dataQuery" + ".do?action=list&clear=true");
				return null;
			}

		} catch (Exception e) {
			log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			// Before the edit form is shown again, its connection drop-down is reloaded, because
			// only the success path skips it.
			loadDbConnectionList(request);
			forward = mapping.findForward("edit");
		}

		return forward;
	}

	/*
	 * Generated Method - doCreate Method's goal is to prepare combo/lookup for
	 * create/add jsp
	 */
	public ActionForward doCreate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;

		ActionMessages errors = new ActionMessages();

		try {
			// A record already placed in the request by another handler is reused; otherwise a
			// blank one backs the create form.
			DataQuery dataQuery = (DataQuery) request.getAttribute("dataQuery");
			if (dataQuery == null) {
				dataQuery = new DataQuery();
				request.setAttribute("dataQuery", dataQuery);
			}

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			
			String order = "dbConnection.dsn" +" ASC";
			id.co.zenlabex.service.List dbconnectionFkList = psiConfig.query("hibernate-mwrecon.cfg.xml",
					"FROM DbConnection dbConnection WHERE 1=1 " + " ORDER BY " + order,
					null, 0, 0);
			Object[] dbconnectionFkItems = dbconnectionFkList.getItems();
			request.setAttribute("dbconnectionFkList", dbconnectionFkItems);

			request.setAttribute("dataQuery", dataQuery);

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			// The requested focus name comes from "dbconnectionFocus" and is used only when
			// "dataQueryFocus" is present and the name passes isFieldName; "dsn" is the default.
			if (request.getParameter("dataQuery" + "Focus") != null
					&& isFieldName(request.getParameter("dbconnectionFocus"))) {
				request.setAttribute("focus",
						"<script type='text/javascript' language='javascript'>"
								+ "document.forms." + "dataQuery" + "." 
								+ request.getParameter("dbconnectionFocus")+ ".focus();</script>");
			} else if (request.getAttribute("dataQuery" + "Focus") != null) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>"
								+ "document.forms." + "dataQuery" + "."
								+ (String) request.getAttribute("dbconnectionFocus")
								+ ".focus();</script>");
			} else {
				request.setAttribute("focus",
						"<script type='text/javascript' language='javascript'>"
								+ "document.forms." + "dataQuery" + "."
								+ "dsn" + ".focus();</script>");
			}

			forward = mapping.findForward("create");
		}

		return forward;
	}

	/*
	 * Generated Method - doCreateOk Method's goal is to prepare a single data
	 * for save/add/create action
	 */
	public ActionForward doCreateOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		// On a validation error this same object goes back to the create form, so the values
		// already entered stay filled in.
		DataQuery dataQuery = (DataQuery) request.getAttribute("dataQuery");
		if (dataQuery == null) {
			dataQuery = new DataQuery();
			request.setAttribute("dataQuery", dataQuery);
		}
		try {
			// A new record has no key yet, so loadParameter takes the typed query code as both
			// code and key.
			loadParameter(request, form, dataQuery, errors);
			
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			
			if (dataQuery != null && errors.isEmpty()) {
				psiConfig.saveOnly("hibernate-mwrecon.cfg.xml", dataQuery, null);
				Util.activityLogging(request, ctx, "", request
											.getRequestURL().toString()
											+ "?action=" + "create_ok", "", "","MWUI",dataQuery,null);
				// The redirect goes to the list without clear, so saved filters and page still
				// apply; forward stays null, which tells Struts the response is handled.
				response.sendRedirect("dataQuery" + ".do?action=list");
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",
					e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			// On failure the connection drop-down is reloaded before the create form is shown
			// again.
			loadDbConnectionList(request);
			forward = mapping.findForward("create");
		}

		return forward;
	}

	/**
	 * Accepts one or more letters, digits or underscores, e.g. "queryLine" passes while "a.b" or
	 * "" fails; it controls which text can go into a focus script.
	 */
	private static boolean isFieldName(String name) {
		return name != null && name.matches("\\w+");
	}

	/**
	 * Loads every DbConnection, ordered by dsn, for the connection drop-down.
	 */
	private void loadDbConnectionList(HttpServletRequest request) {
		// Failures are only logged, so an error page can still render, just without the drop-down.
		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiApp = ServiceUtil.getDaoClient(ctx);
			id.co.zenlabex.service.List dbconnectionFkList = psiApp.query("hibernate-mwrecon.cfg.xml",
					"FROM DbConnection dbConnection WHERE 1=1 " + " ORDER BY dbConnection.dsn ASC",
					null, 0, 0);
			request.setAttribute("dbconnectionFkList", dbconnectionFkList.getItems());
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	public void loadParameter(HttpServletRequest request, ActionForm form, DataQuery dataQuery, ActionMessages errors) throws Exception {
		try {
			// A missing queryCode parameter makes trim throw; the catch below adds a general error
			// and the fields after it are not read.
			String queryCode = request.getParameter("queryCode").trim();
			// A stored record keeps its code, which is its key; only a new record takes the code entered.
			if (dataQuery.getDataqueryPk() != null) queryCode = dataQuery.getDataqueryPk();
			dataQuery.setQueryCode(queryCode);
			
			// The key and the code always end up equal; with " Q1 " typed for a new record both
			// become "Q1", and a stored record with key "Q1" keeps "Q1" even if "Q2" is posted.
			dataQuery.setDataqueryPk(queryCode);
			
			if (Util.isNullOrEmpty(queryCode)) {
				dataQuery.setQueryCode(null);
				errors.add("error.dataQuery", 
						   new ActionMessage("error.dataQuery.queryCode"));
			}
			
			// The query text is required in the same way as the code: an empty value is stored as
			// null and adds its own error.
			String queryLine = request.getParameter("queryLine").trim();
			dataQuery.setQueryLine(queryLine);
			
			if (Util.isNullOrEmpty(queryLine)) {
				dataQuery.setQueryLine(null);
				errors.add("error.dataQuery", 
						   new ActionMessage("error.dataQuery.queryLine"));
			}
			
			
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiApp = ServiceUtil.getDaoClient(ctx);

			String dbconnectionFk = new String(request.getParameter("dbconnectionFk"));
			// The posted connection key is resolved to a DbConnection object, which is what the
			// record holds rather than the key string.
			DbConnection dbConnection = (DbConnection) psiApp.queryById("hibernate-mwrecon.cfg.xml", "DbConnection", dbconnectionFk, null);

			dataQuery.setDbconnectionFk(dbConnection);
			
			// The caller principal and the current time are set even when validation failed, but
			// callers save only when errors is empty.
			dataQuery.setModifiedBy(WSSubject.getCallerPrincipal());
			dataQuery.setTimestamp(Calendar.getInstance());
		
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", 
					   new ActionMessage("error.general", e.getMessage()));
		}
	}
}
