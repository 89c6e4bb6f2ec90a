/*
 * Serves a paged, filterable list of activity-log records and a single-record detail view, both
 * read through the persistence client under "hibernate-mwlog.cfg.xml". execute requires a
 * logged-in session user, then dispatches on the "action" parameter to doDetail or doList. doList
 * merges request parameters with values remembered in the HTTP session and builds an HQL query
 * with named LIKE parameters. It then writes the filters, sort order and page start back to the
 * session so the next list request reuses them, and clearSession drops them when a request carries
 * clear=true.
 */
package id.co.zenlabex.ePayment.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.log.LogActivity;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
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

public class NhLogActivityAction extends Action {

	private Logger log = Logger.getLogger(this.getClass());

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		String action = request.getParameter("action");
		log.info("action "+action);
		//cek session login
		String callerPrincipal = (String) request.getSession().getAttribute("login.user");
		// Without a "login.user" session attribute the request goes to the login page, and
		// returning null tells Struts no forward is needed because the response is already
		// committed.
		if (callerPrincipal == null) {
			response.sendRedirect("./login.jsp");
			return null;
		}

		// Action names compare case-insensitively; a missing or unknown action matches neither
		// branch and execute returns a null forward.
		if ("detail".equalsIgnoreCase(action)) {
			forward = doDetail(mapping, form, request, response) ;
		} else if ("list".equalsIgnoreCase(action)) {
			forward = doList(mapping, form, request, response) ;
		}
		return forward;

	}

	/**
	 * Loads one LogActivity by the numeric "id" parameter and exposes it plus its before/after
	 * contents. A missing or non-numeric id, or a null record, throws inside the try, which
	 * becomes an "error.general" message and a fall-back to the list view instead of the detail
	 * page.
	 */
	private ActionForward doDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
			LogActivity nhLogActivity = (LogActivity) psi.queryById("hibernate-mwlog.cfg.xml", "LogActivity", Long.parseLong(request.getParameter("id")), null);
			// A null before or after value becomes an empty string, so the page always receives a
			// String attribute.
			request.setAttribute("nhlogActivityBefore", nhLogActivity.getBefore() == null ? "":new String(nhLogActivity.getBefore()));
			request.setAttribute("nhlogActivityAfter", nhLogActivity.getAfter() == null ? "":new String(nhLogActivity.getAfter()));
			// The guard keeps the strings from being built unless debug logging is on.
			if(log.isDebugEnabled()) {
				log.info("before "+(nhLogActivity.getBefore() == null ? "":new String(nhLogActivity.getBefore())));
				log.info("after "+(nhLogActivity.getAfter() == null ? "":new String(nhLogActivity.getAfter())));
			}
			request.setAttribute("nhlogActivity", nhLogActivity);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));

		}
		// On error the messages are saved first, so the list page that doList renders can show
		// them.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response) ;
		} else {
			forward = mapping.findForward("detail");
		}

		return forward;
	}

	/**
	 * Each sort and filter value is taken from the request parameter, else from the session, else
	 * from a default, and the resolved value is saved back to the session.
	 */
	private ActionForward doList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {

		//clear session
		if (request.getParameter("clear")!= null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
			clearSession(request);
		}

		String nhLogActivity_fieldOrder = request.getParameter("nhLogActivity_fieldOrder");
		String nhLogActivity_orderType = request.getParameter("nhLogActivity_orderType");
		String param_nhLogActivity_user_filter = request.getParameter("nhLogActivity_user_filter");
		String param_nhLogActivity_activityDate_filter = request.getParameter("nhLogActivity_activityDate_filter");
		String param_nhLogActivity_ip_filter = request.getParameter("nhLogActivity_ip_filter");
		String param_nhLogActivity_biller_filter = request.getParameter("nhLogActivity_biller_filter");
		String param_nhLogActivity_name_filter = request.getParameter("nhLogActivity_name_filter");
		// Sort values treat an empty parameter as absent, but filters fall back to the session
		// only on null, so submitting an empty filter field clears a remembered filter while
		// omitting the field keeps it.
		if (Util.isNullOrEmpty(nhLogActivity_fieldOrder)) {
			nhLogActivity_fieldOrder = (String) request.getSession().getAttribute("nhLogActivity_fieldOrder");
		}
		if (Util.isNullOrEmpty(nhLogActivity_orderType)) {
			nhLogActivity_orderType = (String) request.getSession().getAttribute("nhLogActivity_orderType");
		}
		if (param_nhLogActivity_user_filter == null) {
			param_nhLogActivity_user_filter = (String) request.getSession().getAttribute("nhLogActivity_user_filter");
		}
		if (param_nhLogActivity_activityDate_filter == null) {
			param_nhLogActivity_activityDate_filter = (String) request.getSession().getAttribute("nhLogActivity_activityDate_filter");
		}
		if (param_nhLogActivity_ip_filter == null) {
			param_nhLogActivity_ip_filter = (String) request.getSession().getAttribute("nhLogActivity_ip_filter");
		}
		if (param_nhLogActivity_biller_filter == null) {
			param_nhLogActivity_biller_filter = (String) request.getSession().getAttribute("nhLogActivity_biller_filter");
		}
		if (param_nhLogActivity_name_filter == null) {
			param_nhLogActivity_name_filter = (String) request.getSession().getAttribute("nhLogActivity_name_filter");
		}

		//set default
		if (Util.isNullOrEmpty(nhLogActivity_fieldOrder)) {
			nhLogActivity_fieldOrder = "nhLogActivity.id";
		}
		if (Util.isNullOrEmpty(nhLogActivity_orderType)) {
			nhLogActivity_orderType = "desc";
		}
		// only a plain field path and asc/desc may go into the ORDER BY clause
		if (!nhLogActivity_fieldOrder.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
			// For example "nhLogActivity.user" passes the pattern, while a value containing a
			// space, comma or semicolon is replaced by the default column.
			nhLogActivity_fieldOrder = "nhLogActivity.id";
		}
		if (!"asc".equalsIgnoreCase(nhLogActivity_orderType) && !"desc".equalsIgnoreCase(nhLogActivity_orderType)) {
			nhLogActivity_orderType = "desc";
		}

		// filterSb collects " AND ..." clauses that follow "WHERE 1=1", and filterList holds the
		// named parameters for those clauses in the same order. Each text filter is trimmed and
		// wrapped in %, so "adm" becomes "%adm%" and matches anywhere in the column.
		StringBuffer nhLogActivity_filterSb = new StringBuffer();
		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;
		if (!Util.isNullOrEmpty(param_nhLogActivity_user_filter)
				&& param_nhLogActivity_user_filter.length() > 0 ) {
			filter = new NameValue();
			filter.setName("user");
			filter.setValue("%"+param_nhLogActivity_user_filter.trim()+"%");
			filterList.add(filter);
			nhLogActivity_filterSb.append(" AND nhLogActivity.user like :user ");
		}
		// The untrimmed value is stored even when null; a null value given to setAttribute removes
		// the attribute under the servlet API.
		request.getSession().setAttribute("nhLogActivity_user_filter", param_nhLogActivity_user_filter);
		// The date filter has no named parameter; it is written into the query text as a literal
		// range covering the whole chosen day.
		if (!Util.isNullOrEmpty(param_nhLogActivity_activityDate_filter)) {
			log.info("param_nhLogActivity_activityDate_filter "+param_nhLogActivity_activityDate_filter);
			if(param_nhLogActivity_activityDate_filter.length() > 0 ) {
				Calendar param_nhLogActivity_activityDate_filter_cal = Calendar.getInstance();
				// The date must be dd/MM/yyyy. A value that does not parse is reported as an error
				// and the date filter is skipped. Only the calendar fields are used, not the parsed
				// instant.
				try {
				param_nhLogActivity_activityDate_filter_cal.setTime(new SimpleDateFormat("dd/MM/yyyy").parse(param_nhLogActivity_activityDate_filter));
				// Calendar months count from zero, hence the +1, and no zero padding is added, so
				// a day of 05 and a month of 03 end up as "-3-5" after the year.
				String param_nhLogActivity_activityDate_filter_cal_val = 
					param_nhLogActivity_activityDate_filter_cal.get(Calendar.YEAR) + "-" +
					(param_nhLogActivity_activityDate_filter_cal.get(Calendar.MONTH)+1) + "-" +
					param_nhLogActivity_activityDate_filter_cal.get(Calendar.DAY_OF_MONTH);
				// The two bounds run from midnight to the last microsecond of that day, both
				// inclusive.
				nhLogActivity_filterSb.append(" AND nhLogActivity.activityDate >= '" + param_nhLogActivity_activityDate_filter_cal_val + " 00:00:00.000000'");
				nhLogActivity_filterSb.append(" AND nhLogActivity.activityDate <= '" + param_nhLogActivity_activityDate_filter_cal_val + " 23:59:59.999999'");
				} catch (ParseException e) {
					log.warn(e.getMessage(), e);
					ActionMessages dateErrors = new ActionMessages();
					dateErrors.add("error.general", new ActionMessage("error.general", e.getMessage()));
					saveErrors(request, dateErrors);
				}
			}

		}
		// The value is stored even when it failed to parse, so later list requests without the
		// parameter repeat the same error until it is replaced or cleared.
		request.getSession().setAttribute("nhLogActivity_activityDate_filter", param_nhLogActivity_activityDate_filter);
		// The ip, biller and name filters follow the same substring-match pattern as the user
		// filter.
		if (!Util.isNullOrEmpty(param_nhLogActivity_ip_filter)
				&& param_nhLogActivity_ip_filter.length() > 0 ) {
			filter = new NameValue();
			filter.setName("ip");
			filter.setValue("%"+param_nhLogActivity_ip_filter.trim()+"%");
			filterList.add(filter);
			nhLogActivity_filterSb.append(" AND nhLogActivity.ip like :ip ");
		}
		request.getSession().setAttribute("nhLogActivity_ip_filter", param_nhLogActivity_ip_filter);
		if (!Util.isNullOrEmpty(param_nhLogActivity_biller_filter)
				&& param_nhLogActivity_biller_filter.length() > 0 ) {
			filter = new NameValue();
			filter.setName("biller");
			filter.setValue("%"+param_nhLogActivity_biller_filter.trim()+"%");
			filterList.add(filter);
			nhLogActivity_filterSb.append(" AND nhLogActivity.biller like :biller ");
		}
		request.getSession().setAttribute("nhLogActivity_biller_filter", param_nhLogActivity_biller_filter);
		if (!Util.isNullOrEmpty(param_nhLogActivity_name_filter)
				&& param_nhLogActivity_name_filter.length() > 0 ) {
			filter = new NameValue();
			filter.setName("name");
			filter.setValue("%"+param_nhLogActivity_name_filter.trim()+"%");
			filterList.add(filter);
			nhLogActivity_filterSb.append(" AND nhLogActivity.name like :name ");
		}
		request.getSession().setAttribute("nhLogActivity_name_filter", param_nhLogActivity_name_filter);

		//set order
		 ActionForward forward = null;
		 String order = null;
		 // After the defaults above both values are non-null, so order is always set and the sort
		 // is remembered in the session.
		 if (nhLogActivity_fieldOrder != null && nhLogActivity_orderType != null ) {
			 order = nhLogActivity_fieldOrder+" "+nhLogActivity_orderType;
			 request.getSession().setAttribute("nhLogActivity_fieldOrder", nhLogActivity_fieldOrder);
			 request.getSession().setAttribute("nhLogActivity_orderType", nhLogActivity_orderType);
		 }
		// start is a row offset; the page size is fixed at 10 rows.
		int start = 0;
		int count = 10;

		try {
			try {
				// A non-numeric start is swallowed by the empty catch, which leaves start at 0 and
				// skips the session update, so the session keeps its previous value.
				String startStr = request.getParameter("start");
				if (startStr == null) {
					startStr = (String) request.getSession().getAttribute("start");
				}
				if (startStr != null) {
					start = Integer.parseInt(startStr);
				}
				// When neither the request nor the session has a start, the session records "0".
				request.getSession().setAttribute("start", (startStr == null)?"0":startStr);
			} catch (Exception e) {
			}
			// The array keeps the list order, matching the order in which the named clauses were
			// appended.
			NameValue[] filterArray = new NameValue[filterList.size()];
			for (int i=0; i<filterList.size(); i++) {
				filterArray[i] = (NameValue) filterList.get(i);
			}
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
			// The query receives the HQL, its named parameters, the row offset and the page size;
			// the result's items and total drive the rows and the pager.
			id.co.zenlabex.service.List list = psi.query("hibernate-mwlog.cfg.xml", 
					"FROM LogActivity nhLogActivity WHERE 1=1 "+nhLogActivity_filterSb + (Util.isNullOrEmpty(order)?"":" ORDER BY "+order), 
					filterArray, start, count);

			Object[] items = list.getItems();

			String paging = Pager.generatePaging(start, list.getTotal());
			String pagingItem = Pager.generatePagingItem(start, list.getTotal());		
			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("nhLogActivities", items);
			request.setAttribute("nhLogActivity_start", new Integer(start));

			// The script puts the cursor in the user filter field of the form named nhLogActivity.
			request.setAttribute("focus", "<script language='javascript'>document.forms.nhLogActivity.nhLogActivity_user_filter.focus();</script>");
			forward = mapping.findForward("list");
		}catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
			response.sendRedirect("./");
			return null;
		}

		return forward;
	}
	
	/**
	 * Removes every list value doList remembers, plus "start", so the next list request starts at
	 * offset 0 with the default sort and no filters.
	 */
	public void clearSession(HttpServletRequest request) throws Exception {
		request.getSession().removeAttribute("nhLogActivity_fieldOrder");
		request.getSession().removeAttribute("nhLogActivity_orderType");
		request.getSession().removeAttribute("nhLogActivity_start");
		request.getSession().removeAttribute("nhLogActivity_user_filter");
		request.getSession().removeAttribute("nhLogActivity_activityDate_filter");
		request.getSession().removeAttribute("nhLogActivity_ip_filter");
		request.getSession().removeAttribute("nhLogActivity_biller_filter");
		request.getSession().removeAttribute("nhLogActivity_name_filter");
		request.getSession().removeAttribute("start");
	}

}
