/*
 * Maintains FileParam records in the mwconfig Hibernate configuration through a Struts action that
 * dispatches on the "action" parameter. It serves a filtered, sorted and paged list, a detail
 * view, create and edit forms with their save steps, and an autocomplete endpoint that writes JSON
 * straight to the response. Every request needs a session "login.user"; an unknown action falls
 * back to the list. Filter text is kept in the session, so returning to the list keeps it until
 * "clear=true" is sent. Both save paths fill the entity through loadParameter, which also adds
 * validation errors. On success they log the change and redirect to a cleared list; on failure
 * they re-render the form with the errors.
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.FileParam;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.JsonHelper;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.io.PrintWriter;
import java.util.ArrayList;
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

public class FileParamAction extends Action { 
	 
	protected Log log  = LogFactory.getLog(getClass());
		

	public ActionForward execute(ActionMapping mapping,
								 ActionForm form,
								 HttpServletRequest request,
								 HttpServletResponse response
								) throws Exception {
	    ActionForward forward = null;
	    String action = request.getParameter("action");
	    response.setHeader("Pragma", "no-cache");
	    
	   
	    String callerPrincipal = (String) request.getSession().getAttribute("login.user");

	    // The login check runs before the theme default, so an anonymous request is redirected
	    // without touching the session theme.
	    if (callerPrincipal == null){
	    	response.sendRedirect("./login.jsp");
	    	return null;
	    }

	    String themes = (String) request.getSession().getAttribute("user.themes");
	    if(Util.isNullOrEmpty(themes)) {
	    	themes = "default";
	    	request.getSession().setAttribute("user.themes", themes);
	    }
	    
	    if("list".equalsIgnoreCase(action)) {
	        forward = doList(mapping, form, request, response);
	    } else if("detail".equalsIgnoreCase(action)) {
	        forward = doDetail(mapping, form, request, response);
	    } else if("create".equalsIgnoreCase(action)) {
	        forward = doCreate(mapping, form, request, response);
	    } else if("create_ok".equalsIgnoreCase(action)) {
	        forward = doCreateOk(mapping, form, request, response);
	    } else if("edit".equalsIgnoreCase(action)) {
	        forward = doEdit(mapping, form, request, response);
		} else if("edit_search".equalsIgnoreCase(action)) {
			forward = doEditSearch(mapping, form, request, response);
        }else if("edit_ok".equalsIgnoreCase(action)) {
	        forward = doEditOk(mapping, form, request, response);
	    }
        else if("loadFileParamFileId".equalsIgnoreCase(action)) {
	        // Writes its own response body and leaves forward null, so Struts does not render a
	        // page afterwards.
	        doLoadFileParamId(mapping, form, request, response);
	    }
	    else {
	        forward = doList(mapping, form, request, response);
	    }
	    
	    return forward;
	}

	/**
	 * Removes only the name filter and "start"; the fileId and value filters and the sort
	 * attributes stay in the session.
	 */
	public void clearSession(HttpServletRequest request) throws Exception {
		request.getSession().removeAttribute("fileParam_name_filter");
		request.getSession().removeAttribute("start");
	}

	private ActionForward doList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
	    if(request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
	        clearSession(request);
	    }
		 log.info("MASUK LIST");


		String fileParam_fieldOrder = request.getParameter("fileParam_fieldOrder");
		String fileParam_orderType = request.getParameter("fileParam_orderType");

	    String param_fileParam_fileId_filter = request.getParameter("fileParam_fileId_filter");
		String param_fileParam_name_filter = request.getParameter("fileParam_name_filter");
        String param_fileParam_value_filter = request.getParameter("fileParam_value_filter");
	
	    
	    // A request parameter wins over the session copy; an empty parameter counts as present, so
	    // "" replaces a stored filter.
	    if (param_fileParam_fileId_filter == null) {
			param_fileParam_fileId_filter = (String)request.getSession().getAttribute("fileParam_fileId_filter");
		}

		if(param_fileParam_name_filter == null) {
			param_fileParam_name_filter = (String) request.getSession().getAttribute("fileParam_name_filter");
		}
	    
        if(param_fileParam_value_filter == null) {
            param_fileParam_value_filter = (String) request.getSession().getAttribute("fileParam_value_filter");
        }
        


		// An absent sort parameter is stored as an empty string rather than null.
		request.getSession().setAttribute("fileParam_fieldOrder", fileParam_fieldOrder == null ? "" : fileParam_fieldOrder);
		request.getSession().setAttribute("fileParam_orderType", fileParam_orderType == null ? "" : fileParam_orderType);

	    
		StringBuffer fileParam_filterSb = new StringBuffer();
		List<NameValue> filterList = new LinkedList<NameValue>();

		NameValue filter = null;
		
		// The name filter text is trimmed and wrapped in wildcards, so "abc" becomes "%abc%". It
		// is matched with LIKE against fileParam.fileId through the named parameter :id.
		if(!Util.isNullOrEmpty(param_fileParam_name_filter) && param_fileParam_name_filter.length() > 0) {
			filter = new NameValue();
		    filter.setName("id");
			filter.setValue("%" + param_fileParam_name_filter.trim() + "%");
			filterList.add(filter);
			fileParam_filterSb.append(" AND fileParam.fileId like :id ");
		}
		// Stored even when null; by the servlet API, setting a null value has the same effect as
		// removing the attribute.
		request.getSession().setAttribute("fileParam_name_filter", param_fileParam_name_filter);

	    ActionForward forward = null;
		String order = null;
		// Sorting is applied only when the field looks like a dotted identifier and the type is
		// asc or desc in any case, because both are pasted into the HQL text. For example,
		// "fileId" with "DESC" gives "fileId DESC", while "fileId;x" produces no ORDER BY. The
		// type is trimmed only for the check, so " desc" is appended with its space, which is
		// harmless.
		if(fileParam_fieldOrder != null && fileParam_orderType != null
				&& fileParam_fieldOrder.matches("[A-Za-z_][A-Za-z0-9_.]*")
				&& fileParam_orderType.trim().matches("(?i)asc|desc")) {
			order = fileParam_fieldOrder+" "+fileParam_orderType;
		}
		
		int start = 0;
		// The page size is fixed at 20 rows; start is the row offset taken from the request.
		int count = 20;

        try {
			try {
				if(request.getParameter("start") != null) {
					// An unparsable "start" is ignored by the empty catch, and the list begins at
					// offset 0.
					start = Integer.parseInt(request.getParameter("start"));
				}
			} catch (Exception e) {}
			
            NameValue[] filterArray = new NameValue[filterList.size()];
            for (int i = 0; i < filterList.size(); i++) {
                filterArray[i] = (NameValue) filterList.get(i);
			}

            
            ServletContext ctx = getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
            
            // "WHERE 1=1" lets each filter clause begin with " AND" no matter how many clauses
            // precede it.
            id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM FileParam fileParam WHERE 1=1 "
						+fileParam_filterSb+(Util.isNullOrEmpty(order) ? "" : (" ORDER BY "+order)), 
						filterArray, start, count);
            Object[] items = list.getItems();
            // Both paging fragments are built from the same offset, total and page size, so they
            // describe the same window of rows.
            String paging = Pager.generatePagingNew(start, list.getTotal(), count);
            String pagingItem = Pager.generatePagingItemNew(start, list.getTotal(), count);
            
            request.setAttribute("paging", paging);
            request.setAttribute("pagingItem", pagingItem);
            request.setAttribute("fileParamList", items);
            request.setAttribute("fileParam_start", new Integer(start));
            
            forward = mapping.findForward("list");
        } catch (Exception e) {
            // Any failure in the query or paging sends the user to the application root instead of
            // showing an error.
            log.error(e.getMessage(), e);
            response.sendRedirect("./");
            return null;
        }
        return forward;
	}
	
	/**
	 * Loads the record by the "id" parameter. If the lookup yields null, the getName call throws
	 * and the error path re-renders the list with the message.
	 */
	private ActionForward doDetail(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
	    ActionForward forward = null;
	    ActionMessages errors = new ActionMessages();
	    
	    try {
	        ServletContext ctx = getServlet().getServletContext();
	        PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
	        FileParam fileParam;
	                
    		String fileParamId =  request.getParameter("id");
    		fileParam = (FileParam) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "FileParam", fileParamId, null);
    		request.setAttribute("fileParam", fileParam);

			String text = fileParam.getName();

    		// Exposes the record's name as "xmlText", with null shown as an empty string.
    		request.setAttribute("xmlText", text == null ? "" : new String(text));	
	    } catch (Exception e) {
	        log.error(e.getMessage(), e);
    		errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
	    }
	    
	    if(!errors.isEmpty()) {
	        saveErrors(request, errors);
	        forward = doList(mapping, form, request, response);
	    } else {
	        forward = mapping.findForward("detail");
	    }
	    
	    return forward;
	}
	
	/**
	 * Reuses a FileParam already in the request, as left by doCreateOk after a failed save, so the
	 * values the user typed reappear in the form.
	 */
	private ActionForward doCreate(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
	    ActionForward forward = null;
	    ActionMessages errors = new ActionMessages();
	    
	    try {
	        FileParam fileParam = (FileParam) request.getAttribute("fileParam");
	        if(fileParam == null) {
	            fileParam = new FileParam();
	            request.setAttribute("fileParam", fileParam);
	        }
	    } catch (Exception e) {
	        log.error(e.getMessage(), e);
    		errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
	    }
	    
	    if(!errors.isEmpty()) {
	        saveErrors(request, errors);
	        forward = doList(mapping, form, request, response);
	    } else {
	        // The focus field name is embedded in a script block, so a request parameter is
	        // accepted only when it looks like a plain identifier.
	        if(request.getParameter("fileParamFocus") != null && request.getParameter("fileParamFocus").matches("[A-Za-z_][A-Za-z0-9_]*")) {
	            request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.fileParam."+request.getParameter("fileParamFocus")+".focus();</script>");
	        } else if(request.getAttribute("fileParamFocus") != null) {
	            request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.fileParam."+(String)request.getAttribute("fileParamFocus")+".focus();</script>");
	        } else {
	            // Without any focus hint, the cursor goes to the form's id field.
	            request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.fileParam.id.focus();</script>");
	        }
	        
	        forward = mapping.findForward("create");
	    }
	    
	    return forward;
	}
	
	/**
	 * Saves a new record only when the fileId is present and not already used. Success ends in a
	 * redirect with a null forward; any error falls back to the create form.
	 */
	private ActionForward doCreateOk(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
	    ActionForward forward = null;
	    ActionMessages errors = new ActionMessages();
	    String fileParam_filterSb = "";
		
	    FileParam fileParam = (FileParam) request.getAttribute("fileParam");
		if (fileParam == null){
					fileParam = new FileParam();
					request.setAttribute("fileParam", fileParam);
				}

	    try {
	        ServletContext ctx = getServlet().getServletContext();
	        PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			// Copies fileId onto the entity and records an error when it is empty. The uniqueness
			// query below still runs in that case.
			loadParameter(request, form, fileParam, errors);
	        
	        NameValue[] filterArray = new NameValue[1];
	        NameValue filter = new NameValue();
	        filter.setName("fileId");
	        filter.setValue(fileParam.getFile_id());
	        filterArray[0] = filter;
	        
	        fileParam_filterSb = " AND fileParam.fileId = :fileId";
	        
	        // A record that already has the same fileId blocks the insert with the
	        // "error.fileParam.unique.id" message.
	        FileParam cek = (FileParam) psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", "FROM FileParam fileParam WHERE 1 = 1 "
					+fileParam_filterSb, filterArray);
	        
	        if(cek != null) {
	            errors.add("error.fileParam", new ActionMessage("error.fileParam.unique.id"));
	        }

	        if(errors.isEmpty()) {          
	        	FileParam fileParamNew = (FileParam) psiConfig.save("hibernate-mwconfig.cfg.xml", fileParam, null);
	        	// Creation is logged with the saved entity as the first object and null as the
	        	// second, under the "MWUI" category.
	        	Util.activityLogging(request,ctx, "", request.getRequestURL().toString()+"?action="+"create_ok", "", "", "MWUI", fileParamNew, null);	        	
				response.sendRedirect("fileParam.do?action=list&clear=true");
	        }
	    } catch (Exception e) {
	        log.error(e.getMessage(), e);
    		errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
	    }
	    
	    if(!errors.isEmpty()) {
	        saveErrors(request, errors);
	        // Because fileParam is still in the request, the create form redisplays the rejected
	        // input alongside the saved errors.
	        forward = doCreate(mapping, form, request, response);
	    }
	    
	    return forward;
	}

	/**
	 * Shows the edit form, with an empty FileParam unless one is already in the request. The
	 * record itself is chosen through the edit_search action.
	 */
	public ActionForward doEdit(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
		ActionForward forward = null;
	    ActionMessages errors = new ActionMessages();

		try{
			FileParam fileParam = (FileParam) request.getAttribute("fileParam");
			if(fileParam == null) {
	            fileParam = new FileParam();
	            request.setAttribute("fileParam", fileParam);
	        }
		}catch(Exception e){
			log.error(e.getMessage(), e);
    		errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		if(!errors.isEmpty()) {
	        saveErrors(request, errors);
	    } else {
	        forward = mapping.findForward("edit");
	    }
	    
	    return forward;
	}

    /**
     * Looks up one record whose fileId equals the "idFileParam" parameter, passing the named
     * parameter as the string "id=<value>".
     */
    private ActionForward doEditSearch(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {		
		
		ActionMessages errors = new ActionMessages();
		ActionForward forward  = null;
		FileParam fileParam = null;
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
		
		try{
			String fileParamId = request.getParameter("idFileParam");
			log.info("CODE BILL::"+fileParamId);
			// An empty id adds an error, which skips the lookup and leads to the blank-form branch
			// below.
			if(Util.isNullOrEmpty(fileParamId)){
				errors.add("error.code", new ActionMessage("error.fileParam.id"));
			}
			if(errors.isEmpty() && !Util.isNullOrEmpty(fileParamId)){
				try {
			        String fileParam_filterStr = "id="+fileParamId;
			        fileParam = (FileParam) psi.queryUnique("hibernate-mwconfig.cfg.xml", "FROM FileParam fileParam WHERE fileId = :id", fileParam_filterStr); 
			    } catch (Exception e) {
			        log.error(e.getMessage(), e);
    				errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			    }
				
				request.setAttribute("fileParam", fileParam);
				forward = mapping.findForward("edit");
			}
		}catch(Exception e){
			log.error(e.getMessage(), e);
    		errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		// On any error, a blank FileParam replaces whatever was found, so the form opens empty
		// with the messages.
		if(!errors.isEmpty()) {
	        saveErrors(request, errors);
	        request.setAttribute("fileParam",  new FileParam());
			forward = mapping.findForward("edit");
	    }
		
		return forward;
	}
	
	/**
	 * Updates the record named by the "id" parameter; an id that finds nothing redirects back to
	 * the edit page.
	 */
	private ActionForward doEditOk(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
	    ActionForward forward = null;
	    ActionMessages errors = new ActionMessages();
	    

	    ServletContext ctx = getServlet().getServletContext();
	    PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
	    
	    try {
	        FileParam fileParam = (FileParam) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "FileParam", request.getParameter("id"), null);
	        if(fileParam == null) {
	            response.sendRedirect("fileParam.do?action=edit");
	            return null;
	        }
			
	        // Copied before loadParameter changes the entity, so the activity log receives the old
	        // and new states.
	        FileParam fileParamOld = (FileParam) CopyObject.deepCopy(fileParam);
	        
			loadParameter(request, form, fileParam, errors);
	        
	        if(errors.isEmpty()) {          
	        	FileParam fileParamNew = (FileParam) psiConfig.save("hibernate-mwconfig.cfg.xml", fileParam, null);
	        	Util.activityLogging(request,ctx, "", request.getRequestURL().toString()+"?action="+"edit_ok", "", "", "MWUI", fileParamOld, fileParamNew);
				response.sendRedirect("fileParam.do?action=list&clear=true");
	        }
	    } catch (Exception e) {
	        log.error(e.getMessage(), e);
    		errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
	    }
	    
	    if(!errors.isEmpty()) {
	        // After an error the record is queried again by id before the edit form is rendered
	        // with the messages.
	        saveErrors(request, errors);
	        FileParam fileParam  = (FileParam) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "FileParam", request.getParameter("id"), null);
                request.setAttribute("fileParam", fileParam);
		forward = mapping.findForward("edit");
	    }
	    
	    return forward;
	}

	/**
	 * Only fileId is read from the request. It is set on the entity even when empty, and an error
	 * is then added.
	 */
	public void loadParameter(HttpServletRequest request, ActionForm form, FileParam fileParam, ActionMessages errors) throws Exception {
		
		try {   
			String fileId = request.getParameter("fileId");
			log.info("ID::"+fileId);
			fileParam.setFile_id(fileId);

			
			if(Util.isNullOrEmpty(fileId))
	            errors.add("error.fileParam", new ActionMessage("error.fileParam.fileId"));

		} catch (Exception e) {
			log.error(e.getMessage(), e);
    		errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
	}

	/**
	 * Serves autocomplete requests by writing matching file ids, taken from the "q" parameter, as
	 * a JSON array into the response. A missing "q" throws on trim, and the outer catch then
	 * writes "Error " followed by the message.
	 */
	private void doLoadFileParamId(
			ActionMapping mapping, 
			ActionForm form, 
			HttpServletRequest request, 
			HttpServletResponse response 
        ) {
		 log.info("MASUK DO LOAD ID");
         PrintWriter pw = null; 
        try {            
                pw = response.getWriter();
				ServletContext ctx = getServlet().getServletContext();
				PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
				StringBuffer sb = new StringBuffer();
				String name = request.getParameter("q").trim();
				log.info("NAME::"+name);
				try{
					NameValue[] filterArray = new NameValue[1];
					NameValue filter = new NameValue();
					filter.setName("name");
					// The search term is wrapped as "%term%" and matched with LIKE against the id
					// property.
					filter.setValue("%" + name + "%");
					filterArray[0] = filter;

					List<String> dataList = new ArrayList<String>();
					id.co.zenlabex.service.List list = psiEpay.query("hibernate-mwconfig.cfg.xml", "FROM FileParam fileParam WHERE fileParam.id like :name ORDER BY id ASC", filterArray, 0, 0);
					if (list.getTotal() > 0) {					  
					 
						// Iterates up to the reported total and reads each item by index.
						for (int i = 0 ; i < list.getTotal(); i++) {						

							FileParam fileParam = (FileParam)list.getItems(i);
							// A second, case-sensitive String.contains test on file_id keeps only
							// ids that contain the raw term.
							if(fileParam.getFile_id().contains(name)){
								dataList.add(fileParam.getFile_id());							
							} 
						}

						// matching file ids are written as a JSON array
						if(dataList.size() > 0){
							pw.println(JsonHelper.toJsonString(dataList));
						}
					

					}
				}catch(Exception e){
					e.printStackTrace();
				}	
				if(sb.length() == 0){
					pw.print("");

				}else{
					log.info("BUFFER::"+sb.toString());
					pw.print(sb.toString());
				}
           
      } catch (Exception e) {
            log.error(e.getMessage(), e);
            // Failures are written to the client as plain text beginning with "Error " rather than
            // as JSON.
            pw.print("Error " + e.getMessage());
            
      }finally{
    	  // Closing the writer ends the response body for this request.
    	  pw.close();
      }
  }

	
}
