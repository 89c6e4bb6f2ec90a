/*
 * A Struts action handling the screens for privilege records: a filtered, paged list, a create
 * form, a detail view with status change, and an edit flow that first searches by code. execute
 * turns away requests with no logged-in user and then dispatches on the "action" parameter; a
 * missing or unknown action shows the list. The list's filters and sort order live in the session
 * between requests, and clear=true resets them. Create and edit both pass the form through
 * loadParameter, save through the persistence service with "hibernate-mwapp.cfg.xml", write an
 * activity log entry and redirect to the list. On errors they redisplay the form.
 */
package id.co.zenlabex.ePayment.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.ePayment.NhPrivilege;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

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

/**
 * The only field is the logger, so all per-request data travels through the request and the
 * session rather than through instance fields.
 */
public class EpayPrivilegeAction extends Action {
	private Logger log = Logger.getLogger(this.getClass());

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		String action = request.getParameter("action");
		// Asks the browser not to cache these pages, so back-navigation reloads the current data
		// rather than an earlier copy.
		response.setHeader("Pragma", "no-cache");
		String callerPrincipal = (String)request.getSession().getAttribute("login.user");
		// Without a "login.user" session attribute the user is sent to the login page. Returning
		// null tells Struts the response is already complete.
		if(callerPrincipal==null) {
			response.sendRedirect("./login.jsp");
			return null;
		}
		log.info("ACTION :: "+ action);
		String themes = (String)request.getSession().getAttribute("user.themes");
		// A missing or empty theme is replaced by "default" and stored, so later pages in the
		// session always find a theme value.
		if(Util.isNullOrEmpty(themes)) {
			themes = "default";
			request.getSession().setAttribute("user.themes",themes);
		}
		
		// Action names are matched ignoring case, so "LIST" and "list" both reach doList.
		if("list".equalsIgnoreCase(action)){
			forward=doList(mapping, form, request, response);
		} else if ("create".equalsIgnoreCase(action)) {
			forward = doCreate(mapping, form, request, response);			
		} else if ("create_ok".equalsIgnoreCase(action)) {
			forward = doCreateOk(mapping, form, request, response);
		} else if ("detail".equalsIgnoreCase(action)) {
			forward = doDetail(mapping, form, request, response);
		} else if ("update_status".equalsIgnoreCase(action)) {
			forward = doUpdateStatus(mapping, form, request, response);
		}  else if("edit".equalsIgnoreCase(action)){
			forward = doEdit(mapping, form, request, response);
		} else if("edit_search".equalsIgnoreCase(action)) {
			forward = doEditSearch(mapping, form, request, response);
		}
		else if("edit_ok".equalsIgnoreCase(action)){
			forward = doEditOk(mapping, form, request, response);
		}
		
		else{
			// A missing or unrecognised action falls back to the list, so the bare URL shows the
			// list page.
			forward=doList(mapping, form, request, response);
		}					
		return forward;
	}
	
	/**
	 * reset all session and search variables
	 * 
	 * @param request
	 * @throws Exception
	 */
	public void clearSession(HttpServletRequest request) throws Exception {
		
		// Removes every session key doList reads back, so the next list shows no text filters, no
		// saved ordering and the ACTIVE status.
		request.getSession().removeAttribute("nhprivilege_status");
		request.getSession().removeAttribute("nhprivilege_fieldOrder");
		request.getSession().removeAttribute("nhprivilege_orderType");
		request.getSession().removeAttribute("nhprivilege_start");
		request.getSession().removeAttribute("nhprivilege_code_filter");
		request.getSession().removeAttribute("nhprivilege_name_filter");
		request.getSession().removeAttribute("nhprivilege_type_filter");
		request.getSession().removeAttribute("nhprivilege_parent_filter");
		request.getSession().removeAttribute("start");
	}

	/**
	 * handler for printing out list of all nhprivilege in persistance storage
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward doList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// With clear=true the saved state is wiped before any parameter is read, so values sent on
		// the same request still apply.
		if(request.getParameter("clear")!=null&&"true".equalsIgnoreCase(request.getParameter("clear")))
			this.clearSession(request);
		
		String nhprivilege_status=request.getParameter("nhprivilege_status");
		String nhprivilege_fieldOrder=request.getParameter("nhprivilege_fieldOrder");
		String nhprivilege_orderType=request.getParameter("nhprivilege_orderType");
		String param_nhprivilege_type_filter = request.getParameter("nhprivilege_type_filter");						
		String param_nhprivilege_code_filter = request.getParameter("nhprivilege_code_filter");
		String param_nhprivilege_name_filter = request.getParameter("nhprivilege_name_filter");
		String param_nhprivilege_parent_filter = request.getParameter("nhprivilege_parent_filter");
		
		
		// Status is read only from the request and never from the session, so any request without
		// it lists ACTIVE rows.
		if(Util.isNullOrEmpty(nhprivilege_status)){
			nhprivilege_status="ACTIVE";
		}
		// Ordering falls back to the session when the parameter is null or empty. The text filters
		// below fall back only when the parameter is null, so submitting an empty filter box
		// clears that saved filter.
		if(Util.isNullOrEmpty(nhprivilege_fieldOrder)){
			nhprivilege_fieldOrder=(String)request.getSession().getAttribute("nhprivilege_fieldOrder");
		}
		if(Util.isNullOrEmpty(nhprivilege_orderType)){
			nhprivilege_orderType=(String)request.getSession().getAttribute("nhprivilege_orderType");	
		}
		if(param_nhprivilege_code_filter==null) {
			param_nhprivilege_code_filter = (String)request.getSession().getAttribute("nhprivilege_code_filter");
		}
		if(param_nhprivilege_name_filter==null) {
			param_nhprivilege_name_filter = (String)request.getSession().getAttribute("nhprivilege_name_filter");
		}
		if(param_nhprivilege_type_filter==null) {
			param_nhprivilege_type_filter = (String)request.getSession().getAttribute("nhprivilege_type_filter");
		}
		if(param_nhprivilege_parent_filter==null) {
			param_nhprivilege_parent_filter = (String)request.getSession().getAttribute("nhprivilege_parent_filter");
		}
		// ordering is limited to a property path and a sort direction
		if(nhprivilege_fieldOrder!=null && !nhprivilege_fieldOrder.trim().matches("([A-Za-z_][A-Za-z0-9_.]*)?")) {
			// Ordering text goes straight into the query, so it is checked rather than bound. For
			// example, "name" and "parent.code" pass, while "name desc" fails the pattern and is
			// dropped.
			nhprivilege_fieldOrder = null;
		}
		if(nhprivilege_orderType!=null && !nhprivilege_orderType.trim().matches("(?i)(ASC|DESC)?")) {
			nhprivilege_orderType = null;
		}
		
		// Null is stored as "" so the session attributes always hold a string for the page to
		// read.
		request.getSession().setAttribute("nhprivilege_status",nhprivilege_status==null?"ACTIVE":nhprivilege_status);
		request.getSession().setAttribute("nhprivilege_fieldOrder",nhprivilege_fieldOrder==null?"":nhprivilege_fieldOrder);
		request.getSession().setAttribute("nhprivilege_orderType",nhprivilege_orderType==null?"":nhprivilege_orderType);
				
		
		// Each non-empty filter adds one named parameter and one matching "AND ... like" clause.
		// Values are wrapped in % for a substring match. A code filter of " ab " becomes "%AB%"
		// because codes are upper-cased; the other filters keep their case.
		StringBuffer nhprivilege_filterSb = new StringBuffer();
		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;
		// filter TYPE
		if (!Util.isNullOrEmpty(param_nhprivilege_type_filter) && param_nhprivilege_type_filter.length() > 0) {
			filter =  new NameValue();
			filter.setName("type");	
			filter.setValue("%" + param_nhprivilege_type_filter.trim()+ "%" );			
			filterList.add(filter);
			nhprivilege_filterSb.append(" AND nhprivilege.type like :type ");
		}
		// The raw parameter is stored, untrimmed and possibly null, so the next request without
		// this parameter reuses it.
		request.getSession().setAttribute("nhprivilege_type_filter", param_nhprivilege_type_filter);
		
		// filter Code
		if (!Util.isNullOrEmpty(param_nhprivilege_code_filter) && param_nhprivilege_code_filter.length() > 0) {
			filter =  new NameValue();
			filter.setName("code");	
			filter.setValue("%" + param_nhprivilege_code_filter.trim().toUpperCase()+ "%" );			
			filterList.add(filter);
			nhprivilege_filterSb.append(" AND nhprivilege.code like :code ");
		}
		request.getSession().setAttribute("nhprivilege_code_filter", param_nhprivilege_code_filter);
		
		// filter Name
		if (!Util.isNullOrEmpty(param_nhprivilege_name_filter) && param_nhprivilege_name_filter.length() > 0) {
			filter =  new NameValue();
			filter.setName("name");	
			filter.setValue("%" + param_nhprivilege_name_filter.trim()+ "%" );			
			filterList.add(filter);
			nhprivilege_filterSb.append(" AND nhprivilege.name like :name ");
		}
		request.getSession().setAttribute("nhprivilege_name_filter", param_nhprivilege_name_filter);
		
		// filter parent
		if (!Util.isNullOrEmpty(param_nhprivilege_parent_filter) && param_nhprivilege_parent_filter.length() > 0) {
			filter =  new NameValue();
			filter.setName("parent");	
			filter.setValue("%" + param_nhprivilege_parent_filter.trim()+ "%" );			
			filterList.add(filter);
			nhprivilege_filterSb.append(" AND nhprivilege.parent like :parent ");
		}
		request.getSession().setAttribute("nhprivilege_parent_filter", param_nhprivilege_parent_filter);
		
		// filter status, bound as a parameter
		filter =  new NameValue();
		filter.setName("status");
		filter.setValue(nhprivilege_status);
		filterList.add(filter);
		nhprivilege_filterSb.append(" AND (nhprivilege.status)=:status ");	
		
		
		ActionForward forward = null;		
		String order = null;
		// Ordering applies only when both the field and the direction are non-null. They are also
		// written back to the session here for the next request.
		if (nhprivilege_fieldOrder != null && nhprivilege_orderType != null) {
			order = nhprivilege_fieldOrder + " " + nhprivilege_orderType;
		
			request.getSession().setAttribute("nhprivilege_fieldOrder",nhprivilege_fieldOrder);
			request.getSession().setAttribute("nhprivilege_orderType",nhprivilege_orderType);
		}
		
		// Page size is fixed at 10. A missing or non-numeric "start" leaves the offset at 0
		// instead of failing the request.
		int start = 0;
		int count = 10;
		try {
			try {
				if (request.getParameter("start") != null)
					start = Integer.parseInt(request.getParameter("start"));
			} catch (Exception e) {
			}
			
			// The query call takes an array, so the ordered filter list is copied into one. Its
			// order matches the clauses in nhprivilege_filterSb.
			NameValue[] filterArray = new NameValue[filterList.size()];
			for (int i =0; i<filterList.size(); i++) {
				filterArray[i] = filterList.get(i);
			}
			
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
				
			//Dapatkan ePrivilege path = ./ yang aktif berdasar name ASC
			String filterPrivilege = "AND nhprivilege.path = './' AND nhprivilege.status = 'ACTIVE'";
		    String orderPrivilege = "nhprivilege.name ASC";
		    // The unpaged lookup passes no parameters and 0 for both start and count, as the other
		    // fixed option lists in this class do. It feeds the parent choices shown beside the
		    // list.
		    id.co.zenlabex.service.List nhprivilegeList = psiEpay
					.query("hibernate-mwapp.cfg.xml", 
							"FROM NhPrivilege nhprivilege WHERE 1=1 " 
							+filterPrivilege
							+ " ORDER BY "+orderPrivilege , 
							null, 0, 0);
		    Object[] nhprivilegeItems = nhprivilegeList.getItems();
			
			
			// "WHERE 1=1" lets every filter fragment begin with " AND " whether or not any text
			// filter was added.
			id.co.zenlabex.service.List list = psiEpay
					.query("hibernate-mwapp.cfg.xml", 
							"FROM NhPrivilege nhprivilege WHERE 1=1 " 
							+nhprivilege_filterSb
							+ (Util.isNullOrEmpty(order)?"":(" ORDER BY "+order)), 
							filterArray, start, count);			
			Object[] items = list.getItems();
			// The paging links and the item range text are both built from the current offset and
			// the total row count the query reports.
			String paging =  Pager.generatePaging(start, list.getTotal());
			String pagingItem =  Pager.generatePagingItem(start, list.getTotal());
			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
					
			request.setAttribute("nhprivilegeList", items);
			request.setAttribute("nhprivilegeListParent", nhprivilegeItems);
			request.setAttribute("nhprivilege_start", new Integer(start));			
			request.setAttribute("focus","<script language='javascript'>document.forms.nhprivilege.nhprivilege_code_filter.focus();</script>");		
			forward = mapping.findForward("list");
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			response.sendRedirect("./");
			return null;
		}
		return forward;
	}
	
	/**
	 * handler for printing out creation form for nhprivilege
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward doCreate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
			
			try {
				// If doCreateOk has already filled a privilege on this request, it is reused so
				// the redisplayed form keeps the entered values. Otherwise a blank one is used.
				NhPrivilege nhprivilege = (NhPrivilege) request.getAttribute("nhprivilege");
				if (nhprivilege == null) {
					nhprivilege = new NhPrivilege();
					request.setAttribute("nhprivilege", nhprivilege);
				}
				ServletContext ctx = this.getServlet().getServletContext();
				PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
				//Dapatkan ePrivilege path = ./ yang aktif berdasar name ASC
				String filter = "AND nhprivilege.path = './' AND nhprivilege.status = 'ACTIVE'";
			    String order = "nhprivilege.name ASC";
			    id.co.zenlabex.service.List nhprivilegeList = psiEpay
						.query("hibernate-mwapp.cfg.xml", 
								"FROM NhPrivilege nhprivilege WHERE 1=1 " 
								+filter
								+ " ORDER BY "+order, 
								null, 0, 0);
			    Object[] nhprivilegeItems = nhprivilegeList.getItems();
				// Active entries with path './' sorted by name become the parent options of the
				// create form.
				request.setAttribute("nhprivilegeList", nhprivilegeItems);
				request.setAttribute("nhprivilege", nhprivilege);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage(
						"error.general", e.getMessage()));
			}
		
		// When the option list cannot be loaded, the user lands on the list page with the error
		// message instead of on the form.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {			
			
			// only plain field names are written into the focus script
			if (request.getParameter("nhprivilegeFocus") != null && request.getParameter("nhprivilegeFocus").matches("\\w+")) {
				request.setAttribute("focus","<script language='javascript'>document.forms.nhprivilege."
								+ request.getParameter("nhprivilegeFocus")+ ".focus();</script>");
			} else if (request.getAttribute("nhprivilegeFocus")!=null) {
				request.setAttribute("focus","<script language='javascript'>document.forms.nhprivilege."
								+ (String)request.getAttribute("nhprivilegeFocus")+ ".focus();</script>");
			} else {
				// With no focus requested, the cursor starts on the code field, which is the
				// record's key.
				request.setAttribute("focus","<script language='javascript'>document.forms.nhprivilege.code.focus();</script>");
			}
			forward = mapping.findForward("create");
		}
		return forward;
	}
	
	/**
	 * handler for persisting creation form to storage
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward doCreateOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		// On a plain form post this attribute is normally absent, so a new privilege is built from
		// the submitted fields.
		NhPrivilege nhprivilege = (NhPrivilege) request.getAttribute(("nhprivilege"));

		
		if (nhprivilege == null) {
			nhprivilege = new NhPrivilege();
			request.setAttribute("nhprivilege", nhprivilege);
		}
		
		try {
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			
			// Validation problems are collected in errors rather than thrown, so the save below
			// runs only when loadParameter found none.
			this.loadParameter(request, form, nhprivilege, errors);
			
			if (errors.isEmpty()) {
				psiEpay.saveOnly("hibernate-mwapp.cfg.xml", nhprivilege, null);
				// The activity log gets no "before" value because the record is new.
				Util.activityLogging(request, ctx, "",request.getRequestURL().toString()+ "?action=create_ok",
					"", "", "EPAYMENT", nhprivilege, null);
				
				// The redirect completes the response and forward stays null. clear=true makes the
				// list start from a fresh, unfiltered state.
				response.sendRedirect("epayPrivilege.do?action=list&clear=true");
			} else {
				request.setAttribute("nhprivilege", nhprivilege);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",
					e.getMessage()));
		}
		// With errors, the create form is rebuilt through doCreate, which picks up the half-filled
		// privilege from the request attribute.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doCreate(mapping, form, request, response);
		}
		return forward;
	}
	
	/**
	 * handler for loading nhprivilege creation form parameter
	 * 
	 * @param request
	 * @param form
	 * @param nhprivilege
	 * @param errors
	 * @throws Exception
	 */
	public void loadParameter(HttpServletRequest request, ActionForm form,
			NhPrivilege nhprivilege, ActionMessages errors) throws Exception {
	// A parameter missing from the request gives null, so the chained trim or toUpperCase throws.
	// That exception is caught below and reported as a general error instead of escaping.
	try {	  
			
			// The code is upper-cased and trimmed, so " ab " is stored as "AB". It is set even
			// when empty so the form can show it again.
			String code = request.getParameter("code").toUpperCase().trim();															
			nhprivilege.setCode(code);															
			if (Util.isNullOrEmpty(code)){						
				errors.add("error.nhprivilege", new ActionMessage("error.nhprivilege.id"));
			} 
						
			String name = request.getParameter("name").trim();
			nhprivilege.setName(name);
			
			if (Util.isNullOrEmpty(name)){						
				errors.add("error.nhprivilege", new ActionMessage("error.nhprivilege.name"));
			} 
				
			String type =request.getParameter("type").trim();
			nhprivilege.setType(type);
			
			// An empty type is stored as null instead of "" and is reported as an error.
			if (Util.isNullOrEmpty(type)){
				nhprivilege.setType(null);
				errors.add("error.nhprivilege", new ActionMessage("error.nhprivilege.type"));
			}
			
			String path =request.getParameter("path").trim();
			nhprivilege.setPath(path);
			
			if(Util.isNullOrEmpty(path)){
				errors.add("error.nhprivilege", new ActionMessage("error.nhprivilege.path"));
				
			}
			
			// The parent is referenced by a new object carrying only its code. An empty value
			// makes the privilege top-level, which is the null-parent case doUpdateStatus checks.
			String parentCode = request.getParameter("parent").trim();				
			if(Util.isNullOrEmpty(parentCode)) {
				nhprivilege.setParent(null);
			}
			else {
				NhPrivilege parent = new NhPrivilege();
				parent.setCode(parentCode);				
				nhprivilege.setParent(parent);
			}
			
			String priorityStr = request.getParameter("priority");
			log.info("priority"+priorityStr);
			// Integer.MIN_VALUE stays only when the text is not a number. For example, "7" gives
			// 7, an empty value gives 0, and "x" keeps MIN_VALUE and adds an invalid-priority
			// error, which blocks the save.
			Integer priority = Integer.MIN_VALUE;
			if (Util.isNullOrEmpty(priorityStr)) {
				priority = 0;
			} else {
				try {
				priority = new Integer(priorityStr);
					if(priority.compareTo(Integer.MIN_VALUE)<0) {
						nhprivilege.setPriority(0);
						errors.add("error.nhprivilege", new ActionMessage("error.nhprivilege.priority.negatif"));
					} 
				}	catch (NumberFormatException e) {
					errors.add("error.nhprivilege", new ActionMessage("error.nhprivilege.priority.invalid"));
					}
				}
			nhprivilege.setPriority(priority);
			// A new privilege starts ACTIVE; an edit keeps the status, which update_status alone changes.
			if (nhprivilege.getStatus() == null) nhprivilege.setStatus("ACTIVE");
			// Each save stamps the current time and the logged-in user from the session as the
			// last modifier.
			nhprivilege.setModifiedDate(Calendar.getInstance());
			String callerPrincipal = (String)request.getSession().getAttribute("login.user");
			nhprivilege.setModifiedBy(callerPrincipal);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",
					e.getMessage()));
		}
	}
	
	/**
	 * handler for printing out detail form for nhprivilege
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward doDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();		
		 
		try {			
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			// The record is looked up by the "code" parameter. If none is found, the status line
			// throws, and that becomes a general error that sends the user back to the list.
			NhPrivilege nhprivilege = (NhPrivilege) psiEpay.queryById(
					"hibernate-mwapp.cfg.xml", "NhPrivilege",
					request.getParameter("code"), null);
			
			// Status is upper-cased for the page, so a stored "active" is shown as "ACTIVE".
			request.setAttribute("nhprivilege_status", nhprivilege.getStatus().toUpperCase());
			request.setAttribute("nhprivilege", nhprivilege);
			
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
	
	/**
	 * handler for updating nhprivilege status
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward doUpdateStatus(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		log.info("Update status");
		try {
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			NhPrivilege nhprivilege = (NhPrivilege) psiEpay.queryById(
					"hibernate-mwapp.cfg.xml", "NhPrivilege",
					request.getParameter("code"), null);
			// A deep copy is taken before the change, so the activity log receives separate before
			// and after objects.
			NhPrivilege nhprivilegeOld = (NhPrivilege)CopyObject.deepCopy(nhprivilege);											
			
			// With no status parameter the request is treated as an activation.
			String status = request.getParameter("status");
			if(Util.isNullOrEmpty(status)){
				status="ACTIVE";
			}
			
			String filterSb = "";
			// A top-level privilege cannot be made INACTIVE while any privilege naming it as
			// parent is still ACTIVE. Both checks compare the exact upper-case values "INACTIVE"
			// and "ACTIVE".
			if(status.equals("INACTIVE")&&nhprivilege.getParent()==null){					
				NameValue[] filterArray = new NameValue[1];
				NameValue filter = new NameValue();			
				filter.setName("code");
				filter.setValue(nhprivilege.getCode());													
				filterArray[0] = filter;			
				
				filterSb = " AND nhprivilege.parent = :code AND nhprivilege.status = 'ACTIVE'";
				
				id.co.zenlabex.service.List list = psiEpay
						.query("hibernate-mwapp.cfg.xml", 
								"FROM NhPrivilege nhprivilege WHERE 1 = 1 " 
								+filterSb, 
								filterArray, 0, 0);
				
				if(list.getItems()!=null&&list.getItems().length>0)
					errors.add("error.privilege", new ActionMessage("error.activeChild"));
				
				}
			
			// A child cannot be made ACTIVE while its parent is INACTIVE. For example, activating
			// a child whose parent has code "ADMIN" is refused if "ADMIN" is INACTIVE.
			if(status.equals("ACTIVE")&&nhprivilege.getParent()!=null){
				NameValue[] filterArray = new NameValue[1];
				NameValue filter = new NameValue();			
				filter.setName("parentCode");
				filter.setValue(nhprivilege.getParent().getCode());													
				filterArray[0] = filter;			
				
				filterSb = " AND nhprivilege.code = :parentCode AND nhprivilege.status = 'INACTIVE'";
				
				id.co.zenlabex.service.List list = psiEpay
						.query("hibernate-mwapp.cfg.xml", 
								"FROM NhPrivilege nhprivilege WHERE 1 = 1 " 
								+filterSb, 
								filterArray, 0, 0);
				
				if(list.getItems()!=null&&list.getItems().length>0)
					errors.add("error.nhprivilege", new ActionMessage("error.inactiveParent"));
			}
			
			if (errors.isEmpty()) {				
				
				nhprivilege.setStatus(status);				
				
				psiEpay.saveOnly("hibernate-mwapp.cfg.xml", nhprivilege, null);
				Util.activityLogging(request, ctx, "",request.getRequestURL().toString()+ "?action=update_status",
					"", "", "EPAYMENT", nhprivilegeOld, nhprivilege);
					// The list is shown without clear=true, so the user's saved filters and
					// ordering are kept.
					response.sendRedirect("epayPrivilege.do?action=list");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",
					e.getMessage()));
		}
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			// On refusal, the detail page is rebuilt from the same "code" parameter with the error
			// messages attached.
			forward = doDetail(mapping, form, request, response);
		}
		return forward;
	}
	
	/**
	 * handler for printing out edit form for nhprivilege
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward doEdit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		try {
		ServletContext ctx = this.getServlet().getServletContext();
		PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			// The privilege comes from doEditSearch when a search succeeded. Otherwise a blank one
			// gives an empty edit form.
			NhPrivilege nhprivilege = (NhPrivilege) request.getAttribute("nhprivilege");
			if (nhprivilege == null) {
				nhprivilege = new NhPrivilege();
				request.setAttribute("nhprivilege", nhprivilege);
			}
			StringBuffer filterSb = new StringBuffer();
			//Dapatkan ePrivilege path = ./ yang aktif berdasar name ASC
		    String order = "nhprivilege.name ASC";
		    filterSb.append("AND nhprivilege.path = './' AND nhprivilege.status = 'ACTIVE' ");
		    NameValue[] filterArray = null;
		    // When editing an existing code, that code is excluded from the parent choices so a
		    // privilege cannot be offered as its own parent.
		    if (nhprivilege.getCode() != null) {
		    	NameValue filter = new NameValue();
		    	filter.setName("code");
		    	filter.setValue(nhprivilege.getCode());
		    	filterArray = new NameValue[] { filter };
		    	filterSb.append("AND nhprivilege.code != :code ");
		    }
		    id.co.zenlabex.service.List nhprivilegeList = psiEpay
					.query("hibernate-mwapp.cfg.xml", 
							"FROM NhPrivilege nhprivilege WHERE 1=1 " 
							+filterSb
							+ " ORDER BY "+order, 
							filterArray, 0, 0);
		    Object[] nhprivilegeItems = nhprivilegeList.getItems();						
			request.setAttribute("nhprivilege", nhprivilege);
			// This option list is put in the session, not the request, so it stays available on
			// later requests in the session.
			request.getSession().setAttribute("nhprivilegeList", nhprivilegeItems);
			
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
		}
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
		} else {
						
			// only plain field names are written into the focus script
			if (request.getParameter("itemFocus") != null && request.getParameter("itemFocus").matches("\\w+")) {
				request.setAttribute("focus","<script language='javascript'>document.forms.nhprivilege."
								+ request.getParameter("itemFocus")+ ".focus();</script>");
			} else if (request.getAttribute("itemFocus")!=null) {
				request.setAttribute("focus","<script language='javascript'>document.forms.nhprivilege."
								+ (String)request.getAttribute("itemFocus")+ ".focus();</script>");
			} else {
				
				// Without a requested focus, the cursor goes to the name field; the code cannot be
				// changed on this form because doEditOk looks the record up by it.
				request.setAttribute("focus","<script language='javascript'>document.forms.nhprivilege.name.focus();</script>");
			}
			forward = mapping.findForward("edit");			
		}
		return forward;
	}
	/**
	 * handler for searching nhprivilege in store for eddit
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionMessages errors = new ActionMessages();
		
			NhPrivilege nhprivilege = (NhPrivilege) request.getAttribute("nhprivilege");			
			
			if (nhprivilege == null) {
				nhprivilege = new NhPrivilege();
				request.setAttribute("nhprivilege", nhprivilege);
			}						
			String codeSearch = null;
			
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			/* check eligibility */
			try {						
			
				// A missing "codeSearch" parameter makes trim throw. That exception is caught
				// below and reported as a general error.
				codeSearch = request.getParameter("codeSearch").trim();
							
						
				if(Util.isNullOrEmpty(codeSearch)){
					errors.add("error.nhprivilege",new ActionMessage("error.nhprivilege.codeSearch"));
				}
							
				
				if(errors.isEmpty()){
					try {
						nhprivilege = (NhPrivilege)psiEpay.queryById("hibernate-mwapp.cfg.xml", "NhPrivilege", codeSearch, null);
					} catch (Exception e) {						
						// Lookup failures are rethrown unchecked with their message, which the
						// outer catch turns into a general error.
						throw new RuntimeException(e.getMessage(), e);
					}
					
					// A code with no stored record is reported as not existing instead of opening
					// the edit form.
					if(nhprivilege==null)
						errors.add("error.general", new ActionMessage("error.nhprivilege.notExist"));
					
					request.setAttribute("nhprivilege", nhprivilege);
					
				}
				
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage(
						"error.general", e.getMessage()));
			}
			// On any error, a blank privilege replaces the result so the edit page shows an empty
			// search form with the messages.
			if(!errors.isEmpty()) {
				saveErrors(request, errors);
				nhprivilege = new NhPrivilege();
				request.setAttribute("nhprivilege", nhprivilege);
				return mapping.findForward("edit");
			}
			// the found privilege goes on to the edit step, which loads its parent choices
			return doEdit(mapping, form, request, response);
	}
	
	/**
	 * handler for persisting edit form to data store
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward doEditOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
				
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		try {
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			
			// The stored record is reloaded by code, so status and any fields outside the form
			// stay as saved. loadParameter then overwrites only the submitted fields.
			NhPrivilege nhprivilege =  (NhPrivilege) psiEpay.queryById(
					"hibernate-mwapp.cfg.xml", "NhPrivilege",
					request.getParameter("code"), null);

			// An unknown code sends the user back to the edit search instead of creating a new
			// record.
			if (nhprivilege == null) {
				response.sendRedirect("epayPrivilege.do?action=edit");
				return null;
			}
			// The unchanged copy is taken before loadParameter modifies the record, so the
			// activity log gets both versions.
			NhPrivilege privilegerOld = (NhPrivilege)CopyObject.deepCopy(nhprivilege);
			this.loadParameter(request, form, nhprivilege, errors);			
			
			String filterSb = "";
			if (errors.isEmpty()) {
				psiEpay.saveOnly("hibernate-mwapp.cfg.xml", nhprivilege, null);
				request.setAttribute("nhprivilege", nhprivilege);
				Util.activityLogging(request, ctx, "",request.getRequestURL().toString()+ "?action=" + "edit_ok",
						"", "", "EPAYMENT", privilegerOld, nhprivilege);
				response.sendRedirect("epayPrivilege.do?action=list&clear=true");
				return null;
			}
			
			String order = "nhprivilege.name ASC";
			// After a failed validation, the parent options are loaded as active privileges with
			// no parent, ordered by name.
			filterSb = "AND nhprivilege.parent is null AND nhprivilege.status = 'ACTIVE'";
		
		    id.co.zenlabex.service.List nhprivilegeList = psiEpay
					.query("hibernate-mwapp.cfg.xml", 
							"FROM NhPrivilege nhprivilege WHERE 1=1 " 
							+filterSb
							+ " ORDER BY "+order, 
							null, 0, 0);
		    Object[] nhprivilegeItems = nhprivilegeList.getItems();
			
			request.setAttribute("nhprivilegeList", nhprivilegeItems);
			request.setAttribute("nhprivilege", nhprivilege);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
		}
		// With errors the edit form is shown again with the entered values. After a successful
		// save, the method has already returned null following the redirect.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("edit");
		}

		return forward;

	}
}
