/*
 * Serves the biller administration screens as a Struts action and picks one handler from the
 * "action" request parameter after a login check. The list view builds an HQL query from filters
 * and a sort order, and keeps them in session keys that later requests fall back to. The create
 * and edit handlers first read EodConfig and show eod_notification while its status is set;
 * otherwise they fill or save NhBiller objects and their linked NhReport arrays through
 * PersistanceServiceInterface. Request attributes such as "biller" let a failed save re-render its
 * form with the values entered. Two AJAX handlers write JSON straight to the response and return
 * no forward.
 */
package id.co.zenlabex.ePayment.action;

import com.google.gson.Gson;
import com.solvano.util.BeanUtil;

import id.co.zenlabex.json.BillerReportMap;
import id.co.zenlabex.log.action.LoginAction;
import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.as400.AS400ServiceInterface;
import id.co.zenlabex.service.as400.BillerQuery;
import id.co.zenlabex.service.ePayment.NhBiller;
import id.co.zenlabex.service.ePayment.NhBillerCategory;
import id.co.zenlabex.service.ePayment.NhReport;
import id.co.zenlabex.service.mwapp.EodConfig;
import id.co.zenlabex.shared.CodexLoader;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.JsonHelper;
import id.co.zenlabex.shared.JsonMap;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

public class BillerDataAction extends Action {
	/**
	 * Logger named after the runtime class; used for tracing and for errors that handlers catch
	 * and turn into ActionMessages.
	 */
	protected Log log = LogFactory.getLog(getClass());
	
	/**
	 * Needs a session attribute "login.user"; without it the user is redirected to the login page
	 * and null is returned, so Struts forwards nowhere. A missing or unknown action falls through
	 * to the list view.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
		ActionForward forward = null;
		
		String action = request.getParameter("action");
		response.setHeader("Pragma", "no-cache");
		
		String callerPrincipal = (String) request.getSession().getAttribute("login.user");
		
		if (callerPrincipal == null) {
			response.sendRedirect("./login.jsp");
			return null;
		}
		
		// Stores "default" in the session when no theme is set, so views can read user.themes on
		// every request.
		String themes = (String) request.getSession().getAttribute("user.themes");
		if (Util.isNullOrEmpty(themes)) {
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}
			
		log.info("ACTION::" + action);

		if("list".equalsIgnoreCase(action)) {
			forward = doList(mapping, form, request, response);
			
		} else if ("create".equalsIgnoreCase(action)) {
			forward = doCreate(mapping, form, request, response);
			
		} else if ("create_ok".equalsIgnoreCase(action)) {
			forward = doCreateOk(mapping, form, request, response);
			
		} else if ("detail".equalsIgnoreCase(action)) {
			forward = doDetail(mapping, form, request, response);
			
		} else if ("edit".equalsIgnoreCase(action)) {
			forward = doEdit(mapping, form, request, response);
			
		} else if ("edit_search".equalsIgnoreCase(action)) {
            forward = doEditSearch(mapping, form, request, response);
            
        } else if ("edit_ok".equalsIgnoreCase(action)) {
			forward = doEditOk(mapping, form, request, response);
			
		} else if ("getBillerReport".equalsIgnoreCase(action)) { //GET BILLER REPORT
			// The two AJAX handlers write their reply themselves and leave forward null, which
			// tells Struts the response is already complete.
			doGetBillerNhReport(mapping, form, request, response);
		
		} else if ("loadCodeBillerName".equalsIgnoreCase(action)) { //LOAD CODE BILLER NAME
			doLoadCodeBillerName(mapping, form, request, response);
		
		} else if ("refresh_biller".equalsIgnoreCase(action)) {
			forward = doRefreshBiller(mapping, form, request, response);
		
		} else {
			forward = doList(mapping, form, request, response);
			
		}
		
		return forward;
	}
	
	/**
	 * Removes the sort and filter keys that doList falls back to when a request omits them; called
	 * when a list request carries clear=true.
	 */
	public void clearSession(HttpServletRequest request) throws Exception {
		log.info("CLEAR SESSION");
		request.getSession().removeAttribute("biller_fieldOrder");
		request.getSession().removeAttribute("biller_orderType");
		request.getSession().removeAttribute("biller_code_filter");
		request.getSession().removeAttribute("biller_name_filter");
		request.getSession().removeAttribute("biller_billerCategory_filter");
	}
	
	/**
	 * Paged biller list of 10 rows per page. Each filter and sort value comes from the request, or
	 * from the session when the request lacks it, and is written back so later pages and sorts
	 * keep it.
	 */
	private ActionForward doList(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
		
		if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
			clearSession(request);
		}
		
		String biller_fieldOrder = request.getParameter("biller_fieldOrder");
		String biller_orderType = request.getParameter("biller_orderType");
		
		// An empty or missing sort parameter keeps the stored one, so the sort column survives
		// paging links that do not repeat it.
		if (Util.isNullOrEmpty(biller_fieldOrder)) {
			biller_fieldOrder = (String) request.getSession().getAttribute("biller_fieldOrder");
		}
		
		if (Util.isNullOrEmpty(biller_orderType)) {
			biller_orderType = (String) request.getSession().getAttribute("biller_orderType");
		}
		
		// The session gets "" rather than null, but the local variables may still be null; the
		// order clause below is built only when both are non-null.
		request.getSession().setAttribute("biller_fieldOrder", biller_fieldOrder == null ? "" : biller_fieldOrder);
		request.getSession().setAttribute("biller_orderType", biller_orderType == null ? "" : biller_orderType);
		
		
		String param_biller_code_filter = request.getParameter("biller_code_filter");
		String param_biller_name_filter = request.getParameter("biller_name_filter");
		String param_biller_billerCategory_filter = request.getParameter("biller_billerCategory_filter");
	
		// The fallback runs only on null, so a submitted empty filter field clears the stored
		// filter instead of restoring it.
		if (param_biller_code_filter == null) param_biller_code_filter = (String) request.getSession().getAttribute("biller_code_filter");
		if (param_biller_name_filter == null) param_biller_name_filter = (String) request.getSession().getAttribute("biller_name_filter");
		if (param_biller_billerCategory_filter == null) param_biller_billerCategory_filter = (String) request.getSession().getAttribute("biller_billerCategory_filter");
		
		StringBuffer biller_filterSb = new StringBuffer();
		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;
		
		// Code and name filters become upper-cased LIKE patterns: input " ab " gives the value
		// "%AB%". The category filter below is trimmed but keeps its case.
		if (!Util.isNullOrEmpty(param_biller_code_filter) && param_biller_code_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("code");
			filter.setValue("%" + param_biller_code_filter.trim().toUpperCase() + "%");
			filterList.add(filter);
			biller_filterSb.append(" AND biller.code like :code ");
		}
		request.getSession().setAttribute("biller_code_filter", param_biller_code_filter);
		
		if (!Util.isNullOrEmpty(param_biller_name_filter) && param_biller_name_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("name");
			filter.setValue("%" + param_biller_name_filter.trim().toUpperCase() + "%");
			filterList.add(filter);
			biller_filterSb.append(" AND biller.name like :name ");
		}
		request.getSession().setAttribute("biller_name_filter", param_biller_name_filter);
		
		
		if (!Util.isNullOrEmpty(param_biller_billerCategory_filter) && param_biller_billerCategory_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("billerCategory");
			filter.setValue("%" + param_biller_billerCategory_filter.trim() + "%");
			filterList.add(filter);
			biller_filterSb.append(" AND biller.billerCategory.code like :billerCategory ");
		}
		request.getSession().setAttribute("biller_billerCategory_filter", param_biller_billerCategory_filter);

		ActionForward forward = null;
		String order = null;
		// Example: fieldOrder "biller.name" and orderType "DESC" give "biller.name DESC", which
		// passes the pattern check; a value such as "name;x" fails it and the query runs with no
		// ORDER BY.
		if (biller_fieldOrder != null && biller_orderType != null) {
			order = biller_fieldOrder + " " + biller_orderType;
			request.getSession().setAttribute("biller_fieldOrder", biller_fieldOrder);
			request.getSession().setAttribute("biller_orderType", biller_orderType);
		}
		// only a plain property path and an optional direction may go into the query
		if (order != null && !order.matches("[\\w.]*\\s(?i:asc|desc)?")) {
			order = null;
		}
						
		// start is the first row offset taken from the paging links; count is the fixed page size
		// passed to the query.
		int start = 0;
		int count = 10;
				
		try {
			
			// A non-numeric start is ignored and the first page is shown.
			try {
				if (request.getParameter("start") != null) {
					start = Integer.parseInt(request.getParameter("start"));
				}
			} catch (Exception e) {
			}
			
			// Copies the collected filters into the array form the query call takes; the names
			// match the :code, :name and :billerCategory placeholders appended to the HQL.
			NameValue[] filterArray = new NameValue[filterList.size()];
			for (int i = 0; i < filterList.size(); i++) {
				filterArray[i] = (NameValue) filterList.get(i);
			}
			
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			
			id.co.zenlabex.service.List list = psiEpay.query("hibernate-mwapp.cfg.xml", "FROM NhBiller biller WHERE 1=1 " + biller_filterSb + (Util.isNullOrEmpty(order) ? "" : " ORDER BY " + order),filterArray, start, count);
			Object[] items = list.getItems();
			
			// The active categories feed the filter drop-down on the list page.
			id.co.zenlabex.service.List billerCategoryList = psiEpay.query("hibernate-mwapp.cfg.xml","FROM NhBillerCategory billerCategory WHERE billerCategory." +
				"status = 'ACTIVE'", null, 0, 0);
			Object[] billerCategories = billerCategoryList.getItems();
			
			// Pager builds the page links and the "items x of y" text from the offset and the
			// total row count.
			String paging = Pager.generatePaging(start, list.getTotal());
			String pagingItem = Pager.generatePagingItem(start, list.getTotal());
			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("billerList", items);
			request.setAttribute("billerCategoryList", billerCategories);
			request.setAttribute("billerData_start", new Integer(start));
			forward = mapping.findForward("list");
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			response.sendRedirect("./");
			return null;
		}
		return forward;
	}
	
	/**
	 * Loads one biller by the "code" parameter with its reports and exposes only its active
	 * reports, sorted by report name. An empty code shows the detail page with no biller; any
	 * error falls back to the list page with the message.
	 */
	private ActionForward doDetail(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			
			String code = request.getParameter("code");
			if (!Util.isNullOrEmpty(code)) {
				
				// Tells the persistence layer to fetch the billerReports association along with
				// the biller.
				String filterStr = "$INCLUDE=billerReports/*";
				
				NhBiller biller = (NhBiller) psiEpay.queryById("hibernate-mwapp.cfg.xml","NhBiller", code, filterStr);
				
				NhReport[] billerReports = biller.getBillerReportsArr();
				
				List<NhReport> billerReportList = new LinkedList<NhReport>();
				
				// Null entries and non-ACTIVE reports are dropped, so the page lists only usable
				// reports.
				if (billerReports != null && billerReports.length > 0) {
					for (int i=0; i<billerReports.length; i++) {
						 NhReport report = billerReports[i];
						 System.out.println("Report :::::::::::::: " + report);
						 if (report != null && "ACTIVE".equals(report.getStatus())) {
							 billerReportList.add(report);
						 }
					}
				}
				
				// Orders by the report text (getReport), not the report code.
				Collections.sort(billerReportList, new Comparator()  {
		            public int compare(Object o1, Object o2) {
		                NhReport p1 = (NhReport) o1;
		                NhReport p2 = (NhReport) o2;
		                return p1.getReport().compareTo(p2.getReport());
		            }
		        });
				
				request.setAttribute("billerReports", billerReportList);
											
				log.info("BILLER::" + BeanUtil.dumpBean(biller));
				request.setAttribute("biller", biller);
			}
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		if (!errors.isEmpty()) {
			this.saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			forward = mapping.findForward("detail");
		}
		
		return forward;
	}

	/**
	 * Prepares the create form. It checks EodConfig, makes sure the biller, report and
	 * billerCategory request attributes exist, and loads the category drop-down. When errors were
	 * found, the returned forward stays null.
	 */
	private ActionForward doCreate(ActionMapping mapping,ActionForm form,HttpServletRequest request,
            HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		int eodStatus = 0;
		
		try {
			ServletContext ctx = this.getServlet().getServletContext();
			AS400ServiceInterface psiAs400 = ServiceUtil.getAS400Client(ctx);
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			
			// The first EodConfig row decides the mode: status 1 shows eod_notification instead of
			// the form. A null result list adds error.biller.eod.notExist.
			id.co.zenlabex.service.List eodList = psiEpay.query("hibernate-mwapp-config.cfg.xml", "From EodConfig", null, 0, 0);
			if(eodList != null) {
				EodConfig eodConfig = (EodConfig) eodList.getItems(0);
				eodStatus = eodConfig.getEodStatus();
			} else {
				errors.add("error.biller", new ActionMessage("error.biller.eod.notExist"));
			}
	
			// When doCreateOk re-enters after a failed save, the biller it already put on the
			// request is reused, so the form redisplays what the user typed.
			NhBiller biller = (NhBiller) request.getAttribute("biller");
			if (biller == null) {
				biller = new NhBiller();
				request.setAttribute("biller", biller);
			}
			
			NhReport report = (NhReport) request.getAttribute("report");
			if (report == null) {
				report = new NhReport();
				request.setAttribute("report", report);
			}
			
			NhBillerCategory billerCategory = (NhBillerCategory)request.getAttribute("billerCategory");
			if (billerCategory == null) {
				billerCategory = new NhBillerCategory();
				request.setAttribute("billerCategory", billerCategory);
			}
			
			setBillerDataPageList(request, psiEpay, psiAs400);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		if (!errors.isEmpty()) {
			this.saveErrors(request, errors);
		} else if(eodStatus == 1) {
			forward = mapping.findForward("eod_notification");
		} else {
			// only a plain field name is written into the script
			if(request.getParameter("billerCategoryFocus") != null && request.getParameter("billerCategoryFocus").matches("\\w+")) 
				request.setAttribute("focus", 
						"<script type='text/javascript' language='javascript'>document.forms.billerCategory."+
							request.getParameter("billerCategoryFocus")+".focus();</script>");
			else if(request.getAttribute("billerNhReportFocus") != null) 
				request.setAttribute("focus", 
						"<script type='text/javascript' language='javascript'>document.forms.billerCategory."+
							(String) request.getAttribute("billerCategoryFocus")+".focus();</script>");
			else
				request.setAttribute("focus",
					"<script type='text/javascript' language='javascript'>document.forms.billerCategory.code.focus();</script>");
			forward = mapping.findForward("create");
		}
		return forward;
	}
	
	/**
	 * Saves a new biller from the posted form. The steps are: fill the biller from parameters,
	 * check EodConfig, reject a code that already exists, save with its reports, log the activity
	 * and redirect to a cleared list. Any error re-renders the create form through doCreate.
	 */
	private ActionForward doCreateOk(ActionMapping mapping, ActionForm form,HttpServletRequest request,
            HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		String biller_filter = null;
		int eodStatus = 0;
		NhBiller biller = (NhBiller) request.getAttribute("biller");
		if (biller == null) {
			biller = new NhBiller();
			request.setAttribute("biller", biller);
		}
		
		try {
			// Errors from parameter parsing land in the same errors collection, so the EOD and
			// uniqueness checks below run only when parsing succeeded.
			loadParameter(request, form, biller, errors);
			
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			
			if (errors.isEmpty()) {
				
				id.co.zenlabex.service.List eodList = psiEpay.query("hibernate-mwapp-config.cfg.xml", "From EodConfig", null, 0, 0);
				if(eodList != null) {
					EodConfig eodConfig = (EodConfig) eodList.getItems(0);
					eodStatus = eodConfig.getEodStatus();
				} else {
					errors.add("error.biller", new ActionMessage("error.biller.eod.notExist"));
				}
				
				int index = 0;
				NameValue[] filterArray = new NameValue[1];
				
				NameValue filter = new NameValue();
				filter.setName("code");
				filter.setValue(biller.getCode());
				filterArray[index++] = filter;

				// Exact match on the code; a hit adds error.biller.code.unique and blocks the
				// save.
				biller_filter = " AND biller.code = :code";
				
				NhBiller existingData = (NhBiller) psiEpay.queryUnique("hibernate-mwapp.cfg.xml","FROM NhBiller biller WHERE 1 = 1 " + biller_filter, filterArray);
				if (existingData != null) {
					errors.add("error.biller", new ActionMessage("error.biller.code.unique"));
					
				} 
			}
				
			// eodStatus stays 0 when parsing failed, so that case reaches the errors check here
			// and skips the save. Any non-zero status goes to eod_notification.
			if(eodStatus == 0) {
				
				if (errors.isEmpty()) {
					String filterStr = "$INCLUDE=billerReports/*";
					
					// The $INCLUDE filter makes the save cover the billerReports array that
					// loadParameter set.
					psiEpay.saveOnly("hibernate-mwapp.cfg.xml", biller, filterStr);
					// The activity log records the new biller with null as the prior state, since
					// nothing existed before.
					Util.activityLogging(request, ctx, "", request.getRequestURL().toString()  + "?action=" + "create_ok", "", "", "EPAYMENT", biller, null);
					response.sendRedirect("billerData.do?action=list&clear=true");
				}
			} else {
				forward = mapping.findForward("eod_notification");
			} 
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		// The category code is put on the request so the re-shown form can preselect it;
		// loadParameter always sets a billerCategory, even an invalid one, so this read has an
		// object to use.
		if (!errors.isEmpty()) {
			this.saveErrors(request, errors);
			log.info("billerCategoryCode::"+biller.getBillerCategory().getCode());
			request.setAttribute("billerCategoryCode", biller.getBillerCategory().getCode());
			forward = doCreate(mapping, form, request, response);
		}
		
		return forward;
	}
	
	/**
	 * Opens the edit screen before a biller is chosen. It checks EodConfig, creates empty form
	 * objects when absent and loads the category list; status 1 shows eod_notification, and with
	 * errors the forward stays null.
	 */
	private ActionForward doEdit(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		int eodStatus = 0;
		
		try {
			ServletContext ctx = this.getServlet().getServletContext();
			AS400ServiceInterface psiAs400 = ServiceUtil.getAS400Client(ctx);
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

			id.co.zenlabex.service.List eodList = psiEpay.query("hibernate-mwapp-config.cfg.xml", "From EodConfig", null, 0, 0);
			if(eodList != null) {
				EodConfig eodConfig = (EodConfig) eodList.getItems(0);
				eodStatus = eodConfig.getEodStatus();
				log.info("EOD STATUS::" + eodStatus);
			} else {
				errors.add("error.biller", new ActionMessage("error.biller.eod.notExist"));
			}
			
			NhBiller biller = (NhBiller) request.getAttribute("biller");
			if (biller == null) {
				biller = new NhBiller();
				request.setAttribute("biller", biller);
			}
			
			NhReport report = (NhReport) request.getAttribute("report");
			if (report == null) {
				report = new NhReport();
				request.setAttribute("report", report);
			}
			
			NhBillerCategory billerCategory = (NhBillerCategory)request.getAttribute("billerCategory");
			if (billerCategory == null) {
				billerCategory = new NhBillerCategory();
				request.setAttribute("billerCategory", billerCategory);
			}

			setBillerDataPageList(request, psiEpay, psiAs400);

			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		if (!errors.isEmpty()) {
			this.saveErrors(request, errors);
		} else if(eodStatus == 1) {
			forward = mapping.findForward("eod_notification");
		} else {
			forward = mapping.findForward("edit");
		}
		
		return forward;
	}

	/**
	 * Looks up the biller named by the "codeNhBilCon" parameter and shows it on the edit page.
	 * Unlike doEdit, any non-zero EOD status returns eod_notification at once. Every other path,
	 * errors included, ends on the "edit" forward.
	 */
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionMessages errors = new ActionMessages();
		
		NhBillerCategory billerCategory = (NhBillerCategory)request.getAttribute("billerCategory");
		if (billerCategory == null) {
			billerCategory = new NhBillerCategory();
			request.setAttribute("billerCategory", billerCategory);
		}
		
		int eodStatus = 0;
		NhBiller biller = null;
		ServletContext ctx = this.getServlet().getServletContext();
		PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
		AS400ServiceInterface psiAs400 = ServiceUtil.getAS400Client(ctx);

		try {
			String codeBiller  = request.getParameter("codeNhBilCon");
			
			if (Util.isNullOrEmpty(codeBiller)) {
				errors.add("error.billerData", new ActionMessage("error.biller.code.empty"));
			}
			
			id.co.zenlabex.service.List eodList = psi.query("hibernate-mwapp-config.cfg.xml", "From EodConfig", null, 0, 0);
			if(eodList != null) {
				EodConfig eodConfig = (EodConfig) eodList.getItems(0);
				eodStatus = eodConfig.getEodStatus();
			} else {
				errors.add("error.biller", new ActionMessage("error.biller.eod.notExist"));
			}
			
			// The early return skips the lookup and category list entirely.
			if(eodStatus != 0) {
				return mapping.findForward("eod_notification");
			}
			
			if (errors.isEmpty() && !Util.isNullOrEmpty(codeBiller)) {
				try {
					// The filter string is a semicolon-separated list of name=value pairs, so a
					// code holding ';' is not looked up. Example: "AB;C" leaves biller null and
					// adds error.biller.notExist.
					if (codeBiller.indexOf(';') < 0) {
						String biller_filterStr = "code=" + codeBiller +
						";$INCLUDE=billerReports/*";
		
						biller = (NhBiller) psi.queryUnique("hibernate-mwapp.cfg.xml", "FROM NhBiller biller WHERE code = :code", biller_filterStr);
						log.info("BILLER::" + BeanUtil.dumpBean(biller));
					}
	
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
				}
	
				if (biller == null) {
					errors.add("error.general", new ActionMessage("error.biller.notExist"));
				}
				
				if (biller != null) {
					request.setAttribute("biller", biller);
					request.setAttribute("billerDataCode", biller.getCode());
					request.setAttribute("billerName", biller.getName());
					// The "redirect" attribute marks that a biller was found for the edit page.
					request.setAttribute("redirect", "edit");
				}
				
				setBillerDataPageList(request, psi, psiAs400);
				
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		// On errors the page gets an empty NhBiller, so the form shows blank fields rather than a
		// partly loaded record.
		if (!errors.isEmpty()) {
			this.saveErrors(request, errors);
			biller = new NhBiller();
			request.setAttribute("biller", new NhBiller());
		}
		
		return mapping.findForward("edit");
	}
	
	/**
	 * Applies the edit form to a stored biller. It loads the biller with its reports by "code",
	 * keeps a deep copy as the before-image, overwrites it from the parameters, saves it and logs
	 * old and new. Success redirects to a cleared list and returns null; errors re-show the edit
	 * page.
	 */
	private ActionForward doEditOk(ActionMapping mapping, ActionForm form,HttpServletRequest request,
            HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		ServletContext ctx = this.getServlet().getServletContext();
		PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
		AS400ServiceInterface psiAS400 = ServiceUtil.getAS400Client(ctx);
		
		try {
			// A missing code parameter makes trim throw; the outer catch turns that into
			// error.general and the edit page.
			String code = request.getParameter("code").trim();
			String biller_filterStr = "$INCLUDE=billerReports/*";
			NhBiller biller = (NhBiller) psiEpay.queryById("hibernate-mwapp.cfg.xml","NhBiller", code, biller_filterStr);
		
			// An unknown code redirects to the empty edit screen and returns no forward.
			if (biller == null) {
				response.sendRedirect("billerData.do?action=edit");
				return null;
			}

			// The copy must be taken before loadParameterEdit changes the biller, or the activity
			// log would get the edited values twice.
			NhBiller billerOld = (NhBiller)CopyObject.deepCopy(biller);
			
			loadParameterEdit(request, form, biller, errors);
		
			if (errors.isEmpty()) {
				String filterStr = "$INCLUDE=billerReports/*";
				psiEpay.saveOnly("hibernate-mwapp.cfg.xml", biller, filterStr);
				Util.activityLogging(request, ctx, "", request.getRequestURL().toString()  + "?action=" + "edit_ok", "", "", "EPAYMENT", billerOld, biller);
				response.sendRedirect("billerData.do?action=list&clear=true");
			}
			
			// These attributes are set even after the redirect above, and are what the edit page
			// reads when errors send it back.
			request.setAttribute("biller", biller);
			request.setAttribute("billerDataCode", biller.getCode());
			request.setAttribute("billerName", biller.getName());

			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		if (!errors.isEmpty()) {
			this.saveErrors(request, errors);
			setBillerDataPageList(request, psiEpay, psiAS400);
			forward = mapping.findForward("edit");
		}
		
		return forward;
	}
	
	/**
	 * Fills a new biller from the create form: "nhBillerCode" and "biller" give code and name,
	 * "billerCode" gives the category, and each checked "report_<code>" box adds that report.
	 * Problems are added to errors instead of thrown.
	 */
	public void loadParameter(HttpServletRequest request, ActionForm form,
			NhBiller biller, ActionMessages errors) throws Exception {
		try {
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

			String billerName = request.getParameter("biller");	

			String billerCode = request.getParameter("nhBillerCode");
			log.info("BILLER::" + billerCode + " - " + billerName);
			
			// The name is stored only together with a non-empty code.
			if(Util.isNullOrEmpty(billerCode)) {
				errors.add("error.biller", new ActionMessage("error.biller.code"));
			} else {
				biller.setCode(billerCode);
				biller.setName(billerName);
			}

			String billerCategoryCode = request.getParameter("billerCode");
			// The category object is set even when the code is invalid, so later error handling
			// can read it back.
			NhBillerCategory billerCategory = new NhBillerCategory();
			billerCategory.setCode(billerCategoryCode);
			biller.setBillerCategory(billerCategory);
			
			if(Util.isNullOrEmpty(billerCategoryCode) || billerCategoryCode.indexOf(';') >= 0) {
				errors.add("error.biller", new ActionMessage("error.biller.billerCategory"));
			}
						
			List<NhReport> reports = new ArrayList<NhReport>();
			
			Object[] reportItems = null;
			// Reports are fetched only for a code without ';', because ';' splits entries in the
			// filter string.
			if (billerCategoryCode == null || billerCategoryCode.indexOf(';') < 0) {
				String filter_str = "code=" + billerCategoryCode + ";" + "status=" + "ACTIVE";
		
				id.co.zenlabex.service.List reportList = psiEpay.query("hibernate-mwapp.cfg.xml", "FROM " +
						"NhReport report WHERE report.billerCategory = :code AND report.status =:status", filter_str, 0, 0);
				reportItems = reportList.getItems();
			}
			// Example: category reports R1 and R2 with only report_R1 posted leave the biller with
			// the single report R1.
			if(reportItems != null) {
				for(Object object : reportItems) {
					NhReport reportListItre = (NhReport)object;
					log.info("report_" + reportListItre.getCode());
					if(request.getParameter("report_" + reportListItre.getCode()) != null) {
						String reportCode = reportListItre.getCode();
						reportListItre.setCode(reportCode);
						reports.add(reportListItre);	
					}
				}
			}

			NhReport report[] = new NhReport[reports.size()];
			for(int i=0; i<reports.size(); i++) {
				report[i] = (NhReport) reports.get(i); 
			}
			
			biller.setBillerReportsArr(report);
			

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
	}
	
	/**
	 * Edit-form variant of loadParameter. The code comes from "code", trimmed and upper-cased, and
	 * the report list is rebuilt only for a valid category. A missing or ';'-holding category adds
	 * error.biller.code and leaves the reports the biller had.
	 */
	public void loadParameterEdit(HttpServletRequest request, ActionForm form,
			NhBiller biller, ActionMessages errors) throws Exception {
		try {
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			
			String code = request.getParameter("code").trim();
			// The code is stored before the empty check, so an empty code still reaches the biller
			// but also adds error.biller.code.
			biller.setCode(code.toUpperCase());
			
			if(Util.isNullOrEmpty(code)) {
				errors.add("error.biller", new ActionMessage("error.biller.code"));
				
			}
			
			String billerCategoryCode = request.getParameter("billerCode");
			NhBillerCategory billerCategory = new NhBillerCategory();
			billerCategory.setCode(billerCategoryCode);
			biller.setBillerCategory(billerCategory);
			
			if(!Util.isNullOrEmpty(billerCategoryCode) && billerCategoryCode.indexOf(';') < 0) {

				List<NhReport> reports = new ArrayList<NhReport>();
				
				String filter_str = "code=" + billerCategoryCode + ";" + "status=" + "ACTIVE" +
					";$INCLUDE=billerReports/*";

		
				id.co.zenlabex.service.List reportList = psiEpay.query("hibernate-mwapp.cfg.xml", "FROM " +
						"NhReport report WHERE report.billerCategory = :code AND report.status =:status", filter_str, 0, 0);
				Object[] reportItems = reportList.getItems();
				if(reportItems != null) {
					for(Object object : reportItems) {
						NhReport reportListItre = (NhReport)object;
						if(request.getParameter("report_" + reportListItre.getCode()) != null) {
							String reportCode = reportListItre.getCode();
							
							reportListItre.setCode(reportCode);
							reports.add(reportListItre);	
						}
					}
				}
				
				NhReport report[] = new NhReport[reports.size()];
				for(int i=0; i<reports.size(); i++) {
					report[i] = (NhReport) reports.get(i);
				}
				
				// The checked reports replace the whole array, so unchecked boxes remove links the
				// biller had.
				biller.setBillerReportsArr(report);
			} else {
				errors.add("error.biller", new ActionMessage("error.biller.code"));
			}
			

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
	}
	
	/**
	 * Puts the active categories, sorted by name, on the request for the create and edit
	 * drop-downs. A query failure is only logged, so the page still renders without the list.
	 */
	private void setBillerDataPageList(HttpServletRequest request, PersistanceServiceInterface psiEpay,
			AS400ServiceInterface psiBiller) {
		try {
			id.co.zenlabex.service.List billerCategoryList = psiEpay.query("hibernate-mwapp.cfg.xml","FROM " +
					"NhBillerCategory billerCategory WHERE billerCategory.status = 'ACTIVE' ORDER BY billerCategory.name ASC", null, 0, 0);
			Object[] billerCategories = billerCategoryList.getItems();
			
			request.setAttribute("billerCategoryList", billerCategories);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
	
	/**
	 * AJAX call returning the active reports of category "code" as a JSON array of code, name and
	 * checked. checked is true when the biller "billerDataCode" already links a report with that
	 * code, compared ignoring case. An invalid code, no reports or an error give an empty body.
	 */
	private void doGetBillerNhReport (ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		log.info("MASUK DO GET");
		PrintWriter pw = null;
		
		try {
			pw = response.getWriter();
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			String code = request.getParameter("code").trim();
			log.info("CODE::" + code);
			
			if (Util.isNullOrEmpty(code) || code.indexOf(';') >= 0) {
				pw.write("");
			}else {
				
				String filter_str = "code=" + code + ";status=" + "ACTIVE" +
					";$INCLUDE=billerReports/*";
				NhReport report = null;
				NhBiller biller = null;

				List reportCodeList = new LinkedList();
				String billerDataCode = request.getParameter("billerDataCode");
				log.info("BILLER DATA CODE::" + billerDataCode);
				// Without a usable billerDataCode the code list stays empty, so every entry comes
				// back unchecked, as the create form needs.
				if(billerDataCode != null && billerDataCode.indexOf(';') < 0) {
					String biller_filterStr = "billerDataCode=" + billerDataCode +
						";$INCLUDE=billerReports/*";
					biller = (NhBiller) psiEpay.queryUnique("hibernate-mwapp.cfg.xml",
							"FROM NhBiller biller WHERE code = :billerDataCode", biller_filterStr);
					
					log.info("BILLER" + BeanUtil.dumpBean(biller));
					
					NhReport[] billerReports = biller == null ? null : biller.getBillerReportsArr();
					log.info("BILLER REPORTS::" + BeanUtil.dumpBean(billerReports));
					if(billerReports != null) {
						for(int j=0;j<billerReports.length;j++) {
							reportCodeList.add(billerReports[j].getCode());
						}
					}
				}
				
				id.co.zenlabex.service.List reportList = psiEpay.query("hibernate-mwapp.cfg.xml", 
						"FROM NhReport WHERE billerCategory = :code AND status = :status ORDER BY report ASC", filter_str, 0, 0);
				Object[] reports = reportList.getItems();

				if(reports != null) {
					List<BillerReportMap> bList = new LinkedList<BillerReportMap>();
					BillerReportMap brm = null;
					// Example: category reports A and B where the biller links "a" give [{A,
					// checked true}, {B, checked false}].
					for(int i=0; i<reports.length; i++) {
						report = (NhReport) reports[i];
						brm = new BillerReportMap();
						brm.setCode(report.getCode());
						brm.setName(report.getReport());
						if(reportCodeList != null) {
							for(int k=0;k<reportCodeList.size();k++) {
								if(reportCodeList.get(k).toString().equalsIgnoreCase(report.getCode()))  
									brm.setChecked(true);
							}
						}
						bList.add(brm);
					}
					pw.print(new Gson().toJson(bList));
					log.info("STRING BUFFER::" + bList);
				} else {
					pw.print("");
					log.warn("Biller Report is empty");
				}
				
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			pw.write("");
		} finally {
			pw.close();
		}
	}
	
	/**
	 * Autocomplete call: returns the billers whose code or name contains the upper-cased "q" text
	 * as a JSON list of code and name pairs. An empty match list writes an empty body.
	 */
	public void doLoadCodeBillerName(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		PrintWriter pw = null;
		ActionMessages errors = new ActionMessages();
		int eodStatus = 0;
		
		try {
			pw = response.getWriter(); 
			List<JsonMap> dataList = new ArrayList<JsonMap>();
			String name = request.getParameter("q").trim().toUpperCase();
			log.info("NAME::" + name);

			try {
				try {
					ServletContext ctx = getServlet().getServletContext();
					PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
					
					id.co.zenlabex.service.List eodList = psi.query("hibernate-mwapp-config.cfg.xml", "From EodConfig", null, 0, 0);
					if(eodList != null) {
						EodConfig eodConfig = (EodConfig) eodList.getItems(0);
						eodStatus = eodConfig.getEodStatus();
					} else {
						errors.add("error.biller", new ActionMessage("error.biller.eod.notExist"));
					}
					
					BillerQuery[] billers = null;
					// Only when the EodConfig status is 0; otherwise the reply is one entry keyed
					// "error" with the closed message.
					if(eodStatus == 0){
							// CodexLoader keeps the biller list in the servlet context. A null
							// result is treated as still loading, so the handler waits and asks
							// once more.
							billers = CodexLoader.loadBiller(getServlet().getServletContext());
							log.info("BILLERS::" + BeanUtil.dumpBean(billers));
							
							if (billers == null) {
								log.warn("LOADING BILLER DATA...");
								// wait() needs the monitor it waits on; then the list is asked for again
								synchronized (LoginAction.class) {
									// Returns when another thread notifies on the same class
									// object or after 5 seconds, whichever comes first.
									LoginAction.class.wait(5000L);
								}
								billers = CodexLoader.loadBiller(getServlet().getServletContext());
							}
							
							for (int i = 0; i < billers.length; i++) {
								BillerQuery bilQuery = (BillerQuery) billers[i];
								// contains is case-sensitive and q was upper-cased, so only
								// upper-case text in names and codes can match. Example: q "pl"
								// becomes "PL" and matches code "PLN01".
								if(bilQuery.getName().contains(name) || bilQuery.getCode().contains(name)) {
									dataList.add(new JsonMap(bilQuery.getCode(), bilQuery.getName()));
								}
							}
					} else {
						dataList.add(new JsonMap("error", "System has been closed because of EOD"));
					}
						
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
				}
				
				if (!errors.isEmpty()) {
					this.saveErrors(request, errors);
				}
			} catch (Exception e) {e.printStackTrace();}
			
			log.warn("LOADING IN HERE AAAAARRRGGHH");
			

			if (dataList.isEmpty())
				pw.print("");
			else
				pw.println(JsonHelper.toJsonString(dataList));

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			pw.print("Error " + e.getMessage());
		} finally {
			pw.close();
		}
	}
	
	/**
	 * Passes the servlet context to CodexLoader.setBillerNull, then redirects to a fresh create
	 * page. Returning null tells Struts the redirect already answered the request.
	 */
	private ActionForward doRefreshBiller(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
		CodexLoader.setBillerNull(getServlet().getServletContext());
		response.sendRedirect("billerData.do?action=create&clear=true");
		return null;		
	}
}
