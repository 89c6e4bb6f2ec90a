/*
 * Struts action behind the list, create, detail and edit screens for RpgCall records and their
 * ordered RpgCallArg rows. It checks for a session login, then dispatches on the "action" request
 * parameter. Unsaved work lives in the HTTP session under "rpgCall_<ts>" and "rpgCallArgs_<ts>",
 * where ts is a millisecond timestamp passed between requests as the "ts" parameter. This is how
 * the create and edit pages, the argument add/edit/delete handlers and the final save all reach
 * the same working RpgCall. Create runs new → create&clear=true → add_rpgCallArg (each redirecting
 * back with redirect=true&ts=...) → create_ok; edit runs edit_search/edit → argument handlers →
 * edit_ok. The session attribute "rpgCall.state" records whether create or edit was last shown, so
 * argument validation failures return to the right page.
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.Host;
import id.co.zenlabex.service.config.RpgCall;
import id.co.zenlabex.service.config.RpgCallArg;
import id.co.zenlabex.service.config.RpgCallArg_id;
import id.co.zenlabex.shared.ArrayUtil;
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

public class RpgCallAction extends Action {
	
	/**
	 * Key prefixes handed to Util.changeSession together with a fresh timestamp; they match the
	 * "rpgCall_" and "rpgCallArgs_" session keys used for the working RpgCall and the staged
	 * argument row.
	 */
	private String [] sessions = {"rpgCall", "rpgCallArgs"};
	private Logger log = Logger.getLogger(this.getClass());
	
	public RpgCallAction(){
		
	}

	/**
	 * Entry point for every request. Without a "login.user" session attribute it redirects to
	 * login.jsp and returns null, so Struts forwards nothing. Otherwise it picks a handler from
	 * "action". Matching ignores case except for "create", which must match exactly: "CREATE"
	 * falls through to the final else and shows the list, as does a missing or unknown action.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		ActionForward forward = null;
		String action = request.getParameter("action");
		response.setHeader("Pragma", "no-cache"); // setting headers to tell
		// IE/Mozila to NOT cache
		log.info("ACTION >>>>> " + action);
		// The logged-in user name; loadParameter reads the same attribute as the modifiedBy value.
		String callerPrincipal = (String) request.getSession().getAttribute("login.user");
		if(callerPrincipal == null){
			response.sendRedirect("./login.jsp");
			return null;
		}
		
		if ("list".equalsIgnoreCase(action)) {
			forward = doList(mapping, form, request, response);
		} else if ("new".equalsIgnoreCase(action)) {
			forward = doNew(mapping, form, request, response);
		} else if ("newDetail".equalsIgnoreCase(action)) {
			forward = doNewDetail(mapping, form, request, response);
		} else if ("create".equals(action)) {
			forward = doCreate(mapping, form, request, response);
		} else if ("add_rpgCallArg".equalsIgnoreCase(action)) {
			forward = doAddRpgCallArg(mapping, form, request, response);
		} else if("detail".equalsIgnoreCase(action)){
			forward = doDetail(mapping, form, request, response);
		} else if("doGetRpgCallArgs".equalsIgnoreCase(action)){
		} else if("edit_search".equalsIgnoreCase(action)){
			forward = doEditSearch(mapping, form, request, response);
		} else if("edit".equalsIgnoreCase(action)){
			forward = doEdit(mapping, form, request, response);
		} else if ("edit_ok".equalsIgnoreCase(action)) {
			forward = doEditOk(mapping, form, request, response);
		} else if("edit_rpgCallArg".equalsIgnoreCase(action)){
			forward = doEditRpgCallArgs(mapping, form, request, response);
		} else if("delete_rpgCallArg".equalsIgnoreCase(action)){
			forward = doDeleteRpgCallArg(mapping, form, request, response);
		}else if("create_ok".equalsIgnoreCase(action)){
			forward = doCreateOk(mapping, form, request, response);
		}else{
			forward = doList(mapping, form, request, response);
		}

		return forward;
	}
	
	/**
	 * Removes the ts-scoped working copy plus the list filters and paging offset that doList
	 * keeps. Without a "ts" parameter the timestamp is freshly generated, so the two ts-keyed
	 * removals only hit existing entries when the request names the working copy's ts.
	 */
	public void clearSession(HttpServletRequest request) throws Exception {
		String ts = request.getParameter("ts");
		if (ts == null) {
			ts = String.valueOf(System.currentTimeMillis());
		}
		
		request.getSession().removeAttribute("rpgCall_"+ts);
		request.getSession().removeAttribute("rpgCallArgs_"+ts);
		
		request.getSession().removeAttribute("rpgCall_id_filter");
		request.getSession().removeAttribute("rpgCall_cmd_filter");
		
		request.getSession().removeAttribute("start");
	}
	
	/**
	 * Builds the paged RpgCall list. Filters and paging are sticky: each value comes from the
	 * request if present, otherwise from the session, and is written back to the session. Later
	 * visits, including error fallbacks from other handlers, therefore keep the same view. A query
	 * failure is logged and the user is redirected to the application root instead of being
	 * forwarded.
	 */
	public ActionForward doList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		//CLEAR SESSION
		if (request.getParameter("clear") != null
				&& "true".equalsIgnoreCase(request.getParameter("clear"))) {
			clearSession(request);
		}

		String rpgCall_fieldOrder = request.getParameter("rpgCall_fieldOrder");
		String rpgCall_orderType = request.getParameter("rpgCall_orderType");

		String param_rpgCall_id_filter = request.getParameter("rpgCall_id_filter");
		String param_rpgCall_cmd_filter = request.getParameter("rpgCall_cmd_filter");

		//SET PARAMETER FROM REQUEST JIKA TDK ADA AMBIL DARI SESSION
		if (param_rpgCall_id_filter == null) {
			param_rpgCall_id_filter = (String) request.getSession().getAttribute("rpgCall_id_filter");
		}		
		
		if (param_rpgCall_cmd_filter == null) {
			param_rpgCall_cmd_filter = (String) request.getSession().getAttribute("rpgCall_cmd_filter");
		}		

		//SIMPAN DI SESSION
		request.getSession().setAttribute("rpgCall_fieldOrder", (rpgCall_fieldOrder == null ? "" : rpgCall_fieldOrder));
		request.getSession().setAttribute("rpgCall_orderType", (rpgCall_orderType == null ? "" : rpgCall_orderType));

		StringBuffer rpgCall_filterSb = new StringBuffer();
		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;		
		
		// Each filter is a substring match: "AB " is trimmed and bound as "%AB%" to the named
		// parameter. The matching AND clause is appended at the same time, so the HQL and the
		// parameter list stay in step.
		if (!Util.isNullOrEmpty(param_rpgCall_id_filter)
				&& param_rpgCall_id_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("id");
			filter.setValue("%" + param_rpgCall_id_filter.trim() + "%");
			filterList.add(filter);
			rpgCall_filterSb.append(" AND rpgCall.id like :id ");
		}
		request.getSession().setAttribute("rpgCall_id_filter", param_rpgCall_id_filter);
		
		if (!Util.isNullOrEmpty(param_rpgCall_cmd_filter)
				&& param_rpgCall_cmd_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("cmd");
			filter.setValue("%" + param_rpgCall_cmd_filter.trim() + "%");
			filterList.add(filter);
			rpgCall_filterSb.append(" AND rpgCall.cmd like :cmd ");
		}
		request.getSession().setAttribute("rpgCall_cmd_filter", param_rpgCall_cmd_filter);
		
		// Create Action Forward for back to main form
		ActionForward forward = null;

		
		// The ORDER BY is only built from a field shaped like an identifier path plus ASC or DESC
		// in any case. For example "rpgCall.id" and "desc" give "ORDER BY rpgCall.id desc";
		// anything else leaves the query without an ORDER BY.
		String order = null;
		if (rpgCall_fieldOrder != null && rpgCall_orderType != null
				&& rpgCall_fieldOrder.matches("[A-Za-z_][A-Za-z0-9_.]*")
				&& rpgCall_orderType.matches("(?i)ASC|DESC")) {
			order = rpgCall_fieldOrder + " " + rpgCall_orderType;
		}

		int start = 0;
		// Fixed page size, passed both to the query and to the two pager helpers.
		int count = 20;

		try {
			//GET START FROM REQUEST
			try {
				String startStr = request.getParameter("start");
				if(startStr == null) {
					startStr = (String) request.getSession().getAttribute("start");
				}
				if (startStr != null) {
					start = Integer.parseInt(startStr);
				}
				request.getSession().setAttribute("start", (startStr==null?"0":startStr));
			} catch (Exception e) {
			}

			// The filter list is copied into an array in the same order the clauses were appended.
			NameValue[] filterArray = new NameValue[filterList.size()];

			for (int i = 0; i < filterList.size(); i++) {
				filterArray[i] = filterList.get(i);
			}

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig =  ServiceUtil.getDaoClient(ctx);
			
			id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM RpgCall rpgCall WHERE 1=1 "
									+ rpgCall_filterSb
									+ (Util.isNullOrEmpty(order) ? "" : " ORDER BY " + order), filterArray, start, count);

			Object[] items = list.getItems();

			// buat list
			String paging = Pager.generatePagingNew(start, list.getTotal(), count);
			String pagingItem = Pager.generatePagingItemNew(start, list.getTotal(), count);

			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("rpgCallList", items);
			request.setAttribute("rpgCall_start", new Integer(start));
			// Focus script for the id filter field, emitted by the list view.
			request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.rpgCall.rpgCall_id_filter.focus();</script>");
			forward = mapping.findForward("list");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			//ERROR KIRIM KE HALAMAN UTAMA
			response.sendRedirect("./");
			return null;
		}

		return forward;
	}
	
	/**
	 * Redirects to the create action with clear=true, so every new entry starts from an empty
	 * working copy.
	 */
	public ActionForward doNew(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		response.sendRedirect("rpgCall.do?action=create&clear=true");
		return forward;
	}

	/**
	 * Shows the create page. With clear=true it resets session state and stores an empty RpgCall
	 * and an empty staging RpgCallArg under a new ts, exposed as the "ts" request attribute for
	 * the form to post back. With redirect=true it reuses the ts from the request; this is how
	 * argument add and delete return here without losing the working copy. It also sets
	 * "rpgCall.state" to "create" for doAddRpgCallArg's error path.
	 */
	public ActionForward doCreate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {

			request.getSession().setAttribute("rpgCall.state", "create");

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig =  ServiceUtil.getDaoClient(ctx);

			String newTs = String.valueOf(System.currentTimeMillis());
	
			if (request.getParameter("clear") != null
					&& "true".equalsIgnoreCase(request.getParameter("clear"))) {
				Util.clearSession(request, psiConfig);
				request.setAttribute("ts", newTs);
				
				// The key was built from a timestamp taken in this request, so these lookups
				// normally find nothing and new objects are created.
				RpgCall rpgCall = (RpgCall)request.getSession().getAttribute("rpgCall_"+newTs);
				if (rpgCall==null) {
					rpgCall = new RpgCall();
					request.getSession().setAttribute("rpgCall_"+newTs, rpgCall);
				}
				
				RpgCallArg rpgCallArgs = (RpgCallArg)request.getSession().getAttribute("rpgCallArgs_"+newTs);
				if (rpgCallArgs==null) {
					rpgCallArgs = new RpgCallArg();
					request.getSession().setAttribute("rpgCallArgs_"+newTs, rpgCallArgs);
				}
				
				request.getSession().setAttribute("rpgCall_"+newTs,rpgCall);
				request.getSession().setAttribute("rpgCallArgs_"+newTs, rpgCallArgs);
				
			}else if (request.getParameter("redirect") != null
					&& "true".equalsIgnoreCase(request.getParameter("redirect"))) {
				newTs = request.getParameter("ts");
				request.setAttribute("ts", newTs);
			}
			
			// Without clear or redirect, newTs is a fresh timestamp and this lookup usually
			// returns null; setRpgCallPageList still runs and adds the host list.
			RpgCall rpgCall = (RpgCall)request.getSession().getAttribute("rpgCall_"+newTs);
			setRpgCallPageList(request, psiConfig,rpgCall);
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
		}

		// On failure the list is shown with the error instead of the create page, after clearing
		// the list filters and the working copy.
		if (!errors.isEmpty()) {
			clearSession(request);
			this.saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			// A caller-supplied focus field is only used when it is a plain identifier, because it
			// is inserted into a script; otherwise the txCode field gets focus.
			if(request.getParameter("rpgCallFocus") != null && request.getParameter("rpgCallFocus").matches("[A-Za-z_][A-Za-z0-9_]*")){
				request.setAttribute("focus","<script language='javascript'>document.forms.rpgCall." +request.getParameter("rpgCallFocus")+".focus();</script>");
			}else{
				request.setAttribute("focus","<script language='javascript'>document.forms.rpgCall.txCode.focus();</script>");
			}
			forward = mapping.findForward("create");
		}

		return forward;
	}
	/**
	 * Saves a new RpgCall from the create page. It reads the working copy for a fresh ts,
	 * redirecting to the list when either session object is missing, and copies the header fields
	 * from the request. It rejects an id or cmd that already exists and a call with no arguments.
	 * It then numbers the arguments and passes the call to save with an include filter for its
	 * arguments. Errors return to the create page with the host list; success redirects to a
	 * cleared list and returns null.
	 */
	private ActionForward doCreateOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Create Action Forward for back to main form
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		String rpgCall_filterSb = "";
		
		String ts = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, ts);
		RpgCall rpgCall = (RpgCall)request.getSession().getAttribute("rpgCall_"+ts);
		if (rpgCall==null) {
			response.sendRedirect("rpgCall.do?action=list");
			return null;
		}
		
		RpgCallArg rpgCallArgs = (RpgCallArg)request.getSession().getAttribute("rpgCallArgs_"+ts);
		if (rpgCallArgs==null) {
			response.sendRedirect("rpgCall.do?action=list");
			return null;
		}
		
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiConfig =  ServiceUtil.getDaoClient(ctx);

		try{
			try{
				loadParameter(request, form, rpgCall, errors);
				
				// One-element parameter array reused for both uniqueness queries; slot 0 is
				// replaced with the cmd parameter before the second query.
				NameValue[] filterArray = new NameValue[1];
				NameValue filter = null;
				filter = new NameValue();
				filter.setName("id");
				filter.setValue(rpgCall.getId());
				filterArray[0] = filter;
				rpgCall_filterSb = " AND rpgCall.id = :id";
							
				RpgCall rpgCallId = (RpgCall)psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", "FROM RpgCall rpgCall WHERE 1 = 1 " + rpgCall_filterSb,filterArray);
				
				if(rpgCallId != null){
					errors.add("error.rpgCall",new ActionMessage("error.code"));
				}
				
				filter = new NameValue();
				filter.setName("cmd");
				filter.setValue(rpgCall.getCmd());
				filterArray[0] = filter;
				rpgCall_filterSb = " AND rpgCall.cmd = :cmd";
							
				RpgCall rpgCallCmd = (RpgCall)psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", "FROM RpgCall rpgCall WHERE 1 = 1 " + rpgCall_filterSb,filterArray);
				
				if(rpgCallCmd != null){
					errors.add("error.rpgCall",new ActionMessage("error.unique.cmd"));
				}
				
				RpgCallArg[] rpgCallArg = rpgCall.getRpgCallArgsArr();
				
				// At least one argument row must have been added through add_rpgCallArg. This
				// error also keeps the numbering below from running, since that block needs an
				// empty errors list.
				if(rpgCallArg == null){
					errors.add("error.rpgCall",new ActionMessage("error.rpgCall.create"));
				}
				
				if(errors.isEmpty()){					
					// Each argument gets a composite id made of the owning call (a new RpgCall
					// holding only the id) and a 1-based sequence j, while i indexes the array.
					// Three arguments become sequences 1, 2 and 3 in their current array order.
					RpgCallArg[] rpgCallArgNew = new RpgCallArg[rpgCallArg.length];
					if (rpgCallArg!=null) {
						int i = 0; long j=1;
						while(j<=rpgCallArg.length){
							RpgCallArg_id idComposite = new RpgCallArg_id();
							RpgCallArg rpgCallArgSetID = rpgCallArg[i];
							RpgCall rpgNew = new RpgCall();
							String idRpgCall = rpgCall.getId();
							rpgNew.setId(idRpgCall);
							idComposite.setRpgCallId(rpgNew);
							idComposite.setId(j);
							rpgCallArgSetID.setId(idComposite);
							rpgCallArgNew[i] = rpgCallArgSetID;
							log.info(">>>>>>>>::::::::::>>>>>>>>>>> nilai set id " + j);
							i++;
							j++;
						}
					}
					rpgCall.setRpgCallArgsArr(rpgCallArgNew);
				}				
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
			}
			
			if(errors.isEmpty()){
				// Include filter naming the rpgCallArgs association, passed to save along with the
				// call.
				String filterStr = "$INCLUDE=rpgCallArgs/*";
				
				RpgCall rpgCallNew = (RpgCall)psiConfig.save("hibernate-mwconfig.cfg.xml", rpgCall, filterStr);
				
				// Records the created RpgCall in the activity log under the create_ok URL before
				// redirecting.
				Util.activityLogging(request, ctx, "", request.getRequestURL().toString()
						+ "?action=" + "create_ok", "", "", "MWUI", rpgCallNew, null);
				
				request.setAttribute("rpgCall_" + ts, rpgCallNew);
				
				response.sendRedirect("rpgCall.do?action=list&clear=true");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
		}

		// Reached after loadParameter or uniqueness errors, or after a failed save. The working
		// copy still holds the submitted values, so the create page redisplays them.
		if (!errors.isEmpty()) {
			this.saveErrors(request, errors);
			setRpgCallPageList(request, psiConfig, rpgCall);
			forward = mapping.findForward("create");
		}
		
		return forward;
	}
    
    /**
     * Adds or replaces one argument row of the working RpgCall. Header fields are first reloaded
     * from the request, so edits typed on the page survive. Argument fields are then validated
     * into their own message list. On success the staging slot is reset and the browser is
     * redirected to the page named by "redirect", with redirect=true and the same ts.
     */
    public ActionForward doAddRpgCallArg(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		ActionMessages rpgCallsItemsErrors = new ActionMessages();
		

		String redirect = request.getParameter("redirect");
		if(Util.isNullOrEmpty(redirect)) {
			redirect = "list";
		}
		
		// A fresh timestamp; the working copy is read back from keys built from it, and when none
		// is found the user is sent to a cleared create page.
		String newTs = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, newTs);
		
		RpgCall rpgCall = (RpgCall)request.getSession().getAttribute("rpgCall_"+newTs);
		if (rpgCall==null) {
			response.sendRedirect("rpgCall.do?action=create&clear=true");
			return null;
		}
		
		RpgCallArg rpgCallArgs = (RpgCallArg) request.getSession().getAttribute("rpgCallArgs_"+newTs);
		if (rpgCallArgs == null) {
			rpgCallArgs = new RpgCallArg();
		}
		
		log.info("MASUK addRpgCallArg");
		try {
			
			// Header fields are copied onto the working call with their messages collected in
			// errors; only rpgCallsItemsErrors decides below whether the row is accepted.
			loadParameter(request, form, rpgCall, errors);
			
			loadParameterrpgCallsItems(request, rpgCallArgs, rpgCallsItemsErrors);
			
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig =  ServiceUtil.getDaoClient(ctx);
			
			setRpgCallPageList(request, psiConfig, rpgCall);
						
			if(rpgCallsItemsErrors.isEmpty()){
				// "idx" is posted back by the form after doEditRpgCallArgs sets it. Its presence
				// means the row came from the edit handler and goes to ArrayUtil.setToArray at
				// that index rather than to addToArray.
				String index = request.getParameter("idx");
				RpgCallArg[] rpgCallArg = rpgCall.getRpgCallArgsArr();
				if (index != null){
					int idx = Integer.parseInt(index);
					ArrayUtil.setToArray(rpgCallArg, idx, rpgCallArgs);
					rpgCall.setRpgCallArgsArr(rpgCallArg);
				} else if((rpgCallArg == null) && (index == null)) {
					RpgCallArg[] rpgCallArgNew = new RpgCallArg[0];
					rpgCallArgNew = (RpgCallArg[]) ArrayUtil.addToArray(rpgCallArgNew, rpgCallArgs);
					rpgCall.setRpgCallArgsArr(rpgCallArgNew);
				} else {
					rpgCallArg = (RpgCallArg[]) ArrayUtil.addToArray(rpgCallArg, rpgCallArgs);
					rpgCall.setRpgCallArgsArr(rpgCallArg);
				}

				// Replacing the staging slot with an empty RpgCallArg makes the next form open
				// with blank argument fields.
				request.getSession().setAttribute("rpgCallArgs_"+newTs, new RpgCallArg());
				request.getSession().setAttribute("rpgCall_"+newTs, rpgCall);
				
				request.removeAttribute("idx");
				String itemFocus = request.getParameter("itemFocus");
				
				response.sendRedirect("rpgCall.do?action="+ redirect
						+"&redirect="+"true"+"&itemFocus="
						+itemFocus+"&ts="+newTs);
			}
		} catch (Exception e) {
			e.printStackTrace();
			errors.add("error.general", new ActionMessage("error.general",
					e.getMessage()));
		}

		// On argument validation errors the page to redisplay is chosen from "rpgCall.state":
		// "edit" goes back through doEdit; anything else, including no state, goes through
		// doCreate.
		if (!rpgCallsItemsErrors.isEmpty()) {
			this.saveErrors(request, rpgCallsItemsErrors);
			String state = (String) request.getSession().getAttribute("rpgCall.state");
			if (state == null) {
				forward = doCreate(mapping, form, request, response);
			} else if ("edit".equalsIgnoreCase(state)) {
				forward = doEdit(mapping, form, request, response);
			} else {
				forward = doCreate(mapping, form, request, response);
			}
		}
		return forward;
	}
    
    /**
     * Loads one existing argument row into the staging slot so the form can show it for editing.
     * "sequence" is the 0-based array index. It is also set as the request attribute "idx", so the
     * next add_rpgCallArg targets that row. A missing, non-numeric or out-of-range sequence, or a
     * call without arguments, becomes a general error.
     */
    public ActionForward doEditRpgCallArgs(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		String redirect = request.getParameter("redirect");
		if(redirect == null){
			redirect = "list";
		}
		
		String newTs = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, newTs);
		
		RpgCall rpgCall = (RpgCall)request.getSession().getAttribute("rpgCall_"+newTs);
		if (rpgCall==null) {
			response.sendRedirect("rpgCall.do?action=" + redirect + "&clear=true");
			return null;
		}		
		
		try {
			
            RpgCallArg[] rpgCallArg = rpgCall.getRpgCallArgsArr();
			int idx = Integer.parseInt(request.getParameter("sequence"));
			rpgCall.setRpgCallArgsArr(rpgCallArg);
			RpgCallArg rpgCallArgs = rpgCallArg[idx];
			
			request.getSession().setAttribute("rpgCallArgs_" + newTs, rpgCallArgs);
			request.getSession().setAttribute("rpgCall_" + newTs, rpgCall);
			request.setAttribute("idx", idx);

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			this.saveErrors(request, errors);
		}
		
		// Only "create" and "edit" are rendered directly, with focus on the cmd field; any other
		// redirect value shows the list.
		if ("create".equalsIgnoreCase(redirect) || "edit".equalsIgnoreCase(redirect)) {
			
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig =  ServiceUtil.getDaoClient(ctx);
			
			setRpgCallPageList(request, psiConfig, rpgCall);
			request.setAttribute("itemFocus", "cmd");
			forward = mapping.findForward(redirect);  
		}else{
			request.setAttribute("itemFocus", null);
			forward = this.doList(mapping, form, request, response);	
		}
		
		return forward;
	}
	
	/**
	 * Passes the array index "sequence" to ArrayUtil.removeFromArray and stores the result on the
	 * working call. It then redirects back to the page named by "redirect" with redirect=true and
	 * the same ts, returning null. Only when that fails does the code below run: the create page
	 * for redirect=create, the list otherwise.
	 */
	public ActionForward doDeleteRpgCallArg(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
		throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		String redirect = request.getParameter("redirect");
		if(redirect == null){
			redirect = "list";
		}
		
		String newTs = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, newTs);
		
		RpgCall rpgCall = (RpgCall)request.getSession().getAttribute("rpgCall_"+newTs);
		if (rpgCall==null) {
			response.sendRedirect("rpgCall.do?action=" + redirect + "&clear=true");
			return null;
		}
		
		try {
			
			int idx = Integer.parseInt(request.getParameter("sequence"));
			RpgCallArg[]  rpgCallArg = rpgCall.getRpgCallArgsArr();
			rpgCallArg = (RpgCallArg[]) ArrayUtil.removeFromArray(rpgCallArg, idx);
			rpgCall.setRpgCallArgsArr(rpgCallArg);
		    request.getSession().setAttribute(("rpgCall_"+newTs), rpgCall);
		    response.sendRedirect("rpgCall.do?action="+ redirect+"&redirect="+"true"+ "&ts="
					+newTs);
		    return null;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			this.saveErrors(request, errors);
		}
		
		if ("create".equalsIgnoreCase(redirect)) {
			
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig =  ServiceUtil.getDaoClient(ctx);
			
			setRpgCallPageList(request, psiConfig, rpgCall);
			request.setAttribute("itemFocus", "cmd");
			forward = mapping.findForward(redirect);  
		}else{
			request.setAttribute("itemFocus", null);
			forward = this.doList(mapping, form, request, response);	
		}
		
		return forward;
	}
	
	/**
	 * Puts every Host, ordered by id, into the "hostList" request attribute for the host selector;
	 * the 0, 0 paging arguments go to the query as given. Query errors are only logged, so the
	 * page still renders, just without the list.
	 */
	private void setRpgCallPageList(HttpServletRequest request, PersistanceServiceInterface psiConfig, RpgCall rpgCall) {
		try {
			String orderHost = "host.id ASC";
			id.co.zenlabex.service.List hostList = psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM Host host WHERE 1=1 ORDER BY " + orderHost, null, 0, 0);
			Object[] hostItems = hostList.getItems();

			request.setAttribute("hostList", hostItems);
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Redirects to the detail action with clear=true, so the record is reloaded for the given id.
	 */
	public ActionForward doNewDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		String rpgCallId = request.getParameter("id");
		response.sendRedirect("rpgCall.do?action=detail&clear=true&id=" + rpgCallId);
		return forward;
	}
	
	
	/**
	 * Shows one RpgCall read-only. With clear=true it loads the record by id, including its
	 * arguments, and stores it under a new ts with an empty staging row. With redirect=true it
	 * reuses the posted ts; otherwise it calls Util.changeSession with a fresh ts. Any failure
	 * shows the list with the error.
	 */
	public ActionForward doDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();		
		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig =  ServiceUtil.getDaoClient(ctx);
			
			String ts = String.valueOf(System.currentTimeMillis());
			String rpgCallId = request.getParameter("id");
			
			if (request.getParameter("clear") != null
					&& "true".equalsIgnoreCase(request.getParameter("clear"))) {
				//CLEAR SESSION
				Util.clearSession(request);
				request.setAttribute("ts", ts);
				
				// id is bound as a named parameter instead of being concatenated into the query
				String filterStr = "id=" + rpgCallId + ";$INCLUDE=rpgCallArgs/*";
				String id_filterSb = " AND rpgCall.id = :id";			
			
				RpgCall rpgCall = (RpgCall)psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", "FROM RpgCall rpgCall WHERE 1=1 " + id_filterSb,filterStr);
				
				request.getSession().setAttribute("rpgCall_" + ts, rpgCall);
				request.getSession().setAttribute("rpgCallArgs_"+ts, new RpgCallArg());
			}else if (request.getParameter("redirect") != null
					&& "true".equalsIgnoreCase(request.getParameter("redirect"))) {
				ts = request.getParameter("ts");
				request.setAttribute("ts", ts);
			}else{
				Util.changeSession(request, sessions, String.valueOf(ts));
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		if (!errors.isEmpty()) {
			this.saveErrors(request, errors);
			forward = this.doList(mapping, form, request, response);
		} else {
			forward = mapping.findForward("detail");
		}
		
		return forward;
	}
    
   /**
    * Loads an RpgCall by the "idSearch" parameter into a new working copy for the edit page. An
    * empty id or no matching record adds an error; an empty RpgCall then replaces the working
    * copy, so the page renders blank. A missing parameter fails on trim and becomes a general
    * error. The edit page is returned in every case.
    */
   public ActionForward doEditSearch(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws java.lang.Exception{
	   	
	   	ActionMessages errors = new ActionMessages();
	   		
	    String newTs = String.valueOf(System.currentTimeMillis());
	    Util.changeSession(request, sessions, newTs);	
	    
	    RpgCall rpgCall = null;
		
	    ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiConfig =  ServiceUtil.getDaoClient(ctx);
		
		String rpgCallId = null;
		
	   	try {
	   		
			   rpgCallId = request.getParameter("idSearch").trim();
			   if (Util.isNullOrEmpty(rpgCallId)) {
				   errors.add("errors.rpgCall", new ActionMessage("error.rpgCall.idSearch"));
			   }
			   
			   if (errors.isEmpty()) {   
		
					try {
						String rpgCall_filterStr = "id=" + rpgCallId + ";"
						+ "$INCLUDE=rpgCallArgs/*";
				
						rpgCall = (RpgCall) psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", "FROM RpgCall rpgCall WHERE id = :id", rpgCall_filterStr);
					} catch (Exception e) {
						throw new RuntimeException(e.getMessage(), e);
					}
					
					if (rpgCall == null) {
						errors.add("errors.rpgCall", new ActionMessage("error.rpgCall.notExist"));
					}
							
					// The loaded record, or null when not found, is stored first; the error branch
					// below overwrites it with an empty RpgCall.
					request.getSession().setAttribute("rpgCall_"+newTs,rpgCall);
					request.getSession().setAttribute("rpgCallArgs_"+newTs, new RpgCallArg());
			   }
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
	   	
		if (!errors.isEmpty()) {
			this.saveErrors(request, errors);
			rpgCall = new RpgCall();
			request.getSession().setAttribute("rpgCall_" + newTs, rpgCall);
			request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.rpgCall.idRpgCallArgs.focus();</script>");
		} else if (request.getParameter("itemFocus") != null && request.getParameter("itemFocus").matches("[A-Za-z_][A-Za-z0-9_]*")) {
			request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.rpgCall."+request.getParameter("itemFocus")+".focus();</script>");
		} else if (request.getAttribute("itemFocus")!= null) {
			request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.rpgCall."+(String) request.getAttribute("itemFocus")+".focus();</script>");
		} else {
			request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.rpgCall.idRpgCallArgs.focus();</script>");
		}
		setRpgCallPageList(request, psiConfig, rpgCall);
		
		return mapping.findForward("edit");   
   
   }
    
	/**
	 * Shows the edit page for the working copy. With clear=true it resets the session, puts all
	 * hosts into the session "hostList" and stores an empty RpgCall under a new ts. With
	 * redirect=true it reuses the posted ts, which is how argument add and delete return here;
	 * otherwise it calls Util.changeSession with a fresh ts. It sets "rpgCall.state" to "edit" so
	 * doAddRpgCallArg's error path comes back here. Errors still forward to the edit page.
	 */
	private ActionForward doEdit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		try {
		
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig =  ServiceUtil.getDaoClient(ctx);

			request.getSession().setAttribute("rpgCall.state", "edit");

			// CEK parameter
			// CEK parameter clear
			String newTs = String.valueOf(System.currentTimeMillis());
			if (request.getParameter("clear") != null
					&& "true".equalsIgnoreCase(request.getParameter("clear"))) {
				// CLEAR SESSION
				Util.clearSession(request, psiConfig);
				
				// SET SOURCE lIST
				id.co.zenlabex.service.List hostList = psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM Host host WHERE 1=1", null, 0, 0);
				Object[] host = hostList.getItems();
				request.getSession().setAttribute("hostList", host);

				request.setAttribute("ts", newTs);

				request.getSession().setAttribute("rpgCall_" + newTs, new RpgCall());
				request.getSession().setAttribute("rpgCallArgs_" + newTs, new RpgCallArg());
				
			} else if (request.getParameter("redirect") != null
					&& "true".equalsIgnoreCase(request.getParameter("redirect"))) {
				newTs = request.getParameter("ts");
				request.setAttribute("ts", newTs);
			} else {
				Util.changeSession(request, sessions, String.valueOf(newTs));
			}

			// The object is read and stored back under the same key. setRpgCallPageList then adds
			// the id-ordered host list as a request attribute, next to the unordered session copy
			// set in the clear branch.
			RpgCall rpgCall = (RpgCall) request.getSession().getAttribute("rpgCall_" + newTs);
			request.getSession().setAttribute("rpgCall_" + newTs, rpgCall);
			setRpgCallPageList(request, psiConfig, rpgCall);

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",
					e.getMessage()));
		}

		if (!errors.isEmpty()) {
			this.saveErrors(request, errors);
			forward = mapping.findForward("edit");
		} else {
			if(request.getParameter("itemFocus") != null && request.getParameter("itemFocus").matches("[A-Za-z_][A-Za-z0-9_]*")){
				request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.rpgCall."+request.getParameter("itemFocus")+".focus();</script>");
			}else if (request.getAttribute("itemFocus")!= null) {
				request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.rpgCall."+(String) request.getAttribute("itemFocus")+".focus();</script>");
			}else{
				request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.rpgCall.idRpgCallArgs.focus();</script>"); 
			}
			forward = mapping.findForward("edit");
		}

		return forward;

	}
	
	/**
	 * Saves changes to an existing RpgCall. After copying the header fields, it saves the call
	 * with a null filter and renumbers the arguments 1..n against the saved call. Each argument is
	 * then saved one by one. Finally it reloads the stored arguments and deletes those whose
	 * sequence lies beyond n. Success redirects to a cleared list; errors return to the edit page.
	 */
	private ActionForward doEditOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Create Action Forward for back to main form
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		String ts = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, ts);
		
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiConfig =  ServiceUtil.getDaoClient(ctx);		
		
		RpgCall rpgCall = (RpgCall)request.getSession().getAttribute("rpgCall_"+ts);
		if (rpgCall==null) {
			response.sendRedirect("rpgCall.do?action=list");
			return null;
		}
		
		try {

			loadParameter(request, form, rpgCall, errors);
			
			if (errors.isEmpty()) {
				
				RpgCall rpgCallNew = (RpgCall)psiConfig.save("hibernate-mwconfig.cfg.xml", rpgCall, null); 
				
				System.out.println("******************************** SAVE rpgCallNew ************************************ " + rpgCallNew);
				
				RpgCallArg[] rpgCallArgs = rpgCall.getRpgCallArgsArr();
				
				if (rpgCallNew!=null) {
					// A call with no arguments yields an empty array instead of null.
					RpgCallArg[] rpgCallArgsNew = new RpgCallArg[rpgCallArgs == null ? 0 : rpgCallArgs.length];
					if (rpgCallArgs!=null) {
						int i = 0; long j=1;
						// Sequences follow array order: after the second of three rows is deleted,
						// the former third row is saved as sequence 2.
						while(j<=rpgCallArgs.length){
							RpgCallArg rpgCallArgSetId = rpgCallArgs[i];
							String idRpgCall = rpgCallNew.getId();
							rpgCallNew.setId(idRpgCall);
							
							RpgCallArg_id idCompositeNew = new RpgCallArg_id();
							idCompositeNew.setRpgCallId(rpgCallNew);
							idCompositeNew.setId(j);
						    rpgCallArgSetId.setId(idCompositeNew);
						
						    rpgCallArgsNew[i] = rpgCallArgSetId;
						
						    i++;
						    j++;
						}						
					}					
					rpgCall.setRpgCallArgsArr(rpgCallArgsNew);

					RpgCallArg[] rpgCallArgNewObj = rpgCall.getRpgCallArgsArr();
					if(errors.isEmpty()) {
						for(int i=0;i<rpgCallArgNewObj.length;i++) {
							RpgCallArg newObjRpgCallArg = rpgCallArgNewObj[i];
							
							System.out.println("******************************** SAVE RpgCallArg ************************************ " + newObjRpgCallArg);
							
							psiConfig.save("hibernate-mwconfig.cfg.xml", newObjRpgCallArg, null);
						}					
					}
					
					String filterAdaptorStr = "$INCLUDE=rpgCallArgs/*";

					// Reload with the arguments included to see which stored rows remain.
					RpgCall call = (RpgCall)psiConfig.queryById("hibernate-mwconfig.cfg.xml", "RpgCall", rpgCallNew.getId(), filterAdaptorStr);
					// the stored rows numbered past the saved arguments are the deleted ones
					RpgCallArg[] storedArgs = call.getRpgCallArgsArr();
					for (int i = 0; storedArgs != null && i < storedArgs.length; i++) {
						// Example: with five stored rows and three submitted ones, sequences 1 to
						// 3 were just saved and rows 4 and 5 are deleted. With no arguments
						// submitted, every stored row with a positive sequence is deleted.
						if (storedArgs[i].getId().getId() > rpgCallArgNewObj.length) {
							psiConfig.delete("hibernate-mwconfig.cfg.xml", storedArgs[i]);
						}
					}
				}				

				// The redirect also runs when save returned null and the argument steps were
				// skipped.
				response.sendRedirect("rpgCall.do?action=list&clear=true");
				return null;
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general",new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			this.saveErrors(request, errors);
			setRpgCallPageList(request, psiConfig, rpgCall);
			forward = mapping.findForward("edit");
		}
		
		return forward;
	}
	
	/**
	 * Copies id, cmd, host, timeout, modifiedBy and timestamp from the request onto the given
	 * RpgCall and records validation messages in errors. Values are set before they are checked,
	 * so the object changes even when errors are added. A missing id or cmd parameter fails on
	 * trim and is recorded as a general error, leaving the later fields unset.
	 */
	public void loadParameter(HttpServletRequest request, ActionForm form, RpgCall rpgCall, ActionMessages errors) throws Exception{
		try{
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig =  ServiceUtil.getDaoClient(ctx);
			String rpgCallId = request.getParameter("id").trim();
			rpgCall.setId(rpgCallId);
			if (Util.isNullOrEmpty(rpgCallId)) {
				errors.add("error.rpgCall",new ActionMessage("error.rpgCall.id"));
			}
			String cmd = request.getParameter("cmd").trim();
			rpgCall.setCmd(cmd);
			if (Util.isNullOrEmpty(cmd)) {
				errors.add("error.rpgCall", new ActionMessage("error.rpgCall.cmd"));
			}
			String hostId = request.getParameter("host");
			// The host is looked up by the posted id before the emptiness check, so an empty
			// selection still reaches queryById; the error added below is what blocks the save.
			Host host = (Host) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Host", hostId, null);
			rpgCall.setHost(host);
			if (Util.isNullOrEmpty(hostId)) {
				errors.add("error.rpgCall", new ActionMessage("error.rpgCall.host"));
			}
			
			String timeoutStr = request.getParameter("timeout");
			// Timeout rules: empty means 0; "-5" becomes 0 with the negative error; "abc" leaves 0
			// with the invalid error; "30" is kept.
			Integer timeout = 0;
			if (Util.isNullOrEmpty(timeoutStr)) {
				timeout = 0;
			} else {
				try {
					timeout = new Integer(timeoutStr);
					if (timeout.compareTo(0) < 0) {
						timeout = 0;
						errors.add("error.rpgCall", new ActionMessage("error.rpgCall.timeout.negatif"));
					}
				} catch (NumberFormatException nfe) {
					errors.add("error.rpgCall", new ActionMessage("error.rpgCall.timeout.invalid"));
				}

			}
			rpgCall.setTimeout(timeout);
			String callerPrincipal = (String) request.getSession().getAttribute("login.user");
			// The session user name and the current time are stamped on each load, so each save
			// records who changed the call and when.
			rpgCall.setModifiedBy(callerPrincipal);
			rpgCall.setTimestamp(Calendar.getInstance());
					
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
		}
	}
	
	/**
	 * Copies one argument row's name, type and length from the request into the staged RpgCallArg
	 * and records validation messages in rpgCallsItemsErrors. There is no catch here: a missing
	 * name or type parameter throws from trim, and the caller handles it.
	 */
	public void loadParameterrpgCallsItems(HttpServletRequest request, RpgCallArg rpgCallArgs, ActionMessages rpgCallsItemsErrors) throws Exception{
		
		String name = request.getParameter("name").trim();
		rpgCallArgs.setName(name);
		if(Util.isNullOrEmpty(name)){
			rpgCallsItemsErrors.add("error.rpgCall",new ActionMessage("error.rpgCallArg.name"));
		}

		String type = request.getParameter("type").trim();
	    rpgCallArgs.setType(type);
	    if(Util.isNullOrEmpty(type)){
	    	rpgCallsItemsErrors.add("error.rpgCall",new ActionMessage("error.rpgCallArg.type"));
	    }
	    
	    String lengthStr = request.getParameter("length");
		// Length is required: empty gives 0 with the required error; "-3" gives 0 with the
		// negative error; "abc" leaves the initial Integer.MIN_VALUE with the invalid error. The
		// row is only accepted by the caller when no error was added.
		Integer length = Integer.MIN_VALUE;
		if (Util.isNullOrEmpty(lengthStr)) {
			length = 0;
			rpgCallsItemsErrors.add("error.rpgCall", new ActionMessage("error.rpgCallArg.lengthStr"));
		} else {
			try {
				length = new Integer(lengthStr);
				if (length.compareTo(0) < 0) {
					length = 0;
					rpgCallsItemsErrors.add("error.rpgCall", new ActionMessage("error.rpgCallArg.length.negatif"));
				}
			} catch (NumberFormatException nfe) {
				rpgCallsItemsErrors.add("error.rpgCall", new ActionMessage("error.rpgCallArg.length.invalid"));
			}
		}
		rpgCallArgs.setLength(length);
	
	}
	
}
