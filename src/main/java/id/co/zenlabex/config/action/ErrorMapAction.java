/*
 * Manages error-map records through a Struts action: each record pairs a composite key of group
 * and original with a target and a detail, and is stored and queried through the persistence
 * service using the "hibernate-mwconfig.cfg.xml" configuration. execute rejects requests that have
 * no logged-in user and then dispatches on the "action" parameter to one handler per screen. The
 * list screen combines filters, sort order and page offset, and keeps them in session attributes
 * so they survive between requests. Creation runs create then create_ok. Editing runs edit, then
 * edit_search to find a group, edit_list to load one record, and edit_ok or delete_errorMap, all
 * of which return to the edit page with the group list and search results rebuilt. Data reaches
 * the JSPs only through request attributes such as errorMap, groupList and errorMapListUpdate.
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.ErrorMap;
import id.co.zenlabex.service.config.ErrorMap_id;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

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
 * Struts 1 keeps one Action instance for all requests, so instance fields are shared across
 * concurrent requests; each handler therefore passes its per-request data through request and
 * session attributes.
 */
public class ErrorMapAction extends Action {
	protected Log log = LogFactory.getLog(this.getClass());
	ErrorMap_id[] groupArray = null;
	String group = null;
	/**
	 * Prefix for the per-timestamp session key that clearSession removes.
	 */
	private String[] sessions = {"errorMap"};
	
	/**
	 * Each request passes the same gate before dispatch: a no-cache header, a default theme, then
	 * the login check. A null or unrecognised action falls through to the list screen.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		String action = request.getParameter("action");
		// Asks browsers and proxies not to cache these pages.
		response.setHeader("Pragma", "no-cache");

		String themes = (String) request.getSession().getAttribute("user.themes");
		// A missing or empty theme is replaced by "default" and written back, so later pages in
		// the session find a value.
		if (Util.isNullOrEmpty(themes)) {
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}
		
		String callerPrincipal = (String) request.getSession().getAttribute("login.user");
		// With no login.user in the session the response is already a redirect, so null is
		// returned and Struts does no forward of its own.
		if (callerPrincipal == null) {
			response.sendRedirect("./login.jsp");
			return null;
		}
		
		// Matching ignores case, so "LIST" and "list" both reach doList.
		if ("list".equalsIgnoreCase(action))
			forward = doList(mapping, form, request, response);
		else if ("create".equalsIgnoreCase(action))
			forward = doCreate(mapping, form, request, response);
		else if ("create_ok".equalsIgnoreCase(action))
			forward = doCreateOk(mapping, form, request, response);
		else if ("detail".equalsIgnoreCase(action))
			forward = doDetail(mapping, form, request, response);
		else if ("edit_search".equalsIgnoreCase(action))
			forward = doEditSearch(mapping, form, request, response);
		else if ("edit".equalsIgnoreCase(action))
			forward = doEdit(mapping, form, request, response);
		else if ("edit_ok".equalsIgnoreCase(action))
			forward = doEditOk(mapping, form, request, response);
		else if ("edit_list".equalsIgnoreCase(action))
			forward = doEditErrorMapList(mapping, form, request, response);
		else if ("delete_errorMap".equalsIgnoreCase(action))
			forward = doDeleteErrorMap(mapping, form, request, response);
		else
			forward = doList(mapping, form, request, response);

		return forward;
	}
	
	/**
	 * Drops every saved list filter and the saved page offset, so the next list starts unfiltered
	 * on its first page.
	 */
	public void clearSession(HttpServletRequest req) throws Exception {
		req.getSession().removeAttribute("errorMap_group_filter");
		req.getSession().removeAttribute("errorMap_original_filter");
		req.getSession().removeAttribute("errorMap_id_filter");
		req.getSession().removeAttribute("errorMap_target_filter");
		req.getSession().removeAttribute("errorMap_detail_filter");
		req.getSession().removeAttribute("errorMap_modified_by_filter");
		req.getSession().removeAttribute("errorMap_timestamp_filter");
		req.getSession().removeAttribute("start");

		// The extra key is the prefix plus the ts parameter, or the current time in milliseconds
		// when ts is absent; for example ts=123 removes "errorMap123".
		String ts = req.getParameter("ts");
		if (ts == null) ts = String.valueOf(System.currentTimeMillis());
		req.getSession().removeAttribute(sessions[0] + ts);
	}
	
	/**
	 * Each filter is taken from the request parameter, or from the session when that parameter is
	 * absent, and is then written back to the session. Every non-empty filter adds one LIKE clause
	 * and one named parameter wrapped in % for substring matching. The results are paged 20 at a
	 * time from the saved offset.
	 */
	public ActionForward doList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// clear=true (any case) wipes saved filters before they are read, so only filters sent in
		// this request apply.
		if (request.getParameter("clear") != null 
				&& "true".equalsIgnoreCase(request.getParameter("clear"))) {
			clearSession(request);
		}

		String errorMap_fieldOrder = request.getParameter("errorMap_fieldOrder");
		String errorMap_orderType = request.getParameter("errorMap_orderType");

		String errorMap_original_filter = request.getParameter("errorMap_original_filter");
		String errorMap_group_filter = request.getParameter("errorMap_group_filter");
		String errorMap_id_filter = request.getParameter("errorMap_id_filter");
		String errorMap_target_filter = request.getParameter("errorMap_target_filter");
		String errorMap_detail_filter = request.getParameter("errorMap_detail_filter");
		String errorMap_modified_by_filter = request.getParameter("errorMap_modified_by_filter");
		String errorMap_timestamp_filter = request.getParameter("errorMap_timestamp_filter");
		
		// A parameter that is present, even as an empty string, wins over the session value; only
		// an absent one falls back.
		if (errorMap_original_filter == null) errorMap_original_filter =
			(String) request.getSession().getAttribute("errorMap_original_filter");
		if (errorMap_group_filter == null) errorMap_group_filter =
			(String) request.getSession().getAttribute("errorMap_group_filter");
		
		if (errorMap_id_filter == null) errorMap_id_filter =
			(String) request.getSession().getAttribute("errorMap_id_filter");
		if (errorMap_target_filter == null) errorMap_target_filter =
			(String) request.getSession().getAttribute("errorMap_target_filter");
		
		if (errorMap_detail_filter == null) errorMap_detail_filter =
			(String) request.getSession().getAttribute("errorMap_detail_filter");
		if (errorMap_modified_by_filter == null) errorMap_modified_by_filter =
			(String) request.getSession().getAttribute("errorMap_modified_by_filter");
		
		if (errorMap_timestamp_filter == null) errorMap_timestamp_filter =
			(String) request.getSession().getAttribute("errorMap_timestamp_filter");
		
		// Sort settings are always overwritten, with an empty string when absent, so unlike the
		// filters they do not carry over to later requests.
		request.getSession().setAttribute("errorMap_fieldOrder", errorMap_fieldOrder == null ? "" : errorMap_fieldOrder);
		request.getSession().setAttribute("errorMap_orderType", errorMap_orderType == null ? "" : errorMap_orderType);
		
		StringBuffer errorMap_filterSb = new StringBuffer();
		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;
		
		if (!Util.isNullOrEmpty(errorMap_group_filter) && errorMap_group_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("group");
			// Example: a group filter of " AB " is trimmed and bound as "%AB%", matching any group
			// containing "AB".
			filter.setValue("%" + errorMap_group_filter.trim() + "%");
			filterList.add(filter);
			
			// Each clause starts with AND so it can follow the "1=1" in the base query in any
			// combination.
			errorMap_filterSb.append(" AND errorMap.id.group like :group ");
		}
		// Saving a null value removes the session attribute under the servlet API, so an empty
		// result clears the stored filter.
		request.getSession().setAttribute("errorMap_group_filter", errorMap_group_filter);
		
		if (!Util.isNullOrEmpty(errorMap_original_filter) && errorMap_original_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("original");
			filter.setValue("%" + errorMap_original_filter.trim() + "%");
			filterList.add(filter);
			
			errorMap_filterSb.append(" AND errorMap.id.original like :original ");
		}
		request.getSession().setAttribute("errorMap_original_filter", errorMap_original_filter);
		
		if (!Util.isNullOrEmpty(errorMap_target_filter) && errorMap_target_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("target");
			filter.setValue("%" + errorMap_target_filter.trim() + "%");
			filterList.add(filter);
			
			errorMap_filterSb.append(" AND errorMap.target like :target ");
		}
		request.getSession().setAttribute("errorMap_target_filter", errorMap_target_filter);
		if (!Util.isNullOrEmpty(errorMap_detail_filter) && errorMap_detail_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("detail");
			filter.setValue("%" + errorMap_detail_filter.trim() + "%");
			filterList.add(filter);
			
			errorMap_filterSb.append(" AND errorMap.detail like :detail ");
		}
		request.getSession().setAttribute("errorMap_detail_filter", errorMap_detail_filter);
		
		if (!Util.isNullOrEmpty(errorMap_modified_by_filter) && errorMap_modified_by_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("modified_by");
			filter.setValue("%" + errorMap_modified_by_filter.trim() + "%");
			filterList.add(filter);
			
			errorMap_filterSb.append(" AND errorMap.modified_by like :modified_by ");
		}
		request.getSession().setAttribute("errorMap_modified_by_filter", errorMap_modified_by_filter);
		ActionForward forward = null;
		String order = null;

		// A sort is used only when the field looks like a dotted identifier and the type is asc or
		// desc. For example "id.group" with "DESC" gives "id.group DESC", while a field containing
		// a space or semicolon gives no ORDER BY at all.
		if (errorMap_fieldOrder != null && errorMap_orderType != null
				&& errorMap_fieldOrder.matches("[A-Za-z_][A-Za-z0-9_.]*")
				&& errorMap_orderType.matches("(?i)asc|desc")) 
			order = errorMap_fieldOrder + " " + errorMap_orderType;

		// start is the row offset and count the page size passed to both the query and the pager.
		int start = 0;
		int count = 20;
		try {			
			// A non-numeric start makes parseInt throw before the session is updated, so start
			// stays 0 and the session keeps its earlier value.
			try {
				String startStr = request.getParameter("start");
				if (startStr == null) {
					startStr = (String) request.getSession().getAttribute("start");
				}
				if (startStr != null) {
					start = Integer.parseInt(startStr);
				}
				request.getSession().setAttribute("start", startStr == null ? "0" : startStr);
			}catch (Exception e) {}
			
			// The query API takes an array, so the collected filters are copied across in the same
			// order as their clauses.
			NameValue[] filterArray = new NameValue[filterList.size()];
			for (int i=0; i<filterList.size(); i++) {
				filterArray[i] = filterList.get(i);
			}
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			// The base query is "1=1" followed by any filter clauses and then the optional ORDER
			// BY.
			id.co.zenlabex.service.List list = psiConfig.query(
					"hibernate-mwconfig.cfg.xml", 
					"FROM ErrorMap errorMap WHERE 1=1 " 
					+ errorMap_filterSb + 
					(Util.isNullOrEmpty(order) ? "" : " ORDER BY " + order),
					filterArray, start, count);

			Object[] items = list.getItems();
			// Both pager strings come from the same offset, total and page size, so they describe
			// the same page.
			String paging = Pager.generatePagingNew(start, list.getTotal(), count);
			String pagingItem = Pager.generatePagingItemNew(start, list.getTotal(), count);

			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("errorMapList", items);

			request.setAttribute("errorMap_start", new Integer(start));
			// Puts the cursor in the group filter field when the list renders.
			request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.errorMap.errorMap_group_filter.focus();</script>");

			forward = mapping.findForward("list");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			response.sendRedirect("./");
			return null;
		}

		return forward;
	}
	
	/**
	 * A map already placed in the request, for example by a failed doCreateOk, is reused so the
	 * form shows the values entered before; otherwise a blank one is created.
	 */
	public ActionForward doCreate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try {
			ErrorMap errorMap = (ErrorMap) request.getAttribute("errorMap");
			if (errorMap == null) {
				errorMap = new ErrorMap();
				request.setAttribute("errorMap", errorMap);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			// hostFocus is used only when errorMapFocus is present and the name passes
			// isFocusName; otherwise the serverPortFocus attribute decides, and the default puts
			// focus on the id field.
			if (request.getParameter("errorMapFocus") != null && isFocusName(request.getParameter("hostFocus"))) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.errorMap." + request.getParameter("hostFocus") + ".focus();</script>");
			} else if (request.getAttribute("serverPortFocus") != null){
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.errorMap." + (String) request.getAttribute("hostFocus") + ".focus();</script>");
			}else{
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.errorMap.id.focus();</script>");
			}
			forward = mapping.findForward("create");
		}
		return forward;
	}
	
	/**
	 * Fills the request's map from the form and rejects a group/original pair that already exists.
	 * A valid map is saved and logged as a creation with no previous state, and the browser is
	 * redirected to the list. Any error redisplays the form through doCreate, which finds the same
	 * map in the request and keeps the entered values.
	 */
	public ActionForward doCreateOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		ErrorMap errorMap = (ErrorMap) request.getAttribute("errorMap");
		if (errorMap == null) {
			errorMap = new ErrorMap();
			request.setAttribute("errorMap", errorMap);
		}

		try {
			// Validation errors from loadParameter go into the same errors object; the save below
			// runs only when it is still empty.
			loadParameter(request, form, errorMap, errors);
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			
			
				String errorMapGroup_filterSb = "AND errorMap.id.group = :group";
				String errorMapOriginal_filterSb = " AND errorMap.id.original = :original";
				// Looks up an existing row with the same group and original as sent in the
				// request.
				ErrorMap obj = (ErrorMap) psiConfig.queryUnique(
						"hibernate-mwconfig.cfg.xml", 
						"FROM ErrorMap errorMap WHERE 1 = 1 " + errorMapGroup_filterSb + errorMapOriginal_filterSb,
						new NameValue[] {nameValue("group", request.getParameter("group")), nameValue("original", request.getParameter("original"))});
				if (obj != null) {
					errors.add("error.errorMap", new ActionMessage("error.errorMap.unique.groupOriginal"));
				}
			
			if (errors.isEmpty()) {
				// The object returned by save is the one recorded in the activity log as the new
				// state.
				ErrorMap errorMapNew = (ErrorMap) psiConfig.save("hibernate-mwconfig.cfg.xml", errorMap, null);
				
				Util.activityLogging(
						request,
						ctx,
						"",
						request.getRequestURL().toString()+"?action="+"create_ok",
						"",
						"",
						"MWUI",
						errorMapNew,
						null);
				
				// Redirecting after the save means a browser refresh reloads the list instead of
				// posting the form again.
				response.sendRedirect("errorMap.do?action=list");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		// On success forward stays null, because the redirect has already answered the request.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doCreate(mapping, form, request, response);
		}

		return forward;
	}
	
	/**
	 * Loads one record by the group and original parameters for the detail page. If no row
	 * matches, the errorMap attribute is null and the detail page is still shown; only an
	 * exception sends the user back to the list with an error.
	 */
	public ActionForward doDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			
			String errorMap_group_filterSb = "AND errorMap.id.group = :group ";
			String errorMap_original_filterSb = "AND errorMap.id.original = :original";
			ErrorMap errorMap = (ErrorMap) psiConfig.queryUnique(
					"hibernate-mwconfig.cfg.xml", 
					"FROM ErrorMap errorMap WHERE 1 = 1 " + 
					errorMap_group_filterSb + 
					errorMap_original_filterSb,
					new NameValue[] {nameValue("group", request.getParameter("group")), nameValue("original", request.getParameter("original"))});

			request.setAttribute("errorMap", errorMap);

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
	 * Prepares the edit screen with a blank map and the list of known groups. Focus goes to the
	 * field named by the itemFocus parameter when it passes isFocusName, then to the itemFocus
	 * request attribute, and otherwise to the group search field.
	 */
	public ActionForward doEdit(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			ErrorMap errorMap = (ErrorMap) request.getAttribute("errorMap");
			if (errorMap == null) {
				errorMap = new ErrorMap();
				request.setAttribute("errorMap", errorMap);
			}

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			setErrorMapGroupList(request, psiConfig);
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			// On error no forward is chosen, so null is returned.
			saveErrors(request, errors);
		} else {
			if (isFocusName(request.getParameter("itemFocus"))) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.errorMap." + request.getParameter("itemFocus") + ".focus();</script>");
			} else if (request.getAttribute("itemFocus") != null){
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.errorMap." + (String) request.getAttribute("itemFocus") + ".focus();</script>");
			}else{
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.errorMap.group_search.focus();</script>");
			}
			
			forward = mapping.findForward("edit");
		}

		return forward;
	}
	
	/**
	 * Treats id_search as a group name and lists every record in that group for editing. An empty
	 * search or a group with no rows adds an error, and any error resets the form to a blank map.
	 * The edit page is returned in every case.
	 */
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		ActionMessages errors = new ActionMessages();
			
		ErrorMap errorMap = (ErrorMap) request.getAttribute("errorMap");
		
		if(errorMap==null){
			errorMap = new ErrorMap();
			request.setAttribute("errorMap", errorMap);
		}
		String id_search =null;
		
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);	
		try {
			
			id_search = request.getParameter("id_search");
			
			setErrorMapGroupList(request, psiConfig);
			
			// The search text is stored before validation so the page can show it again even when
			// the search fails.
			request.setAttribute("idSearchGroupOriginal", id_search);
			
			if (Util.isNullOrEmpty(id_search)) {
				errors.add("error.errorMap",new ActionMessage("error.errorMap.id_searchFill"));
			}
			
			Object[] items = null;
			
			if(errors.isEmpty()){
				try{
					
					id.co.zenlabex.service.List list = psiConfig.query(
							"hibernate-mwconfig.cfg.xml",
							"FROM ErrorMap errorMap WHERE 1=1 AND errorMap.id.group = :group",
							new NameValue[] {nameValue("group", id_search)},0,0);
					// A total of zero leaves items null and adds the not-exist error, so
					// errorMapListUpdate is set to null.
					if(list.getTotal() > 0){
						items = list.getItems();
					}else{
						errors.add("error.general", new ActionMessage("error.errorMap.notExist"));
					}
				
				}catch(Exception e){
					// A query failure is wrapped and caught by the outer catch below, where it
					// becomes a general error.
					throw new RuntimeException(e.getMessage(), e);
				}
				request.setAttribute("errorMapListUpdate", items);
			}
		}catch(Exception e){
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		
		}
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			errorMap = new ErrorMap();
			request.setAttribute("errorMap", errorMap);
		
		}
		return mapping.findForward("edit");
	}
	
	/**
	 * Loads the record named by group1 and original1, applies the form values and saves it. The
	 * activity log receives the state before and after the change. Afterwards the form is reset
	 * and both the group list and the search results are rebuilt, so the edit page returns with
	 * fresh data whether or not it succeeded.
	 */
	public ActionForward doEditOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		ServletContext ctx = getServlet().getServletContext();

		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
		try {
			String errorMapGroup_filterSb = "AND errorMap.id.group = :group";
			String errorMapOriginal_filterSb = " AND errorMap.id.original = :original";
			ErrorMap errorMap = (ErrorMap) psiConfig.queryUnique(
					"hibernate-mwconfig.cfg.xml", 
					"FROM ErrorMap errorMap WHERE 1 = 1 " + errorMapGroup_filterSb + errorMapOriginal_filterSb,
					new NameValue[] {nameValue("group", request.getParameter("group1")), nameValue("original", request.getParameter("original1"))});
			
			// When no row matches, a new map is used; its id is then null, so loadParameter gives
			// it the group and original from the form.
			if(errorMap==null){
				errorMap = new ErrorMap();
			}
			// The copy must be taken before loadParameter, which changes errorMap in place; taken
			// later, the old and new states in the log would be the same.
			ErrorMap errorMapOld = (ErrorMap)CopyObject.deepCopy(errorMap);
			
			loadParameter(request, form, errorMap, errors);
			if (errors.isEmpty()) {
				ErrorMap errorMapNew = (ErrorMap) psiConfig.save("hibernate-mwconfig.cfg.xml", errorMap, null);
				
				Util.activityLogging(
						request,
						ctx,
						"",
						request.getRequestURL().toString()+"?action="+"edit_ok",
						"",
						"",
						"MWUI",
						errorMapOld,
						errorMapNew);
				
				// Clears the form so the next edit starts blank.
				request.setAttribute("errorMap", new ErrorMap());
				
				setErrorMapGroupList(request, psiConfig);
				
				setErrorMapSearch(request, psiConfig);
			
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			request.setAttribute("errorMap", new ErrorMap());
			setErrorMapGroupList(request, psiConfig);
			setErrorMapSearch(request, psiConfig);
			forward = mapping.findForward("edit");
		}

		return mapping.findForward("edit");
	}
	
	
	/**
	 * Copies the trimmed group, original, target and detail parameters onto errorMap and stamps it
	 * with the session user and the current time. An empty group or original adds its own error. A
	 * missing parameter makes trim throw, and the catch turns that into a general error, leaving
	 * the later fields unset. Errors build up in the caller's errors object, and both callers save
	 * only when it stays empty.
	 */
	public void loadParameter(HttpServletRequest request, ActionForm form,
			ErrorMap errorMap, ActionMessages errors) throws Exception {
		try {
			
				String group = request.getParameter("group").trim();
				if(Util.isNullOrEmpty(group)){
					// Clearing the id means the check below assigns the entered key, even for a
					// stored map; the error added here keeps that map from being saved.
					errorMap.setId(null);
					errors.add("error.errorMap", new ActionMessage("error.errorMap.group"));
				}
				// Example: " X1 " becomes "X1" before the empty check and before it goes into the
				// key.
				String original = request.getParameter("original").trim();
				if(Util.isNullOrEmpty(original)){
					errorMap.setId(null);
					errors.add("error.errorMap", new ActionMessage("error.errorMap.original"));
				}
				ErrorMap_id compositeId = new ErrorMap_id();
				compositeId.setGroup(group);
				compositeId.setOriginal(original);
				// A stored map keeps its key; only a new one takes the group and original entered.
				if (errorMap.getId() == null) errorMap.setId(compositeId);
				
				String target = request.getParameter("target").trim();
				errorMap.setTarget(target);
				
				String detail = request.getParameter("detail").trim();
				errorMap.setDetail(detail);
				
				// Modification stamp: modified_by is the login.user session value, and timestamp
				// is the current time in the default time zone.
				String callerPrincipal = (String) request.getSession().getAttribute("login.user");
				errorMap.setModified_by(callerPrincipal);
				errorMap.setTimestamp(Calendar.getInstance());
				
				
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
	}
	
	/**
	 * Rebuilds the group list and the search results, then loads the single record named by group1
	 * and original1 into the edit form. When no row matches, the browser is redirected back to the
	 * plain edit screen and null is returned. Focus is chosen in the same order as in doEdit, with
	 * the name field as the default.
	 */
	public ActionForward doEditErrorMapList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
			
		ErrorMap errorMap = null;
		
		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			
			setErrorMapGroupList(request, psiConfig);
			
			setErrorMapSearch(request, psiConfig);
			
			log.info(request.getParameter("group1"));
			String errorMapGroup_filterSb = "AND errorMap.id.group = :group";
			String errorMapOriginal_filterSb = " AND errorMap.id.original = :original";
			log.info(errorMapGroup_filterSb+""+errorMapOriginal_filterSb);
			errorMap = (ErrorMap) psiConfig.queryUnique(
					"hibernate-mwconfig.cfg.xml", 
					"FROM ErrorMap errorMap WHERE 1 = 1 " + errorMapGroup_filterSb + errorMapOriginal_filterSb,
					new NameValue[] {nameValue("group", request.getParameter("group1")), nameValue("original", request.getParameter("original1"))});
			
			// The redirect has already answered the request, so returning null keeps Struts from
			// forwarding as well.
			if(errorMap==null){
				response.sendRedirect("errorMap.do?action=edit");
				return null;
			}
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("edit");
		} else {
			
			if (isFocusName(request.getParameter("itemFocus"))) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.errorMap." + request.getParameter("itemFocus") + ".focus();</script>");
			} else if (request.getAttribute("itemFocus") != null){
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.errorMap." + (String) request.getAttribute("itemFocus") + ".focus();</script>");
			}else{
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.errorMap.name.focus();</script>");
			}
			
			// The loaded record becomes the form's errorMap, so the fields show its stored values.
			request.setAttribute("errorMap", errorMap);
			
			forward = mapping.findForward("edit");
			
		}

		return forward;
	}
	
	/**
	 * Builds groupList for the page as one map per distinct group, with the key "group", sorted
	 * ascending. A query failure is only logged; in that case the groupList attribute is not set.
	 */
	@SuppressWarnings("unchecked")
	private void setErrorMapGroupList(HttpServletRequest request, PersistanceServiceInterface psi) {
		try {
				List groupList = new LinkedList();
				
				id.co.zenlabex.service.List groupListObj = psi.query("hibernate-mwconfig.cfg.xml", 
						"SELECT DISTINCT id.group FROM ErrorMap WHERE 1=1 order by id.group asc ",null,0,0);
						
						Object[] groupArray = groupListObj.getItems();
						
						// A null or empty result still produces an empty list, so the page
						// receives a list rather than nothing.
						if (groupArray != null && groupArray.length > 0) {
							for (int i=0; i<groupArray.length;i++) {
								Map mapGroup = new HashMap();
								String group = (String) groupArray[i];
								mapGroup.put("group", group);
								groupList.add(mapGroup);
							}
						}
				request.setAttribute("groupList", groupList);
			}
		 catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
	

	/**
	 * Runs the group query again for the current id_search and stores the matching rows, or null
	 * when there are none, as errorMapListUpdate. Query failures are not caught here: they leave
	 * as a RuntimeException for the caller to handle.
	 */
	@SuppressWarnings("unchecked")
	private void setErrorMapSearch(HttpServletRequest request, PersistanceServiceInterface psiConfig){
		Object[] items = null;
		
		String id_search = request.getParameter("id_search");
		log.info(id_search);
		// The search text is stored before the query, so it is kept even when the query throws.
		request.setAttribute("idSearchGroupOriginal", id_search);

		try {
			id.co.zenlabex.service.List list = psiConfig.query(
					"hibernate-mwconfig.cfg.xml",
					"FROM ErrorMap errorMap WHERE 1=1 AND errorMap.id.group = :group",
					new NameValue[] {nameValue("group", id_search)},0,0);
				if(list.getTotal() > 0)items = list.getItems();
			}catch(Exception e){
				throw new RuntimeException(e.getMessage(), e);
			}
		log.info("ITEMS:: "+items);
		request.setAttribute("errorMapListUpdate", items);
	}
	
	/**
	 * Looks up the record named by group1 and original1 and deletes it. The form is then reset and
	 * the group list and search results rebuilt, so the edit page shows the state after the
	 * deletion. The edit page is returned whether or not an error occurred.
	 */
	public ActionForward doDeleteErrorMap(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
		try {
			String errorMapGroup_filterSb = "AND errorMap.id.group = :group";
			String errorMapOriginal_filterSb = " AND errorMap.id.original = :original";
			ErrorMap errorMap = (ErrorMap) psiConfig.queryUnique(
					"hibernate-mwconfig.cfg.xml", 
					"FROM ErrorMap errorMap WHERE 1 = 1 " + errorMapGroup_filterSb + errorMapOriginal_filterSb,
					new NameValue[] {nameValue("group", request.getParameter("group1")), nameValue("original", request.getParameter("original1"))});
			psiConfig.delete("hibernate-mwconfig.cfg.xml", errorMap);

			request.setAttribute("errorMap", new ErrorMap());
			setErrorMapGroupList(request, psiConfig);
			setErrorMapSearch(request, psiConfig);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		// Errors only change what is stored for the page; the forward returned below is the same
		// edit page either way.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			request.setAttribute("errorMap", new ErrorMap());
			setErrorMapGroupList(request, psiConfig);
			setErrorMapSearch(request, psiConfig);
			forward = mapping.findForward("edit");
		
		}
		return mapping.findForward("edit");

	}

	// Form field name usable in the focus script
	private boolean isFocusName(String name) {
		// Example: "group_search" passes; "a.b" and "x()" fail, so they never reach the focus
		// script.
		return name != null && name.matches("[A-Za-z_][A-Za-z0-9_]*");
	}

	// Named query parameter; a missing request value is bound as the text "null"
	private NameValue nameValue(String name, String value) {
		NameValue param = new NameValue();
		param.setName(name);
		// The value is converted with String.valueOf, so the bound parameter is always a String.
		param.setValue(String.valueOf(value));
		return param;
	}
}
