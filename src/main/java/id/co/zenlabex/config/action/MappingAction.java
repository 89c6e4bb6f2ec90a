/*
 * Struts action that maintains Mapping records and their MappingGroup and MappingGroupLine
 * children. It lists mappings with filtering and paging, creates and edits a mapping, builds a new
 * group and its lines across several requests, and shows detail pages. execute requires a
 * logged-in user in the session and dispatches on the action parameter to the do* methods.
 * Multi-step screens keep their working objects in the HTTP session under a base name plus a
 * millisecond timestamp (ts); that key is carried between requests in redirect URLs with
 * redirect=true, or handed to Util.changeSession together with the names in sessions. Every
 * persistence call goes through the PersistanceServiceInterface from ServiceUtil with the
 * hibernate-mwconfig.cfg.xml configuration.
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.Mapping;
import id.co.zenlabex.service.config.MappingGroup;
import id.co.zenlabex.service.config.MappingGroupLine;
import id.co.zenlabex.service.config.MappingGroupLine_id;
import id.co.zenlabex.service.config.MappingGroup_id;
import id.co.zenlabex.service.config.RpgCall;
import id.co.zenlabex.service.config.RpgCallArg;
import id.co.zenlabex.shared.ArrayUtil;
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
 * Struts creates one action instance and shares it across requests, so the only fields are a fixed
 * name list and the logger, and all working data lives in the request or session.
 */
public class MappingAction extends Action {

    /**
     * Base names of the session attributes that carry a timestamp suffix; several steps pass this
     * array with a fresh timestamp to Util.changeSession and then read their working objects as
     * name plus that timestamp.
     */
    private String[] sessions = {"mapping","mappingGroups", "mappingGroupLines", "mappingGroup"};
	
    private Logger log = Logger.getLogger(this.getClass());

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

        ActionForward forward = null;

        String action = request.getParameter("action");
        // Asks clients not to cache the pages this action returns, since they show session state
        // that changes between requests.
        response.setHeader("Pragma", "no-cache");
        log.info("ACTION :::: " + action);
        // Every action requires the login.user session attribute; without it the browser goes to
        // the login page, and returning null tells Struts the response is already complete.
        String callerPrincipal = (String)request.getSession().getAttribute("login.user");
        if(callerPrincipal == null){
            response.sendRedirect("./login.jsp");
            return null;
        }
        // Action names are compared case-insensitively except create, which must match exactly; an
        // unknown or absent action falls back to the list.
        if("list".equalsIgnoreCase(action)){
        	forward = doList(mapping, form, request, response);
        }else if("newDetail".equalsIgnoreCase(action)){
            forward = doNewDetail(mapping, form, request, response);
        }else if("newDetailMappingGroupLine".equalsIgnoreCase(action)){
        	forward = doNewDetailMappingGroupLine(mapping, form, request, response);
        }else if("newCreate".equalsIgnoreCase(action)){
            forward = doNewCreate(mapping, form, request, response);
        }else if("create".equals(action)){
            forward = doCreate(mapping, form, request, response);
        }else if("newAddMappingGroup".equalsIgnoreCase(action)){
        	forward = doNewAddMappingGroup(mapping, form, request, response);
        }else if("createNewMappingGroup".equalsIgnoreCase(action)){
        	forward = doCreateMappingGroup(mapping, form, request, response);
        }else if("add_mapping_group_ok".equalsIgnoreCase(action)){
        	forward = doCreateMappingGroupOk(mapping, form, request, response);
        }else if("add_mappingGroupLine".equalsIgnoreCase(action)){
        	forward = doAddMappingGroupLine(mapping, form, request, response);
        }else if("edit_mappingGroupLine".equalsIgnoreCase(action)){
        	forward = doEditMappingGroupLine(mapping, form, request, response);
        }else if("delete_mappingGroupLine".equalsIgnoreCase(action)){
        	forward = doDeleteMappingGroupLine(mapping, form, request, response);
        }else if("detail".equalsIgnoreCase(action)){
        	forward = doDetail(mapping, form, request, response);
        }else if("detail_mappingGroupLine".equalsIgnoreCase(action)){
        	forward = doDetailMappingGroupLine(mapping, form, request, response);
        }else if ("edit".equalsIgnoreCase(action)) {
        	forward = doEdit(mapping, form, request, response);
        }else if ("edit_ok".equalsIgnoreCase(action)) {
        	forward = doEditOk(mapping, form, request, response);
        }else if ("create_ok".equalsIgnoreCase(action)) {
        	forward = doCreateOk(mapping, form, request, response);
        }else{
            forward = doList(mapping, form, request, response);
        }
        return forward;
    }
    
	/**
	 * Removes the list and detail state for one timestamp: the ts parameter picks the suffix, and
	 * when it is absent the suffix is the current time in milliseconds. The saved filter and page
	 * start are dropped too, so the next doList starts on the first page without a filter unless
	 * the request sends them.
	 */
	public void clearSession(HttpServletRequest request) throws Exception {
	    String ts = request.getParameter("ts");
	    if(ts == null){
	        ts = String.valueOf(System.currentTimeMillis());
	    }
	
	    request.getSession().removeAttribute("mapping_" + ts);
	    request.getSession().removeAttribute("mappingGroups_" + ts);
	    request.getSession().removeAttribute("mappingGroupLines_" + ts);
	    request.getSession().removeAttribute("mapping_id_filter");
	    request.getSession().removeAttribute("start");
	}

    // doubles single quotes so a value stays inside an HQL string literal
    private static String escapeHql(String value) {
        // O'Brien becomes O''Brien; null stays null, and the caller's string concatenation then
        // writes the text null into the query.
        return value == null ? null : value.replace("'", "''");
    }

    // true when the value is a plain form field name
    private static boolean isFieldName(String value) {
        // Letters, digits and underscore, not starting with a digit: id passes, while 1id,
        // id.focus() and null fail. Callers check this before placing the value inside a generated
        // script.
        return value != null && value.matches("[A-Za-z_][A-Za-z0-9_]*");
    }

    /**
     * Builds the paged mapping list. The id filter comes from the request or, when that is absent,
     * from the session; the sort comes from request parameters; the page start comes from the
     * request, then the session, then 0. Results go to request attributes for the list forward.
     */
    public ActionForward doList(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // clear=true empties the saved filter and paging before they are read below.
        if(request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))){
            clearSession(request);
        }
        //filter
        String mapping_fieldOrder = request.getParameter("mapping_fieldOrder");
        String mapping_orderType = request.getParameter("mapping_orderType");
        String param_mapping_id_filter = request.getParameter("mapping_id_filter");
        // With no filter parameter, the filter from the previous list request is reused; an empty
        // parameter is not null, so it replaces the saved one.
        if(param_mapping_id_filter == null){
            param_mapping_id_filter = (String)request.getSession().getAttribute("mapping_id_filter");
        }
        // The raw sort choices are saved even when invalid, but only validated values reach the
        // query.
        request.getSession().setAttribute("mapping_fieldOrder",mapping_fieldOrder == null ? "" : mapping_fieldOrder);
        request.getSession().setAttribute("mapping_orderType",mapping_orderType == null ? "" : mapping_orderType);
        StringBuffer mapping_filterSb = new StringBuffer();
        List<NameValue> filterList = new LinkedList<NameValue>();
        NameValue filter = null;
		// The filter is bound as the named parameter :id with wildcards on both sides after
		// trimming, so " AB " becomes %AB% and matches any id containing AB.
		if(!Util.isNullOrEmpty(param_mapping_id_filter) && param_mapping_id_filter.length() > 0){
            filter = new NameValue();
            filter.setName("id");
            filter.setValue("%" + param_mapping_id_filter.trim() + "%");
            filterList.add(filter);
            mapping_filterSb.append(" AND mapping.id like :id ");
        }
        // Under the servlet API, storing null removes the attribute, so a missing filter is
        // forgotten rather than kept.
        request.getSession().setAttribute("mapping_id_filter",param_mapping_id_filter);

        ActionForward forward = null;
        String order = null;
        // The sort field must look like an identifier path such as mapping.id, and the type must
        // be asc or desc; otherwise no ORDER BY is added, because both values are appended to the
        // query text.
        if(mapping_fieldOrder != null && mapping_orderType != null
                && mapping_fieldOrder.matches("[A-Za-z_][A-Za-z0-9_.]*")
                && ("asc".equalsIgnoreCase(mapping_orderType) || "desc".equalsIgnoreCase(mapping_orderType))){
            order = mapping_fieldOrder + " " + mapping_orderType;
        }
        int start = 0;
        // Page size is 20 rows, so start 40 shows rows 41 to 60.
        int count = 20;
        try{
            // A non-numeric start is ignored and leaves start at 0; the exception comes before the
            // session update, so the previously saved start is kept.
            try{
                String startStr = request.getParameter("start");
                if(startStr == null) startStr = (String)request.getSession().getAttribute("start");
                if(startStr != null) start = Integer.parseInt(startStr);
                request.getSession().setAttribute("start", startStr == null ? "0" : startStr);
            }catch(Exception e){}
            NameValue[] filterArray = new NameValue[filterList.size()];
            for(int i = 0 ; i < filterList.size(); i++){
                filterArray[i] = filterList.get(i);
            }
            ServletContext ctx = getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			log.info("QUERY MAPPING [][][][][][][][] FROM Mapping mapping WHERE 1=1" + mapping_filterSb +
					 Util.isNullOrEmpty(order) + order);

			// When a filter is present the :id binding is applied; start and count select the
			// page, and the returned total drives both pager strings.
			id.co.zenlabex.service.List list =  psiConfig.query("hibernate-mwconfig.cfg.xml",
                    "FROM Mapping mapping WHERE 1=1 " + mapping_filterSb + (Util.isNullOrEmpty(order) ? "" : " ORDER BY " + order) , filterArray, start, count);

            Object[] items = list.getItems();
            String paging = Pager.generatePagingNew(start, list.getTotal(), count);
            String pagingItem = Pager.generatePagingItemNew(start, list.getTotal(), count);
            request.setAttribute("paging", paging);
            request.setAttribute("pagingItem", pagingItem);
            request.setAttribute("mappingList", items);
            request.setAttribute("mapping_start", new Integer(start));
            forward = mapping.findForward("list");
        }catch(Exception e){
            log.error(e.getMessage(),e);
            response.sendRedirect("./");
            return null;
        }
        return forward;
    }
    
	/**
	 * Redirects so the create form is loaded by a fresh GET; returning null means Struts performs
	 * no forward.
	 */
	public ActionForward doNewCreate(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        ActionForward forward = null;
        response.sendRedirect("mapping.do?action=create&clear=true");
        return forward;
    }

    /**
     * Shows the create form. A Mapping already in the request is reused, otherwise a new empty one
     * is put there, and a focus script is set for the page.
     */
    public ActionForward doCreate(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();

        try{
            Mapping mappingObj = (Mapping)request.getAttribute("mapping");
            if(mappingObj == null){
                mappingObj = new Mapping();
                request.setAttribute("mapping", mappingObj);
            }
        }catch(Exception e){
        	log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
		}

        if(!errors.isEmpty()) {
            saveErrors(request, errors);
            forward = doList(mapping, form, request, response);
        } else {
            // Focus order: the mappingFocus parameter if it is a plain field name, then a
            // mappingFocus request attribute, then the id field.
            if(isFieldName(request.getParameter("mappingFocus"))){
                request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.mapping." +
                                                                     request.getParameter("mappingFocus") +
                                                                     ".focus();</script>");
            }else if(request.getAttribute("mappingFocus") != null){
                request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.mapping." +
                                                                     (String)request.getAttribute("mappingFocus") +
                                                                     ".focus();</script>");
            }else{
                request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.mapping.id.focus();</script>");
            }
            forward = mapping.findForward("create");
        }

        return forward;
    }

    /**
     * Saves a new mapping. It fills a Mapping from the form, rejects an id that already exists,
     * stamps the user and time, saves, logs the activity and redirects to the list.
     */
    private ActionForward doCreateOk(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();

        // The object is placed in the request before it is filled, so on failure the create page
        // can show the values the user typed.
        Mapping mappingObj = (Mapping)request.getAttribute("mapping");
        if(mappingObj == null){
            mappingObj = new Mapping();
            request.setAttribute("mapping", mappingObj);
        }

        try{
            // An empty id or description adds a message to errors; the duplicate check below still
            // runs.
            loadParameter(request, form, mappingObj, errors);
            ServletContext ctx = getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
            // cek exist
            String mappingObj_filterSb = null;
            NameValue[] filterArray = new NameValue[1];
            NameValue filter = new NameValue();
            filter.setName("id");
            filter.setValue(mappingObj.getId());
            filterArray[0] = filter;
            // Exact match on the submitted id; any existing row adds error.code and blocks the
            // save.
            mappingObj_filterSb = " AND mapping.id = :id";
            Mapping mappingEx = (Mapping)psiConfig.queryUnique("hibernate-mwconfig.cfg.xml",
                    "FROM Mapping mapping WHERE 1 = 1 " + mappingObj_filterSb, filterArray);
            if(mappingEx != null){
                errors.add("error.mapping", new ActionMessage("error.code"));
            }
            if(errors.isEmpty()) {
                String callerPrincipal = (String)request.getSession().getAttribute("login.user");
                mappingObj.setModifiedBy(callerPrincipal);
                mappingObj.setTimestamp(Calendar.getInstance());
                psiConfig.saveOnly("hibernate-mwconfig.cfg.xml", mappingObj, null);
                // The activity log receives the new object and null as the previous state.
                Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "create_ok","", "", "MWUI", mappingObj, null);
                   response.sendRedirect("mapping.do?action=list");
                   return null;
            }
        }catch(Exception e){
        	log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
		}

        // Errors forward to create without a redirect, so the saved messages and the request
        // attribute reach the page.
        if(!errors.isEmpty()) {
            saveErrors(request, errors);
            forward = mapping.findForward("create");
        }
        return forward;
    }
    
	/**
	 * Selects one argument of the RpgCall held in the session for editing. The sequence parameter
	 * is its index in the argument array; the chosen argument is stored as rpgCallArgs plus the
	 * timestamp, and the index goes into the request as idx.
	 */
	public ActionForward doEditMappingGroup(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();

        String redirect = request.getParameter("redirect");
        if(redirect == null) redirect = "list";

        // A fresh timestamp goes to Util.changeSession with the names in sessions, and the RpgCall
        // is then read as rpgCall_ plus that timestamp; if none is found the user goes back to the
        // rpgCall page named by redirect.
        String newTs = String.valueOf(System.currentTimeMillis());
        Util.changeSession(request, sessions, newTs);

        RpgCall rpgCall = (RpgCall)request.getSession().getAttribute("rpgCall_" + newTs);
        if(rpgCall == null){
            response.sendRedirect("rpgCall.do?action=" + redirect + "&clear=true");
            return null;
        }
        try{
            RpgCallArg[] rpgCallArg = rpgCall.getRpgCallArgsArr();
            // A missing or non-numeric sequence, or one outside the array, throws here and is
            // reported as error.general.
            int idx = Integer.parseInt(request.getParameter("sequence"));
            rpgCall.setRpgCallArgsArr(rpgCallArg);
            RpgCallArg rpgCallArgs = rpgCallArg[idx];
            request.getSession().setAttribute("rpgCallArgs_" + newTs, rpgCallArgs);
            request.getSession().setAttribute("rpgCall_" + newTs, rpgCall);
            request.setAttribute("idx", idx);
        }catch(Exception e){
        	log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
		}

        if(!errors.isEmpty()) {
            saveErrors(request, errors);
        }
        // redirect=create forwards to the create page with focus on cmd; any other value shows the
        // mapping list.
        if("create".equalsIgnoreCase(redirect)){
            request.setAttribute("itemFocus", "cmd");
            forward = mapping.findForward(redirect);
        }else{
            request.setAttribute("itemFocus", null);
            forward = doList(mapping, form, request, response);
        }
        return forward;

    }
    
	/**
	 * Removes the argument at index sequence from the RpgCall's argument array and stores the
	 * shortened array. It then redirects back to rpgCall.do with redirect=true and the same
	 * timestamp, so that page finds the session objects under that key.
	 */
	public ActionForward doDeleteMappingGroup(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        String redirect = request.getParameter("redirect");
        if(redirect == null) redirect = "list";
        String newTs = String.valueOf(System.currentTimeMillis());
        Util.changeSession(request, sessions, newTs);
        RpgCall rpgCall = (RpgCall)request.getSession().getAttribute("rpgCall_" + newTs);
        if(rpgCall == null){
            response.sendRedirect("rpgCall.do?action=" + redirect + "&clear=true");
            return null;
        }
        try{
            int idx = Integer.parseInt(request.getParameter("sequence"));
            RpgCallArg[] rpgCallArg = rpgCall.getRpgCallArgsArr();
            rpgCallArg = (RpgCallArg[])ArrayUtil.removeFromArray(rpgCallArg, idx);
            rpgCall.setRpgCallArgsArr(rpgCallArg);
            request.getSession().setAttribute("rpgCall_" + newTs, rpgCall);
            response.sendRedirect("rpgCall.do?action=" + redirect + "&redirect=" +
                                                          "true" + "&ts=" + newTs);
            return null;
        }catch(Exception e){
        	log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
		}
        if(!errors.isEmpty()) {
            saveErrors(request, errors);
        }
        if("create".equalsIgnoreCase(redirect)){
            request.setAttribute("itemFocus", "cmd");
            forward = mapping.findForward(redirect);
        }else{
            request.setAttribute("itemFocus", null);
            forward = doList(mapping, form, request, response);
        }
        return forward;
    }
    
	/**
	 * Starts the new-group screen by redirecting to createNewMappingGroup with clear=true and the
	 * mapping id from the id parameter.
	 */
	public ActionForward doNewAddMappingGroup(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		
		String idMapping = request.getParameter("id");
		
		response.sendRedirect("mapping.do?action=createNewMappingGroup"+"&id=" + idMapping + "&clear=true");
		return forward;
	}
	
	/**
	 * Prepares the new-group screen. With clear=true it resets the session through
	 * Util.clearSession, loads the mapping named by id with its groups, creates empty working
	 * group and line objects under a new timestamp, and loads the group list for the page. With
	 * redirect=true it only reuses the ts sent by the previous step, so the objects already in the
	 * session stay in use.
	 */
	public ActionForward doCreateMappingGroup(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		log.info("doCreateNewMappingGroup");
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		try{
		    ServletContext ctx = getServlet().getServletContext();
		    PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
		    
		    String newTs = String.valueOf(System.currentTimeMillis());
		    
		    if(request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))){
		        Util.clearSession(request, psiConfig);
		        request.setAttribute("ts", newTs);
		        
				String idMapping = request.getParameter("id");
		        log.info("id Mapping :::::::::::::::::" + idMapping);
		        
				String filterMappingObjStr = "$INCLUDE=mappingGroups/*";
				
				// mencari mapping berdasarkan mapping id
				Mapping mappingObj = (Mapping) psiConfig.queryUnique("hibernate-mwconfig.cfg.xml",
						"FROM Mapping mapping WHERE 1 = 1 AND mapping.id='"+escapeHql(idMapping)+"'", filterMappingObjStr);
				
				// Stored under the plain key mapping, with no timestamp; doCreateMappingGroupOk
				// reads it from there. A null result removes the attribute, and that step then
				// redirects to the list.
				request.getSession().setAttribute("mapping", mappingObj);
				
		        // The key uses a timestamp taken in this request, so these lookups normally find
		        // nothing and new empty objects are stored.
		        MappingGroup mappingGroups = (MappingGroup)request.getSession().getAttribute("mappingGroups_" + newTs);
		        if(mappingGroups == null){
		        	mappingGroups = new MappingGroup();
		            request.getSession().setAttribute("mappingGroups_" + newTs, mappingGroups);
		        }
		        
		        MappingGroupLine mappingGroupLines = (MappingGroupLine)request.getSession().getAttribute("mappingGroupLines_" + newTs);
		        if(mappingGroupLines == null){
		        	mappingGroupLines = new MappingGroupLine();
		            request.getSession().setAttribute("mappingGroupLines_" + newTs, mappingGroupLines);
		        }
		        
				// The MappingGroup query has no condition and passes 0 for start and count; its
				// items are kept in the session as mappingGroupIdList.
				id.co.zenlabex.service.List mappingGroupIdList =  psiConfig.query("hibernate-mwconfig.cfg.xml",
						"FROM MappingGroup mappingGroup WHERE 1=1", null, 0, 0);
		        Object[] mappingGroupIdItems = mappingGroupIdList.getItems();
		        request.getSession().setAttribute("mappingGroupIdList", mappingGroupIdItems);
		        
		        request.getSession().setAttribute("mappingGroups_" + newTs, mappingGroups);
				request.getSession().setAttribute("mappingGroupLines_" + newTs, mappingGroupLines);
		        
			     }else if(request.getParameter("redirect") != null && "true".equalsIgnoreCase(request.getParameter("redirect"))){
					// redirect=true: the ts from the request is reused so the page works on the
					// same session objects.
					newTs = request.getParameter("ts");
					request.setAttribute("ts", newTs);
			        
					}
		}catch(Exception e){
			log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
			}		
		
		// On failure the list state is cleared and the list is shown.
		if(!errors.isEmpty()) {
			clearSession(request);
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			// Focus goes to the mappingGroupFocus field when it is a plain field name, otherwise
			// to source.
			if(isFieldName(request.getParameter("mappingGroupFocus"))){
				request.setAttribute("focus", "<script language='javascript'>document.forms.mappingGroup." +
						request.getParameter("mappingGroupFocus") +
						".focus();</script>");
			}else{
				request.setAttribute("focus", "<script language='javascript'>document.forms.mappingGroup.source.focus();</script>");
				}
		     forward = mapping.findForward("add_mgLine");
		}
		return forward;
		
    }
	
	/**
	 * Saves the group being built. It reads the mapping, the working group and the working line
	 * from the session, copies the group form fields, and gives the group the next group number
	 * within the mapping. It then sets each line's composite id to that group, saves the group and
	 * redirects to the mapping detail.
	 */
	public ActionForward doCreateMappingGroupOk(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        
		log.info("doCreateMappingGroupOk");
		
		// The three lookups below use this fresh timestamp after Util.changeSession; if any object
		// is missing, the user is sent to the list.
		String ts = String.valueOf(System.currentTimeMillis());
		
		Util.changeSession(request, sessions, ts);
		
		Mapping mappingObj = (Mapping)request.getSession().getAttribute("mapping");
		if(mappingObj == null){
			response.sendRedirect("mapping.do?action=list");
			return null;
		}
		MappingGroup mappingGroup = (MappingGroup)request.getSession().getAttribute("mappingGroups_" + ts);
		if(mappingGroup == null){
			response.sendRedirect("mapping.do?action=list");
			return null;
		}
		MappingGroupLine mappingGroupLines = (MappingGroupLine)request.getSession().getAttribute("mappingGroupLines_" + ts);
		if(mappingGroupLines == null){
			response.sendRedirect("mapping.do?action=list");
			return null;
		}
		
		ServletContext ctx = getServlet().getServletContext();
        PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
		
        try{
        	// A missing source, target or includeId makes trim throw, and includeId without a
        	// comma throws too; both end in error.general and the add_mgLine page.
        	loadParameterMappingGroup(request, form, mappingGroup, errors);
        	if (errors.isEmpty()){
        		log.info("++++++++++++++++++++++++++++++");
        		MappingGroup[] mappingGroups = mappingObj.getMappingGroupsArr();
        		log.info("mappingObj.getMappingGroups() :::: ");
        		Long idMapping = null;
        		
        		if (mappingObj != null){
        			log.info("----------------------- masuk cek mappingGroup");
        	
        			// Only the last element's id survives the loop, so the new number is one above
        			// the last group in the array: ids 1, 2, 3 in that order give 4, and a mapping
        			// with no groups gives 1.
        			for (int i=0; mappingGroups != null && i<mappingGroups.length; i++){
        				idMapping = mappingGroups[i].getId().getMappingGroupId();
        				log.info("idMapping==================================" + idMapping);
        			}
        			MappingGroup_id idCompositeNew = new MappingGroup_id();
        			idCompositeNew.setMappingGroupId(idMapping == null ? 1 : idMapping+1);
        			log.info("idMappingGroup =======" + idCompositeNew.getMappingGroupId());
        			// The group key combines the computed group number with the id of the mapping
        			// loaded when the screen was opened.
        			idCompositeNew.setMappingId(mappingObj.getId());
        			log.info("idMapping =======" + idCompositeNew.getMappingId());
        			mappingGroup.setId(idCompositeNew);
					MappingGroupLine[] mappingGroupLine = mappingGroup.getMappingGroupLinesArr();
					// A group without lines is rejected with error.mappingGroup.mappingGroupLine,
					// so the array is non-null whenever the block below runs.
					if (mappingGroupLine == null){
						errors.add("error.mapping", new ActionMessage("error.mappingGroup.mappingGroupLine"));
					}
					
					if(errors.isEmpty()){
						log.info("masuk mappingGroupObjNew != null");
						MappingGroupLine[] mappingGroupLineObjNew = new MappingGroupLine[mappingGroupLine.length];
						if(mappingGroupLine != null){
							// Each line keeps the name entered in its form and takes the group
							// number and mapping id from the new group's key, because the line
							// form only sets the name.
							for(int i = 0; i<mappingGroupLine.length; i++){
								log.info("set ID for mappingGroup");
								Long mappingGroupId = idCompositeNew.getMappingGroupId();
								String mappingId = idCompositeNew.getMappingId();

								MappingGroupLine_id idCompositeObjNew = new MappingGroupLine_id();
								MappingGroupLine mappingGroupLineSetId = mappingGroupLine[i];
											
								idCompositeObjNew.setMappingGroupId(mappingGroupId);
								log.info("idCompositeObjNew.setMappingGroupId(mappingGroupId) :::: " + idCompositeObjNew.getMappingGroupId());
								idCompositeObjNew.setMappingId(mappingId);
								log.info("idCompositeObjNew.setMappingId(mappingId) :::: " + idCompositeObjNew.getMappingId());
								idCompositeObjNew.setName(mappingGroupLineSetId.getId().getName());
								mappingGroupLineSetId.setId(idCompositeObjNew);
								mappingGroupLineObjNew[i] = mappingGroupLineSetId;
							}
						}
						// the lines are saved with the group (cascade)
						mappingGroup.setMappingGroupLinesArr(mappingGroupLineObjNew);
						psiConfig.save("hibernate-mwconfig.cfg.xml", mappingGroup, null);
						// After the redirect, forward stays null and errors stay empty, so null is
						// returned and Struts does nothing further.
						response.sendRedirect("mapping.do?action=newDetail&id=" + mappingObj.getId());
					}
        		}
        	}
        }catch (Exception e){
        	log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
        }
	
        // On errors the add_mgLine page is shown again with the same session objects.
        if(!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("add_mgLine");
		} 
        return forward;
	}
	
	/**
	 * Adds the line typed in the form to the working group, or replaces the line at index idx when
	 * one is given, then redirects to the step named by redirect with the same timestamp. Both
	 * working objects must be in the session under the timestamp set by Util.changeSession;
	 * otherwise the user gets a fresh create form.
	 */
	public ActionForward doAddMappingGroupLine(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		log.info("doAddMappingGroupLine");
		ActionForward forward = null;
		ActionMessages mappingGroupErrors = new ActionMessages();
		ActionMessages mappingGroupLinesErrors = new ActionMessages();

		String redirect = request.getParameter("redirect");
		// An empty or missing redirect falls back to the list.
		if(Util.isNullOrEmpty(redirect)) redirect = "list";
		
		log.info("1");
		
		String newTs = String.valueOf(System.currentTimeMillis());
		
		Util.changeSession(request, sessions, newTs);
		
		
		MappingGroup mappingGroups = (MappingGroup)request.getSession().getAttribute("mappingGroups_" + newTs);
		
		if(mappingGroups == null){
			response.sendRedirect("mapping.do?action=create&clear=true");
			log.info("2");
			return null;
		}
		
		MappingGroupLine mappingGroupLines = (MappingGroupLine)request.getSession().getAttribute("mappingGroupLines_" + newTs);
		if(mappingGroupLines == null){
			log.info("3");
			mappingGroupLines = new MappingGroupLine();
			response.sendRedirect("mapping.do?action=create&clear=true");
			return null;
		}
		
		try{
			//mendapatkan parameter data
			loadParameterMappingGroup(request, form, mappingGroups, mappingGroupErrors);
			loadParameterMappingGroupLine(request, mappingGroupLines, mappingGroupLinesErrors);
			
			if(mappingGroupLinesErrors.isEmpty()) {
				
				// With no idx parameter the line is appended; with one, it replaces the element at
				// that index.
				String index = request.getParameter("idx");
			
				MappingGroupLine[] mappingGroupLine = mappingGroups.getMappingGroupLinesArr();
				if(index == null){
					if(mappingGroupLine == null && index == null){
						log.info("5");
						// When the group has no lines yet, an empty array is the base passed to
						// ArrayUtil.addToArray.
						MappingGroupLine[] mappingGroupLineNew = new MappingGroupLine[0];
						
						mappingGroupLineNew = (MappingGroupLine[])ArrayUtil.addToArray(mappingGroupLineNew, mappingGroupLines);
						mappingGroups.setMappingGroupLinesArr(mappingGroupLineNew);
						
					}else{
						log.info("6");
						mappingGroupLine = (MappingGroupLine[])ArrayUtil.addToArray(mappingGroupLine, mappingGroupLines);
						mappingGroups.setMappingGroupLinesArr(mappingGroupLine);
					}
				}else{
					log.info("4");
					// A non-numeric idx throws here and is reported as error.general.
					int idx = Integer.parseInt(index);
					
					ArrayUtil.setToArray(mappingGroupLine, idx, mappingGroupLines);
					mappingGroups.setMappingGroupLinesArr(mappingGroupLine);
				}
					
				// The line slot is reset to a new empty MappingGroupLine so the form shows blank
				// fields for the next line; the filled object is now referenced from the group's
				// array.
				request.getSession().setAttribute("mappingGroupLines_" + newTs, new MappingGroupLine());
				request.getSession().setAttribute("mappingGroups_" + newTs, mappingGroups);
				request.removeAttribute("idx");
				
				String itemFocus = request.getParameter("itemFocus");
				
		        // The redirect carries redirect=true and ts so the target step, such as
		        // createNewMappingGroup, reuses the session objects instead of resetting them.
		        response.sendRedirect("mapping.do?action=" + redirect + "&redirect=" +
                "true" + "&itemFocus=" + itemFocus + "&ts=" + newTs);
		        log.info("100");
		        
		        return null;
			}	
		}catch(Exception e){
			e.printStackTrace();
			mappingGroupErrors.add("error.general", new ActionMessage("error.general",e.getMessage()));
		}
		log.info("101");
		// Only line validation messages are saved for display.
		saveErrors(request, mappingGroupLinesErrors);
		// The forward is chosen by the redirect value; any value other than createNewMappingGroup
		// or client_edit shows the mapping list.
		if("createNewMappingGroup".equalsIgnoreCase(redirect)){
			log.info("createNewMappingGroup");
			forward = mapping.findForward(redirect);
		}else if("client_edit".equalsIgnoreCase(redirect)){
			log.info("client_edit");
			request.setAttribute("itemFocus", "idClientTarget");
			forward = mapping.findForward(redirect);
		}else{
			log.info("masuk else untuk  list");
			request.setAttribute("itemFocus", null);
			forward = doList(mapping, form, request, response);
		}
		return forward;
	}
	
	/**
	 * Opens one line of the working group for editing. The line at index sequence is placed in the
	 * line slot so the form shows its values, and idx is put in the request for the save step.
	 */
	public ActionForward doEditMappingGroupLine(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();

        String redirect = request.getParameter("redirect");
        if(redirect == null) redirect = "list";

        String newTs = String.valueOf(System.currentTimeMillis());
        Util.changeSession(request, sessions, newTs);

        MappingGroup mappingGroups = (MappingGroup)request.getSession().getAttribute("mappingGroups_" + newTs);
        if(mappingGroups == null){
            response.sendRedirect("mapping.do?action=" + redirect + "&clear=true");
            return null;
        }
        try{
        	MappingGroupLine[] mappingGroupLine = mappingGroups.getMappingGroupLinesArr();
            // A missing, non-numeric or out-of-range sequence, or a group with no lines, throws
            // and is reported as error.general.
            int idx = Integer.parseInt(request.getParameter("sequence"));
            mappingGroups.setMappingGroupLinesArr(mappingGroupLine);
            MappingGroupLine mappingGroupLines = mappingGroupLine[idx];
            request.getSession().setAttribute("mappingGroupLines_" + newTs, mappingGroupLines);
            request.getSession().setAttribute("mappingGroups_" + newTs, mappingGroups);
            request.setAttribute("idx", idx);
        }catch(Exception e){
        	log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
		}

        if(!errors.isEmpty()) {
            saveErrors(request, errors);
        }
        // When editing inside the new-group screen, the add_mgLine page is shown directly with the
        // selected line.
        if("createNewMappingGroup".equalsIgnoreCase(redirect)){
        	log.info("masuk redirect createNewMappingGroup edit");
        	forward = mapping.findForward("add_mgLine");
        }else{
            request.setAttribute("itemFocus", null);
            forward = doList(mapping, form, request, response);
        }
        return forward;
    }
	
	/**
	 * Removes the line at index sequence from the working group's array and redirects to the step
	 * named by redirect with redirect=true and the same ts.
	 */
	public ActionForward doDeleteMappingGroupLine(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        String redirect = request.getParameter("redirect");
        if(redirect == null) redirect = "list";
        String newTs = String.valueOf(System.currentTimeMillis());
        Util.changeSession(request, sessions, newTs);
        MappingGroup mappingGroups = (MappingGroup)request.getSession().getAttribute("mappingGroups_" + newTs);
        if(mappingGroups == null){
            response.sendRedirect("mapping.do?action=" + redirect + "&clear=true");
            return null;
        }
        try{
            int idx = Integer.parseInt(request.getParameter("sequence"));
            
            MappingGroupLine[] mappingGroupLine = mappingGroups.getMappingGroupLinesArr();
            mappingGroupLine = (MappingGroupLine[])ArrayUtil.removeFromArray(mappingGroupLine, idx);
            mappingGroups.setMappingGroupLinesArr(mappingGroupLine);
            request.getSession().setAttribute("mappingGroups_" + newTs, mappingGroups);
            response.sendRedirect("mapping.do?action=" + redirect + "&redirect=" +
                                                          "true" + "&ts=" + newTs);
            return null;
        }catch(Exception e){
        	log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
		}
        if(!errors.isEmpty()) {
            saveErrors(request, errors);
        }
        // If removal fails, redirect=create shows the create page with focus on name; any other
        // value shows the list.
        if("create".equalsIgnoreCase(redirect)){
            request.setAttribute("itemFocus", "name");
            forward = mapping.findForward(redirect);
        }else{
            request.setAttribute("itemFocus", null);
            forward = doList(mapping, form, request, response);
        }
        return forward;
    }
	
	/**
	 * Redirects to detail with clear=true so the mapping is loaded fresh from the database.
	 */
	public ActionForward doNewDetail(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        ActionForward forward = null;

        String id = request.getParameter("id");
        response.sendRedirect("mapping.do?action=detail&clear=true&id=" + id);

        return forward;
    }

    /**
     * Shows one mapping with its groups. clear=true clears the session through Util.clearSession,
     * loads the mapping named by id and stores it with an empty MappingGroup under a new
     * timestamp. redirect=true reuses the ts parameter; otherwise the session is moved to a new
     * timestamp through Util.changeSession.
     */
    public ActionForward doDetail(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        try{
            ServletContext ctx = getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
            String ts = String.valueOf(System.currentTimeMillis());
            String id = request.getParameter("id");
            if(request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))){
                Util.clearSession(request);
                request.setAttribute("ts", ts);
                String filterStr = "$INCLUDE=mappingGroups/*";
                // The id is concatenated into the query text, so single quotes are doubled first.
                String id_filterSb = " AND mapping.id = '" + escapeHql(id) + "'";
                Mapping mappingObj = (Mapping)psiConfig.queryUnique("hibernate-mwconfig.cfg.xml",
                        "FROM Mapping mapping WHERE 1=1 " + id_filterSb, filterStr);
                // doEdit and doEditOk read mapping_ plus a timestamp that they pass to
                // Util.changeSession just before.
                request.getSession().setAttribute("mapping_" + ts, mappingObj);
                request.getSession().setAttribute("mappingGroups_" + ts, new MappingGroup());
            }else if(request.getParameter("redirect") != null && "true".equalsIgnoreCase(request.getParameter("redirect"))){
                ts = request.getParameter("ts");
                request.setAttribute("ts", ts);
            }else{
                Util.changeSession(request, sessions, String.valueOf(ts));
            }
        }catch(Exception e){
        	log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
		}

        // On failure the list is shown with the error messages.
        if(!errors.isEmpty()) {
            saveErrors(request, errors);
            forward = doList(mapping, form, request, response);
        }else{
            forward = mapping.findForward("detail");
        }
        return forward;
    }
    
	/**
	 * Redirects to the group detail with clear=true, passing on both parts of the group key.
	 */
	public ActionForward doNewDetailMappingGroupLine(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;

		log.info("doNewDetailMappingGroupLine");

		String mappingId = request.getParameter("mappingId");
		String mappingGroupId = request.getParameter("mappingGroupId");
		
		response.sendRedirect("mapping.do?action=detail_mappingGroupLine&clear=true&mappingId=" +
                mappingId + "&mappingGroupId=" + mappingGroupId);

    return forward;
}
    
	/**
	 * Shows one group with its lines, chosen by mappingId and mappingGroupId. It follows the same
	 * three paths as doDetail, storing the group as mappingGroup plus the timestamp with an empty
	 * line beside it.
	 */
	public ActionForward doDetailMappingGroupLine(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		log.info("masuk doDetailMappingGroupLine");
		
		try{
			ServletContext ctx = getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
            String ts = String.valueOf(System.currentTimeMillis());
            
            if(request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))){
            	Util.clearSession(request);
                request.setAttribute("ts", ts);
                
                String filterStr = "$INCLUDE=mappingGroupLines/*";
                
                // Both key parts come from request parameters and are quoted into the query text
                // with single quotes doubled; the group number is compared against a quoted value
                // as well.
                String mappingGroupParamMappingId_filterSb = "AND mappingGroup.id.mappingId ='" + escapeHql(request.getParameter("mappingId")) + "'";
                log.info("mappingGroupParamMappingId_filterSb :: " + mappingGroupParamMappingId_filterSb); 
                String mappingGroupParamId_filterSb = " AND mappingGroup.id.mappingGroupId ='" + escapeHql(request.getParameter("mappingGroupId")) + "'";
                log.info("mappingGroupParamId_filterSb :: " + mappingGroupParamId_filterSb);
                
                MappingGroup mappingGroup = (MappingGroup)psiConfig.queryUnique("hibernate-mwconfig.cfg.xml",
                        "FROM MappingGroup mappingGroup WHERE 1 = 1 " + mappingGroupParamMappingId_filterSb
                        + mappingGroupParamId_filterSb, filterStr); 
                request.getSession().setAttribute("mappingGroup_" + ts, mappingGroup);
                request.getSession().setAttribute("mappingGroupLines_" + ts, new MappingGroupLine());
            }else if(request.getParameter("redirect") != null && "true".equalsIgnoreCase(request.getParameter("redirect"))){
            	ts = request.getParameter("ts");
                request.setAttribute("ts", ts);
            }else{
            	Util.changeSession(request, sessions, String.valueOf(ts));
            }
		
		}catch(Exception e){
			log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
		}
		
		if(!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		}else{
			// Success shows the detail_GroupLine page.
			forward = mapping.findForward("detail_GroupLine");
		}
		return forward;
    }
    
	/**
	 * Shows the edit form for the mapping held in the session as mapping_ plus a timestamp passed
	 * to Util.changeSession; without that mapping the user goes back to the list. Focus goes to
	 * the itemFocus parameter when it is a plain field name, then to the itemFocus attribute, then
	 * to description.
	 */
	private ActionForward doEdit(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        String ts = String.valueOf(System.currentTimeMillis());
        log.info("ts sebelum changeSession" + ts);
        Util.changeSession(request, sessions, ts);
        try {
        	log.info("ts sesudah chageSession" + ts);
            Mapping mappingObj = (Mapping)request.getSession().getAttribute("mapping_" + ts);
            log.info("doEdit" + mappingObj);
            // Only sendRedirect can throw in this block; its failure becomes error.general and the
            // detail page.
            if(mappingObj == null){
                response.sendRedirect("mapping.do?action=list");
                return null;
            }
        } catch (Exception e) {
        	log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
        }
        if(!errors.isEmpty()) {
            saveErrors(request, errors);
            forward = mapping.findForward("detail");
        } else {
            if(isFieldName(request.getParameter("itemFocus"))){
                request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.mapping." +
                                                                     request.getParameter("itemFocus") +
                                                                     ".focus();</script>");
            }else if(request.getAttribute("itemFocus") != null){
                request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.mapping." +
                                                                     (String)request.getAttribute("itemFocus") +
                                                                     ".focus();</script>");
            }else{
                request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.mapping.description.focus();</script>");
            }

            forward = mapping.findForward("edit");
        }

        return forward;
    }
    
	/**
	 * Saves the edited mapping held in the session. It copies the form values into it, stamps the
	 * user and time, saves, logs the old and new states, then redirects to a cleared list.
	 */
	private ActionForward doEditOk(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();

        String ts = String.valueOf(System.currentTimeMillis());
        Util.changeSession(request, sessions, ts);
        
        log.info("EDIT_OK");
        
        ServletContext ctx = getServlet().getServletContext();
        PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

        Mapping mappingObj = (Mapping)request.getSession().getAttribute("mapping_" + ts);
        if(mappingObj == null){
            response.sendRedirect("mapping.do?action=list");
            return null;
        }

        try{
            // A deep copy is taken before the form values are applied, so the activity log
            // receives the state before and after the edit.
            Mapping mappingOld = (Mapping)CopyObject.deepCopy(mappingObj);
            // loadParameter also sets the id from the id parameter, so the edit form has to submit
            // the mapping's id.
            loadParameter(request, form, mappingObj, errors);
            if(errors.isEmpty()) {
                mappingObj.setModifiedBy((String)request.getSession().getAttribute("login.user"));
                mappingObj.setTimestamp(Calendar.getInstance());
                psiConfig.saveOnly("hibernate-mwconfig.cfg.xml", mappingObj, null);
                Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "edit_ok","", "", "MWUI", mappingOld, mappingObj);
                response.sendRedirect("mapping.do?action=list" + "&clear=true");
                return null;
            }
        }catch(Exception e){
        	log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
		}

        // Validation or save errors show the edit page again with the messages.
        if(!errors.isEmpty()) {
            saveErrors(request, errors);
            forward = mapping.findForward("edit");
        }
        return forward;
    }
    
    /**
     * Copies id and description from the request into mappingObj, adding error.mapping.id or
     * error.mapping.description when a value is empty. A missing parameter makes trim throw; that
     * is caught here and recorded as error.general, so callers only need to check errors.
     */
    public void loadParameter(HttpServletRequest request, ActionForm form, Mapping mappingObj, ActionMessages errors) throws Exception{
        try{
        	// for create new mapping
            String id = request.getParameter("id").trim();
            mappingObj.setId(id);
            if(Util.isNullOrEmpty(id)){
                // error: field id cannot be empty
                errors.add("error.mappping", new ActionMessage("error.mapping.id"));
            }
            
            String description = request.getParameter("description").trim();
            if(Util.isNullOrEmpty(description)){
                // error: field description cannot be empty
                errors.add("error.mappping", new ActionMessage("error.mapping.description"));
            }
            // An empty description is stored as null rather than as an empty string.
            mappingObj.setDescription(description);
            if(Util.isNullOrEmpty(description)) mappingObj.setDescription(null);
            
        }catch(Exception e){
        	log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
		}
    }
    
    /**
     * Copies source, target and the include pair into the group; an empty source or target becomes
     * null. Unlike loadParameter it catches nothing, so a missing parameter or a malformed
     * includeId reaches the caller's catch.
     */
    public void loadParameterMappingGroup(HttpServletRequest request, ActionForm form, MappingGroup mappingGroups, ActionMessages mappingGroupErrors) throws Exception{
    	
    	// for create new mapping group
    	
    	String source = request.getParameter("source").trim();
        mappingGroups.setSource(source);
        if(Util.isNullOrEmpty(source))
        	mappingGroups.setSource(null);
        
        String target = request.getParameter("target").trim();
        mappingGroups.setTarget(target);
        if(Util.isNullOrEmpty(target))
        	mappingGroups.setTarget(null);
        
        // includeId holds a group number and a mapping id split at the first comma: 3,MAP01 gives
        // includeId 3 and includeMappingId MAP01. Without a comma, substring throws; a non-numeric
        // first part makes new Long throw NumberFormatException.
        String includeIdMappingId = request.getParameter("includeId").trim();
        
        // An empty includeId clears both include fields.
        if(Util.isNullOrEmpty(includeIdMappingId)){
        	mappingGroups.setIncludeId(null);
            mappingGroups.setIncludeMappingId(null);
        }else{
        	String includeId = includeIdMappingId.substring(0,includeIdMappingId.indexOf(',')); 
        	Long includeIdLong = new Long(includeId);
        	
        	String includeMappingId = includeIdMappingId.substring(includeIdMappingId.indexOf(',') +1);
        	
        	mappingGroups.setIncludeId(includeIdLong);
        	log.info("mappingGroups.setIncludeId(includeIdLong) ::: " + mappingGroups.getIncludeId());
            mappingGroups.setIncludeMappingId(includeMappingId);
            log.info("mappingGroups.setIncludeMappingId(includeMappingId) ::: " + mappingGroups.getIncludeMappingId());
            
        }
    	
    }
    
    /**
     * Fills the working line from the name and text parameters. The line gets a new composite id
     * holding only the name; the group number and mapping id are set when the group is saved. An
     * empty name or text adds an error, but the values are still stored.
     */
    public void loadParameterMappingGroupLine(HttpServletRequest request, MappingGroupLine mappingGroupLines, ActionMessages mappingGroupLinesErrors) throws Exception{
    	
    	String name = request.getParameter("name").trim();
    	
    	MappingGroupLine_id idComposite = new MappingGroupLine_id();
    	
    	idComposite.setName(name);
    	log.info("idComposite.setName(name)" + idComposite.getName());
    	
    	if(Util.isNullOrEmpty(name)){
    		//error: field name cannot be empty
            mappingGroupLinesErrors.add("error.mappingGroupLines", new ActionMessage("error.mappingGroupLines.name"));
        }
    	
    	mappingGroupLines.setId(idComposite);
        
    	// A missing text parameter makes trim throw, and the exception goes to the caller.
    	String text = request.getParameter("text").trim();
        mappingGroupLines.setText(text);
        log.info("mappingGroupLines.setText(text)" + mappingGroupLines.getText());
        
        if(Util.isNullOrEmpty(text)){
    		//error: field text cannot be empty
            mappingGroupLinesErrors.add("error.mappingGroupLines", new ActionMessage("error.mappingGroupLines.text"));
        }
        
    }
	
}
