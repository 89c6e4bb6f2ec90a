/*
 * Serves the web pages that list, create, view, edit and delete parameter records, each keyed by a
 * group and a name, stored through a persistence client under the "hibernate-mwconfig.cfg.xml"
 * configuration. execute checks for a logged-in user and then hands the request to a handler
 * chosen by the "action" parameter. The list handler builds a filtered, paged query and keeps the
 * filters and page offset in the session between requests. The write handlers look a record up by
 * group and name, fill it through loadParameter, save or delete it, and log the activity. The
 * edit-page handlers refill the group dropdown and the group's record list through
 * setParamMapGroupList and setParamMapSearch before forwarding to "edit".
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.ParamMap;
import id.co.zenlabex.service.config.ParamMap_id;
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
 * Handlers pass data to the views only through request attributes: paramMap for the form,
 * paramMapList or paramMapListUpdate for tables, groupList for the dropdown, and focus for a
 * script that places the cursor.
 */
public class ParamMapAction extends Action {

	protected Log log = LogFactory.getLog(getClass());
	ParamMap_id[] groupArray = null;
	String group = null;

	private String[] sessions = new String[] { "paramMap" };

	/**
	 * Runs before every handler: it sets a no-cache header, makes sure a theme is stored in the
	 * session, and stops at the login page when no user is logged in.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) 
	throws Exception {

		ActionForward forward = null;
		String action = request.getParameter("action");

		response.setHeader("Pragma", "no-cache");
		String themes = (String) request.getSession().getAttribute("user.themes");
		// A session without a theme gets "default" stored once, so later requests read it back
		// from the session.
		if (Util.isNullOrEmpty(themes)) {
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}

		String callerPrincipal = (String) request.getSession().getAttribute("login.user");

        //Login Id is Mandatory
        if (callerPrincipal == null) {
            // Returning null tells Struts that the redirect has already produced the response, so
            // no view is forwarded to.
            response.sendRedirect("./login.jsp");
            return null;
        }
		
		// Action names match without regard to case, so "EDIT_OK" runs doEditOk; a missing or
		// unknown action shows the list.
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
		} else if ("edit_list".equalsIgnoreCase(action)) {
			forward = doEditParamMapList(mapping, form, request, response);
		} else if ("delete_paramMap".equalsIgnoreCase(action)) {
			forward = doDeleteParamMap(mapping, form, request, response);
		} else {
			forward = doList(mapping, form, request, response);
		}
		return forward;
	}

	/**
	 * Removes the stored list filters and the page offset so that the next doList starts
	 * unfiltered from the first row; doList overwrites the sort attributes on every call, so they
	 * are not removed here.
	 */
	public void clearSession(HttpServletRequest request)
	throws Exception {
		request.getSession().removeAttribute("paramMap_group_filter");
		request.getSession().removeAttribute("paramMap_name_filter");
		request.getSession().removeAttribute("paramMap_id_filter");
		request.getSession().removeAttribute("paramMap_value_filter");
		request.getSession().removeAttribute("paramMap_seq_filter");
		request.getSession().removeAttribute("paramMap_modified_by_filter");
		request.getSession().removeAttribute("paramMap_timestamp_filter");
		request.getSession().removeAttribute("paramMap_description_filter");
		request.getSession().removeAttribute("start");

		// The key removed is "paramMap" plus the ts request parameter, or plus the current time in
		// milliseconds when ts is absent.
		String ts = request.getParameter("ts");
		if (ts == null) {
			ts = String.valueOf(System.currentTimeMillis());
		}
		request.getSession().removeAttribute("paramMap" + ts);
	}

	/**
	 * Each filter comes from the request when present, else from the session, and is written back
	 * to the session, so paging links that carry only "start" keep the current filters. Non-empty
	 * filters become substring matches bound as named query parameters, and 20 rows are fetched
	 * from the stored offset.
	 */
	public ActionForward doList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
	throws Exception {

		// clear=true wipes the stored filters before they are read, so the parameters in this
		// request are the only filters applied.
		if (request.getParameter("clear") != null
				&& "true".equalsIgnoreCase(request.getParameter("clear"))) {
			clearSession(request);
		}
		String paramMap_fieldOrder = request.getParameter("paramMap_fieldOrder");
		String paramMap_orderType = request.getParameter("paramMap_orderType");
		String paramMap_name_filter = request.getParameter("paramMap_name_filter");
		String paramMap_group_filter = request.getParameter("paramMap_group_filter");
		String paramMap_id_filter = request.getParameter("paramMap_id_filter");
		String paramMap_value_filter = request.getParameter("paramMap_value_filter");
		String paramMap_seq_filter = request.getParameter("paramMap_seq_filter");
		String paramMap_modified_by_filter = request.getParameter("paramMap_modified_by_filter");
		String paramMap_timestamp_filter = request.getParameter("paramMap_timestamp_filter");
		String paramMap_description_filter = request.getParameter("paramMap_description_filter");

		// A filter missing from the request falls back to its session copy; an empty string sent
		// by the form counts as present and clears that filter.
		if (paramMap_name_filter == null) {
			paramMap_name_filter = (String) request.getSession().getAttribute("paramMap_name_filter");
		}
		if (paramMap_group_filter == null) {
			paramMap_group_filter = (String) request.getSession().getAttribute("paramMap_group_filter");
		}
		if (paramMap_id_filter == null) {
			paramMap_id_filter = (String) request.getSession().getAttribute("paramMap_id_filter");
		}
		if (paramMap_value_filter == null) {
			paramMap_value_filter = (String) request.getSession().getAttribute("paramMap_value_filter");
		}
		if (paramMap_seq_filter == null) {
			paramMap_seq_filter = (String) request.getSession().getAttribute("paramMap_seq_filter");
		}
		if (paramMap_modified_by_filter == null) {
			paramMap_modified_by_filter = (String) request.getSession().getAttribute("paramMap_modified_by_filter");
		}
		if (paramMap_timestamp_filter == null) {
			paramMap_timestamp_filter = (String) request.getSession().getAttribute("paramMap_timestamp_filter");
		}
		if (paramMap_description_filter == null) {
			paramMap_description_filter = (String) request.getSession().getAttribute("paramMap_description_filter");
		}

		// Sort field and direction are not read back from the session, so each request must resend
		// them or the list comes back unsorted.
		request.getSession().setAttribute("paramMap_fieldOrder", paramMap_fieldOrder == null ? "" : paramMap_fieldOrder);
		request.getSession().setAttribute("paramMap_orderType", paramMap_orderType == null ? "" : paramMap_orderType);
		StringBuffer paramMap_filterSb = new StringBuffer();

		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;
		// Example: a group filter of " SYS " binds "%SYS%" to :group and appends a like clause, so
		// any group containing SYS matches. Only the fixed clause text is added to the query; the
		// user's text travels as a bound value.
		if (!Util.isNullOrEmpty(paramMap_group_filter) && paramMap_group_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("group");
			filter.setValue("%" + paramMap_group_filter.trim() + "%");
			filterList.add(filter);

			paramMap_filterSb.append(" AND paramMap.id.group like :group ");
		}
		// The raw, untrimmed filter is stored, and a null filter stores null, which removes the
		// attribute.
		request.getSession().setAttribute("paramMap_group_filter", paramMap_group_filter);

		if (!Util.isNullOrEmpty(paramMap_name_filter) && paramMap_name_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("name");
			filter.setValue("%" + paramMap_name_filter.trim() + "%");
			filterList.add(filter);

			paramMap_filterSb.append(" AND paramMap.id.name like :name ");
		}
		request.getSession().setAttribute("paramMap_name_filter", paramMap_name_filter);

		if (!Util.isNullOrEmpty(paramMap_value_filter) && paramMap_value_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("value");
			filter.setValue("%" + paramMap_value_filter.trim() + "%");
			filterList.add(filter);

			paramMap_filterSb.append(" AND paramMap.value like :value ");
		}
		request.getSession().setAttribute("paramMap_value_filter", paramMap_value_filter);

		if (!Util.isNullOrEmpty(paramMap_seq_filter) && paramMap_seq_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("seq");
			filter.setValue("%" + paramMap_seq_filter.trim() + "%");
			filterList.add(filter);

			paramMap_filterSb.append(" AND paramMap.seq like :seq ");
		}
		request.getSession().setAttribute("paramMap_seq_filter", paramMap_seq_filter);

		if (!Util.isNullOrEmpty(paramMap_modified_by_filter) && paramMap_modified_by_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("modified_by");
			filter.setValue("%" + paramMap_modified_by_filter.trim() + "%");
			filterList.add(filter);

			paramMap_filterSb.append(" AND paramMap.modified_by like :modified_by ");
		}
		request.getSession().setAttribute("paramMap_modified_by_filter", paramMap_modified_by_filter);

		if (!Util.isNullOrEmpty(paramMap_description_filter) && paramMap_description_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("description");
			filter.setValue("%" + paramMap_description_filter.trim() + "%");
			filterList.add(filter);

			paramMap_filterSb.append(" AND paramMap.description like :description ");
		}
		request.getSession().setAttribute("paramMap_description_filter", paramMap_description_filter);

		ActionForward forward = null;
		String order = null;
		// The sort text is concatenated into the query, so it is used only when the field looks
		// like a dotted identifier and the direction is asc, desc or empty. Example: "id.name"
		// with "DESC" gives "id.name DESC", while "name;x" gives no ordering.
		if (paramMap_fieldOrder != null && paramMap_orderType != null
				&& paramMap_fieldOrder.trim().matches("[A-Za-z_][A-Za-z0-9_.]*")
				&& paramMap_orderType.trim().matches("(?i)(asc|desc)?")) {
			order = paramMap_fieldOrder + " " + paramMap_orderType;
		}
		// The page size is fixed at 20 rows, and start is the zero-based offset of the first row.
		int start = 0;
		int count = 20;
		try {
			try {
				// An unparseable start is ignored: start stays 0 and, because the exception is
				// thrown before the session update, the earlier stored offset is left in place.
				String startStr = request.getParameter("start");
				if (startStr == null) {
					startStr = (String) request.getSession().getAttribute("start");
				}
				if (startStr != null) {
					start = Integer.parseInt(startStr);
				}
				request.getSession().setAttribute("start", (startStr == null ? "0" : startStr));
			} catch (Exception eStart) {
			}
			// The query call takes the bound parameters as an array, in the order the filters were
			// added.
			NameValue[] filterArray = new NameValue[filterList.size()];
			for (int i = 0; i < filterList.size(); i++) {
				filterArray[i] = filterList.get(i);
			}
            ServletContext ctx = getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			// "WHERE 1=1" lets every appended filter begin with AND, whether or not earlier
			// filters were added.
			id.co.zenlabex.service.List list = psiConfig.query(
					"hibernate-mwconfig.cfg.xml",
					"FROM ParamMap paramMap WHERE 1=1 " +
					paramMap_filterSb +
					(Util.isNullOrEmpty(order) ? "" : " ORDER BY " + order),
					filterArray, start, count);
			Object[] items = list.getItems();

			// Both paging fragments are built from the same offset, total and page size, so the
			// page links and the "items x to y" text stay consistent.
			String paging = Pager.generatePagingNew(start, list.getTotal(), count);
			String pagingItem = Pager.generatePagingItemNew(start, list.getTotal(), count);

			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("paramMapList", items);
			request.setAttribute("paramMap_start", new Integer(start));
			request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.paramMap.paramMap_group_filter.focus();</script>");
			forward = mapping.findForward("list");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			response.sendRedirect("./");
			return null;
		}
		return forward;
	}

	/**
	 * Shows the create form. A paramMap already set on the request, as doCreateOk leaves it after
	 * a failed save, is reused so the entered values reappear; otherwise the form is blank.
	 */
	public ActionForward doCreate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
	throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try {
			ParamMap paramMap = (ParamMap) request.getAttribute("paramMap");
			if (paramMap == null) {
				paramMap = new ParamMap();
				request.setAttribute("paramMap", paramMap);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			// Only a focus name that passes isFieldName is placed into the script; without one,
			// the cursor goes to the "id" field.
			if (request.getParameter("paramMapFocus") != null && isFieldName(request.getParameter("hostFocus"))) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.paramMap." + request.getParameter("hostFocus") + ".focus();</script>");
			} else if (request.getAttribute("serverPortFocus") != null) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.paramMap." + ((String) request.getAttribute("hostFocus")) + ".focus();</script>");
			} else {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.paramMap.id.focus();</script>");
			}
			forward = mapping.findForward("create");
		}
		return forward;
	}

	/**
	 * Fills a record from the form, rejects a group and name pair that already exists, and saves.
	 * On success it redirects to the list and returns null. On any error it shows the create form
	 * again with the same record and the messages.
	 */
	public ActionForward doCreateOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
	throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		ParamMap paramMap = (ParamMap) request.getAttribute("paramMap");
		if (paramMap == null) {
			paramMap = new ParamMap();
			request.setAttribute("paramMap", paramMap);
		}
		try {
			// Validation problems land in the same errors object, so the save below is skipped
			// whenever a required field was empty or a value failed to parse.
			loadParameter(request, form, paramMap, errors);
            ServletContext ctx = getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			//check apakah group dan name dobel
			String paramMapGroup_filterSb = "AND paramMap.id.group = :group ";
			String paramMapName_filterSb = " AND paramMap.id.name = :name ";
			NameValue groupParam = new NameValue();
			groupParam.setName("group");
			// A missing parameter is bound as the text "null". The lookup uses the raw parameters,
			// while loadParameter stores trimmed values.
			groupParam.setValue(String.valueOf(request.getParameter("group")));
			NameValue nameParam = new NameValue();
			nameParam.setName("name");
			nameParam.setValue(String.valueOf(request.getParameter("name")));

			// A non-null result means the key is already taken; the error stops the save but the
			// form keeps the entered values.
			if ((ParamMap) psiConfig.queryUnique("hibernate-mwconfig.cfg.xml",
					"FROM ParamMap paramMap WHERE 1 = 1 " + paramMapGroup_filterSb + paramMapName_filterSb,
					new NameValue[] { groupParam, nameParam }) != null) {
				errors.add("error.paramMap", new ActionMessage("error.paramMap.unique.groupName"));
			}

			if (errors.isEmpty()) {
				ParamMap paramMapNew = (ParamMap) psiConfig.save(
						"hibernate-mwconfig.cfg.xml", paramMap, null);
				Util.activityLogging(request, ctx, "", request.getRequestURL()
						.toString() + "?action=create_ok", "", "", "MWUI",
						paramMapNew, null);

				// The redirect sends the browser to the list, so a page refresh does not post the
				// form again.
				response.sendRedirect("paramMap.do?action=list");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		// doCreate finds the paramMap attribute set at the start of this method and redisplays it
		// with the saved errors.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doCreate(mapping, form, request, response);
		}
		return forward;
	}

	/**
	 * Looks up one record by the group and name parameters and forwards to "detail" with it; an
	 * exception sends the user back to the list with the error.
	 */
	public ActionForward doDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
	throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try {
            ServletContext ctx = getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			String paramMap_group_filterSb = "AND paramMap.id.group = :group ";
			String paramMap_name_filterSb = "AND paramMap.id.name = :name ";
			NameValue groupParam = new NameValue();
			groupParam.setName("group");
			groupParam.setValue(String.valueOf(request.getParameter("group")));
			NameValue nameParam = new NameValue();
			nameParam.setName("name");
			nameParam.setValue(String.valueOf(request.getParameter("name")));

			// Whatever queryUnique returns, including no record, is passed to the detail view as
			// is.
			ParamMap paramMap = (ParamMap) psiConfig.queryUnique("hibernate-mwconfig.cfg.xml",
					"FROM ParamMap paramMap WHERE 1 = 1 " + paramMap_group_filterSb + paramMap_name_filterSb,
					new NameValue[] { groupParam, nameParam });

			request.setAttribute("paramMap", paramMap);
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
	 * Prepares the edit page with a form object and the group dropdown; the record table is filled
	 * later by the search and list handlers.
	 */
	public ActionForward doEdit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
	throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try {
			ParamMap paramMap = (ParamMap) request.getAttribute("paramMap");
			if (paramMap == null) {
				paramMap = new ParamMap();
				request.setAttribute("paramMap", paramMap);
			}

            ServletContext ctx = getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			setParamMapGroupList(request, psiConfig);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
		} else {
			// The focus target is the itemFocus parameter when it is a plain field name, otherwise
			// an itemFocus request attribute, otherwise the group search box.
			if (isFieldName(request.getParameter("itemFocus"))) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.paramMap." + request.getParameter("itemFocus") + ".focus();</script>");
			} else if (request.getAttribute("itemFocus") != null) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.paramMap." + ((String) request.getAttribute("itemFocus")) + ".focus();</script>");
			} else {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.paramMap.group_search.focus();</script>");
			}
			forward = mapping.findForward("edit");
		}
		return forward;
	}

	/**
	 * method untuk mencari setiap nama group, jika dropdown group di pilih
	 */
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
		// Lists every record of the group chosen in id_search so one can be picked for editing.
		// Any error shows the edit page with a blank form and the messages; this handler always
		// forwards to "edit".
		ActionMessages errors = new ActionMessages();
		ParamMap paramMap = (ParamMap) request.getAttribute("paramMap");
		if (paramMap == null) {
			paramMap = new ParamMap();
			request.setAttribute("paramMap", paramMap);
		}

		String id_search = null;
        ServletContext ctx = getServlet().getServletContext();
        PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

		try {
			id_search = request.getParameter("id_search");

			setParamMapGroupList(request, psiConfig);

			// The chosen group is echoed back so the dropdown keeps its selection when the page is
			// redrawn.
			request.setAttribute("idSearchGroupName", id_search);

			// An empty selection records an error, which skips the query.
			if(Util.isNullOrEmpty(id_search)){
				errors.add("error.paramMap", new ActionMessage("error.paramMap.id_searchFill"));
			}

			Object[] items = null;
			if (errors.isEmpty()) {
				try {
					NameValue groupParam = new NameValue();
					groupParam.setName("group");
					groupParam.setValue(String.valueOf(id_search));
					// The query passes offset 0 and count 0; a group with no records becomes a
					// "not exist" error instead of an empty table.
					id.co.zenlabex.service.List list =
						psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM ParamMap paramMap WHERE 1=1 AND paramMap.id.group = :group ", new NameValue[] { groupParam }, 0, 0);

					if (list.getTotal() > 0) {
						items = list.getItems();
					} else {
						errors.add("error.general", new ActionMessage("error.paramMap.notExist"));
					}
				}catch(Exception e){
					// Wrapping the failure sends it to the outer catch, which turns it into a
					// general error message.
					throw new RuntimeException(e.getMessage(), e);
				}
				request.setAttribute("paramMapListUpdate", items);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		// After any error the form is reset to a blank record, so stale values are not shown next
		// to the messages.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			paramMap = new ParamMap();
			request.setAttribute("paramMap", paramMap);
		}
		return mapping.findForward("edit");
	}


	/**
	 * Saves changes to the record named by the hidden group1 and name1 parameters, logs the before
	 * and after states, and redraws the edit page with a blank form and fresh lists. On success
	 * and on failure it returns the "edit" forward.
	 */
	public ActionForward doEditOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
	throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
        ServletContext ctx = getServlet().getServletContext();
        PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

		try {
			String paramMapGroup_filterSb = "AND paramMap.id.group = :group ";
			String paramMapName_filterSb = " AND paramMap.id.name = :name ";
			NameValue groupParam = new NameValue();
			groupParam.setName("group");
			groupParam.setValue(String.valueOf(request.getParameter("group1")));
			NameValue nameParam = new NameValue();
			nameParam.setName("name");
			nameParam.setValue(String.valueOf(request.getParameter("name1")));

			// group1 and name1 carry the key the record was loaded with, so the lookup finds the
			// stored record even when the visible group and name fields were changed.
			ParamMap paramMap = (ParamMap) psiConfig.queryUnique("hibernate-mwconfig.cfg.xml",
					"FROM ParamMap paramMap WHERE 1 = 1 " + paramMapGroup_filterSb + paramMapName_filterSb,
					new NameValue[] { groupParam, nameParam });

			// When no stored record matches, a new one is filled instead, so the save creates it.
			if (paramMap == null) {
				paramMap = new ParamMap();
			}

			// The copy is taken before loadParameter changes the record, so the activity log gets
			// the state from before the edit.
			ParamMap paramMapOld = (ParamMap) CopyObject.deepCopy(paramMap);

			// A stored record keeps its key inside loadParameter, so only value, seq, description,
			// modifier and timestamp change.
			loadParameter(request, form, paramMap, errors);

			if (errors.isEmpty()) {
				ParamMap paramMapNew = (ParamMap) psiConfig.save("hibernate-mwconfig.cfg.xml", paramMap, null);

				Util.activityLogging(request,
						ctx,
						"",
						request.getRequestURL().toString() + "?action=edit_ok",
						"",
						"",
						"MWUI",
						paramMapOld,
						paramMapNew);

				// A blank form is shown after saving; setParamMapSearch reloads the table for the
				// group in id_search, so the edit page must resend id_search.
				request.setAttribute("paramMap", new ParamMap());

				setParamMapGroupList(request, psiConfig);
				setParamMapSearch(request,  psiConfig);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		// On failure the form is also reset and both lists reloaded; a failing group query here
		// propagates as a RuntimeException instead of becoming a message.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);

			request.setAttribute("paramMap", new ParamMap());

			setParamMapGroupList(request, psiConfig);
			setParamMapSearch(request,  psiConfig);
			forward = mapping.findForward("edit");
		}

		return mapping.findForward("edit");
	}

	/**
	 * Copies the form fields into the given record and records validation errors without throwing.
	 * Any exception, such as a missing parameter or a non-numeric seq, becomes a general error and
	 * leaves the remaining fields unchanged.
	 */
	public void loadParameter(HttpServletRequest request, ActionForm form,
			ParamMap paramMap, ActionMessages errors)
	throws Exception {

		try {

			// A missing group parameter throws on trim, so every later field keeps its earlier
			// value and only the general error is recorded.
			String group = request.getParameter("group").trim();
			if (Util.isNullOrEmpty(group)) {
				paramMap.setId(null);
				errors.add("error.paramMap", new ActionMessage("error.paramMap.group")) ;
			}

			String name = request.getParameter("name").trim();
			if (Util.isNullOrEmpty(name)) {
				paramMap.setId(null);
				errors.add("error.paramMap", new ActionMessage("error.paramMap.name")) ;
			}

			// An empty group or name clears the id, so the composite key built here, empty part
			// included, is applied; the recorded error still blocks saving.
			ParamMap_id compositeId = new ParamMap_id();
			compositeId.setGroup(group);
			compositeId.setName(name);
			// A stored map keeps its key; only a new one takes the group and name entered.
			if (paramMap.getId() == null) paramMap.setId(compositeId);

			String value = request.getParameter("paramMapValue").trim();
			// An empty value records an error, but the trimmed text is still stored on the record
			// by the next line.
			if (Util.isNullOrEmpty(value)) {
				paramMap.setValue(null);
				errors.add("error.paramMap", new ActionMessage("error.paramMap.value")) ;
			}
			paramMap.setValue(value);

			// seq must be a decimal integer. Example: "12" stores 12, an empty string stores null,
			// and "1a" throws and becomes a general error.
			String seqStr = request.getParameter("seq").trim();
			log.info("SEQ::" + seqStr);

			Integer seq2 = null;


			if (Util.isNullOrEmpty(seqStr)) {
				paramMap.setSeq(seq2);
			} else {
				seq2 = Integer.parseInt(seqStr);
				paramMap.setSeq(seq2);
	        }
			
			
			// The description is optional and is stored as an empty string rather than null when
			// absent.
			String description = request.getParameter("description");
			if (!Util.isNullOrEmpty(description)) {
				paramMap.setDescription(description.trim());
			} else {
				paramMap.setDescription("");
			}

			// The modifier and timestamp are set on every call, so each save stamps the logged-in
			// user and the current time.
			String callerPrincipal = (String) request.getSession().getAttribute("login.user");
			paramMap.setModified_by(callerPrincipal);
			paramMap.setTimestamp(Calendar.getInstance());

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
	}

	/**
	 * Loads the record chosen from the group table into the edit form. The dropdown and table are
	 * refreshed first, so they appear even when the lookup fails.
	 */
	public ActionForward doEditParamMapList(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) 
	throws Exception{

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		ParamMap paramMap = null;
		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			setParamMapGroupList(request, psiConfig);
			setParamMapSearch(request, psiConfig);

			log.info(request.getParameter("group1"));
			// This query has no "1=1", so the group clause starts the condition and the name
			// clause adds AND.
			String paramMapGroup_filterSb = "paramMap.id.group = :group ";
			String paramMapName_filterSb = " AND paramMap.id.name = :name ";
			NameValue groupParam = new NameValue();
			groupParam.setName("group");
			groupParam.setValue(String.valueOf(request.getParameter("group1".trim())));
			NameValue nameParam = new NameValue();
			nameParam.setName("name");
			nameParam.setValue(String.valueOf(request.getParameter("name1".trim())));
			
			log.info("" + paramMapGroup_filterSb + paramMapName_filterSb);
			paramMap = (ParamMap) psiConfig.queryUnique("hibernate-mwconfig.cfg.xml",
					"FROM ParamMap paramMap WHERE " + paramMapGroup_filterSb + paramMapName_filterSb,
					new NameValue[] { groupParam, nameParam });

			// With no matching record, the browser is sent back to the plain edit page and null
			// tells Struts the response is done.
			if (paramMap == null) {
				response.sendRedirect("paramMap.do?action=edit");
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
			if (isFieldName(request.getParameter("itemFocus"))) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.paramMap." + request.getParameter("itemFocus") + ".focus();</script>");
			} else if (request.getAttribute("itemFocus") != null) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.paramMap." + ((String) request.getAttribute("itemFocus")) + ".focus();</script>");
			} else {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.paramMap.name.focus();</script>");
			}
			// The found record fills the form, and its group and name become the group1 and name1
			// that doEditOk and doDeleteParamMap later use as the key.
			request.setAttribute("paramMap", paramMap);
			forward = mapping.findForward("edit");
		}
		return forward;
	}

	/**
	 * Accepts only names made of letters, digits and underscores that do not start with a digit.
	 * Example: "group_search" passes and "a.b" fails. Only names that pass are placed inside the
	 * focus script.
	 */
	private static boolean isFieldName(String name) {
		return name != null && name.matches("[A-Za-z_][A-Za-z0-9_]*");
	}

	/**
	 * Builds the group dropdown from the distinct groups in ascending order, each wrapped in a map
	 * under the key "group" for the view. Failures are logged only, leaving groupList unset.
	 */
	private void setParamMapGroupList(HttpServletRequest request, PersistanceServiceInterface psi)
	{
		try{
			List groupList = new LinkedList();
        	id.co.zenlabex.service.List groupListObj = psi.query("hibernate-mwconfig.cfg.xml", "SELECT DISTINCT id.group FROM ParamMap WHERE 1=1 order by id.group asc ", null, 0, 0);
        	Object[] groupArray = groupListObj.getItems();

        	// A null or empty result stores an empty list, so the view always gets a list when the
        	// query succeeds.
        	if((groupArray!=null) && (groupArray.length>0)){
        		for(int i=0; i < groupArray.length; i++){
        			Map mapGroup = new HashMap();
        			String group = (String) groupArray[i];
        			mapGroup.put("group", group);

        			groupList.add(mapGroup);
        		}
        	}

        	request.setAttribute("groupList", groupList);
		}catch(Exception e){
        	log.error(e.getMessage(), e);
		}
	}

	/**
	 * Reloads the record table for the group in the id_search parameter and echoes the group back.
	 * Unlike the dropdown loader, it turns a failure into a RuntimeException for the caller.
	 */
	private void setParamMapSearch(HttpServletRequest request, PersistanceServiceInterface psiConfig)
	{
		Object[] items = null;
		String id_search = request.getParameter("id_search");
		log.info(id_search);
			request.setAttribute("idSearchGroupName", id_search);

			try {
				NameValue groupParam = new NameValue();
				groupParam.setName("group");
				groupParam.setValue(String.valueOf(id_search));
				id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM ParamMap paramMap WHERE 1=1 AND paramMap.id.group = :group ", new NameValue[] { groupParam }, 0, 0);

				// A group with no records leaves paramMapListUpdate null, not an empty array.
				if (list.getTotal() > 0) {
					items = list.getItems();
				}
			}catch(Exception e){
				throw new RuntimeException(e.getMessage(), e);
			}
		log.info("ITEMS:: " + items);
		request.setAttribute("paramMapListUpdate", items);
	}

	/**
	 * Deletes the record named by group1 and name1, then shows the edit page with a blank form and
	 * refreshed lists. On success and on failure it returns the "edit" forward.
	 */
	public ActionForward doDeleteParamMap(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	throws Exception{

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
        ServletContext ctx = getServlet().getServletContext();
        PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
		try {
			String paramMapGroup_filterSb = "AND paramMap.id.group = :group ";
			String paramMapName_filterSb = " AND paramMap.id.name = :name ";
			NameValue groupParam = new NameValue();
			groupParam.setName("group");
			groupParam.setValue(String.valueOf(request.getParameter("group1")));
			NameValue nameParam = new NameValue();
			nameParam.setName("name");
			nameParam.setValue(String.valueOf(request.getParameter("name1")));

			// The lookup result goes straight to delete; any exception from the lookup or the
			// delete becomes a general error on the edit page.
			ParamMap paramMap = (ParamMap) psiConfig.queryUnique("hibernate-mwconfig.cfg.xml",
					"FROM ParamMap paramMap WHERE 1 = 1 " + paramMapGroup_filterSb + paramMapName_filterSb,
					new NameValue[] { groupParam, nameParam });

			psiConfig.delete("hibernate-mwconfig.cfg.xml", paramMap);

			//reset form dan muat ulang daftar
			request.setAttribute("paramMap", new ParamMap());
			setParamMapGroupList(request, psiConfig);
			setParamMapSearch(request, psiConfig);
		} catch (Exception e){
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		// On failure the same reset and reload run, so the page looks the same as after a
		// successful delete, plus the messages.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);

			//reset form dan muat ulang daftar
			request.setAttribute("paramMap", new ParamMap());
			setParamMapGroupList(request, psiConfig);
			setParamMapSearch(request, psiConfig);

			forward = mapping.findForward("edit");
		}

		return mapping.findForward("edit");
	}
}
