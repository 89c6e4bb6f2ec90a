/*
 * Runs the biller category admin screens as one Struts action. execute checks the session login,
 * sets a default theme, then dispatches on the action request parameter to the list, create,
 * detail, edit and status-change handlers. The list handler keeps its filters, sort and page
 * offset in session attributes, so they carry over between requests until a request with
 * clear=true removes them. Create and edit submissions both pass through loadParameter to copy and
 * check the form fields. They then save through the persistence service, write an activity log
 * entry and redirect to the cleared list, or re-render the form with Struts error messages.
 */
package id.co.zenlabex.ePayment.action;

import com.solvano.util.BeanUtil;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.ePayment.NhBillerCategory;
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

public class BillerCategoryAction extends Action 
{
	/**
	 * Logger is obtained from the runtime class, so a subclass logs under its own name.
	 */
	protected Log log = LogFactory.getLog(getClass());
	
	/**
	 * Entry point for every request to this action. Returning null after a redirect tells Struts
	 * the response is already complete, so no forward is rendered. A missing or unrecognised
	 * action value falls through to the list screen.
	 */
	public ActionForward execute(ActionMapping mapping,
									 ActionForm form,
									 HttpServletRequest request,
									 HttpServletResponse response) throws Exception 
	{
		ActionForward forward = null;
		String action = request.getParameter("action");
				
		// Asks the browser not to cache, so list and edit pages show current data after a save.
		response.setHeader("Pragma", "no-cache");

		String callerPrincipal = (String) request.getSession().getAttribute("login.user");		
		// Any request without a logged-in user in the session is sent to the login page before any
		// handler runs, so the handlers can read login.user without checking it again.
		if(callerPrincipal == null) 
		{
			response.sendRedirect("./login.jsp");
			return null;
		}
		
		String themes = (String) request.getSession().getAttribute("user.themes");
		// Stores the fallback theme back in the session, so later requests find it without
		// repeating this check.
		if (Util.isNullOrEmpty(themes)) 
		{
			themes = "default";			
			request.getSession().setAttribute("user.themes", themes);
		}
		
		if ("list".equalsIgnoreCase(action)) {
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
		} else if("update_status".equalsIgnoreCase(action)) {
			forward = doUpdateStatus(mapping, form, request, response);
		} else {
			forward = doList(mapping, form, request, response);
		}
		
		return forward;
	}
	
	/**
	 * Removes every session key that doList reads back, so the next list request starts with
	 * status ACTIVE, no filters, no sort and offset 0.
	 */
	public void clearSession(HttpServletRequest request) throws Exception {
		request.getSession().removeAttribute("billerCategory_status");
		request.getSession().removeAttribute("billerCategory_fieldOrder");
		request.getSession().removeAttribute("billerCategory_orderType");
		request.getSession().removeAttribute("billerCategory_code_filter");
		request.getSession().removeAttribute("billerCategory_name_filter");
		request.getSession().removeAttribute("start");
	}

	/**
	 * Builds the filtered, sorted, paged HQL query and forwards to the list page. Each filter is
	 * taken from the request first and from the session second, then written back to the session,
	 * so paging links that omit a filter still keep it.
	 */
	private ActionForward doList(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception 
	{
		// The clear flag is handled first, so the session fallbacks below read the emptied state
		// within this same request.
		if(request.getParameter("clear")!=null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
			clearSession(request);
		}
		
		String billerCategory_status = request.getParameter("billerCategory_status");
		
		String billerCategory_fieldOrder = request.getParameter("billerCategory_fieldOrder");
		String billerCategory_orderType = request.getParameter("billerCategory_orderType");
		
		// An empty status always means ACTIVE. Unlike the sort values, status is not read back
		// from the session.
		if(Util.isNullOrEmpty(billerCategory_status)) {
			billerCategory_status = "ACTIVE";
		}
		
		if (Util.isNullOrEmpty(billerCategory_fieldOrder)) {
			billerCategory_fieldOrder = (String)request.getSession().getAttribute("billerCategory_fieldOrder");
		}
		
		if (Util.isNullOrEmpty(billerCategory_orderType)) {
			billerCategory_orderType = (String)request.getSession().getAttribute("billerCategory_orderType");	
		}
		
		request.getSession().setAttribute("billerCategory_status", (billerCategory_status==null ? "ACTIVE" : billerCategory_status));
		request.getSession().setAttribute("billerCategory_fieldOrder", (billerCategory_fieldOrder==null? "" : billerCategory_fieldOrder));
		request.getSession().setAttribute("billerCategory_orderType", (billerCategory_orderType==null ? "" : billerCategory_orderType));
		
		String param_billerCategory_code_filter = request.getParameter("billerCategory_code_filter");
		String param_billerCategory_name_filter = request.getParameter("billerCategory_name_filter");
		
		// Only a null parameter falls back to the session. An empty string from a submitted blank
		// field replaces the stored filter and so turns it off.
		if(param_billerCategory_code_filter==null) {
			param_billerCategory_code_filter = (String)request.getSession().getAttribute("billerCategory_code_filter");
		}
		
		if(param_billerCategory_name_filter==null) {
			param_billerCategory_name_filter = (String) request.getSession().getAttribute("billerCategory_name_filter");
		}
					
		StringBuffer billerCategory_filterSb = new StringBuffer();		 
		NameValue[] filterArray = null;		
		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;		
				
		// The code filter is trimmed, uppercased and wrapped for a contains match. For example, "
		// ab" becomes %AB%, while the name filter keeps its case.
		if(!Util.isNullOrEmpty(param_billerCategory_code_filter) && param_billerCategory_code_filter.length() > 0) {							
			filter = new NameValue();
			filter.setName("code");
			filter.setValue("%"+param_billerCategory_code_filter.trim().toUpperCase()+"%");					
			filterList.add(filter);									
			billerCategory_filterSb.append(" AND billerCategory.code like :code ");						
		}
				
		request.getSession().setAttribute("billerCategory_code_filter", param_billerCategory_code_filter);
		
		if(!Util.isNullOrEmpty(param_billerCategory_name_filter) && param_billerCategory_name_filter.length() > 0) {							
			filter = new NameValue();
			filter.setName("name");
			filter.setValue("%"+param_billerCategory_name_filter.trim()+"%");					
			filterList.add(filter);									
			billerCategory_filterSb.append(" AND billerCategory.name like :name ");						
		}
		
		request.getSession().setAttribute("billerCategory_name_filter", param_billerCategory_name_filter);
		
		// status comes from the request, so it is bound as a parameter
		filter = new NameValue();
		filter.setName("status");
		filter.setValue(billerCategory_status);
		filterList.add(filter);
		billerCategory_filterSb.append(" AND (billerCategory.status)=:status ");
				
		ActionForward forward = null;
		
		String order = null;	
		
		// After the session fallback the sort values can still be null (first visit) or empty
		// (stored as ""). An empty field name fails isOrderClause, so no ORDER BY is added.
		if (billerCategory_fieldOrder != null && billerCategory_orderType != null) {		
			if (isOrderClause(billerCategory_fieldOrder, billerCategory_orderType)) {
				// Example: fieldOrder "billerCategory.name" and orderType "desc" give order
				// "billerCategory.name desc".
				order = billerCategory_fieldOrder.trim() + " " + billerCategory_orderType.trim();
			}
			request.getSession().setAttribute("billerCategory_fieldOrder", billerCategory_fieldOrder);
			request.getSession().setAttribute("billerCategory_orderType", billerCategory_orderType);
		}
		
		// Each page shows ten rows starting at offset start, and the pager helpers receive the
		// same start.
		int start = 0;
		int count = 10;
		
		try {			
			// A non-numeric start throws before the session is updated, so start stays 0 and the
			// stored offset is left unchanged.
			try {				
				String startStr = request.getParameter("start");
				
				if (startStr == null) {
					startStr = (String) request.getSession().getAttribute("start");					
				}					
				
				if (startStr != null) {
					start = Integer.parseInt(startStr);
				}
			
				request.getSession().setAttribute("start", (startStr==null?"0":startStr));				
			} catch (Exception e) {}
		
			// The query service takes an array, so the collected filters are copied in the order
			// they were added. That order matches the named parameters in the WHERE text.
			filterArray = new NameValue[filterList.size()];
			
            for(int i = 0; i < filterList.size(); i++){
                filterArray[i] = (NameValue)filterList.get(i);
            }
            
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
									
			// WHERE 1=1 lets every filter fragment begin with AND, whichever filters are present.
			id.co.zenlabex.service.List list = psiEpay.query("hibernate-mwapp.cfg.xml", "FROM NhBillerCategory billerCategory WHERE 1=1 " + billerCategory_filterSb.toString() + 
					  (Util.isNullOrEmpty(order) ? "" : " ORDER BY " + order), filterArray, start, count);
						
			Object[] items = list.getItems();						
			String paging = Pager.generatePaging(start, list.getTotal());
			String pagingItem = Pager.generatePagingItem(start, list.getTotal());
			
			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("billerCategoryList", items);
			request.setAttribute("billerCategory_start", new Integer(start));
			
			forward = mapping.findForward("list");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			response.sendRedirect("./");
			return null;			
		}		
		
		return forward;
	}
	
	/**
	 * Loads one category by its code parameter and forwards to the detail page. On failure it
	 * saves the error and returns a null forward.
	 */
	private ActionForward doDetail(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception 
	{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		try {
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			
			String code = request.getParameter("code");
			
			NhBillerCategory billerCategory = (NhBillerCategory) psiEpay.queryById("hibernate-mwapp.cfg.xml", "NhBillerCategory", code, null);
						
			request.setAttribute("billerCategory", billerCategory);		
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
	 * Shows the create form. It reuses a category already in the request, so when doCreateOk falls
	 * back here the fields the user typed are shown again.
	 */
	private ActionForward doCreate(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception 
	{
		ActionForward forward = null;		
		ActionMessages errors = new ActionMessages();
		
		try {
			NhBillerCategory billerCategory = (NhBillerCategory) request.getAttribute("billerCategory");
			
			if (billerCategory == null) {
				billerCategory = new NhBillerCategory();
				request.setAttribute("billerCategory", billerCategory);								
			}			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		if (!errors.isEmpty()) {
			saveErrors(request, errors);					
		} else {					
			// the focus field name is written into a script, so only plain identifiers are accepted
			if (request.getParameter("billerCategoryFocus") != null && request.getParameter("billerCategoryFocus").matches("\\w+")) {					
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.billerCategory." + request.getParameter("billerCategoryFocus") + ".focus();</script>");
			} else if (request.getAttribute("billerReportFocus") != null) {					
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.billerCategory." + (String)request.getAttribute("billerCategoryFocus") + ".focus();</script>");
			} else {					
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.billerCategory.code.focus();</script>");
			}
		
			forward = mapping.findForward("create");
		}
		
		return forward;
	}
	
	/**
	 * Handles the create form submission. It rejects a code that already exists, saves the new
	 * category and redirects to the cleared list. On any error it shows the form again through
	 * doCreate, keeping the entered values.
	 */
	private ActionForward doCreateOk(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception 
	{		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		String billerCategory_filter = "";
		
		ServletContext ctx = this.getServlet().getServletContext();
		PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
		
		NhBillerCategory billerCategory = (NhBillerCategory) request.getAttribute("billerCategory");
		
		if (billerCategory == null) {
			billerCategory = new NhBillerCategory();
			request.setAttribute("billerCategory", billerCategory);														
		}
		
		try {
			// loadParameter uppercases the code, so the duplicate check below compares against the
			// stored form of the code.
			loadParameter(request, form, billerCategory, errors);						
						
			NameValue[] filterArray = new NameValue[1];
			NameValue filter = new NameValue();
			filter.setName("code");
			filter.setValue(billerCategory.getCode());
			filterArray[0] = filter;
			
			billerCategory_filter = " AND billerCategory.code = :code";
			
			NhBillerCategory billerCategoryExist = (NhBillerCategory) psiEpay.queryUnique("hibernate-mwapp.cfg.xml", 
					"FROM NhBillerCategory billerCategory WHERE 1 = 1 " + billerCategory_filter, filterArray);
			
			if (billerCategoryExist != null) {
				errors.add("error.billerCategory", new ActionMessage("error.billerCategory.code.unique"));
			}
			
			// Both field errors from loadParameter and a duplicate code stop the save. Only a
			// clean submission is persisted and logged.
			if (errors.isEmpty()) {
				psiEpay.saveOnly("hibernate-mwapp.cfg.xml", billerCategory, null);
			
				log.info("BILLER CATEGORY::"+BeanUtil.dumpBean(billerCategory));
				
				Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "create_ok", "Biller_Category_Create", "", "EPAYMENT", billerCategory, null);
																										
				// After the redirect the forward stays null, which tells Struts the response is
				// already handled.
				response.sendRedirect("billerCategory.do?action=list&clear=true");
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
	 * Prepares the edit screen with an empty category and the full category list for choosing one.
	 * On failure it forwards to the list page without running doList, so the list attributes are
	 * not filled.
	 */
	private ActionForward doEdit(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception 
	{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		try {
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			
			NhBillerCategory billerCategory = (NhBillerCategory) request.getAttribute("billerCategory");
			
			if (billerCategory == null) {
				billerCategory = new NhBillerCategory();
				request.setAttribute("billerCategory", billerCategory);								
			}
			
			id.co.zenlabex.service.List billerCategoryList = psiEpay.query("hibernate-mwapp.cfg.xml", "FROM NhBillerCategory billerCategory", null, 0, 0);					
			Object[] billerCategories = billerCategoryList.getItems();
			request.setAttribute("billerCategoryList", billerCategories);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("list");
		} else {			
			forward = mapping.findForward("edit");
		}
		
		return forward;
	}
	
	/**
	 * Looks up the category named by the billerCode parameter for editing. It always forwards to
	 * the edit page, either with the found category and its trimmed status, or with error
	 * messages, a blank category and the active categories to choose from.
	 */
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception 
	{
		ActionForward forward = null;
		
		ActionMessages errors = new ActionMessages();
		NhBillerCategory billerCategory = null;
		String code = null;
		
		ServletContext ctx = this.getServlet().getServletContext();
	    PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
	    	    
	    try {	        
	        code = request.getParameter("billerCode");
	        
	        if(Util.isNullOrEmpty(code)){
                errors.add("error.billerCategory", new ActionMessage("error.billerCategory.empty"));	            
	        }
	        
	        if (errors.isEmpty()) {
	        	if (!Util.isNullOrEmpty(code)) {	            
	            	try {	            		
	                	log.info("CODE::"+code);
	                	String billerCategory_filterStr = "code="+code;		                	
	                	
	            		// This call passes the filter as a name=value string rather than a
	            		// NameValue array, as used elsewhere in this class.
	            		billerCategory = (NhBillerCategory)psi.queryUnique("hibernate-mwapp.cfg.xml", "FROM NhBillerCategory billerCategory WHERE code = :code", billerCategory_filterStr);	                			                
	                	
	                	log.info("BILLER CATEGORY::"+BeanUtil.dumpBean(billerCategory));	                	
	            	}catch(Exception e){
	                	// Wrapping in RuntimeException sends a lookup failure to the outer catch,
	                	// which adds it as a general error.
	                	throw new RuntimeException(e.getMessage(), e);
	                }
	            }
	            
	            if(billerCategory == null){
					errors.add("error.general", new ActionMessage("error.billerCategory.notExist"));
	            }
	            	                
				request.setAttribute("billerCategory", billerCategory);
				if (billerCategory != null) {
					request.setAttribute("billerCategory_status", billerCategory.getStatus().trim());
				}
	        } 	        
	    }catch(Exception e) {
	        log.error(e.getMessage(),e);
	        errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
	    }

	    if (!errors.isEmpty())
		{
	    	log.info("masuk error");
	        saveErrors(request, errors);
	        
	        request.setAttribute("billerCategory", new NhBillerCategory());
	        setBillerCategoryPageList(request, psi);
	    }

	    forward = mapping.findForward("edit"); 
	    
	    return forward;
	}

	/**
	 * Handles the edit form submission for the category named by code. An unknown code redirects
	 * back to the edit screen. Otherwise the fields are updated, saved and logged with before and
	 * after copies, then the user is redirected to the cleared list.
	 */
	private ActionForward doEditOk(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception 
	{
		ActionForward forward = null;		
		ActionMessages errors = new ActionMessages();
		ServletContext ctx = this.getServlet().getServletContext();
		PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
				
		try {
			String code = request.getParameter("code");
			log.info("CODE::"+code);
			
			NhBillerCategory billerCategory = (NhBillerCategory) psiEpay.queryById("hibernate-mwapp.cfg.xml", "NhBillerCategory", code, null);
								
			if (billerCategory == null) {
				response.sendRedirect("billerCategory.do?action=edit");					
				return null;
			}
			
			// The deep copy is taken before loadParameter changes the loaded object, so the
			// activity log gets the values as they were before the edit.
			NhBillerCategory billerCategoryOld = (NhBillerCategory) CopyObject.deepCopy(billerCategory);
			log.info("billerCategoryOld >> "+BeanUtil.dumpBean(billerCategoryOld));
			
			loadParameter(request, form, billerCategory, errors);					
													
			if (errors.isEmpty()) {
				psiEpay.saveOnly("hibernate-mwapp.cfg.xml", billerCategory, null);

				request.setAttribute("billerCategory", billerCategory);
				Util.activityLogging(request, ctx, "", request.getRequestURL().toString()+"?action="+"edit_ok", "Biller_Category_Edit", "", "EPAYMENT", billerCategoryOld, billerCategory);
					
				response.sendRedirect("billerCategory.do?action=list&clear=true");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		// On errors the category is fetched again by code for the edit page. If the lookup here
		// throws, the exception leaves the method because it is outside the try.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			
			String code = request.getParameter("code");
			NhBillerCategory billerCategory = (NhBillerCategory) psiEpay.queryById("hibernate-mwapp.cfg.xml", "NhBillerCategory", code, null);
			request.setAttribute("billerCategory", billerCategory);
			
			forward = mapping.findForward("edit");
		}
		
		return forward;
	}
	
	/**
	 * Sets a category's status from the status parameter and saves it. A missing record or a
	 * failed save lands in the catch and re-renders the list with an error. Success redirects to
	 * the list without clearing its filters.
	 */
	private ActionForward doUpdateStatus(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception 
	{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		try {
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			
			NhBillerCategory billerCategory = (NhBillerCategory) psiEpay.queryById("hibernate-mwapp.cfg.xml", "NhBillerCategory", request.getParameter("code"), null);			
			billerCategory.setStatus(request.getParameter("status"));
			psiEpay.saveOnly("hibernate-mwapp.cfg.xml", billerCategory, null);
			
			Util.activityLogging(request, ctx, "", request.getRequestURL().toString()+"?action="+"update_status", "Biller_Category_Update_Status", "", "EPAYMENT", billerCategory, null);
		} catch (Exception e) {			
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}					
		
	    if (!errors.isEmpty()) {
	    	saveErrors(request, errors);	    	
	    	forward = doList(mapping, form, request, response);	    	
		} else {
			response.sendRedirect("billerCategory.do?action=list");
		}					
		
	    return forward;
	}
	
	/**
	 * Copies code and name from the request into the given category and adds a message to errors
	 * for each empty field. The caller must check errors before saving. A missing parameter throws
	 * on trim and is reported as a general error.
	 */
	public void loadParameter(HttpServletRequest request, ActionForm form, NhBillerCategory billerCategory, ActionMessages errors) throws Exception 
	{
		try {
			String code = request.getParameter("code").trim();			
			log.info("CODE::"+code);
			// The code is set before it is checked, so an empty code is still written to the
			// object. The caller relies on the errors list alone to prevent saving it.
			billerCategory.setCode(code.toUpperCase());
			
			if(Util.isNullOrEmpty(code)) {
				errors.add("error.billerCategory", new ActionMessage("error.billerCategory.code"));
			}
						
			String name = request.getParameter("name").trim();
			log.info("NAME::"+name);
			billerCategory.setName(name);
			
			if(Util.isNullOrEmpty(name)) {
				errors.add("error.billerCategory", new ActionMessage("error.billerCategory.name"));
			}
			
			String callerPrincipal = (String) request.getSession().getAttribute("login.user");			
			// Status is set to ACTIVE on every create and every edit, so saving an edit of an
			// inactive category makes it active again.
			billerCategory.setStatus("ACTIVE");			
			
			billerCategory.setModifiedDate(Calendar.getInstance());
			billerCategory.setModifiedBy(callerPrincipal);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}	
	}
	
	/**
	 * Both values are joined directly into the ORDER BY text rather than bound as parameters. Only
	 * a plain or dotted identifier and an optional asc or desc, in any case, are accepted. For
	 * example, "billerCategory.code" with "DESC" passes, while "code;x" or "up" is rejected.
	 */
	private static boolean isOrderClause(String fieldOrder, String orderType)
	{
		return fieldOrder.trim().matches("\\w+(\\.\\w+)*")
				&& orderType.trim().matches("(?i)(asc|desc)?");
	}
	
	/**
	 * Fills the selection list on the edit page with active categories only. A query failure is
	 * logged and the attribute is left unset, so the page can still render its errors.
	 */
	private void setBillerCategoryPageList(HttpServletRequest request, PersistanceServiceInterface psi) 
	{
		try {
			id.co.zenlabex.service.List billerCategoryList = psi.query("hibernate-mwapp.cfg.xml", "FROM NhBillerCategory billerCategory WHERE billerCategory.status = 'ACTIVE'", null, 0, 0);					
			Object[] billerCategories = billerCategoryList.getItems();
			request.setAttribute("billerCategoryList", billerCategories);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}		
	}
}
