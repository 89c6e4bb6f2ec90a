/*
 * Handles the web screens for routing table records: a filtered, sorted and paged list, create,
 * detail, a channel search for editing, edit and status change. execute requires a logged-in
 * session, then picks a handler from the "action" request parameter. Each handler gets a
 * persistence client from the servlet context and queries or saves RoutingTable entities through
 * the "hibernate-mwconfig.cfg.xml" configuration. List filters and the paging offset are kept in
 * session attributes, so a later list request without those parameters reuses them until
 * clearSession drops them. Create and edit submissions pass through loadParameter, which copies
 * request fields into the entity and collects validation messages; on success the handler logs the
 * activity and redirects to the list.
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.Codex;
import id.co.zenlabex.service.config.RoutingTable;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.text.SimpleDateFormat;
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

public class RoutingTableAction extends Action {
    
    protected Log log = LogFactory.getLog(this.getClass());

	/**
	 * Entry point for every request. It sets the theme, checks the login, and only then
	 * dispatches, so no handler runs for a session without "login.user".
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		ActionForward forward = null;
		String action = request.getParameter("action");
		response.setHeader("Pragma", "no-cache");
		// A session without a theme gets "default" stored, so later requests in the same session
		// find it already set.
		String themes = (String) (request.getSession().getAttribute("user.themes"));

		if (Util.isNullOrEmpty(themes)) {
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}

		String callerPrincipal = (String) (request.getSession()
				.getAttribute("login.user"));
		// The redirect commits the response, so null is returned to tell Struts not to forward
		// anywhere else.
		if (callerPrincipal == null) {
			response.sendRedirect("./login.jsp");
			return null;
		}

		// Action names are matched ignoring case, so "LIST" and "list" behave the same; a missing
		// or unknown action falls through to the list.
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
			forward = doEditRoutingTableList(mapping, form, request, response);
		} else if ("update_status".equalsIgnoreCase(action)) {
			forward = doUpdateStatus(mapping, form, request, response);
		} else {
			forward = doList(mapping, form, request, response);
		}

		return forward;
	}
	/*
	 * Clear Session
	 */
	public void clearSession(HttpServletRequest request) throws Exception {
		
		// Removes the filter values and paging offset that doList falls back to when a request
		// lacks them; after this, the next list shows the first page with no text or date filters.
		request.getSession().removeAttribute("routingTable_codeStart_filter");
		request.getSession().removeAttribute("routingTable_codeEnd_filter");
		request.getSession().removeAttribute("routingTable_channel_filter");
		request.getSession().removeAttribute("routingTable_queue_filter");
		request.getSession().removeAttribute("routingTable_startDate_filter");
		request.getSession().removeAttribute("routingTable_endDate_filter");
		request.getSession().removeAttribute("start");
		
	}
	/*
	 * Option List Routing Table
	 */
	public ActionForward doList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		// Clearing runs before the filters are read, so "clear=true" with no filter parameters
		// lists everything with the given status from offset 0.
		if (request.getParameter("clear") != null
				&& "true".equalsIgnoreCase(request.getParameter("clear"))) {
			clearSession(request);
		}

		String routingTable_status = request.getParameter("routingTable_status");
		String routingTable_fieldOrder = request.getParameter("routingTable_fieldOrder");
		String routingTable_orderType = request.getParameter("routingTable_orderType");
		String param_routingTable_codeStart_filter = request.getParameter("routingTable_codeStart_filter");
		String param_routingTable_codeEnd_filter = request.getParameter("routingTable_codeEnd_filter");
		String param_routingTable_channel_filter = request.getParameter("routingTable_channel_filter");
		String param_routingTable_startDate_filter = request.getParameter("routingTable_startDate_filter");
		String param_routingTable_endDate_filter = request.getParameter("routingTable_endDate_filter");
		String param_routingTable_queue_filter = request.getParameter("routingTable_queue_filter");

		// Only a filter missing from the request falls back to its session value; a submitted
		// empty string does not fall back, so blanking a field in the form removes that filter.
		if (param_routingTable_codeStart_filter == null) {
			param_routingTable_codeStart_filter = (String) (request.getSession().getAttribute("routingTable_codeStart_filter"));
		}
		if (param_routingTable_codeEnd_filter == null) {
			param_routingTable_codeEnd_filter = (String) (request.getSession().getAttribute("routingTable_codeEnd_filter"));
		}
		if (param_routingTable_channel_filter == null) {
			param_routingTable_channel_filter = (String) (request.getSession().getAttribute("routingTable_channel_filter"));
		}
		if (param_routingTable_queue_filter == null) {
			param_routingTable_queue_filter = (String) (request.getSession().getAttribute("routingTable_queue_filter"));
		}
		if (param_routingTable_startDate_filter == null) {
			param_routingTable_startDate_filter = (String) (request.getSession().getAttribute("routingTable_startDate_filter"));
		}
		if (param_routingTable_endDate_filter == null) {
			param_routingTable_endDate_filter = (String) (request.getSession().getAttribute("routingTable_endDate_filter"));
		}

		// The status filter is always applied, and an absent or empty value selects "ACTIVE"
		// records.
		if (Util.isNullOrEmpty(routingTable_status)) {
			routingTable_status = "ACTIVE";
		}

		request.getSession().setAttribute("routingTable_status",
				(routingTable_status == null ? "ACTIVE"	: routingTable_status));
		// Sort settings are stored as "" when absent, and are read from the request only, never
		// from the session.
		request.getSession().setAttribute("routingTable_fieldOrder",(routingTable_fieldOrder == null ? "" : routingTable_fieldOrder));
		request.getSession().setAttribute("routingTable_orderType",(routingTable_orderType == null ? "" : routingTable_orderType));

		// Collects HQL conditions that each begin with " AND ", so they can be appended directly
		// after "WHERE 1=1".
		StringBuffer routingTable_filterSb = new StringBuffer();


		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;
		// Text filters become substring matches: an input of " ab " is trimmed and bound as "%ab%"
		// to the :codeStart parameter.
		if ((!Util.isNullOrEmpty(param_routingTable_codeStart_filter))	&& param_routingTable_codeStart_filter.length() > 0) {

			filter = new NameValue();
			filter.setName("codeStart");
			filter.setValue(new StringBuilder("%").append(
					param_routingTable_codeStart_filter.trim()).append("%")
					.toString());
			filterList.add(filter);
			routingTable_filterSb.append(" AND routingTable.codeStart like :codeStart ");
		}
		// The session keeps the raw input rather than the wildcarded value, so the form can
		// redisplay it and the next request can rebuild the same condition.
		request.getSession().setAttribute(
				"routingTable_codeStart_filter",
				param_routingTable_codeStart_filter);

		// Unlike the other text filters, codeEnd is upper-cased before wrapping, so "ab" is bound
		// as "%AB%".
		if ((!Util.isNullOrEmpty(param_routingTable_codeEnd_filter))	&& param_routingTable_codeEnd_filter.length() > 0) {

			filter = new NameValue();
			filter.setName("codeEnd");
			filter.setValue(new StringBuilder("%").append(
					param_routingTable_codeEnd_filter.toUpperCase().trim())
					.append("%").toString());
			filterList.add(filter);

			routingTable_filterSb.append(" AND routingTable.codeEnd like :codeEnd ");
		}
		request.getSession().setAttribute("routingTable_codeEnd_filter",param_routingTable_codeEnd_filter);

		if ((!Util.isNullOrEmpty(param_routingTable_channel_filter))	&& param_routingTable_channel_filter.length() > 0) {

			filter = new NameValue();
			filter.setName("channel");
			filter.setValue(new StringBuilder("%").append(
					param_routingTable_channel_filter.trim()).append("%")
					.toString());
			filterList.add(filter);
			routingTable_filterSb.append(" AND routingTable.channel like :channel ");
		}
		request.getSession().setAttribute("routingTable_channel_filter",param_routingTable_channel_filter);

		// The date is read as dd/MM/yyyy and rewritten as year-month-day. Calendar months count
		// from zero, hence the +1, and no field is zero-padded, so day 5 of month 3 in year Y
		// becomes "Y-3-5". A parse failure here happens outside the try block below, so the
		// exception leaves doList.
		if ((!Util.isNullOrEmpty(param_routingTable_startDate_filter))	&& (param_routingTable_startDate_filter.length() > 0)) {
			Calendar param_routingTable_startDate_filter_cal = Calendar.getInstance();
			param_routingTable_startDate_filter_cal.setTime(new SimpleDateFormat("dd/MM/yyyy").parse(param_routingTable_startDate_filter));
					String param_routingTable_startDate_filter_cal_val = new StringBuilder()
					.append(param_routingTable_startDate_filter_cal.get(Calendar.YEAR))
					.append("-").append(param_routingTable_startDate_filter_cal.get(Calendar.MONTH) + 1).append("-")
					.append(param_routingTable_startDate_filter_cal.get(Calendar.DATE)).toString();

			// The start date is compared for equality as a quoted literal inside the query text;
			// no named parameter is added to filterList for it.
			routingTable_filterSb.append(new StringBuilder(" AND routingTable.startDate = '")
							.append(param_routingTable_startDate_filter_cal_val).append("' ").toString());
		}
			request.getSession().setAttribute(
					"routingTable_startDate_filter",
					param_routingTable_startDate_filter);

		if ((!Util.isNullOrEmpty(param_routingTable_endDate_filter))	&& param_routingTable_endDate_filter.length() > 0) {

			Calendar param_routingTable_endDate_filter_cal = Calendar.getInstance();
			param_routingTable_endDate_filter_cal.setTime(new SimpleDateFormat("dd/MM/yyyy").parse(param_routingTable_endDate_filter));
			String param_routingTable_endDate_filter_cal_val = new StringBuilder()
						.append(param_routingTable_endDate_filter_cal.get(Calendar.YEAR))
						.append("-").append(param_routingTable_endDate_filter_cal.get(Calendar.MONTH) + 1).append("-")
						.append(param_routingTable_endDate_filter_cal.get(Calendar.DATE)).toString();

		// The end date is handled the same way as the start date: an exact match on the
		// year-month-day string.
		routingTable_filterSb.append(new StringBuilder(" AND routingTable.endDate = '")
						.append(param_routingTable_endDate_filter_cal_val).append("' ").toString());
		}
		request.getSession().setAttribute("routingTable_endDate_filter",
					param_routingTable_endDate_filter);

		if ((!Util.isNullOrEmpty(param_routingTable_queue_filter))	&& param_routingTable_queue_filter.length() > 0) {

			filter = new NameValue();
			filter.setName("queue");
			filter.setValue(new StringBuilder("%").append(
					param_routingTable_queue_filter.trim()).append("%")
					.toString());
			filterList.add(filter);
			routingTable_filterSb.append(" AND routingTable.queue like :queue ");
		}

		request.getSession()
				.setAttribute("routingTable_queue_filter",
						param_routingTable_queue_filter);

		// The status value is upper-cased and bound as :status, so only rows with exactly that
		// status are listed.
		filter = new NameValue();
		filter.setName("status");
		filter.setValue(routingTable_status.toUpperCase());
		filterList.add(filter);
		routingTable_filterSb.append(" AND (routingTable.status)=:status ");

		ActionForward forward = null;
		String order = null;
		// The ORDER BY clause is built only when the field holds word characters and dots and the
		// direction is asc, desc or empty, ignoring case; for example "routingTable.codeStart"
		// with "desc" gives "routingTable.codeStart desc". Any other input leaves the query
		// unsorted.
		if (routingTable_fieldOrder != null && routingTable_orderType != null
				&& routingTable_fieldOrder.matches("[\\w.]*") && routingTable_orderType.matches("(?i)(asc|desc)?")) {
			order = new StringBuilder(String.valueOf(routingTable_fieldOrder))
					.append(" ").append(routingTable_orderType).toString();
		}

		// A page holds 20 rows, and start is the zero-based offset of its first row.
		int start = 0;
		int count = 20;

		try {

			// A non-numeric offset leaves start at 0. Because parseInt throws before the session
			// is updated, the stored offset keeps its old value in that case.
			try {
				String startStr = request.getParameter("start");

				if (startStr == null) {
					startStr = (String) (request.getSession().getAttribute("start"));
				}

				if (startStr != null) {
					start = Integer.parseInt(startStr);
				}

				request.getSession().setAttribute("start",
						startStr == null ? "0" : startStr);

			} catch (Exception e) {

			}

			// The query API takes an array of named parameters, in the same order they were added.
			NameValue[] filterArray = new NameValue[filterList.size()];
			for (int i = 0; i < filterList.size(); i++) {
				filterArray[i] = filterList.get(i);

			}

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			// The final query is "FROM RoutingTable routingTable WHERE 1=1" plus the collected
			// conditions and the optional ORDER BY, fetching count rows from offset start.
			id.co.zenlabex.service.List list = psiConfig.query(
					"hibernate-mwconfig.cfg.xml",
					new StringBuilder("FROM RoutingTable routingTable WHERE 1=1 ").append(routingTable_filterSb)
							.append(Util.isNullOrEmpty(order) ? "" : new StringBuilder(" ORDER BY ").append(order).toString()).toString(),	filterArray, start, count);

		    Object[] items = list.getItems();
			// The pager strings are built from the offset, the total row count reported by the
			// query and the page size, and the JSP renders them.
			String paging = Pager.generatePagingNew(start, list.getTotal(), count);
			String pagingItem = Pager.generatePagingItemNew(start, list.getTotal(), count);

			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("routingTableList", items);
			request.setAttribute("routingTable_start", new Integer(start));
			// The page puts the cursor in the codeStart filter field.
			request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.routingTable.routingTable_codeStart_filter.focus();</script>");

			forward = mapping.findForward("list");

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			response.sendRedirect("./");
			return null;
		}
		return forward;
	}
	/*
	 * Routing Table Create
	 */
	public ActionForward doCreate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Prepares the create form. It reuses a "routingTable" request attribute when doCreateOk
		// has already set one, so rejected input is shown again, and otherwise starts from an
		// empty entity.
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			RoutingTable routingTable = (RoutingTable) request.getAttribute("routingTable");
			
			if (routingTable == null) {
				routingTable = new RoutingTable();
				request.setAttribute("routingTable", routingTable);
			}
			
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			// Every Codex row is loaded into the session as "codexList" for the form's selection
			// list.
			id.co.zenlabex.service.List codexList = psiConfig.query("hibernate-mwconfig.cfg.xml",
					"FROM Codex codex WHERE 1=1", null, 0, 0);
			
			request.getSession().setAttribute("codexList",
					codexList.getItems());
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",
					e.getMessage()));
		}

		// If preparing the form fails, the errors are saved and the list is shown instead of the
		// form.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			
			// The field to focus comes from the "routingTableFocus" parameter, accepted only when
			// it is word characters and dots. Without it, focus defaults to codeStart.
			if (request.getParameter("routingTableFocus") != null && request.getParameter("routingTableFocus").matches("[\\w.]+")) {
				request.setAttribute("focus",new StringBuilder("<script type='text/javascript' language='javascript'>document.forms.routingTable.")
				               .append(request.getParameter("routingTableFocus")).append(".focus();</script>").toString());
				
			} else if (request.getAttribute("uomFocus") != null) {
				
				request.setAttribute("focus", new StringBuilder("<script type='text/javascript' language='javascript'>document.forms.routingTable.")
							.append((String) (request.getAttribute("routingTableFocus"))).append(".focus();</script>").toString());
				
			} else {
				request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.routingTable.codeStart.focus();</script>");
			}
			forward = mapping.findForward("create");
		}
		return forward;
	}
	/*
	 * Routing Table Create Progress
	 */
	public ActionForward doCreateOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		// Processes the create form. loadParameter fills the entity and records validation errors,
		// and the record is saved only when there are none.
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		// The entity is placed in the request here, so doCreate finds it with the submitted values
		// if the form has to be shown again.
		RoutingTable routingTable = (RoutingTable) request.getAttribute("routingTable");
		if (routingTable == null) {
			routingTable = new RoutingTable();
			request.setAttribute("routingTable", routingTable);
		}
		
		try {
			loadParameter(request, form, routingTable, errors);

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			if (errors.isEmpty()) {
				
				String callerPrincipal = (String) (request.getSession().getAttribute("login.user"));

				// The creation time and the logged-in user are stamped just before saving.
				routingTable.setCreateDate(Calendar.getInstance());
				routingTable.setCreateBy(callerPrincipal);
				
				RoutingTable routingTableNew = (RoutingTable) (psiConfig.save(
						"hibernate-mwconfig.cfg.xml", routingTable, null));
				
				// The activity log gets the saved entity as the new state and null as the previous
				// state, since the record did not exist before.
				Util.activityLogging(request, ctx, "", new StringBuilder(
						String.valueOf(request.getRequestURL().toString())).append(
						"?action=").append("create_ok").toString(), "",
						"", "MWUI", routingTableNew, null);

				// On success the browser is redirected to the list with clear=true, so the session
				// filters are reset and the list starts on its first page.
				response.sendRedirect("routingTable.do?action=list&clear=true");
				return null;

			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",
					e.getMessage()));
		}

		// Validation or save errors re-render the create form through doCreate, with the messages
		// saved in the request.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doCreate(mapping, form, request, response);
		}
		return forward;
	}
	/*
	 * Detail One List
	 */
	public ActionForward doDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			// The "id" parameter must be a number; a missing or non-numeric value throws
			// NumberFormatException, which is caught and leads back to the list with an error.
			Long idGen = new Long(request.getParameter("id"));
			RoutingTable routingTable = (RoutingTable) (psiConfig.queryById("hibernate-mwconfig.cfg.xml","RoutingTable", idGen, null));

            // The loaded entity, or null if no record has that id, is exposed to the detail view
            // as "routingTable".
            request.setAttribute("routingTable", routingTable);

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",
					e.getMessage()));
		}
        
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			forward = mapping.findForward("detail");
		}
		return forward;
	}
	/*
	 * Routing Table Edit
	 */
	public ActionForward doEdit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		// Prepares the edit screen. It reuses any "routingTable" request attribute, otherwise uses
		// an empty one, and loads the Codex list into the session as doCreate does.
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		RoutingTable routingTable = null;
		
		try {
			routingTable = (RoutingTable) (request.getAttribute("routingTable"));

			if (routingTable == null) {
				routingTable = new RoutingTable();
				request.setAttribute("routingTable", routingTable);
			}

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			id.co.zenlabex.service.List codexList = psiConfig.query("hibernate-mwconfig.cfg.xml",
					"FROM Codex codex WHERE 1=1", null, 0, 0);

			request.getSession().setAttribute("codexList",
					codexList.getItems());
		
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",
					e.getMessage()));
		}

		// On failure the entity is also put in the session and the edit view is still shown, with
		// the error messages.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			request.getSession().setAttribute("routingTable", routingTable);
			forward = mapping.findForward("edit");
		} else {
			// The field to focus is taken from the "itemFocus" parameter when it is word
			// characters and dots, then from an "itemFocus" request attribute, and otherwise
			// defaults to codeStart.
			if (request.getParameter("itemFocus") != null && request.getParameter("itemFocus").matches("[\\w.]+")) {
				request.setAttribute("focus",new StringBuilder("<script type='text/javascript' language='javascript'>document.forms.routingTable.")
				               .append(request.getParameter("itemFocus")).append(".focus();</script>").toString());
			} else if (request.getAttribute("itemFocus") != null) {
				request.setAttribute("focus",
						new StringBuilder("<script type='text/javascript' language='javascript'>document.forms.routingTable.")
						.append((String) (request.getAttribute("itemFocus"))).append(".focus();</script>").toString());
			} else {
				request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.routingTable.codeStart.focus();</script>");
			}
			forward = mapping.findForward("edit");
		}
		return forward;
	}
	/*
	 * Do Edit Search
	 */
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		// Finds routing table rows whose channel exactly equals "channelSearch", with no wildcards
		// unlike the list filter, and offers them for editing on the edit view.
		ActionMessages errors = new ActionMessages();
		RoutingTable routingTable = (RoutingTable) request.getAttribute("routingTable");
		if (routingTable == null) {
			routingTable = new RoutingTable();
			request.setAttribute("routingTable", routingTable);
		}
		
		 final String channel;
		 Object[] items = null;
		
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
		
		try {
			channel = request.getParameter("channelSearch");
			
			// An empty search value adds an error and skips the query.
			if (Util.isNullOrEmpty(channel)) {
				errors.add("error.routingTable", new ActionMessage("error.routingTable.channelFill"));
			}

			if (errors.isEmpty()) {
				
	    			 try {
	    				
	    				 String compQueryString = "FROM RoutingTable routingTable WHERE 1=1 AND routingTable.channel=:channel";
	    				 
	    				 NameValue channelFilter = new NameValue();
	    				 channelFilter.setName("channel");
	    				 channelFilter.setValue(channel);

	    				 id.co.zenlabex.service.List list;

	    				
	    				 // The channel is bound as the :channel parameter; the matching rows go to
	    				 // the request as "routingTableListUpdate".
	    				 list = psiConfig.query("hibernate-mwconfig.cfg.xml",compQueryString,new NameValue[] { channelFilter },0,0);
							
	    				if (list.getTotal() > 0) {
	    					  items = list.getItems();
	    				}else{
		    					// A search that matches nothing is reported as a "not exist" error
		    					// rather than an empty result.
		    					errors.add("error.general", new ActionMessage("error.routingTable.notExist"));
	    				}
					} catch (Exception e) {
						// Query failures are rethrown so the outer catch logs them and reports
						// them as error.general.
						throw new RuntimeException(e.getMessage(), e);
					}
				request.setAttribute("routingTableListUpdate", items);
			}
			
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		// On any error a fresh empty entity replaces the request attribute; the edit view is
		// returned in every case.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			routingTable = new RoutingTable();
			request.setAttribute("routingTable", routingTable);
		  }
		  return mapping.findForward("edit");
	}
	/*
	 * Routing Table Edit Progress
	 */
	public ActionForward doEditOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Saves an edited record. The id lookup runs before the try block, so a missing or
		// non-numeric id, or a failed lookup, throws out of this method instead of becoming a form
		// error.
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
        RoutingTable routingTableOld;
            
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			Long id = new Long(request.getParameter("id"));

			RoutingTable routingTable = (RoutingTable) (psiConfig.queryById("hibernate-mwconfig.cfg.xml","RoutingTable", id, null));

		try {

			// When no record has the id, the user is sent back to the edit screen.
			if (routingTable == null) {
				response.sendRedirect("routingTable.do?action=edit");
				return null;
			}

			// A deep copy is taken before loadParameter changes the entity, so the activity log
			// can record both the before and after states.
			routingTableOld = (RoutingTable) CopyObject.deepCopy(routingTable);
			loadParameter(request, form, routingTable, errors);

			if (errors.isEmpty()) {
				
				String callerPrincipal = (String) (request.getSession().getAttribute("login.user"));
				// Saving an edit always makes the record ACTIVE and stamps the modification time
				// and user.
				routingTable.setStatus("ACTIVE");
				routingTable.setModifiedDate(Calendar.getInstance());
				routingTable.setModifiedBy(callerPrincipal);

				RoutingTable routingTableNew = (RoutingTable) (psiConfig.save(
						"hibernate-mwconfig.cfg.xml", routingTable, null));

	
				Util.activityLogging(request, ctx, "", new StringBuilder(
						String.valueOf(request.getRequestURL().toString())).append(
						"?action=").append("edit_ok").toString(), "",
						"", "MWUI", routingTableOld, routingTableNew);

				request.setAttribute("routingTable", routingTable);
				// Success redirects to the list with clear=true, which resets the filters and the
				// paging offset.
				response.sendRedirect("routingTable.do?action=list&clear=true");

				return null;
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",
					e.getMessage()));
		}

		// With validation errors the entity already holds the submitted values; it is put in the
		// session and the edit view is shown again.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			request.getSession().setAttribute("routingTable", routingTable);
			forward = mapping.findForward("edit");
		}

		return forward;
	}
	/*
	 * Update Status
	 */
	public ActionForward doUpdateStatus(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		// Sets the status of the record named by "id" to the "status" parameter exactly as given,
		// without upper-casing it, and saves it.
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			
			RoutingTable routingTable = (RoutingTable) (psiConfig.queryById("hibernate-mwconfig.cfg.xml",
							"RoutingTable", new Long(request.getParameter("id")), null));
			RoutingTable routingTableOld = (RoutingTable) CopyObject
					.deepCopy(routingTable);
			routingTable.setStatus(request.getParameter("status"));
			
			RoutingTable routingTableNew = (RoutingTable) (psiConfig.save(
					"hibernate-mwconfig.cfg.xml", routingTable, null));

			// The change is logged with the before copy and the saved entity, under an URL ending
			// in "?action=edit_ok".
			Util.activityLogging(request, ctx, "", new StringBuilder(
							String.valueOf(request.getRequestURL().toString()))
							.append("?action=").append("edit_ok").toString(), "",
					"", "MWUI", routingTableOld, routingTableNew);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",	e.getMessage()));
		}

		// A failure shows the list with errors. On success the browser is redirected to the list
		// without clear, so the current filters and page stay in place.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			response.sendRedirect("routingTable.do?action=list");
		}
		return forward;
	}
	/**
	 * Parameter Routing Table
	 * 
	 * @param request
	 * @param form
	 * @param routingTable
	 * @param errors
	 * @throws Exception
	 */
	public void loadParameter(HttpServletRequest request, ActionForm form,
			RoutingTable routingTable, ActionMessages errors) throws Exception {
		
		// Copies the form fields into the entity and adds a message for each invalid field.
		// codeStart, codeEnd, channel, startDate and queue are required; endDate and subcodex may
		// be blank. Each getParameter(...).trim() throws NullPointerException when the parameter
		// is absent, and the outer catch turns that into error.general and skips the remaining
		// fields.
		try {
			
			final String codeStart = request.getParameter("codeStart").trim();
			/*
			 * Code start is required
			 */
			if (Util.isNullOrEmpty(codeStart)) {
				                 routingTable.setCodeStart(null);
				errors.add("error.routingTable", new ActionMessage("error.routingTable.codeStart"));
			}
			// The trimmed value is stored even when it is empty, after the error has been
			// recorded, so the form can show what was entered.
			routingTable.setCodeStart(codeStart);
			
			final String codeEnd = request.getParameter("codeEnd").trim();
			/*
			 * Code end is required
			 */
			if (Util.isNullOrEmpty(codeEnd)) {
				                 routingTable.setCodeEnd(null);
				                 errors.add("error.routingTable", new ActionMessage("error.routingTable.codeEnd"));
			}
			routingTable.setCodeEnd(codeEnd);
			
			final String channel = request.getParameter("channel").trim();
			/*
			 * Channel is required
			 */
			if (Util.isNullOrEmpty(channel)) {
				                 routingTable.setChannel(null);
                                 errors.add("error.routingTable", new ActionMessage("error.routingTable.channel"));
			}
			routingTable.setChannel(channel);
			
			String startDate = request.getParameter("startDate").trim();
					
			Calendar startDateCalendar = null;

			// A blank start date sets the date to null and adds a required-field error.
			if (Util.isNullOrEmpty(startDate)) {	 
				                            
				routingTable.setStartDate(null);
				         errors.add("error.routingTable",new ActionMessage("error.routingTable.startDate"));
				
			} else {
				try {
					startDateCalendar = Calendar.getInstance();
					// Dates use dd/MM/yyyy with SimpleDateFormat's default lenient parsing, so an
					// out-of-range day such as 31 in a 30-day month rolls into the next month
					// rather than failing. Text that cannot be parsed adds an "invalid" error and
					// leaves the entity's previous date unchanged.
					startDateCalendar.setTime(new SimpleDateFormat("dd/MM/yyyy").parse(startDate));
									   routingTable.setStartDate(startDateCalendar);
				} catch (Exception e) {
				         errors.add("error.routingTable", new ActionMessage("error.routingTable.startDate.invalid"));
				}
			}
			
			String endDate = request.getParameter("endDate").trim();

			Calendar endDateCalendar = null;

			// A blank end date clears the field without an error.
			if (Util.isNullOrEmpty(endDate)) {

				routingTable.setEndDate(null);
				
			} else {
				try {
					endDateCalendar = Calendar.getInstance();
					endDateCalendar.setTime(new SimpleDateFormat("dd/MM/yyyy").parse(endDate));
					 routingTable.setEndDate(endDateCalendar);
				
				} catch (Exception e) {
					errors.add("error.routingTable", new ActionMessage("error.routingTable.endDate.invalid"));
				}
			}
			
            final String queue = request.getParameter("queue").trim();
            
			if (Util.isNullOrEmpty(queue)) {

				   routingTable.setQueue(null);
				errors.add("error.routingTable",new ActionMessage("error.routingTable.queue"));
				
			}
			routingTable.setQueue(queue);
			
			
            // A non-blank subcodex is stored as its id string, passed through a Codex object; a
            // blank one clears the field.
            final String subcodex = request.getParameter("subcodex").trim();
            
			if (Util.isNullOrEmpty(subcodex)) {

				routingTable.setSubcodex(null);
				
			} else {
				
				Codex codexObj = new Codex();
				codexObj.setId(subcodex);
		        routingTable.setSubcodex(codexObj.getId());
			}

			// Every record that passes through here is set to ACTIVE.
			routingTable.setStatus("ACTIVE");
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general",	new ActionMessage("error.general", e.getMessage()));
		}
  }
	/*
	 * Option One List Routing Table
	 */
	public ActionForward doEditRoutingTableList(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		// Loads the record named by "id" and opens it in the "edit_list" view; the entity is
		// stored in the session as "routingTable" for that view.
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		RoutingTable routingTable = null;

		try {

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			routingTable = (RoutingTable) (psiConfig.queryById("hibernate-mwconfig.cfg.xml","RoutingTable", Long.parseLong(request.getParameter("id")), null));

			// When no record has the id, the user is sent back to the list and no view is
			// forwarded.
			if (routingTable == null) {
				response.sendRedirect("routingTable.do?action=list");
				return null;
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",
					e.getMessage()));
		}

		// A missing or non-numeric id is caught above and reported on the plain edit view.
		if (!errors.isEmpty()) {

			saveErrors(request, errors);
			forward = mapping.findForward("edit");
		} else {

			if (request.getParameter("itemFocus") != null && request.getParameter("itemFocus").matches("[\\w.]+")) {

				request.setAttribute("focus", new StringBuilder("<script type='text/javascript' language='javascript'>document.forms.routingTable.")
								.append(request.getParameter("itemFocus")).append(".focus();</script>").toString());

			} else if (request.getAttribute("itemFocus") != null) {

				request.setAttribute("focus",new StringBuilder("<script type='text/javascript' language='javascript'>document.forms.routingTable.")
								.append((String) (request.getAttribute("itemFocus"))).append(".focus();</script>").toString());

			} else {
				// This view's default focus is the "name" field rather than codeStart.
				request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.routingTable.name.focus();</script>");

			}

			request.getSession().setAttribute("routingTable", routingTable);
			forward = mapping.findForward("edit_list");

		}
		return forward;
	}
	
}
