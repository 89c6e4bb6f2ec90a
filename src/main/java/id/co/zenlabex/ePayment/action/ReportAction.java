/*
 * Struts action that maintains report records (NhReport), each holding an uploaded jasper file,
 * through the persistence service under the "hibernate-mwapp.cfg.xml" configuration. execute
 * requires a logged-in session user, ensures a theme, then dispatches on the "action" parameter to
 * handlers for the paged list, the create and edit forms and their submissions, the detail view,
 * status changes and download of the stored file. List filters and sort settings are kept in
 * session attributes prefixed "report_", so later list requests reuse them until a request passes
 * clear=true. Create and edit submissions both go through loadParameter, which copies request
 * fields and the upload into an NhReport and collects problems in ActionMessages. On success they
 * redirect to the list; on failure they re-render the form with lookup lists filled by doCreate or
 * setBillerReportPageList.
 */
package id.co.zenlabex.ePayment.action;

import com.solvano.util.BeanUtil;

import id.co.zenlabex.ePayment.form.ReportForm;
import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.ePayment.NhBillerCategory;
import id.co.zenlabex.service.ePayment.NhFilter;
import id.co.zenlabex.service.ePayment.NhReport;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.io.InputStream;
import java.io.OutputStream;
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
import org.apache.struts.upload.FormFile;

public class ReportAction extends Action {

	/**
	 * Named after the runtime class, so a subclass logs under its own name.
	 */
	protected Log log = LogFactory.getLog(getClass());

	
	/**
	 * Handlers either return a forward or write the response themselves (redirect or file body)
	 * and return null, which tells Struts not to forward.
	 */
	public ActionForward execute(
			ActionMapping mapping, 
			ActionForm form,
			HttpServletRequest request, 
			HttpServletResponse response) 
					throws Exception {

		ActionForward forward = null;

		String action = request.getParameter("action");

		// Set before any handler runs, so every page and download from this action carries the
		// no-cache header.
		response.setHeader("Pragma", "no-cache");

		String callerPrincipal = (String) request.getSession().getAttribute("login.user");

		// Without a session user nothing else runs; returning null stops Struts from also
		// forwarding after the redirect.
		if (callerPrincipal == null) {                
			response.sendRedirect("./login.jsp");
			return null;
		}

		String theme = (String) request.getSession().getAttribute("user.themes");
		// Pages read the theme from the session, so a missing or empty value is replaced once and
		// stored for later requests.
		if (Util.isNullOrEmpty(theme)) {
			theme = "default";
			request.getSession().setAttribute("user.themes", theme);
		}



		// Matching ignores case, so action=LIST reaches doList as well.
		if ("list".equalsIgnoreCase(action)) {
			forward = doList(mapping, form, request, response);
		} else if ("create".equalsIgnoreCase(action)) {
			forward = doCreate(mapping, form, request, response);
		} else if ("create_ok".equalsIgnoreCase(action)) {
			forward = doCreateOk(mapping, form, request, response);
		} else if ("detail".equalsIgnoreCase(action)) {
			forward = doDetail(mapping, form, request, response);
		}else if ("edit".equalsIgnoreCase(action)) {
			forward = doEdit(mapping, form, request, response);
		}else if ("edit_search".equalsIgnoreCase(action)) {
			forward = doEditSearch(mapping, form, request, response);
		}else if ("edit_ok".equalsIgnoreCase(action)) {
			forward = doEditOk(mapping, form, request, response);
		}else if ("downloadJasper".equalsIgnoreCase(action)) {
			// The file bytes are already written to the response, so there is no page to forward
			// to.
			downloadJasper(mapping, form, request, response);
			return null;
		}else if ("update_status".equalsIgnoreCase(action)) {
			forward = doUpdateStatus(mapping, form, request, response);
		} else {
			// A missing or unknown action shows the list.
			forward = doList(mapping, form, request, response);
		}
		return forward;
	}
	
	

	/**
	 * Drops the stored status, sort and the code and name filters, so the next list request falls
	 * back to its defaults.
	 */
	public void clearSession (HttpServletRequest request) throws Exception {
		request.getSession().removeAttribute("report_status");
		request.getSession().removeAttribute("report_fieldOrder");
		request.getSession().removeAttribute("report_orderType");
		request.getSession().removeAttribute("report_code_filter");
		request.getSession().removeAttribute("report_name_filter");
	}

	private ActionForward doList(
			ActionMapping mapping, 
			ActionForm form,
			HttpServletRequest request, 
			HttpServletResponse response) 
					throws Exception {

		// clear=true is sent by the redirects after a successful create or edit, so the list then
		// starts unfiltered.
		if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
			clearSession(request);
		}
		
		String report_status = request.getParameter("report_status");
		String report_fieldOrder = request.getParameter("report_fieldOrder");
		String report_orderType = request.getParameter("report_orderType");

		// An empty status shows active records; empty sort values fall back to those stored in the
		// session by an earlier list request.
		if(Util.isNullOrEmpty(report_status)){
			report_status = "ACTIVE";
		}
		if(Util.isNullOrEmpty(report_fieldOrder)){
			report_fieldOrder = (String)request.getSession().getAttribute("report_fieldOrder");
		}
		if(Util.isNullOrEmpty(report_orderType)){
			report_orderType = (String)request.getSession().getAttribute("report_orderType");
		}

		// Session values are stored as strings, with null sort values turned into "" so later
		// reads stay non-null.
		request.getSession().setAttribute("report_status", report_status == null ? "ACTIVE" : report_status);
		request.getSession().setAttribute("report_fieldOrder", report_fieldOrder == null ? "" : report_fieldOrder);
		request.getSession().setAttribute("report_orderType", report_orderType == null ? "" : report_orderType);

		String param_report_code_filter                   = request.getParameter("report_code_filter");
		String param_report_report_filter                 = request.getParameter("report_name_filter");
		String param_report_filename_filter               = request.getParameter("report_filename_filter");


		// An absent parameter (null) reuses the session value, while a submitted empty field is
		// kept as "" and so clears that filter in the session below.
		if (param_report_code_filter == null) {
			param_report_code_filter = (String) request.getSession().getAttribute("report_code_filter");
		}
		if (param_report_report_filter == null) {
			param_report_report_filter = (String) request.getSession().getAttribute("report_name_filter");
		}
		if (param_report_filename_filter == null) {
			param_report_filename_filter = (String) request.getSession().getAttribute("report_filename_filter");
		}

		StringBuffer billerReport_filterSb              = new StringBuffer();
		List<NameValue> filterList              = new LinkedList<NameValue>();
		NameValue filter                        = null;

		
		// code
		if (!Util.isNullOrEmpty(param_report_code_filter) && param_report_code_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("code");
			filter.setValue("%" + param_report_code_filter.trim().toUpperCase() + "%");
			filterList.add(filter);
			billerReport_filterSb.append(" AND report.code like :code ");
		}
		// Stored even when empty, so a cleared filter field stays cleared on the next page.
		request.getSession().setAttribute("report_code_filter", param_report_code_filter);
	
		// report
		if (!Util.isNullOrEmpty(param_report_report_filter) && param_report_report_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("report");
			filter.setValue("%" + param_report_report_filter.trim() + "%");
			filterList.add(filter);
			billerReport_filterSb.append(" AND report.report like :report ");
		}
		request.getSession().setAttribute("report_name_filter", param_report_report_filter);
		
		// filename
		if (!Util.isNullOrEmpty(param_report_filename_filter) && param_report_filename_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("filename");
			filter.setValue("%" + param_report_filename_filter.trim() + "%");
			filterList.add(filter);
			billerReport_filterSb.append(" AND report.filename like :filename ");
		}
		request.getSession().setAttribute("report_filename_filter", param_report_filename_filter);

		
		
		// The status condition is always added, so the list shows one status at a time, ACTIVE by
		// default.
		filter = new NameValue();
		filter.setName("status");
		filter.setValue(report_status);
		filterList.add(filter);
		billerReport_filterSb.append(" AND (report.status)=:status ");
		
		
		
		
		ActionForward forward = null;
		String order = null;

		// sort field and direction are appended to the query, so only plain identifiers are accepted
		if (report_fieldOrder != null && report_orderType != null
				&& report_fieldOrder.matches("[A-Za-z0-9_.]*") && report_orderType.matches("(?i)(asc|desc)?")) {
			// For example report_fieldOrder "report.code" with report_orderType "desc" gives
			// "report.code desc"; a value with a space or quote fails the patterns above and the
			// query gets no ORDER BY.
			order = report_fieldOrder + " " + report_orderType;

			request.getSession().setAttribute("report_fieldOrder", report_fieldOrder);
			request.getSession().setAttribute("report_orderType", report_orderType);
		}

		// Pages hold 10 rows; a non-numeric start is ignored and the list starts at row 0.
		int start = 0;
		int count = 10;

		try {
			try {
				if (request.getParameter("start") != null) {
					start = Integer.parseInt(request.getParameter("start"));
				}
			} catch (Exception e) {
				//Intentionally Blank
			}

			// The query call takes the named parameters as an array, in the same order the
			// conditions were appended.
			NameValue[] filterArray = new NameValue[filterList.size()];

			for (int i = 0; i < filterList.size(); i++) {
				filterArray[i] = (NameValue) filterList.get(i);
			}
			
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
						
			// "WHERE 1=1" lets every filter condition begin with AND no matter which ones are
			// present.
			id.co.zenlabex.service.List list = psiEpay.query("hibernate-mwapp.cfg.xml", "FROM NhReport report WHERE 1=1 " + billerReport_filterSb +
					(Util.isNullOrEmpty(order)? "" : (" ORDER BY " + order)),
					filterArray, start, count);

			Object[] items = list.getItems();
			// Both paging strings are built from the current offset and the total match count
			// returned with the page.
			String paging = Pager.generatePaging(start, list.getTotal());
			String pagingItem = Pager.generatePagingItem(start, list.getTotal());

			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("reportList", items);
			// The offset is passed back to the page.
			request.setAttribute("billerReport_start", new Integer(start));

			forward = mapping.findForward("list");

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			// Any failure in the query or paging goes back to the application root, with the cause
			// only in the log.
			response.sendRedirect("./");
			return null;
		}

		return forward;
	}
	
	/**
	 * Sends the stored jasper bytes of the report named by the "code" parameter as a download.
	 * Errors are only printed to standard error; no error page or forward follows.
	 */
	private void downloadJasper (
			ActionMapping mapping, 
			ActionForm form,
			HttpServletRequest request, 
			HttpServletResponse response) {
		
		
		try {
			
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			
			String code = request.getParameter("code");
			NhReport report = (NhReport) psiEpay.queryById("hibernate-mwapp.cfg.xml", "NhReport", code, null);
			byte[] data = report.getJasper();
			
			// loadParameter stores the upload name without its extension, so ".jrxml" is added
			// here, e.g. "invoice" becomes "invoice.jrxml".
			response.setHeader("Content-disposition","attachment; filename=\"" + report.getFilename() + ".jrxml" + "\"");
			response.setHeader("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = response.getOutputStream();
			os.write(data);
			os.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		
	}
	
	
	/**
	 * Loads one report by its code into the request. On failure the errors are saved and null is
	 * returned, so Struts forwards nowhere.
	 */
	private ActionForward doDetail(
			ActionMapping mapping, 
			ActionForm form,
			HttpServletRequest request, 
			HttpServletResponse response) 
					throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			
			String code = request.getParameter("code");
			NhReport report = (NhReport) psiEpay.queryById("hibernate-mwapp.cfg.xml", "NhReport", code, null);
			request.setAttribute("report", report);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
		} else {
			forward = mapping.findForward("detail");
		}

		return forward;
	}

	/**
	 * Prepares the create form. A report already on the request, put there by doCreateOk after a
	 * failed submit, is kept so the entered values are shown again.
	 */
	private ActionForward doCreate(
			ActionMapping mapping, 
			ActionForm form,
			HttpServletRequest request, 
			HttpServletResponse response) 
					throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			
			NhReport report = (NhReport) request.getAttribute("report");
			
			if (report == null) {
				report = new NhReport();
				request.setAttribute("report", report);
			}
			
			NhBillerCategory billerCategory = (NhBillerCategory) request.getAttribute("billerCategory");
			
			if (billerCategory == null) {
				billerCategory = new NhBillerCategory();
				request.setAttribute("billerCategory", billerCategory);
			}
			
			// Every filter and only ACTIVE biller categories are offered as choices on the form.
			id.co.zenlabex.service.List filterList = psiEpay.query("hibernate-mwapp.cfg.xml", "FROM NhFilter filter", null, 0, 0);
			Object[] filters = filterList.getItems();
			request.setAttribute("filters", filters);
			
			id.co.zenlabex.service.List billerCategoryList = psiEpay.query("hibernate-mwapp.cfg.xml", "FROM NhBillerCategory billerCategory WHERE billerCategory.status = 'ACTIVE'", null, 0, 0);
			Object[] billerCategories = billerCategoryList.getItems();
			request.setAttribute("billerCategoryList", billerCategories);
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);

			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
		} else {
			// the field name is written into a script, so only plain field names are accepted
			if(request.getParameter("billerReportFocus")!=null && request.getParameter("billerReportFocus").matches("\\w+")) { 
				// A valid focus parameter wins over a request attribute; when neither is set, the
				// code field gets focus.
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.billerReport." 
						+ request.getParameter("billerReportFocus") + ".focus();</script>"); 
			}
			else 
			if(request.getAttribute("billerReportFocus")!=null) {   
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.billerReport." 
						+ (String)request.getAttribute("billerReportFocus") + ".focus();</script>"); 
			}
			else {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.billerReport.code.focus();</script>");
			}
			
			forward = mapping.findForward("create");
		}

		return forward;
	}

	/**
	 * Handles the create submit: fills a report from the request, rejects an existing code, saves
	 * and logs the new record, then redirects to a cleared list. On any error it re-renders the
	 * form through doCreate with the submitted values.
	 */
	private ActionForward doCreateOk(
			ActionMapping mapping, 
			ActionForm form,
			HttpServletRequest request, 
			HttpServletResponse response) 
					throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		// The report is placed on the request before loading, so doCreate shows the same object
		// with the entered values if the submit fails.
		NhReport billerReport = (NhReport) request.getAttribute("report");
		
		if (billerReport == null) {
			billerReport = new NhReport();
			request.setAttribute("report", billerReport);
		}
		
		try {
			loadParameter(request, form, billerReport, errors);
			
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			
			NameValue[] filterArray = new NameValue[1];
			NameValue filter = new NameValue();
			
			filter.setName("code");
			// loadParameter has already uppercased the code, so entering "ab" checks for and saves
			// "AB".
			filter.setValue(billerReport.getCode());
			filterArray[0] = filter;
			
			String billerReport_filter = " AND report.code = :code";
			
			NhReport billerReportQ = (NhReport) psiEpay.queryUnique("hibernate-mwapp.cfg.xml", "FROM NhReport report WHERE 1 = 1 " + billerReport_filter, filterArray);
			
			if (billerReportQ != null) {
				errors.add("error.report", new ActionMessage("error.report.code.unique"));
			}
			
			// Nothing is saved if loadParameter or the uniqueness check added any message.
			if (errors.isEmpty()) {
				psiEpay.saveOnly("hibernate-mwapp.cfg.xml", billerReport, null);

				Util.activityLogging(request,
						ctx, "",
						request.getRequestURL().toString() + "?action="
								+ "create_ok",
								"Biller_Report_Create",
								"",
								"",
								billerReport, null);

				// The forward stays null after this redirect, so Struts does not forward as well.
				response.sendRedirect("report.do?action=list&clear=true");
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
	 * Shows the edit page with every report sorted by name for choosing one; a failed lookup goes
	 * to the detail view with the error.
	 */
	private ActionForward doEdit(
			ActionMapping mapping, 
			ActionForm form,
			HttpServletRequest request, 
			HttpServletResponse response) 
					throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		NhReport report = (NhReport) request.getAttribute("report");
		
		if (report == null) {
			report = new NhReport();
			request.setAttribute("report", report);
		}
		
		try {
			
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			
			id.co.zenlabex.service.List billerReportList = psiEpay.query("hibernate-mwapp.cfg.xml", "FROM NhReport report ORDER BY report.report ASC", null, 0, 0);
			Object[] billerReports = billerReportList.getItems();
			request.setAttribute("reportList", billerReports);
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);

			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		if (!errors.isEmpty()) {
			saveErrors(request, errors);

			forward = mapping.findForward("detail");
		} else {
			forward = mapping.findForward("edit");
		}

		return forward;
	}

	/**
	 * Loads the report chosen on the edit page by its reportCode. Whether it is found or not, the
	 * edit page is returned, with errors and an empty report when it is not.
	 */
	private ActionForward doEditSearch(
			ActionMapping mapping, 
			ActionForm form,
			HttpServletRequest request, 
			HttpServletResponse response) 
					throws Exception {

		ActionMessages errors = new ActionMessages();
		NhReport report = null;
		String code = null;

		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
		
		try {
			// An absent reportCode throws on trim, which the outer catch turns into a general
			// error.
			code = request.getParameter("reportCode").trim();

			if (Util.isNullOrEmpty(code)) {
				errors.add("error.billerReport", new ActionMessage("error.report.empty"));
			}

			if (errors.isEmpty() && !Util.isNullOrEmpty(code)) {
				try {
					
					log.info("CODE::" + code);
					
					// This form of queryUnique takes the named parameter as a "code=<value>"
					// string instead of a NameValue array.
					String billerReport_filterStr = "code=" + code;

					report = 
							(NhReport) psi.queryUnique("hibernate-mwapp.cfg.xml", "FROM NhReport report WHERE code = :code", billerReport_filterStr);
				} catch (Exception e) {
					throw new RuntimeException(e.getMessage(), e);
				}


				if (report == null) {
					errors.add("error.general", new ActionMessage("error.billerReport.notExist"));
				} else {

					request.setAttribute("report", report);
					// The trimmed status is also exposed on its own for the edit page.
					request.setAttribute("report_status", report.getStatus().trim());
					
					log.info("STATUS::" + report.getStatus().trim());
					
					setBillerReportPageList(request, psi);
				}

			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		// After any error the page gets an empty report and the lookup lists, so the edit page can
		// still render.
		if (!errors.isEmpty()) {

			saveErrors(request, errors);

			request.setAttribute("report", new NhReport());
			setBillerReportPageList(request, psi);
		}

		return mapping.findForward("edit");
	}

	/**
	 * Handles the edit submit: loads the stored report by code, applies the request values, saves
	 * and logs both old and new states, then redirects to a cleared list. A code with no record
	 * redirects back to the edit page.
	 */
	private ActionForward doEditOk(
			ActionMapping mapping, 
			ActionForm form,
			HttpServletRequest request, 
			HttpServletResponse response) 
					throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
		
		try {
			String code = request.getParameter("code").trim();
			
			log.info("CODE::" + code);
			
			NhReport report = (NhReport) psiEpay.queryById("hibernate-mwapp.cfg.xml", "NhReport", code, null);
			
			if (report == null) {
				response.sendRedirect("report.do?action=edit");
				return null;
			}
			
			// The copy is taken before loadParameter changes the loaded object, so the activity
			// log gets the state before the edit next to the state after it.
			NhReport reportOld = (NhReport) CopyObject.deepCopy(report);
			log.info("reportOld >> " + BeanUtil.dumpBean(reportOld));

			
			loadParameter(request, form, report, errors);
			
			if (errors.isEmpty()) {
				psiEpay.saveOnly("hibernate-mwapp.cfg.xml", report, null);
				request.setAttribute("report", report);
				
				Util.activityLogging(request,
						ctx, "",
						request.getRequestURL().toString() + "?action="
								+ "edit_ok",
								"Biller_Report_Edit",
								"",
								"",
								reportOld, report);

				response.sendRedirect("report.do?action=list&clear=true");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);

			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		// On error the report is read again by code and shown with the lookup lists on the edit
		// page.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);

			String code = request.getParameter("code");
			String billerReport_filterStr = "code=" + code;

			NhReport report = (NhReport) psiEpay.queryUnique("hibernate-mwapp.cfg.xml", "FROM NhReport report WHERE code =:code", billerReport_filterStr);

			request.setAttribute("report", report);
			setBillerReportPageList(request, psiEpay);
			
			forward = mapping.findForward("edit");
		}

		return forward;
	}
	
	/**
	 * Sets the status given in the request on the report named by "code" and saves it. Success
	 * redirects to the list without clear, so the stored filters stay; failure shows the list in
	 * this same request.
	 */
	private ActionForward doUpdateStatus(
			ActionMapping mapping, 
			ActionForm form,
			HttpServletRequest request, 
			HttpServletResponse response) 
					throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			
			// A code with no record makes the next line throw, which is reported as a general
			// error.
			NhReport report = (NhReport) psiEpay.queryById("hibernate-mwapp.cfg.xml", "NhReport", request.getParameter("code"), null);
			
			report.setStatus(request.getParameter("status"));
			psiEpay.saveOnly("hibernate-mwapp.cfg.xml", report, null);
			
			Util.activityLogging(request,
					ctx, "",
					request.getRequestURL().toString() + "?action="
							+ "update_status",
							"Biller_Report_Update_Status",
							"",
							"",
							report, null);

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);

			forward = doList(mapping, form, request, response);
		} else {
			response.sendRedirect("report.do?action=list");
		}

		return forward;
	}
	
	
	/**
	 * Copies code, name, upload, filter and biller category from the request into the given
	 * report, adding a message for each empty field. Each value is set before it is checked, so a
	 * failed submit shows what was entered. A missing parameter throws on trim; the catch adds a
	 * general error and the fields after it are left unset.
	 */
	public void loadParameter(HttpServletRequest request, ActionForm form, NhReport report, 
			ActionMessages errors) throws Exception {

		try {
			String code = request.getParameter("code").trim();

			log.info("CODE::" + code);
			// Codes are stored uppercase, so " ab " becomes "AB".
			report.setCode(code.toUpperCase());
			
			if (Util.isNullOrEmpty(code)) {
				errors.add("error.billerReport", new ActionMessage("error.report.code"));
			}
			
			String reportName = request.getParameter("report").trim();

			log.info("NAME::" + reportName);
			report.setReport(reportName);
			
			if (Util.isNullOrEmpty(reportName)) {
				errors.add("error.billerReport", new ActionMessage("error.report.name"));
			}
			
			//jasper
			ReportForm reportForm = (ReportForm) form;
			FormFile formFile = reportForm.getUploadFile();
			String filename = formFile.getFileName();
			
			// With no new upload an existing jasper is kept, which lets an edit leave the file as
			// is; a report without one gets an error.
			if (Util.isNullOrEmpty(filename)) {
				if (report.getJasper() == null) {
					errors.add("error.billerReport", new ActionMessage("error.report.jasper"));
				}
			} else {
				// The extension is dropped, e.g. "invoice.jrxml" gives "invoice"; a name with no
				// dot throws here and becomes a general error.
				String filenameSubs = filename.substring(0, filename.lastIndexOf("."));
				
				InputStream inputStream = formFile.getInputStream();
				// The buffer is sized from the reported upload size and filled by one read call.
				byte[] buf = new byte[formFile.getFileSize()];
				inputStream.read(buf);
				
				
				if (report.getJasper() == null) {
					report.setJasper(buf);
					report.setFilename(filenameSubs);
				} else if (report.getJasper() != null && !Util.isNullOrEmpty(filename)){
					report.setJasper(buf);
					report.setFilename(filenameSubs);
				}
			}
			
		
			//filter and biller category
			
			String filterCode = request.getParameter("filter").trim();
			// The filter and biller category are new objects with only a code set, linking the
			// report to existing records by code.
			NhFilter filter = new NhFilter();
			filter.setCode(filterCode.toUpperCase());
			
			report.setFilter(filter);
			
			if (Util.isNullOrEmpty(filterCode)) {
				errors.add("error.billerReport", new ActionMessage("error.report.filter"));
			}
			
			String billerCode = request.getParameter("billerCode".trim());
			
			NhBillerCategory billerCategory = new NhBillerCategory();
			billerCategory.setCode(billerCode.trim());
			report.setBillerCategory(billerCategory);
			
			if (Util.isNullOrEmpty(billerCode)) {
				errors.add("error.billerReport", new ActionMessage("error.report.billerCategory"));
			}
			
			// Every create or edit sets the status to ACTIVE and stamps the time and the session
			// user.
			report.setStatus("ACTIVE");
			report.setModifiedDate(Calendar.getInstance());

			String callerPrincipal = (String) request.getSession().getAttribute("login.user");
			report.setModifiedBy(callerPrincipal);
		
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

	}
	
	/**
	 * Puts the report list sorted by name, every filter and the active biller categories on the
	 * request for the edit page. A failure is only logged, so the page still renders, possibly
	 * without these lists.
	 */
	private void setBillerReportPageList(HttpServletRequest request, PersistanceServiceInterface psi) {

		try {
			id.co.zenlabex.service.List billerReportList = psi.query("hibernate-mwapp.cfg.xml", "FROM NhReport report ORDER BY report.report ASC", null, 0, 0);
			Object[] billerReports = billerReportList.getItems();
			request.setAttribute("reportList", billerReports);
			
			id.co.zenlabex.service.List filterList = psi.query("hibernate-mwapp.cfg.xml", "FROM NhFilter filter", null, 0, 0);
			Object[] filters = filterList.getItems();
			request.setAttribute("filters", filters);
			
			id.co.zenlabex.service.List billerCategoryList = psi.query("hibernate-mwapp.cfg.xml", "FROM NhBillerCategory billerCategory WHERE billerCategory.status = 'ACTIVE'", null, 0, 0);
			Object[] billerCategories = billerCategoryList.getItems();
			request.setAttribute("billerCategoryList", billerCategories);
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
}
