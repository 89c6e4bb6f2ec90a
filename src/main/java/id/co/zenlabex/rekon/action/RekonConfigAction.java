/*
 * Serves a Struts web interface for setting up reconciliation channels, the recon processes under
 * each channel and the recon actions under each process. execute requires a logged-in session user
 * and then dispatches on the "action" request parameter. The list, detail and edit handlers query
 * the persistence service from ServiceUtil.getDaoClient and put the results on the request for a
 * named forward. The multi-step builders keep a draft Channel, ReconProcess and ReconAction in the
 * HTTP session under keys ending in a millisecond timestamp, and pass that timestamp on in their
 * redirects as "ts". The two tree actions write XML straight to the response and return no
 * forward.
 */
package id.co.zenlabex.rekon.action;

import com.ibm.websphere.security.auth.WSSubject;
import com.solvano.util.BeanUtil;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.rekon.Channel;
import id.co.zenlabex.service.rekon.DataQuery;
import id.co.zenlabex.service.rekon.DbConnection;
import id.co.zenlabex.service.rekon.ReconAction;
import id.co.zenlabex.service.rekon.ReconProcess;
import id.co.zenlabex.shared.ArrayUtil;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.RekonConfigUtil;
import id.co.zenlabex.shared.Util;

import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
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

/**
 * Struts 1 shares one Action instance across concurrent requests, so per-request data lives only
 * in locals, the request or the session; the two fields are set once and only read afterwards.
 */
public class RekonConfigAction extends Action {
	/**
	 * Named after the runtime class, so a subclass logs under its own name.
	 */
	protected Log log = LogFactory.getLog(getClass());
	/**
	 * Base names handed to Util.changeSession together with a fresh timestamp; the handlers that
	 * call it then read "channel_" + ts, "reconProcesses_" + ts and "reconActions_" + ts with that
	 * same timestamp.
	 */
	private String[] sessions = {"channel","reconProcesses","reconActions"};

	/**
	 * Every request except a redirect to login must carry "login.user" in the session. The chosen
	 * handler's forward is returned as is; a null return tells Struts the response was already
	 * handled, by a redirect or by the tree writers.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception {

		ActionForward forward = null;
		String action = request.getParameter("action");
		// Asks browsers and proxies not to serve these pages from cache, because the content
		// depends on per-session drafts.
		response.setHeader("Pragma", "no-cache");
		String callerPrincipal = (String) request.getSession().getAttribute("login.user");
		// Without a session user the handler redirects and returns null, so no forward and no
		// handler runs.
		if(callerPrincipal == null) {
			response.sendRedirect("./login.jsp");
			return null;
		}
		String themes = (String) request.getSession().getAttribute("user.themes");
		// An empty or missing theme falls back to "default", which is written back so later
		// requests in this session find it set.
		if (Util.isNullOrEmpty(themes)) {
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}
		// Comparisons are case-insensitive, and a missing action parameter never matches any
		// branch, so it reaches the final else and shows the list.
		if("list".equalsIgnoreCase(action)) {
			forward = doList(mapping, form, request, response);
		} else if ("detail".equalsIgnoreCase(action)) {
			forward = doDetail(mapping, form, request, response);
		} else if ("create".equalsIgnoreCase(action)) {
			forward = doCreate(mapping, form, request, response);
		} else if ("create_ok".equalsIgnoreCase(action)) {
			forward = doCreateOk(mapping, form, request, response);
		} else if ("create_reconProcess".equalsIgnoreCase(action)) {
			forward = doCreateReconProcess(mapping, form, request, response);
		} else if ("add_reconProcess".equalsIgnoreCase(action)) {
			forward = doAddReconProcess(mapping, form, request, response);
		} else if ("edit_reconProcess".equalsIgnoreCase(action)) {
			forward = doEditReconProcess(mapping, form, request, response);
		} else if ("delete_reconProcess".equalsIgnoreCase(action)) {
			forward = doDeleteReconProcess(mapping, form, request, response);
		} else if ("create_reconProcess_ok".equalsIgnoreCase(action)) {
			forward = doCreateReconProcessOk(mapping, form, request, response);
		} else if ("create_reconAction".equalsIgnoreCase(action)) {
			forward = doCreateReconAction(mapping, form, request, response);
		} else if ("search_channelProcess".equalsIgnoreCase(action)) {
			forward = doSearchChannelProcess(mapping, form, request, response);
		} else if ("edit_reconProcessAddReconAction".equalsIgnoreCase(action)) {
			forward = doEditReconProcessAddReconAction(mapping, form, request, response);
		} else if ("add_reconAction".equalsIgnoreCase(action)) {
			forward = doAddReconAction(mapping, form, request, response);
		} else if ("edit_search".equalsIgnoreCase(action)) { 
			forward = doEditSearch(mapping, form, request, response);
		} else if ("edit".equalsIgnoreCase(action)) {
			forward = doEdit(mapping, form, request, response);
		} else if ("edit_ok".equalsIgnoreCase(action)) { 
			forward = doEditOk(mapping, form, request, response);
		} else if ("generateReconProcessTree".equalsIgnoreCase(action)) {
			// Writes the XML itself and closes the writer, so forward stays null.
			doGenerateReconProcessTree(request, response);
		} else if ("generateChannelReconProcessTree".equalsIgnoreCase(action)) {
			// A missing or non-numeric channelFk throws NumberFormatException here, which leaves
			// execute; the handler later parses the same parameter again itself.
			Long channelFk = new Long(request.getParameter("channelFk"));
			doGenerateChannelReconProcessTree(request, response, channelFk);
		} else {
			forward = doList(mapping, form, request, response);
		}
		return forward;
	}
	
	/**
	 * Drops the remembered name filter and paging offset, so the next doList shows the first page
	 * unfiltered; sort order needs no clearing because doList rewrites it on every call.
	 */
	public void clearSession(HttpServletRequest request) throws Exception{
		request.getSession().removeAttribute("channel_channelName_filter");
		request.getSession().removeAttribute("start");
	}
	
	/**
	 * Lists channels twenty per page from a Channel query built from an optional name filter and
	 * an optional sort. Filter and offset fall back to session values when the request omits them,
	 * so paging links need not resend the filter. Results, paging HTML and the offset go on the
	 * request for the "list" forward; any failure sends the browser to "./" instead.
	 */
	public ActionForward doList(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
			clearSession(request);
		}
		// Sort settings come only from the request; the session copies are overwritten on every
		// call, and become empty strings when absent.
		String channel_fieldOrder = request.getParameter("channel_fieldOrder");
		String channel_orderType = request.getParameter("channel_orderType");
		
		/** filter */
		String param_channel_channelName_filter = request.getParameter("channel_channelName_filter");
		// Falls back to the remembered filter so it survives a page change.
		if (param_channel_channelName_filter == null) {
			param_channel_channelName_filter = (String) request.getSession().getAttribute("channel_channelName_filter");
		}
		
		request.getSession().setAttribute("channel_fieldOrder", channel_fieldOrder== null ? "" : channel_fieldOrder);
		request.getSession().setAttribute("channel_orderType", channel_orderType== null ? "" : channel_orderType);
		// Each clause starts with AND so it can follow the fixed "WHERE 1=1" prefix.
		StringBuffer channel_filterSb = new StringBuffer();
		
		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;
		// The user text is trimmed and wrapped in % for a substring match, and bound as the named
		// parameter :channelName rather than pasted into the query. Example: " abc " becomes
		// "%abc%".
		if (!Util.isNullOrEmpty(param_channel_channelName_filter) && param_channel_channelName_filter.length() > 0) {
			filter = new NameValue(); 
			filter.setName("channelName");
			filter.setValue("%" + param_channel_channelName_filter.trim() + "%");
			filterList.add(filter);
			channel_filterSb.append(" AND channel.channelName like :channelName ");
		}
		// Stored back even when empty, so submitting an empty filter replaces a remembered one.
		request.getSession().setAttribute("channel_channelName_filter", param_channel_channelName_filter);

		ActionForward forward = null;
	
		/**
		 * ordering
		 */
		
		String order = null;
		
		// only plain field names and ASC/DESC go into the query text
		if(channel_fieldOrder != null && channel_orderType != null
				&& channel_fieldOrder.matches("[\\w.]+") && channel_orderType.matches("(?i)ASC|DESC")) {
			// Example: "channel.channelName" with "desc" gives "channel.channelName desc"; a field
			// such as "name;x" fails the pattern, order stays null and no ORDER BY is added.
			order = channel_fieldOrder + " " + channel_orderType;
		}
		
		// Default offset and fixed page size handed to the query and the pager.
		int start = 0;
		int count = 20;
		try {
			// A non-numeric start is swallowed here: start stays 0, and because parseInt throws
			// before setAttribute, the session keeps its old "start".
			try {			
				String startStr = request.getParameter("start");
				if (startStr == null) {
					startStr = (String) request.getSession().getAttribute("start");
				}
				if(startStr !=null) {
					start = Integer.parseInt(startStr);
				}
				// The raw string is stored, and "0" when neither request nor session had a value.
				request.getSession().setAttribute("start", startStr == null? "0" : startStr);
			} catch(Exception ex) {
				
			}
			
			// Copies the filters into the array the query call takes; with no filter the array is
			// empty.
			NameValue[] filterArray = new NameValue[filterList.size()];
			for (int i = 0; i < filterList.size(); i++) {
				filterArray[i] = filterList.get(i);
			}
			
			ServletContext ctx = getServlet().getServletContext();
			
			PersistanceServiceInterface psiApp = ServiceUtil.getDaoClient(ctx);
			
			// Example with filter "abc" and order "channelName ASC": "FROM Channel channel WHERE
			// 1=1  AND channel.channelName like :channelName  ORDER BY channelName ASC", reading
			// rows from start to start + 20.
			id.co.zenlabex.service.List list = psiApp.query("hibernate-mwrecon.cfg.xml",
					"FROM Channel channel WHERE 1=1 " + channel_filterSb + (Util.isNullOrEmpty(order)? "": " ORDER BY " + order ),
					filterArray , start, count);
	
			Object[] items = list.getItems();
			// The pager works from the offset, the total match count reported by the query and the
			// page size.
			String paging = Pager.generatePagingNew(start, list.getTotal(), count);
			String pagingItem =Pager.generatePagingItemNew(start,list.getTotal(), count);
			
			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("channelList", items);
			request.setAttribute("channel_start", new Integer(start));
			
			// Script snippet the view can print to put the cursor in the filter field.
			request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.channel.channel_channelName_filter.focus();</script>");
			forward = mapping.findForward("list");
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
			response.sendRedirect("./");
			return null;
		}
		return forward;
	}
	

	/**
	 * Loads one Channel by its key and exposes it as "channel" for the "detail" forward. A missing
	 * channelPk makes new String throw NullPointerException, which is caught, turned into
	 * error.general and shown on the list.
	 */
	public ActionForward doDetail(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		log.info("doDetail");
		try {			
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			String channelPk = new String(request.getParameter("channelPk"));
			log.info("dataqueryPk ::"+ channelPk);
			// The key is passed as a String and no filter is given.
			Channel channel = (Channel) psiConfig.queryById("hibernate-mwrecon.cfg.xml", "Channel", channelPk, null);
			log.info("CHANNEL : : :"+ BeanUtil.dumpBean(channel));
			request.setAttribute("channel", channel);

		} catch(Exception exception) {
			log.error(exception.getMessage(), exception);

			errors.add("error.general", new ActionMessage("error.general",exception.getMessage()));
		}
		// On error the list is rendered in the same request, with the saved errors available to
		// it.
		if(!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			forward = mapping.findForward("detail");
		}
		return forward;
		
	}
	
	/**
	 * Looks up a DataQuery by its queryCode and parks it in the session as "dataQuery" for the
	 * edit page. The handler forwards to "edit" whether or not the lookup succeeds; the errors
	 * saved on the request tell the cases apart.
	 */
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception{
		ActionMessages errors = new ActionMessages();

		DataQuery dataQuery = null;
		String queryCodeSearch = null;
	
		ServletContext ctx =  getServlet().getServletContext();
		PersistanceServiceInterface psiApp = ServiceUtil.getDaoClient(ctx);
		
		try {
			queryCodeSearch = request.getParameter("queryCodeSearch");
			
			
			// An empty or missing code records a validation error and skips the lookup.
			if(Util.isNullOrEmpty(queryCodeSearch)) {
					errors.add("error.dataQuery", new ActionMessage("error.dataQuery.queryCodeSearch"));
				}

			if (errors.isEmpty()) {
				
				try {
					String dataQuery_filterStr = "queryCode=" + queryCodeSearch;
					// The code is sent both in the "queryCode=" filter string and as the named
					// parameter :queryCode in the query.
					dataQuery = (DataQuery) psiApp.queryUnique("hibernate-mwrecon.cfg.xml","FROM DataQuery dataQuery WHERE queryCode = :queryCode", dataQuery_filterStr);
					log.info("dataQuery :::: " + BeanUtil.dumpBean(dataQuery));
				} catch (Exception e) {
					// Wrapped so the outer catch turns any lookup failure into error.general.
					throw new RuntimeException(e.getMessage(), e);
				}
				
				
				// No match is an error, and the session attribute is set to the null result.
				if (dataQuery == null) {
					errors.add("error.dataQuery", new ActionMessage("error.dataQuery.notExist"));
				}
				request.getSession().setAttribute("dataQuery", dataQuery);
			}
		
		} catch(Exception exception) {
			log.error(exception.getMessage(), exception);

			errors.add("error.general", new ActionMessage("error.general",exception.getMessage()));
		}
		
		if(!errors.isEmpty()) {
			saveErrors(request, errors);
			// Setting a session attribute to null removes it, so after a failed search the edit
			// page finds no previous DataQuery; a query found before a later failure is kept.
			request.getSession().setAttribute("dataQuery", dataQuery);
		}
		
		return mapping.findForward("edit");
	}

	


	/**
	 * Prepares the DataQuery edit page: loads every DbConnection sorted by dsn for the connection
	 * choice, then either resets the session draft (clear=true calls Util.clearSession and stores
	 * a new DataQuery) or keeps the current one. Errors go to "detail"; otherwise a focus script
	 * is chosen and "edit" is returned.
	 */
	public ActionForward doEdit(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiApp = ServiceUtil.getDaoClient(ctx);
			
			
			String orderDbConnection = "dbConnection.dsn ASC";
			id.co.zenlabex.service.List dbconnectionFkList = psiApp.query("hibernate-mwrecon.cfg.xml", 
					"FROM DbConnection dbConnection WHERE 1=1 " + 
					" ORDER BY " + orderDbConnection, null, 0, 0);
			
			Object[] dbconnectionFkItems = dbconnectionFkList.getItems();			
			request.setAttribute("dbconnectionFkList", dbconnectionFkItems);

			
			if(request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
				
				Util.clearSession(request, psiApp);
				
				request.getSession().setAttribute("dataQuery", new DataQuery());
			} else {
				
				// Reads and writes back the same session value, leaving the draft unchanged.
				DataQuery dataQuery = (DataQuery) request.getSession().getAttribute("dataQuery");
				request.getSession().setAttribute("dataQuery", dataQuery);
			}
		} catch(Exception exception) {
			log.error(exception.getMessage(), exception);
			errors.add("error.general", new ActionMessage("error.general",exception.getMessage()));
		}
		if(!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("detail");
		} else {
			// Non-word characters are stripped before the name goes into the script, so only
			// letters, digits and underscores remain. Example: "queryLine');x" becomes
			// "queryLinex".
			if(request.getParameter("itemFocus") != null) {
				request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.dataQuery."+request.getParameter("itemFocus").replaceAll("\\W", "")+".focus();</script>");
			} else if (request.getAttribute("itemFocus") != null) {
				// A request attribute is set by server code, so it is used without stripping.
				request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.dataQuery."+((String) request.getAttribute("itemFocus"))+".focus();</script>");
			} else {
				request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.dataQuery.queryCode.focus();</script>");
			}
			forward = mapping.findForward("edit");
		}
		return forward;		
	}


	/**
	 * Loads a DataQuery by dataqueryPk, applies the submitted query and connection, saves it, logs
	 * the activity with the state before and after, and then redirects to the list.
	 */
	public ActionForward doEditOk(ActionMapping mapping, ActionForm form, HttpServletRequest request,  HttpServletResponse response) throws Exception {
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiApp = ServiceUtil.getDaoClient(ctx);
			
			// A missing dataqueryPk makes new String throw NullPointerException, which is caught
			// below and reported as error.general.
			DataQuery dataQuery = (DataQuery) psiApp.queryById("hibernate-mwrecon.cfg.xml","DataQuery", new String(request.getParameter("dataqueryPk")), null);
			
			if (dataQuery == null) {
				// An unknown key sends the browser back to the edit page rather than reporting an
				// error.
				response.sendRedirect("dataQuery.do?action=edit");
				return null;
			}
			
			 
			// Deep copy taken before any setter runs, so the activity log gets the untouched
			// earlier state next to the saved one.
			DataQuery dataQueryOld = (DataQuery)CopyObject.deepCopy(dataQuery);
			
			// The submitted query and connection are applied to the stored record, with the caller and time.
			dataQuery.setQueryLine(request.getParameter("queryLine").trim());
			dataQuery.setDbconnectionFk((DbConnection) psiApp.queryById("hibernate-mwrecon.cfg.xml", "DbConnection", request.getParameter("dbconnectionFk"), null));
			dataQuery.setModifiedBy(WSSubject.getCallerPrincipal());
			dataQuery.setTimestamp(Calendar.getInstance());
			
			if (errors.isEmpty()) {
				// The object returned by save, not the edited instance, is logged as the new state
				// and put on the request.
				DataQuery dataQueryObj = (DataQuery) psiApp.save("hibernate-mwrecon.cfg.xml",dataQuery, null);
			Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "edit_ok", "", "", "MWUI", dataQueryOld, dataQueryObj);
				request.setAttribute("dataQuery", dataQueryObj);
				
				// The success path always ends in a redirect to the list with clear=true, so this
				// method returns null.
				response.sendRedirect("dataQuery.do?action=list&clear=true");
				return null;
			}
			
		} catch(Exception exception) {
			log.error(exception.getMessage(), exception);
			errors.add("error.general", new ActionMessage("error.general",exception.getMessage()));
		}
		
		// Errors come only from the catch block here, and lead back to the "edit" page.
		if(!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("edit");
		}
		
		return forward;
	}
	

	/**
	 * Shows the new-channel form: reuses a "channel" request attribute when an earlier step set
	 * one, otherwise exposes an empty Channel, then picks a focus script and returns "create".
	 */
	public ActionForward doCreate(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		
		
		try {
			Channel channel = (Channel) request.getAttribute("channel");
			
			if(channel ==null) {
				channel = new Channel();
				request.setAttribute("channel", channel);
			}
			request.setAttribute("channel", channel);
		}
		catch(Exception exception) {
			log.error(exception.getMessage(), exception);
			errors.add("error.general", new ActionMessage("error.general",exception.getMessage()));
		}
		if(!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			// The requested field name is stripped to word characters before going into the
			// script.
			if(request.getParameter("channelFocus") != null) {
				request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.channel."+request.getParameter("channelFocus").replaceAll("\\W", "")+".focus();</script>");
			} else if (request.getAttribute("dataQueryFocus") != null) {
				request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.channel."+((String)request.getAttribute("channelFocus"))+".focus();</script>");
			} else {
				// With no focus hint the cursor goes to the channel name field.
				request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.channel.channelName.focus();</script>");
			}
			forward = mapping.findForward("create");
		}
		return forward;		
	}
	
	
	/**
	 * Opens the page for adding recon processes. With clear=true it calls Util.clearSession,
	 * creates a new timestamp and stores an empty Channel and ReconProcess under keys with that
	 * timestamp. With redirect=true it reuses the ts sent back by a previous step. The channel
	 * choice list is loaded in both cases before the "create_reconProcess" forward.
	 */
	public ActionForward doCreateReconProcess(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		log.info("MASUK doCreateReconProcess :::");
		
		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiApp = ServiceUtil.getDaoClient(ctx);
			
			// Current time in milliseconds as text; if it were 42, the keys would be "channel_42",
			// "reconProcesses_42" and so on.
			String newTs = String.valueOf(System.currentTimeMillis());
			if(request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
				
				log.info("doCreateReconProcess ::::: ");
				Util.clearSession(request, psiApp);
				// The page receives ts as a request attribute and must send it back so later steps
				// find the same drafts.
				request.setAttribute("ts", newTs);
				Channel channel = (Channel) request.getSession().getAttribute("channel_"+newTs);
				if (channel == null) {
					channel = new Channel();
					request.getSession().setAttribute("channel_"+newTs, channel);
				} 
				
				ReconProcess reconProcess = (ReconProcess) request.getSession().getAttribute("reconProcesses_"+newTs);
				if (reconProcess == null) {
					reconProcess = new ReconProcess();
					request.getSession().setAttribute("reconProcess_"+newTs, reconProcess);
				}
				
				
				// Both drafts are written back, so they exist afterwards whether or not the
				// lookups above found anything.
				request.getSession().setAttribute("channel_"+newTs, channel);
				request.getSession().setAttribute("reconProcesses_"+newTs, reconProcess);
			} else if (request.getParameter("redirect") != null && "true".equalsIgnoreCase(request.getParameter("redirect"))) {

				// Reuses the timestamp carried in the redirect URL; when neither clear nor
				// redirect is set, no ts is put on the request.
				newTs = request.getParameter("ts");
				request.setAttribute("ts", newTs );
			}
			// setPageList logs and swallows its own errors, so a failed channel load leaves the
			// choice list missing without an error message.
			setPageList(request, psiApp);

			
			
		} catch(Exception exception) {
			log.error(exception.getMessage(), exception);
			errors.add("error.general", new ActionMessage("error.general",exception.getMessage()));
		}
		if(!errors.isEmpty()) {
			// On error the list filter and offset are reset before showing the list with the
			// errors.
			clearSession(request);
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			if(request.getParameter("reconProcessFocus") != null) {
				// Focus field name is stripped to word characters before going into the script.
				request.setAttribute("focus","<script language='javascript'>document.forms.reconProcess."+request.getParameter("reconProcessFocus").replaceAll("\\W", "")+".focus();</script>");
			} else {
				request.setAttribute("focus","<script language='javascript'>document.forms.reconProcess.reconProcess.focus();</script>");
			}
			
			forward = mapping.findForward("create_reconProcess");
		}
		return forward;		
	}
	
	
	/**
	 * Adds or replaces one recon process in the draft channel. After Util.changeSession with a new
	 * timestamp it reads the draft Channel and ReconProcess, copies the form fields into the
	 * ReconProcess and, if they parse, stores it in the channel's array, resets the process draft
	 * and redirects back with the new ts. A missing process draft restarts the flow with
	 * clear=true.
	 */
	public ActionForward doAddReconProcess(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		ActionMessages reconProcessErrors = new ActionMessages();
		String redirect = request.getParameter("redirect");
		// Empty or missing redirect falls back to the list.
		if (Util.isNullOrEmpty(redirect)) {
			redirect = "list";
		}
		String newTs = String.valueOf(System.currentTimeMillis());
		// From here on the drafts are read and written under keys ending in this new timestamp.
		Util.changeSession(request, sessions, newTs);
		Channel channel = (Channel) request.getSession().getAttribute("channel_"+newTs);
		
		ReconProcess reconProcess = (ReconProcess) request.getSession().getAttribute("reconProcesses_"+newTs);
		// Without a process draft there is nothing to fill, so the flow starts over.
		if (reconProcess == null) {
			reconProcess = new ReconProcess();
			
			response.sendRedirect("rekonConfig.do?action=create_reconProcess&clear=true");
			return null;

		}
		
		try {
			// Field problems are collected into reconProcessErrors instead of being thrown, so the
			// branch below decides whether to store the entry.
			loadParameterReconProcess(request, form, reconProcess, reconProcessErrors);
			
			if(reconProcessErrors.isEmpty()) {
				 String index = request.getParameter("idx");
				 ReconProcess[] reconProcesses = channel.getReconProcessesArr();
	
				 // With an idx, the entry is handed to ArrayUtil.setToArray at that index and the
				 // array is stored back on the channel; doEditReconProcess exposes the index that
				 // a form can send back as idx.
				 if (index != null) {
					 int idx = Integer.parseInt(index);
					 ArrayUtil.setToArray(reconProcesses, idx, reconProcess);
					 channel.setReconProcessesArr(reconProcesses);
				 } else if (reconProcesses ==null && index == null) {
					 ReconProcess[] reconProcessNew = new ReconProcess[0];
					 reconProcessNew = (ReconProcess[]) ArrayUtil.addToArray(reconProcessNew, reconProcess);
					 channel.setReconProcessesArr(reconProcessNew);
				 } else {
					 reconProcesses = (ReconProcess[]) ArrayUtil.addToArray(reconProcesses, reconProcess);
					 channel.setReconProcessesArr(reconProcesses);
				 }
				 
				
				 // The next form starts from a blank process; the stored entry stays in the
				 // channel's array.
				 request.getSession().setAttribute("reconProcesses_"+newTs, new ReconProcess());
				 request.getSession().setAttribute("channel_"+newTs, channel);

				 request.removeAttribute("idx");

				String itemFocus = request.getParameter("itemFocus");

			
		// redirect=true tells the target to reuse ts instead of starting over. Example: redirect
		// "create_reconProcess", ts 42 and no itemFocus give
		// "rekonConfig.do?action=create_reconProcess&redirect=true&itemFocus=null&ts=42".
		response.sendRedirect("rekonConfig.do?action=" + redirect + "&redirect=" + "true" + "&itemFocus="+itemFocus + "&ts="+ newTs);
				return null;
			}

		} catch(Exception exception) {
			exception.printStackTrace();
			errors.add("error.general", new ActionMessage("error.general",exception.getMessage()));
		}
		
		// Reached only when the entry was not stored; field errors are saved for the page shown
		// next.
		if (!reconProcessErrors.isEmpty()) {
			saveErrors(request, reconProcessErrors);
		}
		// Picks the page from redirect; any other value renders the channel list in this request.
		if ("create_reconProcess".equalsIgnoreCase(redirect)) {
			log.info("create_reconProcess");
			request.setAttribute("itemFocus", "reconProcessData");
			forward = mapping.findForward(redirect);
		} else if ("edit_reconProcess".equalsIgnoreCase(redirect)) {
			log.info("edit_reconProcess");
			request.setAttribute("itemFocus", "reconProcessData");
			forward = mapping.findForward(redirect);
		} else {
			log.info("masuk else untuk list");
			request.setAttribute("itemFocus", null);
			forward = doList(mapping,form,request,response); 
		}
		return forward;
	}	
		
	
	/**
	 * Loads the process at position "sequence" of the draft channel's array into the process
	 * draft, so the form shows it for editing, and exposes the index as "idx". A missing channel
	 * draft restarts creation; a bad or out-of-range sequence, or a channel with no array, is
	 * caught and reported as error.general.
	 */
	public ActionForward doEditReconProcess(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		String redirect = request.getParameter("redirect");
		// Only a missing redirect defaults to "list"; an empty value also ends in the list through
		// the final else.
		if (redirect == null) {
			redirect = "list";
		}
		String newTs = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, newTs);
		Channel channel = (Channel) request.getSession().getAttribute("channel_"+newTs);
		if (channel == null) {
			response.sendRedirect("rekonConfig.do?action=create_reconProcess&clear=true" );
			return null;
		}
		try {
			ReconProcess[] reconProcesses = channel.getReconProcessesArr();
			int idx = Integer.parseInt(request.getParameter("sequence"));
			channel.setReconProcessesArr(reconProcesses);
			ReconProcess reconprocess = reconProcesses[idx];
			// The draft now points at the same object that sits in the channel's array.
			request.getSession().setAttribute("reconProcesses_"+newTs, reconprocess);
			request.getSession().setAttribute("channel_"+newTs, channel);
			// Stored as an Integer request attribute for the page to send back, which makes the
			// next add replace this slot rather than append.
			request.setAttribute("idx", idx);
			
			} catch(Exception exception) {
				log.error(exception.getMessage(), exception);
				errors.add("error.general", new ActionMessage("error.general",exception.getMessage()));
			}
			
			if(!errors.isEmpty()) {
				saveErrors(request, errors);
			}
			// Same page choice as after adding: the two create/edit names forward by name,
			// anything else shows the list.
			if ("create_reconProcess".equalsIgnoreCase(redirect)) {
				log.info("create_reconProcess");
				request.setAttribute("itemFocus", "reconProcessData");
				forward = mapping.findForward(redirect);
			} else if ("edit_reconProcess".equalsIgnoreCase(redirect)) {
				log.info("edit_reconProcess");
				request.setAttribute("itemFocus", "reconProcessData");
				forward = mapping.findForward(redirect);
			} else {
				log.info("masuk else untuk list");
				request.setAttribute("itemFocus", null);
				forward = doList(mapping,form,request,response); 
			}
			return forward;

	}
	
	/**
	 * Removes the process at position "sequence" from the draft channel and redirects back to the
	 * redirect page with redirect=true and the new ts. The forward is only computed when parsing
	 * or removal throws, so the success path returns null.
	 */
	public ActionForward doDeleteReconProcess(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		log.info("doDeleteReconProcess");
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		String redirect = request.getParameter("redirect");
		log.info("DODOL==================================================" + redirect);
		if (redirect == null) {
			redirect = "list";
		}
		String newTs = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, newTs);
		Channel channel = (Channel) request.getSession().getAttribute("channel_"+newTs);
		if (channel == null) {
			response.sendRedirect("rekonConfig.do?action=create_reconProcess&clear=true" );
			return null;
		}
		try {
			log.info("doDeleteReconProcess");
			int idx = Integer.parseInt(request.getParameter("sequence"));
			ReconProcess[] reconProcesses = channel.getReconProcessesArr();
			// removeFromArray returns the resulting array, which is what gets stored back on the
			// channel.
			reconProcesses = (ReconProcess[]) ArrayUtil.removeFromArray(reconProcesses, idx);
			channel.setReconProcessesArr(reconProcesses);
			request.getSession().setAttribute("channel_"+newTs, channel);
	response.sendRedirect("rekonConfig.do?action=" + redirect + "&redirect="+ "true" + "&ts=" + newTs );
		return null;
			}

		catch(Exception exception) {
			log.error(exception.getMessage(), exception);
			errors.add("error.general", new ActionMessage("error.general",exception.getMessage()));
			
			if (!errors.isEmpty()) {
				saveErrors(request, errors);
			}
			log.info("doDeleteReconProcess ::: check redirect");
			// Error path only: chooses the page the same way as the add and edit handlers.
			if ("create_reconProcess".equalsIgnoreCase(redirect)) {
				log.info("create_reconProcess");
				request.setAttribute("itemFocus", "reconProcessData");
				forward = mapping.findForward(redirect);
			} else if ("edit_reconProcess".equalsIgnoreCase(redirect)) {
				log.info("edit_reconProcess");
				request.setAttribute("itemFocus", "reconProcessData");
				forward = mapping.findForward(redirect);
			} else {
				log.info("masuk else untuk list");
				request.setAttribute("itemFocus", null);
				forward = doList(mapping,form,request,response); 
			}

		}
		return forward;
	}
	
	/**
	 * Saves every recon process in the draft channel's array and then redirects to the list with
	 * clear=true. Missing channel or process drafts send the browser to the list without saving. A
	 * channel with no array at all records error.createReconProcess and returns to
	 * "create_reconProcess".
	 */
	public ActionForward doCreateReconProcessOk(ActionMapping mapping, ActionForm form, HttpServletRequest request,  HttpServletResponse response) throws Exception {
		log.info("doCreateReconProcessOk");
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		String ts = String.valueOf(System.currentTimeMillis());
		// Moves the drafts under a new timestamp before reading them, as the other steps do.
		Util.changeSession(request, sessions, ts);
		Channel channel = (Channel) request.getSession().getAttribute("channel_"+ts);
		if (channel == null) {
			response.sendRedirect("rekonConfig.do?action=list");
			return null;
		} 

		
		ReconProcess reconProcesses = (ReconProcess) request.getSession().getAttribute("reconProcesses_"+ts);
		if (reconProcesses == null) {
			response.sendRedirect("rekonConfig.do?action=list");
			return null;
		} 
		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			
			ReconProcess[] reconProcess = channel.getReconProcessesArr();

			
			// A null array means no process was ever added; an empty array passes this check and
			// the loop saves nothing.
			if (reconProcess == null) {
				errors.add("error.reconProcess", new ActionMessage("error.reconProcess.createReconProcess"));

			}
			
			if (errors.isEmpty()) {
				ReconProcess[] reconProcessNewObj = channel.getReconProcessesArr();
				
				if(errors.isEmpty()) {
					for(int i = 0; i< reconProcessNewObj.length; i++) {
						ReconProcess newObjReconProcess = reconProcessNewObj[i];
						// Each process is saved on its own; if one save throws, the loop stops and
						// the entries before it have already been passed to save.
						psiConfig.save("hibernate-mwrecon.cfg.xml",
								newObjReconProcess, null);
					}
			
					request.setAttribute("channel_"+ts, channel);
					request.setAttribute("reconProcess_"+ts, reconProcess);
					// On success the method returns null because the redirect has been sent.
					response.sendRedirect("rekonConfig.do?action=list&clear=true");
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general",new ActionMessage("error.general", e.getMessage()));
		}

		// Errors lead back to the process page, with the messages saved on the request.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("create_reconProcess");
		}
		return forward;
	}
	
	
	/**
	 * Opens the page for adding recon actions; it follows doCreateReconProcess step for step but
	 * also seeds an empty ReconAction draft under the same timestamp and returns
	 * "create_reconAction".
	 */
	public ActionForward doCreateReconAction(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		log.info("MASUK doCreateReconAction :::");
		
		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiApp = ServiceUtil.getDaoClient(ctx);
			
			String newTs = String.valueOf(System.currentTimeMillis());
			if(request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
				
				log.info("doCreateReconAction ::::: ");
				Util.clearSession(request, psiApp);
				request.setAttribute("ts", newTs);
				Channel channel = (Channel) request.getSession().getAttribute("channel_"+newTs);
				log.info("channel from doCreateReconAction" + BeanUtil.dumpBean(channel));
				if (channel == null) {
					channel = new Channel();
					request.getSession().setAttribute("channel_"+newTs, channel);
				} 
				
				
				ReconProcess reconProcess = (ReconProcess) request.getSession().getAttribute("reconProcesses_"+newTs);
				if (reconProcess == null) {
					reconProcess = new ReconProcess();
					request.getSession().setAttribute("reconProcess_"+newTs, reconProcess);
				}
				
				// The action draft shares the timestamp suffix with the channel and process
				// drafts, so all three move together on the next changeSession.
				ReconAction reconActions = (ReconAction) request.getSession().getAttribute("reconActions_"+newTs);
				if (reconActions == null) {
					reconActions = new ReconAction();
					request.getSession().setAttribute("reconActions_"+newTs, reconActions);
				}
				
				request.getSession().setAttribute("channel_"+newTs, channel);
				request.getSession().setAttribute("reconProcesses_"+newTs, reconProcess);
				request.getSession().setAttribute("reconActions_"+newTs, reconActions);
			} else if (request.getParameter("redirect") != null && "true".equalsIgnoreCase(request.getParameter("redirect"))) {

				// Reuses the ts sent back by a previous step's redirect.
				newTs = request.getParameter("ts");
				request.setAttribute("ts", newTs );
			}

			setPageList(request, psiApp);
			
		} catch(Exception exception) {
			log.error(exception.getMessage(), exception);
			errors.add("error.general", new ActionMessage("error.general",exception.getMessage()));
		}
		if(!errors.isEmpty()) {
			clearSession(request);
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			if(request.getParameter("reconProcessFocus") != null) {
				request.setAttribute("focus","<script language='javascript'>document.forms.reconProcess."+request.getParameter("reconProcessFocus").replaceAll("\\W", "")+".focus();</script>");
			} else {
				request.setAttribute("focus","<script language='javascript'>document.forms.reconProcess.reconProcess.focus();</script>");
			}
			
			forward = mapping.findForward("create_reconAction");
		}
		return forward;		
	}
	
	private ActionForward doSearchChannelProcess(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		ActionMessages errors = new ActionMessages();
		ActionForward forward = null;

		Channel channel = null;

		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
		String ts = String.valueOf(System.currentTimeMillis());

		// Runs before the lookup, so the drafts are moved even when the channel cannot be loaded.
		Util.changeSession(request, sessions, ts);

		try {
			// A missing or non-numeric channelFk is caught by the outer catch.
			Long channelPk = new Long(request.getParameter("channelFk"));
			log.info("CODE CHANNEL::" + channelPk);
			try {
				log.info("MASUK SEARCH ");
				
				String filterStr = "$INCLUDE=reconProcesses/*"; 
				channel =  (Channel) psi.queryById(
						"hibernate-mwrecon.cfg.xml",
						"Channel", channelPk, filterStr);

				log.info("CHANNEL::&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&777" + BeanUtil.dumpBean(channel));
				// The loaded channel replaces any draft under this timestamp.
				request.getSession().setAttribute("channel_"+ts, channel);
				ReconProcess reconProcess = (ReconProcess) request.getSession().getAttribute("reconProcesses_"+ts);
				if (reconProcess == null) {
					reconProcess = new ReconProcess();
					request.getSession().setAttribute("reconProcess_"+ts, reconProcess);
				}
				
				ReconAction reconActions = (ReconAction) request.getSession().getAttribute("reconActions_"+ts);
				if (reconActions == null) {
					reconActions = new ReconAction();
					request.getSession().setAttribute("reconActions_"+ts, reconActions);
				}
				
				request.getSession().setAttribute("reconProcesses_"+ts, reconProcess);
				request.getSession().setAttribute("reconActions_"+ts, reconActions);
			} catch(Exception exception) {
				log.error(exception.getMessage(), exception);
				errors.add("error.general", new ActionMessage("error.general",	exception.getMessage()));
			}

		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);

			errors.add("error.general", new ActionMessage("error.general",	ex.getMessage()));
		}
		if(!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("list");
		}
		

		return mapping.findForward("create_reconAction");
	}
	
	
	/**
	 * Adds or replaces one recon action inside the draft process. After Util.changeSession it
	 * reads the three drafts, copies the form fields into the action draft and, if they parse,
	 * stores it in the process's action array, resets the action draft and redirects with the new
	 * ts. A missing process or action draft restarts with create_reconAction and clear=true.
	 */
	public ActionForward doAddReconAction(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		ActionMessages reconActionErrors = new ActionMessages();
		log.info("masuk ::: >>>> doAddReconAction");
		String redirect = request.getParameter("redirect");
		if (Util.isNullOrEmpty(redirect)) {
			redirect = "list";
		}
		String newTs = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, newTs);
		Channel channel = (Channel) request.getSession().getAttribute("channel_"+newTs);
		
		
		log.info("channel from doGenerateChannelReconProcessTree" + BeanUtil.dumpBean(channel));
		// Unlike the process add, a missing channel is replaced by an empty Channel so the flow
		// can continue.
		if (channel == null) {
			channel = new Channel();
			request.getSession().setAttribute("channel_"+newTs, channel);
		} 
		
		log.info("bean channel from doAddReconAction" + BeanUtil.dumpBean(channel));
		
		ReconProcess reconProcesses = (ReconProcess) request.getSession().getAttribute("reconProcesses_"+newTs);		
		if (reconProcesses == null) {
			reconProcesses = new ReconProcess();
			
			response.sendRedirect("rekonConfig.do?action=create_reconAction&clear=true");
			return null;

		}
		
		ReconAction reconActions = (ReconAction) request.getSession().getAttribute("reconActions_"+newTs);
		if (reconActions == null) {
			reconActions = new ReconAction();
			
			response.sendRedirect("rekonConfig.do?action=create_reconAction&clear=true");
			return null;

		}
		
		try {
			// Parse failures go into reconActionErrors; only an empty list lets the entry be
			// stored.
			loadParameterReconAction(request, form, reconActions, reconActionErrors);
			
			
			if(reconActionErrors.isEmpty()) {
				 String index = request.getParameter("idx");
				 ReconAction[] reconAction = reconProcesses.getReconActionsArr();
	
				 // With idx the action is handed to ArrayUtil.setToArray at that index; without
				 // it, it is appended, starting from an empty array when the process has none.
				 if (index != null) {
					 int idx = Integer.parseInt(index);
					 ArrayUtil.setToArray(reconAction, idx, reconActions);
					 reconProcesses.setReconActionsArr(reconAction);
				 } else if (reconAction ==null && index == null) {
					 ReconAction[] reconActionNew = new ReconAction[0];
					 reconActionNew = (ReconAction[]) ArrayUtil.addToArray(reconActionNew, reconActions);
					 reconProcesses.setReconActionsArr(reconActionNew);
				 } else {
					 reconAction = (ReconAction[]) ArrayUtil.addToArray(reconAction, reconActions);
					 reconProcesses.setReconActionsArr(reconAction);
				 }
				 
				
				 // Resets the action draft and writes the updated process and channel back under
				 // the same timestamp.
				 request.getSession().setAttribute("reconActions_"+newTs, new ReconAction());
				 request.getSession().setAttribute("reconProcesses_"+newTs, reconProcesses);
				 request.getSession().setAttribute("channel_"+newTs, channel);

				 log.info("CHANNEL ============================================= >>" + BeanUtil.dumpBean(channel));
				 request.removeAttribute("idx");
	
				String itemFocus = request.getParameter("itemFocus");
	// Same redirect shape as the process add, carrying redirect=true, itemFocus and ts to the
	// target action.
	response.sendRedirect("rekonConfig.do?action=" + redirect + "&redirect=" + "true" + "&itemFocus="+itemFocus + "&ts="+ newTs);
				return null;
			}

		} catch(Exception exception) {
			exception.printStackTrace();
			errors.add("error.general", new ActionMessage("error.general",exception.getMessage()));
		}
		
		if (!reconActionErrors.isEmpty()) {
			saveErrors(request, reconActionErrors);
		}
		// Page choice on failure; any redirect other than the two action pages renders the list.
		if ("create_reconAction".equalsIgnoreCase(redirect)) {
			log.info("create_reconAction");
			forward = mapping.findForward(redirect);
		} else if ("edit_reconAction".equalsIgnoreCase(redirect)) {
			log.info("edit_reconProcess");
			forward = mapping.findForward(redirect);
		} else {
			log.info("masuk else untuk list");
			forward = doList(mapping,form,request,response); 
		}
		return forward;		
	}
		

	/**
	 * Creates a channel from the form: fills a request-scoped or new Channel through
	 * loadParameter, sets status 1, saves it with saveOnly, writes an activity log entry with the
	 * channel and no second object, and moves on to process creation with clear=true. Any error,
	 * from loading or saving, shows the "create" page again.
	 */
	public ActionForward doCreateOk(ActionMapping mapping, ActionForm form, HttpServletRequest request,  HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		Channel channel = (Channel) request.getAttribute("channel");
		if (channel == null) {
			channel = new Channel();
			request.setAttribute("channel", channel);
		}
		try {
			loadParameter(request, form, channel, errors);
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			if (channel!=null && errors.isEmpty()) {
				// Status is set to 1 for every channel created here.
				channel.setChannelStatus(1);
				psiConfig.saveOnly("hibernate-mwrecon.cfg.xml", channel, null);
				Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "create_ok", "", "", "MWUI", channel, null);
				// clear=true makes doCreateReconProcess start a new session draft; the method
				// returns null because the redirect is sent.
				response.sendRedirect("rekonConfig.do?action=create_reconProcess&clear=true");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general",new ActionMessage("error.general", e.getMessage()));
		}
		
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("create");
		}
		
		return forward;
	}
	
	
	/**
	 * Picks the process at position "sequence" from the draft channel's reconProcesses collection,
	 * counting in iteration order, and makes it the process draft before redirecting back with the
	 * new ts. Example: sequence 2 over three processes selects the third one returned by the
	 * iterator.
	 */
	public ActionForward doEditReconProcessAddReconAction(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		String redirect = request.getParameter("redirect");
		if (redirect == null) {
			redirect = "list";
		}
		String newTs = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, newTs);
		Channel channel = (Channel) request.getSession().getAttribute("channel_"+newTs);
		if (channel == null) {
			// Missing drafts restart the redirect page with clear=true.
			response.sendRedirect("rekonConfig.do?action="  + redirect + "&clear=true" );
			return null;
		}
		
		ReconAction reconAction = (ReconAction) request.getSession().getAttribute("reconActions_"+newTs);
		if (reconAction == null) {
			response.sendRedirect("rekonConfig.do?action="  + redirect + "&clear=true" );
			return null;
		}
		try {
			
			int seq = Integer.parseInt(request.getParameter("sequence"));
			Collection items = channel.getReconProcesses();
			Iterator itr = items.iterator();
			ReconProcess reconProcesses = null;
			int i = 0;
			// If sequence is beyond the collection size the loop ends with reconProcesses still
			// null, and storing null removes the process draft.
			while(itr.hasNext()) {
				ReconProcess rp =(ReconProcess) itr.next();
				if(i == seq) {
					reconProcesses = rp;
					break;
				}
				i++;
			}
			
			request.getSession().setAttribute("reconProcesses_"+newTs, reconProcesses);
			response.sendRedirect("rekonConfig.do?action=" + redirect + "&redirect=" +"true"  + "&ts="+ newTs );
			return null;
		}
		catch (Exception e) {		
			// A bad sequence or a channel without a collection ends here and chooses the page by
			// redirect.
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
			if (!errors.isEmpty()) {
				saveErrors(request, errors);
			}
			
			if ("create_reconAction".equalsIgnoreCase(redirect)) {
				forward = mapping.findForward(redirect);
			} else if ("edit_reconAction".equalsIgnoreCase(redirect)) {
				forward = mapping.findForward(redirect);
			} else {
				request.setAttribute("itemFocus", null);
				forward = doList(mapping,form,request,response); 
			}
		}
		return forward;
	}
		
	/**
	 * Copies the channel name from the form and stamps the modifier and time. A missing
	 * channelName parameter throws at trim; that and any later failure are logged and added to
	 * errors rather than thrown.
	 */
	public void loadParameter(HttpServletRequest request, ActionForm form, Channel channel, ActionMessages errors) throws Exception {
		
		try {
			String channelName = request.getParameter("channelName").trim();
				channel.setChannelName(channelName);
				// Example: "   " trims to "", so the name is stored as null.
				if (Util.isNullOrEmpty(channelName)) {
					channel.setChannelName(null);
				}			
			// Modifier is the WebSphere caller principal name, not the session "login.user"
			// checked in execute.
			channel.setModifiedBy(WSSubject.getCallerPrincipal());
			channel.setTimestamp(Calendar.getInstance());
		} catch(Exception exception) {
			log.error(exception.getMessage(), exception);
			errors.add("error.general", new ActionMessage("error.general", exception.getMessage()));
			
		}
	}

	
	
	/**
	 * Fills the process draft from the form in a fixed order: process text, start, form type, then
	 * channelFk. Blank text fields become null. A missing parameter throws at trim or in new
	 * String, which stops the remaining fields while the earlier ones stay set on the draft, and
	 * is reported in reconProcessErrors.
	 */
	public void loadParameterReconProcess(HttpServletRequest request, ActionForm form, ReconProcess reconProcess, ActionMessages reconProcessErrors) throws Exception {
		
		try {
			String reconProcessData = request.getParameter("reconProcessData").trim();
				reconProcess.setReconProcess(reconProcessData);
				if (Util.isNullOrEmpty(reconProcessData)) {
					reconProcess.setReconProcess(null);
				}
			
			String startRecon = request.getParameter("startRecon").trim();
			reconProcess.setStartRecon(startRecon);
			if(Util.isNullOrEmpty(startRecon)) {
				reconProcess.setStartRecon(null);
			}
			
			String formType = request.getParameter("formType").trim();
			reconProcess.setFormType(formType);
			if(Util.isNullOrEmpty(formType)) {
				reconProcess.setFormType(null);
			}
			// channelFk is required but, unlike the other fields, is not trimmed or blanked to
			// null.
			String channelFk = new String(request.getParameter("channelFk"));
			reconProcess.setChannelFk(channelFk);

		} catch(Exception exception) {
			log.error(exception.getMessage(), exception);
			reconProcessErrors.add("error.general", new ActionMessage("error.general", exception.getMessage()));
			
		}
	}
	

	
	/**
	 * Fills the action draft from the form in order: channel key, process key, step, type keys and
	 * description. The step and the two type keys are parsed as numbers, so text such as "abc"
	 * throws NumberFormatException; any failure is logged, stops the remaining fields and is
	 * recorded in reconActionErrors.
	 */
	public void loadParameterReconAction(HttpServletRequest request, ActionForm form, ReconAction reconActions, ActionMessages reconActionErrors) throws Exception {
		
		try {
			String channelFk = new String(request.getParameter("channelFk").trim());
			reconActions.setChannelFk(channelFk);
			String reconProcessFk = new String(request.getParameter("reconProcessFk").trim());
			reconActions.setReconprocessFk(reconProcessFk);
			// Example: " 3 " is trimmed and becomes step 3.
			Integer reconStep = new Integer(request.getParameter("reconStep").trim());
			reconActions.setReconStep(reconStep);
			
			
			ServletContext ctx = getServlet().getServletContext();
			ServiceUtil.getDaoClient(ctx);	
			
			Long recontypeFk = new Long(request.getParameter("recontypeFk").trim());
			reconActions.setRecontypeFkId(recontypeFk);
			
			Long scheduletypeFk = new Long(request.getParameter("scheduletypeFk").trim());
			reconActions.setScheduletypeFkId(scheduletypeFk);
			
			String reconDesc = request.getParameter("reconDesc").trim();
			reconActions.setReconDesc(reconDesc);

		} catch(Exception exception) {
			log.error(exception.getMessage(), exception);
			reconActionErrors.add("error.general", new ActionMessage("error.general", exception.getMessage()));
			
		}
	}
	
	
	/**
	 * Writes the process tree XML for one channel, built by RekonConfigUtil.getReconProcessTree
	 * from the trimmed channelFk. An empty or missing channelFk and any failure while building
	 * both produce an empty body; the writer is closed in the finally block.
	 */
	public void doGenerateReconProcessTree(HttpServletRequest request,  HttpServletResponse response) throws Exception{
		PrintWriter pw = null;
		try{
			log.info("doGenerateReconProcessTree <><><>");
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
			
			// Set before getWriter so the writer's character encoding follows the declared content
			// type.
			response.setContentType("text/xml");
			pw = response.getWriter();
			if(Util.isNullOrEmpty(request.getParameter("channelFk"))){
				pw.write("");
			}
			else{
				String channelFk = new String(request.getParameter("channelFk").trim());
				log.info("channelFk ==== "+ channelFk);
				pw.write(RekonConfigUtil.getReconProcessTree(psi, channelFk));
			}
		}
		
		catch(Exception e ){
			log.warn(e.getMessage(), e);
			pw.write("");
		}
		finally{
			pw.close();
		}
		
		
		
	}
	
	
	/**
	 * Writes the channel process tree XML and, on the way, makes the loaded channel the session
	 * draft under a new timestamp, with empty process and action drafts. It also loads the
	 * "recon_type" and "schedule_type" attribute lists, sorted by name, from the mwapp config onto
	 * the request before calling RekonConfigUtil.getChannelReconProcessTree with that request.
	 * Failures are logged as warnings and give an empty body.
	 */
	public void doGenerateChannelReconProcessTree(HttpServletRequest request,  HttpServletResponse response, Long channelFk) throws Exception{
		log.info("doGenerateChannelReconProcessTree <><><>");
		
		PrintWriter pw = null;
		ServletContext ctx = getServlet().getServletContext();
		
		PersistanceServiceInterface psiApp = ServiceUtil.getDaoClient(ctx);
		
		response.setContentType("text/xml");
		pw = response.getWriter();
		try {
			
			// The channelFk argument is ignored up to here; the parameter is parsed again, and a
			// bad value is caught and gives an empty body.
			Long channelPk = new Long(request.getParameter("channelFk"));
			
			String newTs = String.valueOf(System.currentTimeMillis());
			
			log.info("doCreateReconProcess ::::: ");
			
			request.setAttribute("ts", newTs);
			
			Channel channel = (Channel) psiApp.queryById("hibernate-mwrecon.cfg.xml",
					"Channel", channelPk, null);
			log.info("channel from doGenerateChannelReconProcessTree" + BeanUtil.dumpBean(channel));
			
			// A channel not found becomes an empty Channel draft, so the session keys are always
			// filled.
			if (channel == null) {
				channel = new Channel();
				request.getSession().setAttribute("channel_"+newTs, channel);
			} 
			
			ReconProcess reconProcesses = (ReconProcess) request.getSession().getAttribute("reconProcesses_"+newTs);
			if (reconProcesses == null) {
				reconProcesses = new ReconProcess();
				request.getSession().setAttribute("reconProcesses_"+newTs, reconProcesses);
			}
			
			ReconAction reconActions = (ReconAction) request.getSession().getAttribute("reconActions_"+newTs);
			if (reconActions == null) {
				reconActions = new ReconAction();
				request.getSession().setAttribute("reconActions_"+newTs, reconActions);
			}
			String order = "attribute.name ASC";
			// Both lists come from the Attribute table and differ only in the type value.
			id.co.zenlabex.service.List reconTypeList = psiApp.query("hibernate-mwapp-config.cfg.xml", "FROM Attribute attribute WHERE 1=1 AND attribute.type='recon_type' ORDER BY " + order, null,
					0, 0);
			Object[] reconTypeItems = reconTypeList.getItems();
			
			id.co.zenlabex.service.List scheduleTypeList = psiApp.query("hibernate-mwapp-config.cfg.xml", "FROM Attribute attribute WHERE 1=1 AND attribute.type='schedule_type' ORDER BY " + order, null,
					0, 0);
			Object[] scheduleTypeItems = scheduleTypeList.getItems();
			
			request.setAttribute("reconTypeList", reconTypeItems);
			request.setAttribute("scheduleTypeList", scheduleTypeItems);

			
			
			request.getSession().setAttribute("channel_"+newTs, channel);
			request.getSession().setAttribute("reconProcesses_"+newTs, reconProcesses);
			request.getSession().setAttribute("reconActions_"+newTs, reconActions);
			
			if(Util.isNullOrEmpty(request.getParameter("channelFk"))){
				pw.write("");
			}
			else{
				// Reassigns the argument from the trimmed parameter before building the tree.
				channelFk = new Long(request.getParameter("channelFk").trim());
				log.info("channelFk ==== "+ channelFk);
				pw.write(RekonConfigUtil.getChannelReconProcessTree(psiApp, channelFk, request));
			}
		} catch (Exception e) {
			log.warn(e.getMessage(), e);
			pw.write("");
		}
		finally {
			pw.close();
		}

	}
	
	/**
	 * Loads every channel sorted by name as "channelFkList" for the process and action pages;
	 * errors are only logged, so callers never see them.
	 */
	private void setPageList(HttpServletRequest request, PersistanceServiceInterface psiApp) {
		try {
			String order = "channel.channelName ASC";
			id.co.zenlabex.service.List channelFkList = psiApp.query("hibernate-mwrecon.cfg.xml", 
					"FROM Channel channel WHERE 1=1 " + 
					" ORDER BY " + order, null, 0, 0);

			Object[] channelFkItems = channelFkList.getItems();
			request.setAttribute("channelFkList", channelFkItems);
		} catch(Exception exception) {
			log.error(exception.getMessage(), exception);
		}
	}
	
	
	
}
