/*
 * Struts action behind the list, detail and edit screens for Charges records, which are stored
 * through a persistence service configured by "hibernate-mwconfig.cfg.xml". execute checks the
 * session login, makes sure a theme is set, then dispatches on the "action" parameter to one
 * handler. The list handler builds a filtered, ordered, paged HQL query and keeps filters and the
 * page offset in session, so later requests that omit them reuse the saved values. Editing runs
 * edit or edit_search to show a record; edit_ok then reloads the stored record, overwrites it from
 * request parameters through loadParameter, saves it, logs old and new copies and redirects to the
 * list with filters cleared. Handlers pass data to the JSP views only through request attributes
 * such as "charges", "chargesList", "paging" and "focus".
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.Charges;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.math.BigDecimal;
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

public class ChargesAction extends Action {
	
	/**
	 * Logger named after the runtime class, so a subclass logs under its own name.
	 */
	protected Log log = LogFactory.getLog(getClass());

    /**
     * Every request must carry "login.user" in session; without it the client is redirected to the
     * login page and null is returned, so Struts renders no view. A missing or unknown action
     * value falls through to doList.
     */
    public ActionForward execute(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception {
    	
    	ActionForward forward = null;
    	
    	String action = request.getParameter("action");
    	
        // Set before any branch, so redirects and rendered pages alike carry the no-cache header.
        response.setHeader("Pragma", "no-cache");
        String callerPrincipal = (String) request.getSession().getAttribute("login.user");
        if (callerPrincipal == null) {
			response.sendRedirect("./login.jsp");
			return null;
        }
        
        String themes = (String) request.getSession().getAttribute("user.themes");
        // A missing or empty theme becomes "default" and is written back, so later requests in the
        // same session find it already set.
        if(Util.isNullOrEmpty(themes)){
        	themes = "default"; 
        	request.getSession().setAttribute("user.themes", themes); 
        }
        
    	if ("list".equalsIgnoreCase(action)) {
            forward = doList(mapping, form, request, response);
        } else if ("detail".equalsIgnoreCase(action)) {
            forward = doDetail(mapping, form, request, response);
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
     * Drops the id filter, the five name filters and the saved page offset, but leaves the saved
     * ordering attributes. doList calls it when clear=true, which is what doEditOk's success
     * redirect sends.
     */
    public void clearSession(HttpServletRequest request)throws Exception{
		request.getSession().removeAttribute("charges_id_filter");
		request.getSession().removeAttribute("charges_c1Name_filter");
		request.getSession().removeAttribute("charges_c2Name_filter");
		request.getSession().removeAttribute("charges_c3Name_filter");
		request.getSession().removeAttribute("charges_c4Name_filter");
		request.getSession().removeAttribute("charges_c5Name_filter");
		request.getSession().removeAttribute("start"); 
    }
    
    /**
     * Each filter is taken from its request parameter when present, even if empty, and otherwise
     * from session. For example, a request carrying charges_c1Name_filter="" clears a saved "abc",
     * while a request that omits the parameter keeps filtering on "abc".
     */
    public ActionForward doList(ActionMapping mapping, ActionForm form, HttpServletRequest request,
	    HttpServletResponse response)
	    throws Exception {
	
    	// Clearing runs before any filter is read, so the session fallbacks below find nothing.
    	if(request.getParameter("clear")!=null&&"true".equalsIgnoreCase(request.getParameter("clear"))){
    		clearSession(request); 
    	}
	
		String charges_fieldOrder = request.getParameter("charges_fieldOrder"); 
		String charges_orderType = request.getParameter("charges_orderType");
	
		String param_charges_id_filter = request.getParameter("charges_id_filter");
		String param_charges_c1Name_filter = request.getParameter("charges_c1Name_filter");
		String param_charges_c2Name_filter = request.getParameter("charges_c2Name_filter");
		String param_charges_c3Name_filter = request.getParameter("charges_c3Name_filter");
		String param_charges_c4Name_filter = request.getParameter("charges_c4Name_filter");
		String param_charges_c5Name_filter = request.getParameter("charges_c5Name_filter");
	
		if (param_charges_id_filter == null) {
			param_charges_id_filter = (String) request.getSession().getAttribute("charges_id_filter");
		}
	
		if (param_charges_c1Name_filter == null) {
			param_charges_c1Name_filter = (String) request.getSession().getAttribute("charges_c1Name_filter");
		}
	
		if (param_charges_c2Name_filter == null) {
			param_charges_c2Name_filter = (String) request.getSession().getAttribute("charges_c2Name_filter");
		}
	
		if (param_charges_c3Name_filter == null) {
			param_charges_c3Name_filter = (String) request.getSession().getAttribute("charges_c3Name_filter");
		}
	
		if (param_charges_c4Name_filter == null) {
			param_charges_c4Name_filter = (String) request.getSession().getAttribute("charges_c4Name_filter");
		}
	
		if (param_charges_c5Name_filter == null) {
			param_charges_c5Name_filter = (String) request.getSession().getAttribute("charges_c5Name_filter");
		}
	
		// Ordering is saved to session as an empty string when absent, but the query below only
		// uses this request's ordering parameters.
		request.getSession().setAttribute("charges_fieldOrder", (charges_fieldOrder==null)?"":charges_fieldOrder);
		request.getSession().setAttribute("charges_orderType", (charges_orderType==null)?"":charges_orderType);
	
		StringBuffer charges_filterSb = new StringBuffer();
		
		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;
		
		// Each non-empty filter adds a named NameValue and a matching " AND ... like :name"
		// clause, so parameters and placeholders pair up by name. The value is trimmed and wrapped
		// in % for a substring match, so " ab " becomes "%ab%".
		if(!Util.isNullOrEmpty(param_charges_id_filter)&&param_charges_id_filter.length()>0){
			filter = new NameValue();
			filter.setName("id");
			filter.setValue("%"+param_charges_id_filter.trim()+"%");
			filterList.add(filter);
			charges_filterSb.append(" AND charges.id like :id ");
		}
		// Stored whether or not a clause was added, so the session keeps the untrimmed value, or
		// null when neither request nor session had one.
		request.getSession().setAttribute("charges_id_filter", param_charges_id_filter);
		if(!Util.isNullOrEmpty(param_charges_c1Name_filter)&&param_charges_c1Name_filter.length()>0){
			filter = new NameValue();
			filter.setName("c1Name");
			filter.setValue("%"+param_charges_c1Name_filter.trim()+"%");
			filterList.add(filter);
			charges_filterSb.append(" AND charges.c1Name like :c1Name ");
		}
		request.getSession().setAttribute("charges_c1Name_filter", param_charges_c1Name_filter);
		if(!Util.isNullOrEmpty(param_charges_c2Name_filter)&&param_charges_c2Name_filter.length()>0){
			filter = new NameValue();
			filter.setName("c2Name");
			filter.setValue("%"+param_charges_c2Name_filter.trim()+"%");
			filterList.add(filter);
			charges_filterSb.append(" AND charges.c2Name like :c2Name ");
		}
		request.getSession().setAttribute("charges_c2Name_filter", param_charges_c2Name_filter);
		if(!Util.isNullOrEmpty(param_charges_c3Name_filter)&&param_charges_c3Name_filter.length()>0){
			filter = new NameValue();
			filter.setName("c3Name");
			filter.setValue("%"+param_charges_c3Name_filter.trim()+"%");
			filterList.add(filter);
			charges_filterSb.append(" AND charges.c3Name like :c3Name ");
		}
		request.getSession().setAttribute("charges_c3Name_filter", param_charges_c3Name_filter);
		if(!Util.isNullOrEmpty(param_charges_c4Name_filter)&&param_charges_c4Name_filter.length()>0){
			filter = new NameValue();
			filter.setName("c4Name");
			filter.setValue("%"+param_charges_c4Name_filter.trim()+"%");
			filterList.add(filter);
			charges_filterSb.append(" AND charges.c4Name like :c4Name ");
		}
		request.getSession().setAttribute("charges_c4Name_filter", param_charges_c4Name_filter);
		if(!Util.isNullOrEmpty(param_charges_c5Name_filter)&&param_charges_c5Name_filter.length()>0){
			filter = new NameValue();
			filter.setName("c5Name");
			filter.setValue("%"+param_charges_c5Name_filter.trim()+"%");
			filterList.add(filter);
			charges_filterSb.append(" AND charges.c5Name like :c5Name ");
		}
		request.getSession().setAttribute("charges_c5Name_filter", param_charges_c5Name_filter);
		ActionForward forward = null;
		
		String order = null;
		
		// order values go straight into the query, so only plain field names and asc/desc are accepted
		if (charges_fieldOrder != null && charges_orderType != null
				&& charges_fieldOrder.matches("[A-Za-z0-9_.]+") && charges_orderType.matches("(?i)(asc|desc)?")) {
		    order = charges_fieldOrder + " " + charges_orderType;
		}
	
		// Page size is fixed at 20 rows; start is the zero-based row offset.
		int start = 0;
		int count = 20;
		
		try {
		    // The offset comes from the request, else from session. A non-numeric value makes
		    // parseInt throw before the session write, so start stays 0 for this request while the
		    // session keeps its previous offset.
		    try {
				String startStr = request.getParameter("start");
				if(startStr==null){
					startStr = (String)request.getSession().getAttribute("start");
				}
				if (startStr != null) {
				    start = Integer.parseInt(startStr);
				}
				request.getSession().setAttribute("start", (startStr==null)?"0":startStr);
		    } catch (Exception e) {}
	    
		    // Copied in the same order as the clauses were appended.
		    NameValue[] filterArray = new NameValue[filterList.size()];
		    for(int i=0;i<filterList.size();i++){
		    	filterArray[i] = filterList.get(i);
		    }
		    
		    ServletContext ctx = getServlet().getServletContext();
		    
	        PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
	        
	        // "WHERE 1=1" lets every filter clause start with AND however many come before it.
	        // With id "7" and a c3Name filter the query reads "FROM Charges charges WHERE 1=1  AND
	        // charges.id like :id  AND charges.c3Name like :c3Name ", plus any ORDER BY. The
	        // returned list carries one page of items and the total match count.
	        id.co.zenlabex.service.List list = psi.query("hibernate-mwconfig.cfg.xml", "FROM Charges charges WHERE 1=1 " + charges_filterSb + (Util.isNullOrEmpty(order)?"":(" ORDER BY " + order)), 
	        		filterArray, start, count);
	        
	        Object[] items = list.getItems();
	
		    // Paging markup is built from the offset, total and page size; with start 40, 20 per
		    // page and 95 matches the page shows rows 41 to 60 of 95.
		    String paging = Pager.generatePagingNew(start, list.getTotal(), count);
		    String pagingItem = Pager.generatePagingItemNew(start, list.getTotal(), count);
		    
		    request.setAttribute("paging", paging);		
		    request.setAttribute("pagingItem", pagingItem); 
		   
		    request.setAttribute("chargesList", items); 
		    // Passed so the view can number rows from the page offset.
		    request.setAttribute("charges_start", new Integer(start));
	
		    // Script text the view emits to put the cursor in the id filter field.
		    request.setAttribute("focus", 
		    	"<script type='text/javascript' language='javascript'>document.forms.charges.charges_id_filter.focus();</script>" );
		    
		    
		    forward = mapping.findForward("list");
		} catch (Exception e) {
		    log.error(e.getMessage(), e);
		    response.sendRedirect("./");
		    return null;
		}
	
		return forward;
	
    }

    /**
     * Loads one record by the "id" parameter and exposes it as "charges" for the detail view. If
     * the lookup throws, the error is saved and the list is shown instead, reusing the filters
     * held in session.
     */
    public ActionForward doDetail(ActionMapping mapping, ActionForm form, HttpServletRequest request,
    	    HttpServletResponse response)
    	    throws Exception {

		ActionForward forward = null;

    	ActionMessages errors = new ActionMessages();
    	
    	try {
    		
    		ServletContext ctx = getServlet().getServletContext();
    		
            PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
            
            String chargesId = request.getParameter("id");
		    Charges charges = (Charges) psi.queryById("hibernate-mwconfig.cfg.xml", "Charges", chargesId, null);
		    request.setAttribute("charges", charges);		    		    

        } catch (Exception e) {
		    log.error(e.getMessage(), e);
		    errors.add("error.general", new ActionMessage("error.general",  e.getMessage()));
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
     * Shows the edit page. When no earlier step in this request set "charges", an empty Charges
     * and the raw "id" parameter are exposed instead. setChargesPageEdit adds every Charges record
     * as "chargesList". Focus goes to the sanitized itemFocus parameter, else the itemFocus
     * request attribute as given, else the id_search field.
     */
    public ActionForward doEdit(ActionMapping mapping, ActionForm form, HttpServletRequest request,
	    HttpServletResponse response)
	    throws Exception {
	
		ActionForward forward = null;
	
		ActionMessages errors = new ActionMessages();
		
		try {
		    Charges charges = (Charges) request.getAttribute("charges");
		    if (charges == null) {
				request.setAttribute("charges", new Charges());
				request.setAttribute("charges_id", request.getParameter("id"));
		    }
		    
		    ServletContext ctx = getServlet().getServletContext();
		    
	        PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
	        setChargesPageEdit(request, psi);
		    
		} catch (Exception e) {
		    log.error(e.getMessage(), e);
		    errors.add("error.general", new ActionMessage("error.general",  e.getMessage()));
		}
	
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
		} else {
		    // The parameter passes through safeFieldName before going into the script, so
		    // "c1Value" is kept and "c1Value;x()" becomes "c1Valuex".
		    if (request.getParameter("itemFocus") != null) {
				request.setAttribute("focus",
					"<script type='text/javascript' language='javascript'>document.forms.charges." + safeFieldName(request.getParameter("itemFocus")) + ".focus();</script>");
		    } else if (request.getAttribute("itemFocus") != null) {
				request.setAttribute("focus",
					"<script type='text/javascript' language='javascript'>document.forms.charges." + (String) request.getAttribute("itemFocus") + ".focus();</script>");
		    } else {
				request.setAttribute("focus",
					"<script type='text/javascript' language='javascript'>document.forms.charges.id_search.focus();</script>");
		    }
		    
		    forward = mapping.findForward("edit");
		}

		return forward;
	
    }

    /**
     * Looks up a record by the "id_search" parameter and always forwards to "edit". An empty id
     * adds "error.charges.id" and skips the query; no match adds "error.charges.notExist". On any
     * error the page receives a fresh Charges holding only the searched id.
     */
    private ActionForward doEditSearch(ActionMapping mapping, ActionForm form, HttpServletRequest request,
	    HttpServletResponse response)
	    throws Exception {
	
    	ActionMessages errors = new ActionMessages();
    	
		Charges charges = (Charges) request.getAttribute("charges");
		if (charges == null) {
		    charges = new Charges();
		    request.setAttribute("charges", charges);
		}

        ServletContext ctx = getServlet().getServletContext();
        
        PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
        
        String chargesId = request.getParameter("id_search");
        
        try {
		    if (Util.isNullOrEmpty(chargesId)) { 
	    		errors.add("error.charges", new ActionMessage("error.charges.id"));
	    	} else {
			    charges.setId(chargesId);
			}
	
			if (errors.isEmpty()) {
				// The filter travels as one name=value string rather than a NameValue array;
				// id_search "CH01" gives "id=CH01" for the :id placeholder.
				String charges_filterStr = "id=" + chargesId;
				charges = (Charges) psi.queryUnique("hibernate-mwconfig.cfg.xml",
					"FROM Charges charges WHERE id = :id", charges_filterStr);
				// charges now holds the query result, so when there is no match it is null and the
				// focus step below skips its first branch.
				if (charges == null) {
					errors.add("error.general", new ActionMessage("error.charges.notExist"));
				} else {
					request.setAttribute("charges", charges);
				}
		    }
	    } catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
	    }
		
		try {
			log.info("itemFocus :: " + request.getParameter("itemFocus"));
	    	// A found record puts the cursor in the deviceName field; otherwise the same fallback
	    	// order as in doEdit applies.
	    	if (charges != null && charges.getId() != null) {
			    request.setAttribute("focus",
			    		"<script type='text/javascript' language='javascript'>document.forms.charges.deviceName.focus();</script>");
			} else if (request.getParameter("itemFocus") != null) {
			    request.setAttribute("focus",
			    		"<script type='text/javascript' language='javascript'>document.forms.charges." + safeFieldName(request.getParameter("itemFocus")) + ".focus();</script>");
			} else if (request.getAttribute("itemFocus") != null) {
			    request.setAttribute("focus",
			    		"<script type='text/javascript' language='javascript'>document.forms.charges." + ((String) request.getAttribute("itemFocus")) + ".focus();</script>");
			} else {
			    request.setAttribute("focus",
			    		"<script type='text/javascript' language='javascript'>document.forms.charges.id_search.focus();</script>");
			}
	    } catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general",  new ActionMessage("error.general", e.getMessage()));
	    }
		
		// Replaces whatever was loaded with a new object carrying only the searched id, so the
		// search box can redisplay what was typed next to the messages.
		if (!errors.isEmpty()) {
		    saveErrors(request, errors);
		    Charges c = new Charges();
		    c.setId(chargesId);
		    request.setAttribute("charges", c);
		}
		

		return mapping.findForward("edit");
	
    }


	/**
	 * Saves an edited record. The record is always reloaded by the "id" parameter, replacing the
	 * attribute set just above; if none is found the client is sent back to the edit page. On
	 * success the client is redirected to the list with clear=true, dropping saved filters and the
	 * offset, and null is returned. On failure the edit view is shown again with the messages.
	 */
	public ActionForward doEditOk(ActionMapping mapping, ActionForm form, HttpServletRequest request,
	    HttpServletResponse response)
	    throws Exception {
		
	ActionForward forward = null;
	
	ActionMessages errors = new ActionMessages();
	
	ServletContext ctx = getServlet().getServletContext();
	PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
	
	Charges charges = (Charges) request.getAttribute("charges");
	if (charges == null) {
		charges = new Charges();
		request.setAttribute("charges", charges);
	}
	
	try {
	    charges = (Charges) psi.queryById("hibernate-mwconfig.cfg.xml", "Charges", request.getParameter("id"), null);
	    if (charges == null) {
	    	response.sendRedirect("charges.do?action=edit");
	    	return null;
	    }

	    // A deep copy is needed because loadParameter changes the loaded instance in place; a
	    // plain reference would make the old and new states passed to the activity log identical.
	    Charges chargesOld = (Charges) CopyObject.deepCopy(charges);
	    
	    // loadParameter records problems in errors instead of throwing, so the save below runs
	    // only when it added none.
	    loadParameter(request, form, charges, errors, psi);
	    
	    if (errors.isEmpty()) {
	    	
	    	System.out.println("============================== UPDATE CHARGES =========================================");
	    	
	    	// The object returned by save is logged as the new state; the edited object is also
	    	// put in session under "charges".
	    	Charges chargesNew = (Charges) psi.save("hibernate-mwconfig.cfg.xml", charges, null);
	        // The log entry gets the request URL with "?action=edit_ok" appended and the source
	        // tag "MWUI".
	        Util.activityLogging(request, 
	        		ctx, 
	        		"", 
	        		request.getRequestURL().toString()+"?action="+"edit_ok", 
	        		"", 
	        		"", 
	        		"MWUI",
	        		chargesOld,
	        		chargesNew);
	    	
	    	request.getSession().setAttribute("charges", charges);
	    	
	    	response.sendRedirect("charges.do?action=list&clear=true");
	    	return null;
	    }
	} catch (Exception e) {
	    log.error(e.getMessage(), e);
	    errors.add("error.general", new ActionMessage("error.general",  e.getMessage()));
	}
	
	try {
		
	    if (request.getParameter("itemFocus") != null) {
			request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.charges." + safeFieldName(request.getParameter("itemFocus")) + ".focus();</script>");
	    } else if (request.getAttribute("itemFocus") != null) {
			request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.charges." + ((String) request.getAttribute("itemFocus")) + ".focus();</script>");
	    } else {
			// On this failure path the default focus is the "id" field, not id_search as in the
			// other edit handlers.
			request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.charges.id.focus();</script>");
	    }
	    
	} catch (Exception e) {
	    log.error(e.getMessage(), e);
	    errors.add("error.general",  new ActionMessage("error.general", e.getMessage()));
	}
	
	// Each success path has already returned, so this block redisplays the edit form with the
	// submitted values, the full record list and the messages.
	if (!errors.isEmpty()) {
		request.setAttribute("charges", charges);
	    setChargesPageEdit(request, psi);
	    saveErrors(request, errors);
	    forward = mapping.findForward("edit");
	}
	
	return forward;
	
    }
    
    /**
     * Copies five groups of Name, Value, Script and Account parameters onto charges, turning
     * missing or empty strings into null. Values are parsed as BigDecimal: "12.50" is stored as
     * 12.50, while "12,5" throws, is logged, adds the matching cNValue.invalid message and leaves
     * that field as it was. Processing continues after a bad value, so every invalid value is
     * reported in one pass.
     */
    public void loadParameter(HttpServletRequest request, ActionForm form, Charges charges, 
    		ActionMessages errors, PersistanceServiceInterface psi) throws Exception{
    	try{
    		
			// Set and then overwritten with null when empty, so an empty string is never stored.
			String c1Name = request.getParameter("c1Name");
			charges.setC1Name(c1Name);
			if(Util.isNullOrEmpty(c1Name)){
				charges.setC1Name(null);
			}
	
			String c1Value = request.getParameter("c1Value");
			if(Util.isNullOrEmpty(c1Value)){
				charges.setC1Value(null); 
			}else{
				try{
					charges.setC1Value(new BigDecimal(c1Value));
				}catch(Exception e){
					log.error(e.getMessage(), e);
		    		errors.add("error.charges", new ActionMessage("error.charges.c1Value.invalid"));
				}
			}
			
			String c1Script = request.getParameter("c1Script");
			charges.setC1Script(c1Script);
			if(Util.isNullOrEmpty(c1Script)){
				charges.setC1Script(null);
			}
	
			String c1Account = request.getParameter("c1Account");
			charges.setC1Account(c1Account);
			if(Util.isNullOrEmpty(c1Account)){
				charges.setC1Account(null);
			}
	
			String c2Name = request.getParameter("c2Name");
			charges.setC2Name(c2Name);
			if(Util.isNullOrEmpty(c2Name)){
				charges.setC2Name(null);
			}
	
			String c2Value = request.getParameter("c2Value");
			if(Util.isNullOrEmpty(c2Value)){
				charges.setC2Value(null); 
			}else{
				try{
					charges.setC2Value(new BigDecimal(c2Value));
				}catch(Exception e){
					log.error(e.getMessage(), e);
		    		errors.add("error.charges", new ActionMessage("error.charges.c2Value.invalid"));
				}
			}
			
			String c2Script = request.getParameter("c2Script");
			charges.setC2Script(c2Script);
			if(Util.isNullOrEmpty(c2Script)){
				charges.setC2Script(null);
			}
	
			String c2Account = request.getParameter("c2Account");
			charges.setC2Account(c2Account);
			if(Util.isNullOrEmpty(c2Account)){
				charges.setC2Account(null);
			}
	
			String c3Name = request.getParameter("c3Name");
			charges.setC3Name(c3Name);
			if(Util.isNullOrEmpty(c3Name)){
				charges.setC3Name(null);
			}
	
			String c3Value = request.getParameter("c3Value");
			if(Util.isNullOrEmpty(c3Value)){
				charges.setC3Value(null); 
			}else{
				try{
					charges.setC3Value(new BigDecimal(c3Value));
				}catch(Exception e){
					log.error(e.getMessage(), e);
		    		errors.add("error.charges", new ActionMessage("error.charges.c3Value.invalid"));
				}
			}
			
			String c3Script = request.getParameter("c3Script");
			charges.setC3Script(c3Script);
			if(Util.isNullOrEmpty(c3Script)){
				charges.setC3Script(null);
			}
	
			String c3Account = request.getParameter("c3Account");
			charges.setC3Account(c3Account);
			if(Util.isNullOrEmpty(c3Account)){
				charges.setC3Account(null);
			}
	
			String c4Name = request.getParameter("c4Name");
			charges.setC4Name(c4Name);
			if(Util.isNullOrEmpty(c4Name)){
				charges.setC4Name(null);
			}
	
			String c4Value = request.getParameter("c4Value");
			if(Util.isNullOrEmpty(c4Value)){
				charges.setC4Value(null); 
			}else{
				try{
					charges.setC4Value(new BigDecimal(c4Value));
				}catch(Exception e){
					log.error(e.getMessage(), e);
		    		errors.add("error.charges", new ActionMessage("error.charges.c4Value.invalid"));
				}
			}
			
			String c4Script = request.getParameter("c4Script");
			charges.setC4Script(c4Script);
			if(Util.isNullOrEmpty(c4Script)){
				charges.setC4Script(null);
			}
	
			String c4Account = request.getParameter("c4Account");
			charges.setC4Account(c4Account);
			if(Util.isNullOrEmpty(c4Account)){
				charges.setC4Account(null);
			}
	
			String c5Name = request.getParameter("c5Name");
			charges.setC5Name(c5Name);
			if(Util.isNullOrEmpty(c5Name)){
				charges.setC5Name(null);
			}
	
			String c5Value = request.getParameter("c5Value");
			if(Util.isNullOrEmpty(c5Value)){
				charges.setC5Value(null); 
			}else{
				try{
					charges.setC5Value(new BigDecimal(c5Value));
				}catch(Exception e){
					log.error(e.getMessage(), e);
		    		errors.add("error.charges", new ActionMessage("error.charges.c5Value.invalid"));
				}
			}
			
			String c5Script = request.getParameter("c5Script");
			charges.setC5Script(c5Script);
			if(Util.isNullOrEmpty(c5Script)){
				charges.setC5Script(null);
			}
	
			String c5Account = request.getParameter("c5Account");
			charges.setC5Account(c5Account);
			if(Util.isNullOrEmpty(c5Account)){
				charges.setC5Account(null);
			}
    		
        	// The editor and the current time are stamped even when value errors were recorded;
        	// the caller then skips the save.
        	String callerPrincipal = (String) request.getSession().getAttribute("login.user");
        	charges.setModifiedBy(callerPrincipal);
			charges.setTimestamp(Calendar.getInstance());
    		
    	}catch(Exception e){
    		log.error(e.getMessage(), e);
    		errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
    	}
    }
    
	/**
	 * Loads every Charges record, with null filters and both offset and count at 0, into a typed
	 * list stored as "chargesList" for the edit page. A null or empty result gives an empty list;
	 * a failure is only logged and leaves the attribute unset.
	 */
	private void setChargesPageEdit(HttpServletRequest request, PersistanceServiceInterface psi) {
		try {
			List<Charges> chargesList = new LinkedList<Charges>();
			
		    id.co.zenlabex.service.List chargesObj = 
		    	psi.query("hibernate-mwconfig.cfg.xml", "FROM Charges", null, 0, 0);
		    
		    Object[] chargesArray = chargesObj.getItems();
		    
		    if (chargesArray != null && chargesArray.length > 0) {
		    	for (int i = 0; i < chargesArray.length; i++) {
					chargesList.add((Charges) chargesArray[i]);
			    }
		    }
		    	    
		    request.setAttribute("chargesList", chargesList);
		} catch (Exception e) {
		    log.error(e.getMessage(), e);
		}
	}

	// keeps only characters that can appear in a form field name, since the value is written into a script
	private static String safeFieldName(String name) {
		// For example "c2Name" passes unchanged, while "c2Name');x" becomes "c2Namex".
		return name.replaceAll("[^A-Za-z0-9_]", "");
	}

}
