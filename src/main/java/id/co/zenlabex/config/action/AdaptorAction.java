/*
 * Serves the adaptor configuration screens of a Struts application: listing, viewing, creating and
 * editing server ports and clients with their Adaptor record and child entries. execute checks the
 * login and dispatches on the "action" parameter. Multi-step forms keep in-progress objects in the
 * session under a name prefix plus "_" plus a millisecond timestamp. Add, edit and delete handlers
 * change child arrays there and redirect with redirect=true and ts, so the next page reads the
 * same keys. The *_ok handlers copy parameters onto those objects, point each child's composite id
 * at its parent and save, while list handlers build filtered, paged HQL.
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.Adaptor;
import id.co.zenlabex.service.config.AdaptorCodex;
import id.co.zenlabex.service.config.AdaptorCodex_id;
import id.co.zenlabex.service.config.Client;
import id.co.zenlabex.service.config.ClientTarget;
import id.co.zenlabex.service.config.ClientTarget_id;
import id.co.zenlabex.service.config.Codex;
import id.co.zenlabex.service.config.ServerPort;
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

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Struts keeps one instance of an action class and calls it from many request threads. The fields
 * here therefore hold only fixed values, and all per-user state lives in the session or the
 * request.
 */
public class AdaptorAction extends Action {
	/**
	 * Base names handed to Util.changeSession by most handlers. Each entry matches one prefix
	 * ("client_", "adaptor_", "clientTargets_", "serverPort_", "adaptorCodexes_") that those
	 * handlers read under the new timestamp right after the call.
	 */
	private String[] sessions = { "client", "adaptor",
			"clientTargets", 
			"serverPort", "adaptorCodexes" 
			};

	/**
	 * Logger named after the runtime class, so a subclass logs under its own name.
	 */
	protected Log log = LogFactory.getLog(getClass());

	/**
	 * Single entry point for every request routed to this action. It disables caching, requires a
	 * logged-in user, gives the session a default theme, then hands the request to exactly one
	 * handler chosen by the action parameter. A null return means the handler already wrote a
	 * redirect, or that no action matched.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		String action = request.getParameter("action");

		response.setHeader("Pragma", "no-cache");

		// Any request without a "login.user" session attribute is sent to the login page before
		// any handler runs, and returning null tells Struts the response is already complete. The
		// same attribute later fills modifiedBy on saved adaptors.
		String callerPrincipal = (String) request.getSession().getAttribute("login.user");
		if (callerPrincipal == null) {
			response.sendRedirect("./login.jsp");
			return null;
		}

		// When the session has no theme, or an empty one, "default" is written back, so the value
		// is set for the rest of the session.
		String themes = (String) request.getSession().getAttribute("user.themes");
		if (Util.isNullOrEmpty(themes)) {
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}

		// Action names are compared ignoring case, and the first match wins. A missing or unknown
		// action matches nothing, and execute returns a null forward with no response written.
		// *_list, *_create, *_detail and *_edit handlers render pages; add_*, edit_* and delete_*
		// ones change child arrays kept in the session; *_ok ones validate and save.
		if ("serverPort_list".equalsIgnoreCase(action))
			forward = doServerPortList(mapping, form, request, response);
		else if ("client_list".equalsIgnoreCase(action))
			forward = doClientList(mapping, form, request, response);
		else if ("client_create".equalsIgnoreCase(action))
			forward = doClientCreate(mapping, form, request, response);
		else if ("add_clientTarget".equalsIgnoreCase(action))
			forward = doAddClientTarget(mapping, form, request, response);
		else if ("edit_clientTarget".equalsIgnoreCase(action))
			forward = doEditClientTarget(mapping, form, request, response);
		else if ("delete_clientTarget".equalsIgnoreCase(action))
			forward = doDeleteClientTarget(mapping, form, request, response);
		else if ("create_client_ok".equalsIgnoreCase(action))
			forward = doClientCreateOk(mapping, form, request, response);
		else if ("serverPort_create".equalsIgnoreCase(action))
			forward = doServerPortCreate(mapping, form, request, response);
		else if ("create_serverPort_ok".equalsIgnoreCase(action))
			forward = doServerPortCreateOk(mapping, form, request, response);
		
		else if ("newDetailClient".equalsIgnoreCase(action))
            forward = doNewDetailClient(mapping, form, request, response);        
		else if ("client_detail".equalsIgnoreCase(action))
            forward = doClientDetail(mapping, form, request, response);
		else if ("newDetail_ServerPort".equalsIgnoreCase(action))
            forward = doNewDetailServerPort(mapping, form, request, response);        
		else if ("serverPort_detail".equalsIgnoreCase(action))
            forward = doServerPortDetail(mapping, form, request, response);
        else if ("serverPort_edit_search".equalsIgnoreCase(action))
            forward = doServerPortEditSearch(mapping, form, request, response);
        else if ("serverPort_edit".equalsIgnoreCase(action))
            forward = doServerPortEdit(mapping, form, request, response);        
        else if ("serverPort_edit_ok".equalsIgnoreCase(action))
        	forward = doServerPortEditOk(mapping, form, request, response);
 
        else if ("client_edit_search".equalsIgnoreCase(action))
            forward = doEditSearchClient(mapping, form, request, response);        
        else if ("client_edit".equalsIgnoreCase(action))
            forward = doClientEdit(mapping, form, request, response);
        else if ("client_edit_ok".equalsIgnoreCase(action))
            forward = doClientEditOk(mapping, form, request, response);
        
        else if ("add_adaptorCodexServerPort".equalsIgnoreCase(action))
			forward = doAddAdaptorCodexServerPort(mapping, form, request, response);
		else if ("edit_adaptorCodexServerPort".equalsIgnoreCase(action))
			forward = doEditAdaptorCodexServerPort(mapping, form, request, response);
		else if ("delete_adaptorCodexServerPort".equalsIgnoreCase(action))
			forward = doDeleteAdaptorCodexServerPort(mapping, form, request, response);
		
		else if ("add_adaptorCodexClient".equalsIgnoreCase(action))
			forward = doAddAdaptorCodexClient(mapping, form, request, response);
		else if ("edit_adaptorCodexClient".equalsIgnoreCase(action))
			forward = doEditAdaptorCodexClient(mapping, form, request, response);
		else if ("delete_adaptorCodexClient".equalsIgnoreCase(action))
			forward = doDeleteAdaptorCodexClient(mapping, form, request, response);
		
		return forward;
	}


	/**
	 * Accepts a sort field made only of letters, digits, underscores and dots (an empty field
	 * passes too), and a direction that is asc or desc in any letter case, or empty. Both values
	 * are concatenated into the ORDER BY text rather than bound as parameters, so anything else is
	 * refused. For example, "client.timeout" with "DESC" passes, while "timeout desc, id" fails on
	 * the space and the comma.
	 */
	private static boolean isSafeOrder(String field, String type) {
		return field.matches("[\\w.]*") && type.matches("(?i)(asc|desc)?");
	}

	/**
	 * Returns the requested form field name when it consists of one or more word characters, and
	 * the fallback otherwise. "port" passes through, while null, "" or "port.x" yield the
	 * fallback. The result becomes part of a script snippet that focuses
	 * document.forms.<form>.<name>.
	 */
	private static String focusName(String name, String fallback) {
		return (name != null && name.matches("\\w+")) ? name : fallback;
	}

	/**
	 * Removes the remembered filters of both the server port list and the client list, together
	 * with the shared "start" page offset. Both lists read the same "start" key, so clearing from
	 * either list also sends the other back to its first page. Sort attributes are left alone,
	 * because the list handlers overwrite them on every call.
	 */
	public void clearSession(HttpServletRequest request) throws Exception {
		request.getSession().removeAttribute("serverPort_adaptorId_filter");
		request.getSession().removeAttribute("serverPort_port_filter");
		request.getSession().removeAttribute("serverPort_type_filter");
		request.getSession().removeAttribute("serverPort_server_filter");
		request.getSession().removeAttribute("client_adaptorId_filter");
		request.getSession().removeAttribute("client_idleWait_filter");
		request.getSession().removeAttribute("client_timeout_filter");
		request.getSession().removeAttribute("start");
	}

	
	
	//----- SERVER PORT LIST---
	public ActionForward doServerPortList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// With clear=true the stored filters and offset are dropped first. The session fallbacks
		// below then find nothing, and the list starts unfiltered at offset 0 unless the request
		// itself carries filter or start values.
		if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear")))
			clearSession(request);

		// Sort settings come only from the current request and have no session fallback. A request
		// without them is queried with no ORDER BY.
		String serverPort_fieldOrder = request.getParameter("serverPort_fieldOrder");
		String serverPort_orderType = request.getParameter("serverPort_orderType");
		String param_serverPort_adaptorId_filter = request.getParameter("serverPort_adaptorId_filter");
		String param_serverPort_port_filter = request.getParameter("serverPort_port_filter");
		String param_serverPort_type_filter = request.getParameter("serverPort_type_filter");
		String param_serverPort_server_filter = request.getParameter("serverPort_server_filter");

		// A filter parameter that is absent (null) falls back to the value remembered in the
		// session. One submitted empty stays empty and switches that filter off. Requests that
		// omit the filters therefore keep them, while the filter form can still clear a single
		// field.
		if (param_serverPort_adaptorId_filter == null)
			param_serverPort_adaptorId_filter = (String)request.getSession().getAttribute("serverPort_adaptorId_filter");
		if (param_serverPort_port_filter == null)
			param_serverPort_port_filter = (String)request.getSession().getAttribute("serverPort_port_filter");
		if (param_serverPort_type_filter == null)
			param_serverPort_type_filter = (String)request.getSession().getAttribute("serverPort_type_filter");
		if (param_serverPort_server_filter == null)
			param_serverPort_server_filter = (String)request.getSession().getAttribute("serverPort_server_filter");		

		// Stored even when absent, as "", so the page has a current sort value to read.
		request.getSession().setAttribute("serverPort_fieldOrder", serverPort_fieldOrder == null ? "" : serverPort_fieldOrder);
		request.getSession().setAttribute("serverPort_orderType", serverPort_orderType == null ? "" : serverPort_orderType);


		/****************************************Filter*************************************************/
		StringBuffer serverPort_filterSb = new StringBuffer();		
		// Each active filter adds one NameValue to filterList and one "AND ... like :name" clause
		// to the buffer, under the same name. The named placeholders in the HQL and the bound
		// values must therefore always be changed together.
		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;

		// filter adaptorId
		if (!Util.isNullOrEmpty(param_serverPort_adaptorId_filter)
				&& param_serverPort_adaptorId_filter.length() > 0) {
			// The trimmed input is wrapped in % on both sides for a substring match. Typing " AB1
			// " binds "%AB1%" and finds adaptor ids such as "XAB12".
			filter = new NameValue();
			filter.setName("adaptorId");
			filter.setValue(new StringBuilder("%").append(
					param_serverPort_adaptorId_filter.trim()).append("%").toString());
			filterList.add(filter);
			serverPort_filterSb.append(" AND serverPort.adaptorId like :adaptorId ");
		}
		// The raw, untrimmed input (or null) is saved back every time, whether or not it produced
		// a clause. The next request without this parameter then reuses exactly what the user
		// typed.
		request.getSession().setAttribute("serverPort_adaptorId_filter",
				param_serverPort_adaptorId_filter);

		// filter port
		if (!Util.isNullOrEmpty(param_serverPort_port_filter)
				&& param_serverPort_port_filter.length() > 0) {
			// The port filter follows the same pattern as the adaptor id one: a substring LIKE on
			// the typed text, with the value remembered in the session.
			filter = new NameValue();
			filter.setName("port");
			filter.setValue(new StringBuilder("%").append(param_serverPort_port_filter.trim()).append("%").toString());
			filterList.add(filter);
			serverPort_filterSb.append(" AND serverPort.port like :port ");
		}
		request.getSession().setAttribute("serverPort_port_filter", param_serverPort_port_filter);

		// filter type
		if (!Util.isNullOrEmpty(param_serverPort_type_filter)
				&& param_serverPort_type_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("type");
			filter.setValue(new StringBuilder("%").append(param_serverPort_type_filter.trim()).append("%").toString());
			filterList.add(filter);
			serverPort_filterSb.append(" AND serverPort.type like :type ");
		}
		request.getSession().setAttribute("serverPort_type_filter", param_serverPort_type_filter);

		// filter server
		if (!Util.isNullOrEmpty(param_serverPort_server_filter)
				&& param_serverPort_server_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("server");			
			filter.setValue(new StringBuilder("%").append(param_serverPort_server_filter.trim()).append("%").toString());
			filterList.add(filter);
			serverPort_filterSb.append(" AND serverPort.server like :server ");
		}
		request.getSession().setAttribute("serverPort_server_filter", param_serverPort_server_filter);

		/*****************************************End Filter************************************************/

		ActionForward forward = null;
		// ORDER BY text is built only when both sort parameters are present and pass isSafeOrder.
		// For example, "serverPort.port" and "asc" give "serverPort.port asc"; otherwise the query
		// carries no ORDER BY.
		String order = null;		
		if (serverPort_fieldOrder != null && serverPort_orderType != null && isSafeOrder(serverPort_fieldOrder, serverPort_orderType)) {
			order = new StringBuilder(serverPort_fieldOrder).append(" ").append(serverPort_orderType).toString();
		}

		// start is the offset handed to the query and to Pager, and count is the fixed page size
		// of ten rows.
		int start = 0;
		int count = 10;
		
		try {
			// The offset comes from the request, otherwise from the session. A value that does not
			// parse as an int is swallowed by the empty catch: start stays 0, and because the
			// exception fires before setAttribute, the session keeps its previous offset.
			try {
				String startStr = request.getParameter("start");
				if (startStr == null)
					startStr = (String)request.getSession().getAttribute("start");
				if (startStr != null)
					start = Integer.parseInt(startStr);
				// The raw string is remembered, or "0" when neither source had one, so a later
				// request without start returns to the same page.
				request.getSession().setAttribute("start", startStr == null ? "0" : startStr);
			} catch (Exception e) {
			}
			// Copies the collected filters, in insertion order, into the array form the
			// persistence call takes. The array is empty when no filter is active.
			NameValue[] filterArray = new NameValue[filterList.size()];
			for (int i = 0; i < filterList.size(); i++)
				filterArray[i] = (NameValue) filterList.get(i);
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			// "WHERE 1=1" gives every optional clause something to follow, so each filter can
			// begin with AND. Port and type filters, for example, produce "FROM ServerPort
			// serverPort WHERE 1=1 AND serverPort.port like :port AND serverPort.type like :type".
			// The result supplies both the current page's items and the total row count.
			id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwconfig.cfg.xml", new StringBuilder("FROM ServerPort serverPort WHERE 1=1 ").append(serverPort_filterSb)
					.append(Util.isNullOrEmpty(order) ? "" : new StringBuilder(" ORDER BY ").append(order).toString()).toString(), filterArray, start, count);
			Object[] items = list.getItems();
			// Both paging strings are derived from the same offset and total, so they describe the
			// same page.
			String paging = Pager.generatePaging(start, list.getTotal());
			String pagingItem = Pager.generatePagingItem(start, list.getTotal());
			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("serverPortList", items);
			// The current offset also goes into the request, as "serverPort_start", next to the
			// list items.
			request.setAttribute("serverPort_start", new Integer(start));
			forward = mapping.findForward("serverPort_list");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			response.sendRedirect("./");
			return null;
		}
		return forward;
	}

	/**
	 * Turns a request for a server port detail into a fresh one. The redirect carries clear=true,
	 * so doServerPortDetail reloads the records, and passes adaptorId on unchanged as the key of
	 * both the ServerPort and the Adaptor.
	 */
	public ActionForward doNewDetailServerPort(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        ActionForward forward = null;
        String adaptorId = request.getParameter("adaptorId");

		response.sendRedirect(new StringBuilder("adaptor.do?action=serverPort_detail&clear=true&adaptorId=").append(adaptorId).toString());
        return forward;
    }
	
	 /**
	  * Shows one server port in three modes. clear=true loads the ServerPort and its Adaptor (with
	  * codexes) by adaptorId into the session under a new timestamp. redirect=true reuses the
	  * timestamp from the ts parameter, so the page reads objects another handler just stored. Any
	  * other request calls Util.changeSession with a new timestamp. A failure is reported on the
	  * server port list instead of the detail page.
	  */
	 public ActionForward doServerPortDetail(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
	        ActionForward forward = null;        
	        ActionMessages errors = new ActionMessages();
	        try {
	            ServletContext ctx = getServlet().getServletContext();
	            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

	            // The millisecond clock value is the suffix of this request's session keys. It is
	            // also passed to the page as "ts", so following requests can name the same
	            // objects.
	            String ts = String.valueOf(System.currentTimeMillis());
	            if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
	                Util.clearSession(request);
	                request.setAttribute("ts", ts);
	                String filterAdaptorStr = "$INCLUDE=adaptorCodexes/*";
	                // Both lookups use the same adaptorId. The ServerPort is fetched by it as its
	                // id, and the Adaptor is fetched with the include filter so its adaptorCodexes
	                // arrive with it. Both are stored as returned.
	                ServerPort serverPort = (ServerPort) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "ServerPort", request.getParameter("adaptorId"),null);
	                Adaptor adaptor = (Adaptor) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Adaptor", request.getParameter("adaptorId"), filterAdaptorStr);
	                request.getSession().setAttribute(new StringBuilder("serverPort_").append(ts).toString(), serverPort);
	                request.getSession().setAttribute(new StringBuilder("adaptor_").append(ts).toString(), adaptor);
	                // An empty AdaptorCodex is stored as the object behind the page's codex entry
	                // fields.
	                request.getSession().setAttribute(new StringBuilder("adaptorCodexes_").append(ts).toString(), new AdaptorCodex());
	            } else if (request.getParameter("redirect") != null
	                    && "true".equalsIgnoreCase(request.getParameter("redirect"))) {
	                ts = request.getParameter("ts");
	                request.setAttribute("ts", ts);
	            } else {
	                Util.changeSession(request, sessions, String.valueOf(ts));
	            }
	        } catch (Exception e) {
	            log.error(e.getMessage(), e);
	            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
	        }
	        // saveErrors puts the messages in the request, then the list handler runs in the same
	        // request. The user sees the messages with the server port list, with the remembered
	        // filters applied.
	        if (!errors.isEmpty()) {
	            saveErrors(request, errors);
	            forward = doServerPortList(mapping, form, request, response);
	        } else {
	            forward = mapping.findForward("serverPort_detail");
	        }
	        return forward;
	    }
	
	//----- CLIENT LIST ---
	public ActionForward doClientList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Client list, built the same way as the server port list. clear=true resets the filters,
		// missing filter parameters fall back to the session, and each non-empty filter becomes a
		// substring LIKE on adaptorId, idleWait or timeout. It shares the "start" session key with
		// the server port list.
		if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear")))
			clearSession(request);

		String client_fieldOrder = request.getParameter("client_fieldOrder");
		String client_orderType = request.getParameter("client_orderType");
		String param_client_adaptorId_filter = request.getParameter("client_adaptorId_filter");
		String param_client_idleWait_filter = request.getParameter("client_idleWait_filter");
		String param_client_timeout_filter = request.getParameter("client_timeout_filter");

		if (param_client_adaptorId_filter == null)
			param_client_adaptorId_filter = (String)request.getSession().getAttribute("client_adaptorId_filter");
		if (param_client_idleWait_filter == null)
			param_client_idleWait_filter = (String)request.getSession().getAttribute("client_idleWait_filter");
		if (param_client_timeout_filter == null)
			param_client_timeout_filter = (String)request.getSession().getAttribute("client_timeout_filter");		

		// Sort inputs are remembered as "" when absent, under client-specific keys. The two lists
		// thus keep separate sort state while sharing the page offset.
		request.getSession().setAttribute("client_fieldOrder", client_fieldOrder == null ? "" : client_fieldOrder);
		request.getSession().setAttribute("client_orderType", client_orderType == null ? "" : client_orderType);


		/****************************************Filter*************************************************/
		StringBuffer client_filterSb = new StringBuffer();		
		// Same pairing rule as the server port list: one NameValue and one clause under the same
		// name per active filter.
		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;

		// filter adaptorId
		if (!Util.isNullOrEmpty(param_client_adaptorId_filter)
				&& param_client_adaptorId_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("adaptorId");
			// As in the server port list, " ab " binds "%ab%", so any client whose adaptorId
			// contains "ab" matches.
			filter.setValue(new StringBuilder("%").append(param_client_adaptorId_filter.trim()).append("%").toString());
			filterList.add(filter);
			client_filterSb.append(" AND client.adaptorId like :adaptorId ");
		}
		request.getSession().setAttribute("client_adaptorId_filter",
				param_client_adaptorId_filter);

		// filter idleWait
		if (!Util.isNullOrEmpty(param_client_idleWait_filter)
				&& param_client_idleWait_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("idleWait");
			filter.setValue(new StringBuilder("%").append(param_client_idleWait_filter.trim()).append("%").toString());
			filterList.add(filter);
			client_filterSb.append(" AND client.idleWait like :idleWait ");
		}
		request.getSession().setAttribute("client_idleWait_filter", param_client_idleWait_filter);

		// filter timeout
		if (!Util.isNullOrEmpty(param_client_timeout_filter)
				&& param_client_timeout_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("timeout");
			filter.setValue(new StringBuilder("%").append(param_client_timeout_filter.trim()).append("%").toString());
			filterList.add(filter);
			client_filterSb.append(" AND client.timeout like :timeout ");
		}
		request.getSession().setAttribute("client_timeout_filter", param_client_timeout_filter);

		/*****************************************End Filter************************************************/

		ActionForward forward = null;
		String order = null;		
		// ORDER BY text comes from client_fieldOrder and client_orderType, only when both exist
		// and pass isSafeOrder. For example, "client.idleWait" and "desc" give " ORDER BY
		// client.idleWait desc".
		if (client_fieldOrder != null && client_orderType != null && isSafeOrder(client_fieldOrder, client_orderType)) {
			order = new StringBuilder(client_fieldOrder).append(" ").append(client_orderType).toString();
		}

		int start = 0;
		int count = 10;
		try {
			try {
				// The offset is resolved as in the server port list: request first, then session.
				// An unparsable value leaves start at 0 and the session value unchanged.
				String startStr = request.getParameter("start");
				if (startStr == null)
					startStr = (String)request.getSession().getAttribute("start");
				if (startStr != null)
					start = Integer.parseInt(startStr);
				request.getSession().setAttribute("start", startStr == null ? "0" : startStr);
			} catch (Exception e) {
			}
			NameValue[] filterArray = new NameValue[filterList.size()];
			for (int i = 0; i < filterList.size(); i++)
				filterArray[i] = (NameValue) filterList.get(i);
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			// Queries ten Client rows from offset start. With no filter and no order, the HQL is
			// just "FROM Client client WHERE 1=1 ".
			id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwconfig.cfg.xml", new StringBuilder("FROM Client client WHERE 1=1 ").append(client_filterSb)
					.append(Util.isNullOrEmpty(order) ? "" : new StringBuilder(" ORDER BY ").append(order).toString()).toString(), filterArray, start, count);
			Object[] items = list.getItems();
			String paging = Pager.generatePaging(start, list.getTotal());
			String pagingItem = Pager.generatePagingItem(start, list.getTotal());
			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("clientList", items);
			// The offset is exposed as "client_start" for the list page.
			request.setAttribute("client_start", new Integer(start));
			forward = mapping.findForward("client_list");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			response.sendRedirect("./");
			return null;
		}
		return forward;
	}

	// CLIENT CREATE
	public ActionForward doClientCreate(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Opens the client creation form. With clear=true it drops earlier state through
        // Util.clearSession(request, psiConfig) and takes a new timestamp. It then creates empty
        // Client, Adaptor, ClientTarget and AdaptorCodex objects under keys with that suffix and
        // loads the codex list. With redirect=true it only reuses the ts from the URL, so the form
        // shows what an add, edit or delete handler just stored. Any other request only sets the
        // focus script and forwards to client_create.
        ActionForward forward = null;
        
        ActionMessages errors = new ActionMessages();
        try {
            ServletContext ctx = getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

            // A fresh millisecond value, so the session lookups under it in the clear branch
            // normally find nothing and new objects are created.
            String newTs = String.valueOf(System.currentTimeMillis());
            System.out.println("*************************************************************");
            System.out.println("Create.01"); 
            if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
                Util.clearSession(request, psiConfig);
                request.setAttribute("ts", newTs);
                Client client = (Client) request.getSession().getAttribute(new StringBuilder("client_").append(newTs).toString());
                if (client == null) {
                    client = new Client();
                    request.getSession().setAttribute(new StringBuilder("client_").append(newTs).toString(), client);
                }
                
                System.out.println("*************************************************************");
                System.out.println("Create.02");
                
                Adaptor adaptor = (Adaptor) request.getSession().getAttribute(new StringBuilder("adaptor_").append(newTs).toString());
                if (adaptor == null) {
                    adaptor = new Adaptor();
                    request.getSession().setAttribute(new StringBuilder("adaptor_").append(newTs).toString(), adaptor);
                }
                ClientTarget clientTargets = (ClientTarget) request.getSession().getAttribute(new StringBuilder("clientTargets_").append(newTs).toString());
                if (clientTargets == null) {
                    clientTargets = new ClientTarget();
                    request.getSession().setAttribute(new StringBuilder("clientTargets_").append(newTs).toString(), clientTargets);
                }
                System.out.println("*************************************************************");
                System.out.println("Create.03");
                
                AdaptorCodex adaptorCodexes = (AdaptorCodex) request.getSession().getAttribute(new StringBuilder("adaptorCodexes_").append(newTs).toString());
                if (adaptorCodexes == null) {
                    adaptorCodexes = new AdaptorCodex();
                    request.getSession().setAttribute(new StringBuilder("adaptorCodexes_").append(newTs).toString(), adaptorCodexes);
                }
                
                // The codex list is cached in the session as "session.codexList" and queried,
                // ordered by id, only on the first visit. doClientEdit fills and reads the same
                // cache without ordering, so whichever runs first decides the order kept for the
                // session. The items are copied into "codexList" for the form.
                id.co.zenlabex.service.List codexList = (id.co.zenlabex.service.List) request.getSession().getAttribute("session.codexList");
                if (codexList == null) {
                    codexList = psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM Codex codex WHERE 1=1 order by id asc ", null, 0, 0);
                    request.getSession().setAttribute("session.codexList", codexList);
                }
                Object[] codex = codexList.getItems();
                request.getSession().setAttribute("codexList", codex);
              
                
                System.out.println("*************************************************************");
                System.out.println("Create.04");
                
                
                request.getSession().setAttribute(new StringBuilder("client_").append(newTs).toString(), client);
                request.getSession().setAttribute(new StringBuilder("adaptor_").append(newTs).toString(), adaptor);                
                request.getSession().setAttribute(new StringBuilder("clientTargets_").append(newTs).toString(), clientTargets);
                request.getSession().setAttribute(new StringBuilder("adaptorCodexes_").append(newTs).toString(), adaptorCodexes);
            } else if (request.getParameter("redirect") != null
                    && "true".equalsIgnoreCase(request.getParameter("redirect"))) {
                // redirect=true comes from the add, edit and delete handlers, which put the
                // timestamp of the keys they wrote into ts.
                newTs = request.getParameter("ts");
                request.setAttribute("ts", newTs);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
        }
        // On failure the list filters are cleared and the client list is shown with the error,
        // rather than a half-built form.
        if (!errors.isEmpty()) {
            clearSession(request);
            saveErrors(request, errors);
            forward = doClientList(mapping, form, request, response);
        } else {
            // clientFocus names the form field to focus. focusName keeps only word-character names
            // and otherwise falls back to adaptorId, so the snippet reads
            // document.forms.client.<name>.focus().
            if (request.getParameter("clientFocus") != null) {
                request.setAttribute("focus", new StringBuilder("<script language='javascript'>document.forms.client.")
                        .append(focusName(request.getParameter("clientFocus"), "adaptorId")).append(".focus();</script>").toString());
            } else {
                request.setAttribute("focus", "<script language='javascript'>document.forms.client.adaptorId.focus();</script>");
            }
            forward = mapping.findForward("client_create");
        }
        return forward;
    }

	// ADD CLIENT TARGET
	public ActionForward doAddClientTarget(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Adds a client target to the client being created or edited, or replaces one when idx is
        // posted. It copies the client and adaptor fields too, so values typed in the form survive
        // the round trip. It then redirects to the screen named by redirect, with redirect=true
        // and the timestamp. If any of the three session objects is missing, the user is sent back
        // to a fresh create form.
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        ActionMessages clientTargetErrors = new ActionMessages();
        String redirect = request.getParameter("redirect");
        // An empty redirect, as well as an absent one, defaults to client_list here. The edit and
        // delete target handlers default only when the parameter is absent.
        if (Util.isNullOrEmpty(redirect)) {
            redirect = "client_list";
        }     
        // A new timestamp for this request. Util.changeSession receives it before any session
        // read, and the objects are then looked up under keys ending in it.
        String newTs = String.valueOf(System.currentTimeMillis());

        Util.changeSession(request, sessions, newTs);
        Client client = (Client) request.getSession().getAttribute(new StringBuilder("client_").append(newTs).toString());
        if (client == null) {
            response.sendRedirect("adaptor.do?action=client_create&clear=true");
            return null;
        }
        
        Adaptor adaptor = (Adaptor) request.getSession().getAttribute(new StringBuilder("adaptor_").append(newTs).toString());
        if (adaptor == null) {
            response.sendRedirect("adaptor.do?action=client_create&clear=true");
            return null;
        }
        
        ClientTarget clientTargets = (ClientTarget) request.getSession().getAttribute(new StringBuilder("clientTargets_").append(newTs).toString());        
        if (clientTargets == null) {
            clientTargets = new ClientTarget();
            response.sendRedirect("adaptor.do?action=client_create&clear=true");
            return null;
        }
        
        try {
            // Client and adaptor values report into errors, and the target values into
            // clientTargetErrors. Only problems with the target block the change to the target
            // array; a bad idle wait, for example, does not stop a target from being added.
            loadParameterClient(request, form, client, errors);
            loadParameterAdaptor(request, form, adaptor, errors);
            loadParameterClientTarget(request, form, clientTargets, clientTargetErrors);
            if (clientTargetErrors.isEmpty()) {
                // With idx posted, the entry at that position is replaced through
                // ArrayUtil.setToArray. Without idx, a client with no targets yet starts from an
                // empty array and gets its first entry through ArrayUtil.addToArray; otherwise the
                // new target is added to the existing array. A non-numeric idx throws into the
                // catch below.
                String index = request.getParameter("idx");
                ClientTarget[] clientTarget = client.getClientTargetsArr();
                if (index != null) {
                    int idx = Integer.parseInt(index);
                    ArrayUtil.setToArray(clientTarget, idx, clientTargets);
                    client.setClientTargetsArr(clientTarget);
                } else if (clientTarget == null && index == null) {
                    ClientTarget[] clientTargetNew = new ClientTarget[0];
                    clientTargetNew = (ClientTarget[]) ArrayUtil.addToArray(clientTargetNew, clientTargets);
                    client.setClientTargetsArr(clientTargetNew);
                } else {
                    clientTarget = (ClientTarget[]) ArrayUtil.addToArray(clientTarget, clientTargets);
                    client.setClientTargetsArr(clientTarget);
                }
                // The editor object is replaced by an empty ClientTarget, so the form's target
                // fields come back blank. The client and adaptor are stored again under the same
                // keys.
                request.getSession().setAttribute(new StringBuilder("clientTargets_").append(newTs).toString(), new ClientTarget());
                request.getSession().setAttribute(new StringBuilder("client_").append(newTs).toString(), client);      
                request.getSession().setAttribute(new StringBuilder("adaptor_").append(newTs).toString(), adaptor);  
                request.removeAttribute("idx");
                String itemFocus = request.getParameter("itemFocus");
                // Redirecting after the post means a browser refresh repeats the GET, not the add.
                // The URL carries the destination action, redirect=true, the posted itemFocus and
                // the timestamp; an absent itemFocus appears as the text "null".
                response.sendRedirect(new StringBuilder("adaptor.do?action=").append(redirect).append("&redirect=").append("true")
                            .append("&itemFocus=").append(itemFocus).append("&ts=").append(newTs).toString());
                return null;
                
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
        }
        // Reached only when the target had errors or an exception occurred, and only
        // clientTargetErrors are saved for display. The view then follows redirect: the create or
        // edit view is forwarded to directly, with request attribute itemFocus set to
        // idClientTarget; anything else reruns the client list.
        if (!clientTargetErrors.isEmpty()) {
            saveErrors(request, clientTargetErrors);
        }
        if ("client_create".equalsIgnoreCase(redirect)) {
            log.info("client_create");
            request.setAttribute("itemFocus", "idClientTarget");
            forward = mapping.findForward(redirect);
        } else if ("client_edit".equalsIgnoreCase(redirect)) {
            log.info("client_edit");
            request.setAttribute("itemFocus", "idClientTarget");
            forward = mapping.findForward(redirect);
        } else {
        	log.info("masuk else untuk client list");
            request.setAttribute("itemFocus", null);
            forward = doClientList(mapping, form, request, response);
        }
        return forward;
    }

	// EDIT CLIENT TARGET
	public ActionForward doEditClientTarget(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Loads one existing target into the editor. The position comes from the sequence
        // parameter, and the target at that position becomes the session's clientTargets object.
        // The position is also set as request attribute idx for the form. Unlike add, this handler
        // forwards instead of redirecting, so the view is rendered in this request.
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        String redirect = request.getParameter("redirect");
        // Defaults only when the parameter is missing entirely. An empty redirect value still ends
        // in the client list branch below, because it matches neither view name.
        if (redirect == null) {
            redirect = "client_list";
        }
        
        String newTs = String.valueOf(System.currentTimeMillis());
        Util.changeSession(request, sessions, newTs);
        Client client = (Client) request.getSession().getAttribute(new StringBuilder("client_").append(newTs).toString());
        
        if (client == null) {
            response.sendRedirect("adaptor.do?action=client_create&clear=true");
            return null;
        }
        
        Adaptor adaptor = (Adaptor) request.getSession().getAttribute(new StringBuilder("adaptor_").append(newTs).toString());
        if (adaptor == null) {
            response.sendRedirect("adaptor.do?action=client_create&clear=true");
            return null;
        }
        try {
            ClientTarget[] clientTarget = client.getClientTargetsArr();
            // A missing or non-numeric sequence, a position outside the array, or a client without
            // targets all throw here and end up as error.general.
            int idx = Integer.parseInt(request.getParameter("sequence"));
            client.setClientTargetsArr(clientTarget);
            ClientTarget clientTargets = clientTarget[idx];
            request.getSession().setAttribute(new StringBuilder("clientTargets_").append(newTs).toString(), clientTargets);
            request.getSession().setAttribute(new StringBuilder("client_").append(newTs).toString(), client);      
            request.getSession().setAttribute(new StringBuilder("adaptor_").append(newTs).toString(), adaptor);     
            // idx is an Integer attribute of this request only. The form has to send it back as
            // the idx parameter for doAddClientTarget to replace the entry instead of appending
            // one.
            request.setAttribute("idx", idx);
            
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
        }
        if (!errors.isEmpty()) {
            saveErrors(request, errors);
        }

        if ("client_create".equalsIgnoreCase(redirect)) {
            log.info("client_create");
            request.setAttribute("itemFocus", "idClientTarget");
            forward = mapping.findForward(redirect);
        } else if ("client_edit".equalsIgnoreCase(redirect)) {
            log.info("client_edit");
            request.setAttribute("itemFocus", "idClientTarget");
            forward = mapping.findForward(redirect);
        } else {
        	log.info("masuk else");
            request.setAttribute("itemFocus", null);
            forward = doClientList(mapping, form, request, response);
        }
        return forward;
    }

	// DELETE CLIENT TARGET
	public ActionForward doDeleteClientTarget(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Removes the target at position sequence through ArrayUtil.removeFromArray and redirects
        // to the destination with redirect=true and the timestamp. Missing session objects send
        // the user to a fresh create form, and a bad sequence is shown as an error on the
        // destination view.
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        String redirect = request.getParameter("redirect");
        if (redirect == null) {
            redirect = "client_list";
        }
        String newTs = String.valueOf(System.currentTimeMillis());

        Util.changeSession(request, sessions, newTs);
        Client client = (Client) request.getSession().getAttribute(new StringBuilder("client_").append(newTs).toString());
        if (client == null) {
            response.sendRedirect("adaptor.do?action=client_create&clear=true");
            return null;
        }
        
        Adaptor adaptor = (Adaptor) request.getSession().getAttribute(new StringBuilder("adaptor_").append(newTs).toString());
        if (adaptor == null) {
            response.sendRedirect("adaptor.do?action=client_create&clear=true");
            return null;
        }
        try {
        	int idx = Integer.parseInt(request.getParameter("sequence"));

            ClientTarget[] clientTarget = client.getClientTargetsArr();
            clientTarget = (ClientTarget[]) ArrayUtil.removeFromArray(clientTarget, idx);
            client.setClientTargetsArr(clientTarget);           
            request.getSession().setAttribute(new StringBuilder("client_").append(newTs).toString(), client);      
            request.getSession().setAttribute(new StringBuilder("adaptor_").append(newTs).toString(), adaptor);     
            response.sendRedirect(new StringBuilder("adaptor.do?action=").append(redirect).append("&redirect=").append("true")
                            .append("&ts=").append(newTs).toString());
            log.info(new StringBuilder("[][][][][][][][]").append(redirect).append("&redirect=").toString());

            return null;
            
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
            if (!errors.isEmpty()) {
                saveErrors(request, errors);
            }
            // Error case only: the same view choice as the add handler, except that the edit view
            // is forwarded to without an itemFocus attribute.
            if ("client_create".equalsIgnoreCase(redirect)) {
                log.info("client_create");
                request.setAttribute("itemFocus", "idClientTarget");
                forward = mapping.findForward(redirect);
            } else if ("client_edit".equalsIgnoreCase(redirect)) {
                log.info("client_edit");
                forward = mapping.findForward(redirect);
            } else {
            	log.info("masuk else untuk client list");
                request.setAttribute("itemFocus", null);
                forward = doClientList(mapping, form, request, response);
            }
        }
        return forward;
    }

	// CLIENT CREATE OK
	   public ActionForward doClientCreateOk(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
	        // Validates and saves a new client. The session must hold the client, adaptor, editor
	        // target and editor codex, or the user goes back to the client list. The entered
	        // adaptorId must not belong to an existing Adaptor, and the target and codex arrays
	        // must be non-null. On success the Adaptor and then the Client are saved and logged,
	        // and the user is redirected to the cleared client list; on any error the create view
	        // is shown with the messages.
	        ActionForward forward = null;
	        ActionMessages errors = new ActionMessages();
	        boolean saveClient = false;
	        // Holds the HQL condition of the duplicate check below.
	        String client_filterSb = "";
	        
	        String ts = String.valueOf(System.currentTimeMillis());
	        Util.changeSession(request, sessions, ts);
	        Client client = (Client) request.getSession().getAttribute(new StringBuilder("client_").append(ts).toString());
	        if (client == null) {
	            response.sendRedirect("adaptor.do?action=client_list");
	            return null;
	        }
	        
	        Adaptor adaptor = (Adaptor) request.getSession().getAttribute(new StringBuilder("adaptor_").append(ts).toString());
	        if (adaptor == null) {
	            response.sendRedirect("adaptor.do?action=client_list");
	            return null;
	        }         
	        
	        ClientTarget clientTargets = (ClientTarget) request.getSession().getAttribute(new StringBuilder("clientTargets_").append(ts).toString());
	        if (clientTargets == null) {
	            response.sendRedirect("adaptor.do?action=client_list");
	            return null;
	        }
	        
	        
	        AdaptorCodex adaptorCodexes = (AdaptorCodex) request.getSession().getAttribute(new StringBuilder("adaptorCodexes_").append(ts).toString());
	        if (adaptorCodexes == null) {
	            response.sendRedirect("adaptor.do?action=client_list");
	            return null;
	        }	        
	        
	        ServletContext ctx = getServlet().getServletContext();
	        PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

	        try {
	        	try{
	        		loadParameterClient(request, form, client, errors);
	        		loadParameterAdaptor(request, form, adaptor, errors);

	            //Cek ID apakah sudah ada, apabila sudah ada akan terjadi error
	                NameValue[] filterArray = new NameValue[1];
	                // Binds the adaptorId just read from the form to :id. A non-null result from
	                // queryUnique means an Adaptor already uses that id; error.code is then added
	                // and no save happens.
	                NameValue filter = new NameValue();
	                filter.setName("id");
	                filter.setValue(client.getAdaptorId());
	                filterArray[0] = filter;
	                client_filterSb = " AND adaptor.id = :id";
	                Adaptor isExist = (Adaptor) psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", new StringBuilder("FROM Adaptor adaptor WHERE 1 = 1 ")
	                    .append(client_filterSb).toString(), filterArray);
	                if (isExist != null) {
	                	log.info("error.code");
	                    errors.add("error.client", new ActionMessage("error.code"));
	                }
	                // A null target array is treated as "no targets" and blocks the save. The same
	                // test follows for the adaptor's codexes.
	                ClientTarget[] clientTarget = client.getClientTargetsArr();
	                
	                if (clientTarget == null) {
	                	errors.add("error.client", new ActionMessage("error.client.clientTarget"));
	                }
	                AdaptorCodex[] adaptorCodex = adaptor.getAdaptorCodexesArr();
	                if (adaptorCodex == null) {
	                	errors.add("error.serverPort", new ActionMessage("error.client.adaptorCodexes"));
	                }
	                String callerPrincipal = (String) request.getSession().getAttribute("login.user");
	                if (errors.isEmpty()) {
	                    // The Adaptor takes the client's adaptorId as its own id. Both records are
	                    // later reloaded by this same value for the activity log.
	                    adaptor.setId(client.getAdaptorId());
	                    adaptor.setModifiedBy(callerPrincipal);
	                    adaptor.setTimestamp(Calendar.getInstance());
	                    
	                    Adaptor adaptorNew = adaptor;
	                    
	                    Client newClient = client;
	                    if(newClient != null){
	                    	  
	                          // Reaching this point means errors was empty, so both arrays passed
	                          // the null checks above and their lengths can be read.
	                          ClientTarget[] clientTargetNew = new ClientTarget[clientTarget.length];
	                          if(clientTarget != null){
	                        	  for (int i = 0; i < clientTarget.length; i++){
	                        		  String idClient = newClient.getAdaptorId();
	                        		  newClient.setAdaptorId(idClient);
	                        		
	                        		  // Each target's composite id is rebuilt. The editor filled
	                        		  // only the target's own id, so a new ClientTarget_id gets
	                        		  // the client object as clientId plus that id, and seq is set
	                        		  // to 1 on every target. For client "C1" with targets "T1"
	                        		  // and "T2", the ids become (C1, T1) and (C1, T2).
	                        		  ClientTarget_id idCompositeNew = new ClientTarget_id();
	                        		  ClientTarget clientTargetSetId = clientTarget[i];
	                        		  
	                        		  idCompositeNew.setClientId(newClient);
	                        		  idCompositeNew.setId(clientTargetSetId.getId().getId());
	                        		  clientTargetSetId.setId(idCompositeNew);
	                        		  clientTargetSetId.setSeq(new Integer(1));
	                        		  clientTargetNew[i] = clientTargetSetId;
	                        	  }
	                          }
	                          client.setClientTargetsArr(clientTargetNew);
	                          System.out.println("----- newnewClient.getClientTargets().size() ---- "+ newClient.getClientTargets().size());
	                         
				                ClientTarget[] clientTargetNewObj = client.getClientTargetsArr();   
				                                    
				                if (errors.isEmpty()) {
				                for (int i = 0; i < clientTargetNewObj.length; i++) {
				                    ClientTarget target = clientTargetNewObj[i];
				                }
				                // Set only while errors is still empty, and required below before
				                // the client is saved.
				                saveClient = true;
				            }                     
	                    } else {
	                        log.info("error save client");
	                        errors.add("error.client", new ActionMessage("error.client.errorSaveClient"));
	                    }
	                       
	                    // Codex ids are rebuilt the same way: each new AdaptorCodex_id takes the
	                    // adaptor object and the entry's own id. Adaptor "C1" with entries "X" and
	                    // "Y" gives (C1, X) and (C1, Y).
	                    if (adaptorNew != null) {
	                        AdaptorCodex[] adaptorCodexNew = new AdaptorCodex[adaptorCodex.length];
	                        if (adaptorCodex != null) {
	                            for (int i = 0; i < adaptorCodex.length; i++) {
	                            	 String idAdaptor = adaptorNew.getId();
	                                 adaptorNew.setId(idAdaptor);
	                                
	                                 AdaptorCodex adaptorCodexSetId = adaptorCodex[i];
	                                 AdaptorCodex_id idCompositeNew = new AdaptorCodex_id();
	                                 
	                                 idCompositeNew.setAdaptorId(adaptorNew);
	                                 idCompositeNew.setId(adaptorCodexSetId.getId().getId());
	                                 
	                                 adaptorCodexSetId.setId(idCompositeNew);
	                                 adaptorCodexNew[i] = adaptorCodexSetId;
	                            }
	                        }
	                        
	                        adaptor.setAdaptorCodexesArr(adaptorCodexNew);                           
	                        AdaptorCodex[] adaptorCodexNewObj = adaptor.getAdaptorCodexesArr();   
			                                    
			                if (errors.isEmpty()) {
			                for (int i = 0; i < adaptorCodexNewObj.length; i++){
			                	AdaptorCodex codex = adaptorCodexNewObj[i];
			                }
			                // The Adaptor, with its rebuilt codexes, is saved before the Client.
			                // It is then read back with its codexes included, so the activity log
			                // records the stored state. null stands where the edit handlers pass
			                // the pre-edit copy.
			                psiConfig.save("hibernate-mwconfig.cfg.xml", adaptor, null);
	                        String filterAdaptorStr = "$INCLUDE=adaptorCodexes/*;";
	                        Adaptor adaptorLog = (Adaptor) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Adaptor", adaptorNew.getId(), filterAdaptorStr);
	                        Util.activityLogging(request, ctx, "", 
	                                new StringBuilder(request.getRequestURL().toString()).append("?action=").append("create_ok").toString(),
	                                "", "adaptor & adaptor codex at client create", "MWUI", adaptorLog, null);
	                        request.setAttribute(new StringBuilder("adaptor_").append(ts).toString(), adaptor);
	                        request.setAttribute(new StringBuilder("client_").append(ts).toString(), client);
	                            if (saveClient) {
	                            // The Client is saved with its target array, then reloaded with
	                            // clientTargets included for its own activity log entry.
	                            psiConfig.save("hibernate-mwconfig.cfg.xml", client, null);
	                            String filterStr = "$INCLUDE=clientTargets/*";
	                            Client clientLog = (Client) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Client", newClient.getAdaptorId(), filterStr);
	                            Util.activityLogging(request, ctx, "", 
	            	                new StringBuilder(request.getRequestURL().toString()).append("?action=").append("create_ok").toString(),
	            	                "", "client & client target at client Create", "MWUI", clientLog, null);
	            	            request.setAttribute(new StringBuilder("adaptor_").append(ts).toString(), adaptor);
	            	            request.setAttribute(new StringBuilder("client_").append(ts).toString(), client);
	            	        
	                            }
			                }  
	                    }else {
	                        log.info("error save adaptor");
	                        errors.add("error.client", new ActionMessage("error.client.errorSaveAdaptor"));
	                    }
	                    // On the success path forward stays null, so after this redirect Struts
	                    // writes nothing more.
	                    response.sendRedirect("adaptor.do?action=client_list&clear=true");
	                }
	                          
	        	
	        	}catch (Exception e) {
	        		// Exceptions from loading, the duplicate check or the saves are logged and
	        		// turned into error.general carrying the exception message, which sends the
	        		// user back to the create view.
	        		log.error(e.getMessage(), e);
	        		errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
	        		
	        	}
	            
	        } catch (Exception e) {
	            log.error(e.getMessage(), e);
	            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
	        }
	    
	        // The create view is rendered with the messages. The session objects were changed in
	        // place by the loaders, so they already hold the values just typed.
	        if (!errors.isEmpty()) {
	            saveErrors(request, errors);
	            forward = mapping.findForward("client_create");
	        } 	       
	        return forward;
	    }
	
	
	// CREATE ServerPort (Adaptor Codex Server Port)
	 public ActionForward doServerPortCreate(ActionMapping mapping, ActionForm form, 
			 HttpServletRequest request, HttpServletResponse response) throws Exception {
	        // Opens the server port creation form, like doClientCreate. clear=true resets state,
	        // creates empty ServerPort, Adaptor and AdaptorCodex objects under a new timestamp and
	        // loads all codexes; redirect=true reuses the posted ts. Errors show the server port
	        // list.
	        ActionForward forward = null;

	        ActionMessages errors = new ActionMessages();
	        try {
	            ServletContext ctx = getServlet().getServletContext();
	            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

	            String newTs = String.valueOf(System.currentTimeMillis());
	            if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
	                Util.clearSession(request, psiConfig);
	                request.setAttribute("ts", newTs);
	                // ServerPort and Adaptor are first looked up as request attributes, which are
	                // normally absent under a brand-new timestamp. New ones are then created and
	                // stored in the request and, further down, in the session.
	                ServerPort serverPort = (ServerPort) request.getAttribute(new StringBuilder("serverPort_").append(newTs).toString());
	                if (serverPort == null) {
	                    serverPort = new ServerPort();
	                    request.setAttribute(new StringBuilder("serverPort_").append(newTs).toString(), serverPort);
	                }
	                
	                Adaptor adaptor = (Adaptor) request.getAttribute(new StringBuilder("adaptor_").append(newTs).toString());
	                if (adaptor == null) {
	                    adaptor = new Adaptor();
	                    request.setAttribute(new StringBuilder("adaptor_").append(newTs).toString(), adaptor);
	                }
	                
	                AdaptorCodex adaptorCodexes = (AdaptorCodex) request.getSession().getAttribute(new StringBuilder("adaptorCodexes_").append(newTs).toString());
	                if (adaptorCodexes == null) {
	                    adaptorCodexes = new AdaptorCodex();
	                    request.getSession().setAttribute(new StringBuilder("adaptorCodexes_").append(newTs).toString(), adaptorCodexes);
	                }
	                
	                // Unlike the client create form, the codex list is queried on every clear
	                // visit, without the session cache and without ordering.
	                id.co.zenlabex.service.List codexList = psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM Codex codex WHERE 1=1", null, 0, 0);
	                Object[] codex = codexList.getItems();
	                request.getSession().setAttribute("codexList", codex);
	                
	                request.getSession().setAttribute(new StringBuilder("serverPort_").append(newTs).toString(), serverPort);
	                request.getSession().setAttribute(new StringBuilder("adaptor_").append(newTs).toString(), adaptor);          
	                request.getSession().setAttribute(new StringBuilder("adaptorCodexes_").append(newTs).toString(), adaptorCodexes);
	            } else if (request.getParameter("redirect") != null  && "true".equalsIgnoreCase(request.getParameter("redirect"))) {
	                newTs = request.getParameter("ts");
	                request.setAttribute("ts", newTs);
	            }
	        } catch (Exception e) {
	            log.error(e.getMessage(), e);
	            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
	        }
	        if (!errors.isEmpty()) {
	            saveErrors(request, errors);
	            forward = doServerPortList(mapping, form, request, response);
	           } else {
	            // When serverPortFocus is sent, the field name is taken from the topsFocus
	            // parameter through focusName, defaulting to adaptorId. The second case reads
	            // request attributes set earlier in the same request and appends topsFocus without
	            // passing it through focusName.
	            if (request.getParameter("serverPortFocus") != null) {
	                request.setAttribute("focus", new 
	                		StringBuilder("<script type='text/javascript' language='javascript'>document.forms.serverPort.")
	                        .append(focusName(request.getParameter("topsFocus"), "adaptorId")).append(".focus();</script>").toString());
	            } else if (request.getAttribute("serverPortFocus") != null) {
	                request.setAttribute("focus", new 
	                		StringBuilder("<script type='text/javascript' language='javascript'>document.forms.serverPort.")
	                        .append((String) request.getAttribute("topsFocus")).append(".focus();</script>").toString());
	            } else {
	                request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.serverPort.adaptorId.focus();</script>");
	            }
	            forward = mapping.findForward("serverPort_create");
	        }
	        return forward;
	    }
	
	 /**
	  * Validates and saves a new server port. The session must hold the ServerPort, the Adaptor
	  * and the editor codex. The entered adaptorId must not belong to an existing Adaptor, and the
	  * codex array must be non-null. The Adaptor then gets that id, each codex id is rebuilt to
	  * point at it, both records are saved and logged, and the user goes to the cleared list.
	  */
	 public ActionForward doServerPortCreateOk(ActionMapping mapping, ActionForm form, 
			 HttpServletRequest request, HttpServletResponse response) throws Exception {
	        ActionForward forward = null;
	        ActionMessages errors = new ActionMessages();
	        String serverPort_filterSb = "";
	        
	        String ts = String.valueOf(System.currentTimeMillis());
	        Util.changeSession(request, sessions, ts);
	        ServerPort serverPort = (ServerPort) request.getSession().getAttribute(new StringBuilder("serverPort_").append(ts).toString());
	        if (serverPort == null) {
	            response.sendRedirect("adaptor.do?action=serverPort_list");
	            return null;
	        }
	        
	        Adaptor adaptor = (Adaptor) request.getSession().getAttribute(new StringBuilder("adaptor_").append(ts).toString());
	        if (adaptor == null) {
	            response.sendRedirect("adaptor.do?action=serverPort_list");
	            return null;
	        }
	        
	        AdaptorCodex adaptorCodexes = (AdaptorCodex) request.getSession().getAttribute(new StringBuilder("adaptorCodexes_").append(ts).toString());
	        if (adaptorCodexes == null) {
	            response.sendRedirect("adaptor.do?action=serverPort_list");
	            return null;
	        }
	        
	        
	        try {
	            
				ServletContext ctx = getServlet().getServletContext();
	            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
	                        	
	            // ServerPort and Adaptor fields are read from the same form, and every validation
	            // message lands in errors, so any single one blocks the save.
	            loadParameter(request, form, serverPort, errors);
	            loadParameterAdaptor(request, form, adaptor, errors);
	            
	            //Cek ID apakah sudah ada, apabila sudah ada akan terjadi error
                NameValue[] filterArray = new NameValue[1];
                NameValue filter = new NameValue();
                filter.setName("id");
                // The duplicate check binds the adaptorId typed for the server port, because that
                // value becomes the Adaptor's id on save.
                filter.setValue(serverPort.getAdaptorId());
                filterArray[0] = filter;
                serverPort_filterSb = " AND adaptor.id = :id";
                Adaptor isExist = (Adaptor) psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", new StringBuilder("FROM Adaptor adaptor WHERE 1 = 1 ")
                    .append(serverPort_filterSb).toString(), filterArray);
                if (isExist != null) {
                	log.info("masuk errorlah harusnya");
                    errors.add("error.serverPort", new ActionMessage("error.code"));
                }
                
                AdaptorCodex[] adaptorCodex = adaptor.getAdaptorCodexesArr();
                if (adaptorCodex == null) {
                	errors.add("error.serverPort", new ActionMessage("error.serverPort.create"));
            	}
                
	            String callerPrincipal = (String) request.getSession().getAttribute("login.user");
	            if (errors.isEmpty()) {
	                // The Adaptor's id, modifying user and time are set just before the save; the
	                // user comes from the login.user session attribute.
	                adaptor.setId(serverPort.getAdaptorId());
	                adaptor.setModifiedBy(callerPrincipal);
	                adaptor.setTimestamp(Calendar.getInstance());       
	                
	                Adaptor adaptorNew = adaptor;
	     		
                    ServerPort newServerPort = serverPort;
                                    
                    if (newServerPort != null){
                    	// errors being empty guarantees the codex array is non-null here. Each
                    	// entry gets a new AdaptorCodex_id holding the adaptor object and the
                    	// entry's own id, for example (P1, X) for adaptor "P1" and codex entry
                    	// "X".
                    	AdaptorCodex[] adaptorCodexNew = new AdaptorCodex[adaptorCodex.length];
                    	if (adaptorCodex != null) {
                            for (int i = 0; i < adaptorCodex.length; i++) {
                                AdaptorCodex_id idCompositeNew = new AdaptorCodex_id();
                            	AdaptorCodex adaptorCodexSetId = adaptorCodex[i];
                            	String idAdaptor = newServerPort.getAdaptorId();
                                System.out.println("idAdaptor ::::: " +idAdaptor);
                                System.out.println("adaptorNew ::::: " +adaptorNew.getId());
                                newServerPort.setAdaptorId(idAdaptor);
                                
                                idCompositeNew.setAdaptorId(adaptorNew);
                                idCompositeNew.setId(adaptorCodexSetId.getId().getId());
                                adaptorCodexSetId.setId(idCompositeNew);
                                adaptorCodexNew[i] = adaptorCodexSetId;
                            }
           				}
                    	adaptor.setAdaptorCodexesArr(adaptorCodexNew);
						
                    	AdaptorCodex[] adaptorCodexNewObj = adaptor.getAdaptorCodexesArr();   
		                
	                    if (errors.isEmpty()) {
		                for (int i = 0; i < adaptorCodexNewObj.length; i++){
		                	AdaptorCodex codex = adaptorCodexNewObj[i];
		                }
                    
	                        // The Adaptor, carrying its codexes, is saved before the ServerPort.
	                        // The Adaptor is reloaded with codexes for the log, while the
	                        // ServerPort is logged as the in-memory object just saved.
	                        psiConfig.save("hibernate-mwconfig.cfg.xml", adaptor, null);
                            psiConfig.save("hibernate-mwconfig.cfg.xml", newServerPort, null);
                            //add aktivitas
                            //adaptor
                            String filterAdaptorStr = "$INCLUDE=adaptorCodexes/*;";
                            Adaptor adaptorLog = (Adaptor) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Adaptor", adaptorNew.getId(), filterAdaptorStr);
                            Util.activityLogging(request, ctx, "",
                	               new StringBuilder(request.getRequestURL().toString()).append("?action=").append("create_ok").toString(),
                	                "", "Adaptor & adaptor codex at server port create", "MWUI", adaptorLog, null);
                            //serverport
                            Util.activityLogging(request, ctx, "", 
             		                new StringBuilder(request.getRequestURL().toString()).append("?action=").append("create_ok").toString(),
             		                "", "Server port create", "MWUI", newServerPort, null);
             		    	request.setAttribute(new StringBuilder("adaptor_").append(ts).toString(), adaptor);
                           	request.setAttribute(new StringBuilder("serverPort_").append(ts).toString(), serverPort);                                
                                
                            // On success the user is redirected to the cleared server port list,
                            // and forward stays null.
                            response.sendRedirect("adaptor.do?action=serverPort_list&clear=true");
                             
	                    }     
                    }else {
                        log.info("error save serverPort");
                        errors.add("error.serverPort", new ActionMessage("error.serverPort.errorSaveAdaptorCodex"));
                    }      
	            }
	        } catch (Exception e) {
	            log.error(e.getMessage(), e);
	            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
	        }
	        // Validation or save errors return to the create view, where the session objects still
	        // hold the entered values.
	        if (!errors.isEmpty()) {
	            saveErrors(request, errors);
	            
	            forward = mapping.findForward("serverPort_create");
	        }	       
	        return forward;
	    }
	
	 /**
	  * Redirects to doClientDetail with clear=true, so the client, its targets and its Adaptor are
	  * reloaded for the adaptorId passed in.
	  */
	 public ActionForward doNewDetailClient(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
	        ActionForward forward = null;
	        String adaptorId = request.getParameter("adaptorId");

			response.sendRedirect(new StringBuilder("adaptor.do?action=client_detail&clear=true&adaptorId=").append(adaptorId).toString());
	        return forward;
	    }
	 
	 /**
	  * Shows one client. With clear=true, the Client (with its targets) and the Adaptor (with its
	  * codexes) are loaded by adaptorId into the session under a new timestamp. redirect=true
	  * reuses ts, and any other request calls Util.changeSession. Errors show the client list.
	  */
	 public ActionForward doClientDetail(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
	        ActionForward forward = null;
	        ActionMessages errors = new ActionMessages();
	        try {
	            ServletContext ctx = getServlet().getServletContext();
	            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

	            String ts = String.valueOf(System.currentTimeMillis());
	            String adaptorId = request. getParameter("adaptorId");
	           
	            if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
	                Util.clearSession(request);
	                request.setAttribute("ts", ts);
	                String filterAdaptorStr = "$INCLUDE=adaptorCodexes/*";
	                // the adaptor id is bound as a query parameter through the filter string
	                String filterStr = new StringBuilder("adaptorId=").append(adaptorId).append(";$INCLUDE=clientTargets/*").toString();
	                
	                // The placeholder name :adaptorId must stay equal to the key before "=" in the
	                // filter string; the client is looked up by adaptorId, not by a separate id.
	                String id_filterSb = " AND client.adaptorId = :adaptorId";
	                Client client = (Client)psiConfig.queryUnique("hibernate-mwconfig.cfg.xml",
	                    new StringBuilder("FROM Client client WHERE 1=1 ").append(id_filterSb).toString(),filterStr);
	                
	                Adaptor adaptor = (Adaptor) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Adaptor", request.getParameter("adaptorId"),filterAdaptorStr);
	                request.getSession().setAttribute(new StringBuilder("client_").append(ts).toString(), client);
	                request.getSession().setAttribute(new StringBuilder("adaptor_").append(ts).toString(), adaptor);
	                // An empty ClientTarget backs the detail page's target editor.
	                request.getSession().setAttribute(new StringBuilder("clientTargets_").append(ts).toString(), new ClientTarget());
	            } else if (request.getParameter("redirect") != null
	                    && "true".equalsIgnoreCase(request.getParameter("redirect"))) {
	                ts = request.getParameter("ts");
	                request.setAttribute("ts", ts);
	            } else {
	                Util.changeSession(request, sessions, String.valueOf(ts));
	            }
	        } catch (Exception e) {
	            log.error(e.getMessage(), e);
	            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
	        }
	        if (!errors.isEmpty()) {
	            saveErrors(request, errors);
	            forward = doClientList(mapping, form, request, response);
	        } else {
	            forward = mapping.findForward("client_detail");
	        }
	        return forward;
	    }
	 
	 /**
	  * Opens the client edit page. clear=true empties earlier state, fills the shared codex cache
	  * if needed and stores blank Adaptor, Client, ClientTarget and AdaptorCodex objects under a
	  * new timestamp; doEditSearchClient later stores the found records. redirect=true reuses ts,
	  * and any other request calls Util.changeSession.
	  */
	 public ActionForward doClientEdit(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
	        ActionForward forward = null;
	        ActionMessages errors = new ActionMessages();
	        try {
	            ServletContext ctx = getServlet().getServletContext();
	            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
	            System.out.println("************************************************************");
	            System.out.println("Debug client.edit.01");
	            String newTs = String.valueOf(System.currentTimeMillis());
	            if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
	                Util.clearSession(request, psiConfig);
	                
	                // Same session cache as doClientCreate. This query has no ORDER BY, so the
	                // cached order depends on which screen filled the cache first.
	                id.co.zenlabex.service.List codexList = (id.co.zenlabex.service.List) request.getSession().getAttribute("session.codexList");
	                if (codexList == null) {
	                    codexList = psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM Codex codex WHERE 1=1", null, 0, 0);
	                    request.getSession().setAttribute("session.codexList", codexList);
	                }
	                Object[] codex = codexList.getItems();
	                System.out.println("************************************************************");
	                System.out.println("Debug client.edit.02");
	                request.getSession().setAttribute("codexList", codex);
	                
	                request.setAttribute("ts", newTs);
	                request.getSession().setAttribute(new StringBuilder("adaptor_").append(newTs).toString(), new Adaptor());
	                request.getSession().setAttribute(new StringBuilder("client_").append(newTs).toString(), new Client());
	                request.getSession().setAttribute(new StringBuilder("clientTargets_").append(newTs).toString(), new ClientTarget());
	                request.getSession().setAttribute(new StringBuilder("adaptorCodexes_").append(newTs).toString(), new AdaptorCodex());
	            } else if (request.getParameter("redirect") != null && "true".equalsIgnoreCase(request.getParameter("redirect"))) {
	                newTs = request.getParameter("ts");
	                request.setAttribute("ts", newTs);
	            } else {
	                Util.changeSession(request, sessions, String.valueOf(newTs));
	            }
	            Client client = (Client) request.getSession().getAttribute(new StringBuilder("client_").append(newTs).toString());
	            request.getSession().setAttribute(new StringBuilder("client_").append(newTs).toString(), client);

	            Adaptor adaptor = (Adaptor) request.getSession().getAttribute(new StringBuilder("adaptor_").append(newTs).toString());
                request.getSession().setAttribute(new StringBuilder("adaptor_").append(newTs).toString(), adaptor);
                System.out.println("************************************************************");
                System.out.println("Debug client.edit.03");
	        } catch (Exception e) {
	            log.error(e.getMessage(), e);
	            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
	        }
	        if (!errors.isEmpty()) {
	            saveErrors(request, errors);
	            forward = mapping.findForward("client_edit");
	        } else {
	            // The focus field comes from the itemFocus parameter through focusName, else from
	            // an itemFocus request attribute set earlier in this request, else adaptorId.
	            if (request.getParameter("itemFocus") != null) {
	                request.setAttribute("focus", new StringBuilder("<script type='text/javascript' language='javascript'>document.forms.client.")
	                        .append(focusName(request.getParameter("itemFocus"), "adaptorId")).append(".focus();</script>").toString());
	            } else if (request.getAttribute("itemFocus") != null) {
	                request.setAttribute("focus", new StringBuilder("<script type='text/javascript' language='javascript'>document.forms.client.")
	                        .append((String) request.getAttribute("itemFocus")).append(".focus();</script>").toString());
	            } else {
	                request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.client.adaptorId.focus();</script>");
	            }
	            forward = mapping.findForward("client_edit");
	        }
	        return forward;
	    }

	 
	
	/**
	 * Looks up a client for editing by the idSearch parameter. The Adaptor is read with its
	 * codexes and the Client with its targets, both by the same id, and both are stored under a
	 * new timestamp with blank editors. The handler always forwards to client_edit.
	 */
	public ActionForward doEditSearchClient(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
			HttpServletResponse response) throws Exception {       
	        ActionMessages errors = new ActionMessages();
	        
	        String newTs = String.valueOf(System.currentTimeMillis());
	        Util.changeSession(request, sessions, newTs);
	        
	        Client client = null;
	        Adaptor adaptor = null;
	        ServletContext ctx = getServlet().getServletContext();
	        PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
	        String id1 = null;
	        
	        try {
	            // A missing idSearch throws on trim and is reported as error.general. An empty one
	            // adds error.client.idSearch and skips the lookups.
	            id1 = request.getParameter("idSearch").trim();
	                                
	            if (Util.isNullOrEmpty(id1)) {
	                errors.add("errors.client",  new ActionMessage("error.client.idSearch"));
	            }
	            if (errors.isEmpty()) {
	                try {
	                	// Each filter string binds the searched id to the placeholder named in its
	                	// query (id for Adaptor, adaptorId for Client) and asks for the child
	                	// collection to be included.
	                	String adaptorCodex_filterStr = new StringBuilder("id=").append(id1).append(";$INCLUDE=adaptorCodexes/*").toString();
	                	String client_filterStr = new StringBuilder("adaptorId=").append(id1).append(";$INCLUDE=clientTargets/*").toString();
	                	
	                	adaptor = (Adaptor)psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", 
	                			"FROM Adaptor adaptor WHERE id = :id", adaptorCodex_filterStr);
	                	client = (Client)psiConfig.queryUnique("hibernate-mwconfig.cfg.xml",
	                			"FROM Client client WHERE adaptorId = :adaptorId", client_filterStr);
	                	
	                       
	                } catch (Exception e) {
	                    // Lookup failures are rethrown unchecked, so the outer catch reports them
	                    // as error.general with the cause's message.
	                    throw new RuntimeException(e.getMessage(), e);
	                }
	                // Whatever the Adaptor lookup returned, a missing Client adds
	                // error.client.notExist.
	                if ((adaptor != null || adaptor == null) && client == null) {
	                	errors.add("error.general", new ActionMessage("error.client.notExist"));
	                }
	                // The results are stored as returned, including null, with empty editor
	                // objects for targets and codexes.
	                request.getSession().setAttribute(new StringBuilder("client_").append(newTs).toString(), client);
	                request.getSession().setAttribute(new StringBuilder("adaptor_").append(newTs).toString(), adaptor);
	                request.getSession().setAttribute(new StringBuilder("clientTargets_").append(newTs).toString(), new ClientTarget());
	                request.getSession().setAttribute(new StringBuilder("adaptorCodexes_").append(newTs).toString(), new AdaptorCodex());
	                
	            }
	        } catch (Exception e) {
	            log.error(e.getMessage(), e);
	            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
	        }
	        // On any error the found records are replaced by blank Adaptor and Client objects, so
	        // the edit form starts empty, and focus goes to adaptorId.
	        if (!errors.isEmpty()) {
	            saveErrors(request, errors);	 
	            adaptor = new Adaptor();
	            request.getSession().setAttribute(new StringBuilder("adaptor_").append(newTs).toString(), adaptor);
	            client = new Client();
		            request.getSession().setAttribute(new StringBuilder("client_").append(newTs).toString(), client);
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>" +
	            "document.forms.client.adaptorId.focus();</script>");
	        }  else {
	            if (request.getParameter("itemFocus") != null) {
	                request.setAttribute("focus", new StringBuilder("<script type='text/javascript' language='javascript'>document.forms.client.")
	                        .append(focusName(request.getParameter("itemFocus"), "adaptorId")).append(".focus();</script>").toString());
	            } else if (request.getAttribute("itemFocus") != null) {
	                request.setAttribute("focus", new StringBuilder("<script type='text/javascript' language='javascript'>document.forms.client.")
	                        .append((String) request.getAttribute("itemFocus")).append(".focus();</script>").toString());
	            } else {
	                request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.client.adaptorId.focus();</script>");
	            }
	        }
	        return mapping.findForward("client_edit");
	    }
	
	 
	/**
	 * Saves an edited client. Deep copies of the session Adaptor and Client are taken first, so
	 * the activity log can compare before and after. The form values are loaded, the Adaptor takes
	 * the client's adaptorId, and the saves run in this order: Adaptor, Client, each target, each
	 * codex. On success the user goes to the client list; on errors, back to client_edit.
	 */
	public ActionForward doClientEditOk(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
			HttpServletResponse response) throws Exception {
	        ActionForward forward = null;
	        ActionMessages errors = new ActionMessages();

	        String ts = String.valueOf(System.currentTimeMillis());
	        Util.changeSession(request, sessions, ts);

	        ServletContext ctx = getServlet().getServletContext();
	        PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

	        Adaptor adaptor = (Adaptor) request.getSession().getAttribute(new StringBuilder("adaptor_").append(ts).toString());
	        if (adaptor == null) {
	            response.sendRedirect("adaptor.do?action=client_list");
	            return null;
	        }
	        Client client = (Client) request.getSession().getAttribute(new StringBuilder("client_").append(ts).toString());
	        if (client == null) {
	            response.sendRedirect("adaptor.do?action=client_list");
	            return null;
	        }
	        
	        try {
	            // The copies must be made before loadParameterClient and loadParameterAdaptor,
	            // which change the session objects in place.
	            Adaptor adaptorOld = (Adaptor) CopyObject.deepCopy(adaptor);
	            Client clientOld = (Client) CopyObject.deepCopy(client);
	            
	        	loadParameterClient(request, form, client, errors);
	        	loadParameterAdaptor(request, form, adaptor, errors);
	        	
	        	String callerPrincipal = (String) request.getSession().getAttribute("login.user");
	        	adaptor.setId(client.getAdaptorId());
	        	adaptor.setModifiedBy(callerPrincipal);
	        	adaptor.setTimestamp(Calendar.getInstance());
    	
	        	// The Adaptor is saved as soon as the form values pass validation, before the
	        	// codex check below. A missing codex array therefore leaves the Adaptor save done
	        	// while the Client is not saved.
	        	Adaptor adaptorNew = errors.isEmpty() ? (Adaptor) psiConfig.save("hibernate-mwconfig.cfg.xml", adaptor, null) : null;
	        	AdaptorCodex[] adaptorCodexes = adaptor.getAdaptorCodexesArr();
	        	if (adaptorCodexes == null) {
	        		log.info("adaptorCodexes==null");
	        		errors.add("errors.client", 
	        				new ActionMessage("error.client.adaptorCodexes"));
	        	}
	        	
	        	// The Client is saved only when no error has been recorded, including the codex
	        	// check. The object returned by the service is used below as the parent of every
	        	// target.
	        	Client clientNew = errors.isEmpty() ? (Client) psiConfig.save("hibernate-mwconfig.cfg.xml", client, null) : null;
	        	ClientTarget[] clientTargets = client.getClientTargetsArr();
	        	if (clientTargets == null) {
	        		log.info("clientTargets==null");
	        		errors.add("errors.client", 
	        				new ActionMessage("error.client.clientTarget"));
	        	}
	        	if (errors.isEmpty()) {
	        		// Each target receives a new ClientTarget_id with the saved client and its own
	        		// id, then is saved one by one; the create handler instead saves only the
	        		// parent.
	        		if (clientNew != null && clientTargets != null) {
	        			ClientTarget[] clientTargetNew = new ClientTarget[clientTargets.length];
	        			if(clientTargets != null){
	        				for(int i = 0; i < clientTargets.length; i++){
	        					String idAdaptorClient = clientNew.getAdaptorId();
	        					clientNew.setAdaptorId(idAdaptorClient);
	        					
	        					ClientTarget clientTargetSetId = clientTargets[i];
	        					ClientTarget_id idCompositeNew = new ClientTarget_id();
	        					idCompositeNew.setClientId(clientNew);
	        					idCompositeNew.setId(clientTargetSetId.getId().getId());
	        					clientTargetSetId.setId(idCompositeNew);
	        					clientTargetNew[i] = clientTargetSetId;
	        				}
	        			}
	        			client.setClientTargetsArr(clientTargetNew);
	        		
	        			ClientTarget[] clientTargetNewObj = client.getClientTargetsArr();
	        			if(errors.isEmpty()){
	        				for(int i = 0; i < clientTargetNewObj.length; i++){
	        					ClientTarget newObjClientTarget = clientTargetNewObj[i];
	        					psiConfig.save("hibernate-mwconfig.cfg.xml", newObjClientTarget, null);				
	        				}
	        			}
	        		}
	        
	        		// Codexes are rebuilt against the Adaptor returned by the save, and each is
	        		// saved on its own. The activity log then receives the pre-edit deep copies
	        		// and the reloaded records.
	        		if(adaptorNew != null && adaptorCodexes != null){
	        			AdaptorCodex[] adaptorCodexNew = new AdaptorCodex[adaptorCodexes.length];
	        			if(adaptorCodexes != null){
	        				for(int i = 0; i < adaptorCodexes.length; i++){
	        					AdaptorCodex adaptorCodexSetId = adaptorCodexes[i];
	        					
	        					String idAdaptor = adaptorNew.getId();
	        					adaptorNew.setId(idAdaptor);
	        					
	        					AdaptorCodex_id idCompositeNew = new AdaptorCodex_id();
	        					idCompositeNew.setAdaptorId(adaptorNew);
	        					idCompositeNew.setId(adaptorCodexSetId.getId().getId());
	        					adaptorCodexSetId.setId(idCompositeNew);
	        					adaptorCodexNew[i] = adaptorCodexSetId;
	        				}
	        			}
	        			adaptor.setAdaptorCodexesArr(adaptorCodexNew);
	        			AdaptorCodex[] adaptorCodexNewObj = adaptor.getAdaptorCodexesArr();
	        			if(errors.isEmpty()){
	        				for(int i = 0; i < adaptorCodexNewObj.length; i++){
	        					AdaptorCodex newObjAdaptorCodex = adaptorCodexNewObj[i];
	        					psiConfig.save("hibernate-mwconfig.cfg.xml", newObjAdaptorCodex, null);
	        				}
	        			}
	        			
	        			
	        			//add aktivitas
	        			String filterAdaptorStr = "$INCLUDE=adaptorCodexes/*;";
	        			String filterStr = "$INCLUDE=clientTargets/*";
	        			Adaptor adaptorLog = (Adaptor) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Adaptor", adaptorNew.getId(), filterAdaptorStr);
	        			Client clientLog = (Client) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Client", clientNew.getAdaptorId(), filterStr);
	        			Util.activityLogging(request, ctx, "",
	        					new StringBuilder(request.getRequestURL().toString()).append("?action=").append("edit_ok").toString(),
	        					"", "adaptor & adaptor codex at client edit", "MWUI", adaptorOld, adaptorLog);
	        			Util.activityLogging(request, ctx, "",
	        					new StringBuilder(request.getRequestURL().toString()).append("?action=").append("edit_ok").toString(),
	        					"", "client & client target at client edit", "MWUI", clientOld, clientLog);
	        		}
	        		// Reached whenever no error was recorded. The client list is opened without
	        		// clear, so its remembered filters apply.
	        		response.sendRedirect("adaptor.do?action=client_list");  
	        	}
	        } catch (Exception e) {
	            log.error(e.getMessage(), e);
	            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
	        }
	        // Errors send the user back to client_edit with the messages.
	        if (!errors.isEmpty()) {
	        	log.info("masuk sini !!");
	            saveErrors(request, errors);
	            forward = mapping.findForward("client_edit");
	        } 
	   
	        return forward;
	    }

	 
	 
	/**
	 * Server port counterpart of doEditSearchClient. idSearch selects the Adaptor (with codexes)
	 * and the ServerPort, both by the same id, and the result is stored under a new timestamp with
	 * an empty codex editor. The handler always forwards to serverPort_edit.
	 */
	public ActionForward doServerPortEditSearch(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
			HttpServletResponse response) throws Exception {       
	        ActionMessages errors = new ActionMessages();
	        
	        String newTs = String.valueOf(System.currentTimeMillis());
	        Util.changeSession(request, sessions, newTs);
	        
	        Adaptor adaptor = null;
	        ServerPort serverPort = null;	        
	        ServletContext ctx = getServlet().getServletContext();
	        PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
	        String id1 = null;
	        
	        try {
	            id1 = request.getParameter("idSearch").trim();
	                                
	            if (Util.isNullOrEmpty(id1)) {
	                errors.add("errors.serverPort",  new ActionMessage("error.serverPort.idSearch"));
	            }
	            if (errors.isEmpty()) {
	                try {
	                	String adaptorCodex_filterStr = new StringBuilder("id=").append(id1).append(";$INCLUDE=adaptorCodexes/*").toString();
	                	// The ServerPort filter string binds only adaptorId and requests no child
	                	// collection.
	                	String serverPort_filterStr = new StringBuilder("adaptorId=").append(id1).toString();
	                	
	                	adaptor = (Adaptor)psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", 
	                			"FROM Adaptor adaptor WHERE id = :id", adaptorCodex_filterStr);
	                	serverPort = (ServerPort)psiConfig.queryUnique("hibernate-mwconfig.cfg.xml",
	                			"FROM ServerPort serverPort WHERE adaptorId = :adaptorId", serverPort_filterStr);
	                	
	                       
	                } catch (Exception e) {
	                    throw new RuntimeException(e.getMessage(), e);
	                }
	                // A missing ServerPort adds error.serverPort.notExist, whatever the Adaptor
	                // lookup returned.
	                if ((adaptor == null || adaptor != null) && serverPort == null) {
	                	errors.add("error.general", new ActionMessage("error.serverPort.notExist"));
	                }
	               
	                request.getSession().setAttribute(new StringBuilder("adaptor_").append(newTs).toString(), adaptor);
	                request.getSession().setAttribute(new StringBuilder("serverPort_").append(newTs).toString(), serverPort);
	                request.getSession().setAttribute(new StringBuilder("adaptorCodexes_").append(newTs).toString(), new AdaptorCodex());
	            }
	        } catch (Exception e) {
	            log.error(e.getMessage(), e);
	            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
	        }
	        // On error both objects are replaced by blank ones, and focus goes to the codex id
	        // field idAdaptorCodexes.
	        if (!errors.isEmpty()) {
	            saveErrors(request, errors);	 
	            adaptor = new Adaptor();
	            request.getSession().setAttribute(new StringBuilder("adaptor_").append(newTs).toString(), adaptor);
	            serverPort = new ServerPort();
		            request.getSession().setAttribute(new StringBuilder("serverPort_").append(newTs).toString(), serverPort);
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>" +
	            "document.forms.serverPort.idAdaptorCodexes.focus();</script>");
	        }  else {
	            // Focus comes from the itemFocus parameter through focusName, with
	            // idAdaptorCodexes as fallback; else from an itemFocus request attribute; else
	            // idAdaptorCodexes.
	            if (request.getParameter("itemFocus") != null) {
	                request.setAttribute("focus", new StringBuilder("<script type='text/javascript' language='javascript'>document.forms.serverPort.")
	                        .append(focusName(request.getParameter("itemFocus"), "idAdaptorCodexes")).append(".focus();</script>").toString());
	            } else if (request.getAttribute("itemFocus") != null) {
	                request.setAttribute("focus", new StringBuilder("<script type='text/javascript' language='javascript'>document.forms.serverPort.")
	                        .append((String) request.getAttribute("itemFocus")).append(".focus();</script>").toString());
	            } else {
	                request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.serverPort.idAdaptorCodexes.focus();</script>");
	            }
	        }
	        return mapping.findForward("serverPort_edit");
	    }
	
		/**
		 * Opens the server port edit page. clear=true resets state, reloads every codex into
		 * "codexList" and stores blank Adaptor, ServerPort and AdaptorCodex objects under a new
		 * timestamp. redirect=true reuses ts, and other requests call Util.changeSession.
		 */
		public ActionForward doServerPortEdit(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
	        ActionForward forward = null;
	        ActionMessages errors = new ActionMessages();
	        try {
	            ServletContext ctx = getServlet().getServletContext();
	            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

	            String newTs = String.valueOf(System.currentTimeMillis());
	            if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
	                Util.clearSession(request, psiConfig);

	                id.co.zenlabex.service.List codexList = psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM Codex codex WHERE 1=1", null, 0, 0);
	                Object[] codex = codexList.getItems();
	                request.getSession().setAttribute("codexList", codex);

	                request.setAttribute("ts", newTs);
	                request.getSession().setAttribute(new StringBuilder("adaptor_").append(newTs).toString(), new Adaptor());
	                request.getSession().setAttribute(new StringBuilder("serverPort_").append(newTs).toString(), new ServerPort());

	                request.getSession().setAttribute(new StringBuilder("adaptorCodexes_").append(newTs).toString(), new AdaptorCodex());
	            } else if (request.getParameter("redirect") != null && "true".equalsIgnoreCase(request.getParameter("redirect"))) {
	                newTs = request.getParameter("ts");
	                request.setAttribute("ts", newTs);
	            } else {
	                Util.changeSession(request, sessions, String.valueOf(newTs));
	            }
	            Adaptor adaptor = (Adaptor) request.getSession().getAttribute(new StringBuilder("adaptor_").append(newTs).toString());
	            request.getSession().setAttribute(new StringBuilder("adaptor_").append(newTs).toString(), adaptor);

	            ServerPort serverPort = (ServerPort) request.getSession().getAttribute(new StringBuilder("serverPort_").append(newTs).toString());
	            request.getSession().setAttribute(new StringBuilder("serverPort_").append(newTs).toString(), serverPort);
	        } catch (Exception e) {
	            log.error(e.getMessage(), e);
	            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
	        }
	        if (!errors.isEmpty()) {
	            saveErrors(request, errors);
	            forward = mapping.findForward("serverPort_edit");
	        } else {
	            // The focus fallback here is adaptorId, whereas the edit search handler falls back
	            // to idAdaptorCodexes.
	            if (request.getParameter("itemFocus") != null) {
	                request.setAttribute("focus", new StringBuilder("<script type='text/javascript' language='javascript'>document.forms.serverPort.")
	                        .append(focusName(request.getParameter("itemFocus"), "adaptorId")).append(".focus();</script>").toString());
	            } else if (request.getAttribute("itemFocus") != null) {
	                request.setAttribute("focus", new StringBuilder("<script type='text/javascript' language='javascript'>document.forms.serverPort.")
	                        .append((String) request.getAttribute("itemFocus")).append(".focus();</script>").toString());
	            } else {
	                request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.serverPort.adaptorId.focus();</script>");
	            }
	            forward = mapping.findForward("serverPort_edit");
	        }
	        return forward;
	    }
		
			/**
			 * Saves an edited server port. It takes deep copies for the log and loads form values
			 * onto the session Adaptor and ServerPort. If nothing failed validation, the Adaptor
			 * takes the server port's adaptorId and both are saved; each codex is then re-pointed
			 * at the saved Adaptor and saved, and both changes are logged. Success redirects to
			 * the cleared server port list.
			 */
			public ActionForward doServerPortEditOk(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
					HttpServletResponse response) throws Exception {
				ActionForward forward = null;
				ActionMessages errors = new ActionMessages();
				
				 String ts = String.valueOf(System.currentTimeMillis());
			        Util.changeSession(request, sessions, ts);

			        ServletContext ctx = getServlet().getServletContext();
			        PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			        Adaptor adaptor = (Adaptor) request.getSession().getAttribute(new StringBuilder("adaptor_").append(ts).toString());
			        if (adaptor == null) {
			            response.sendRedirect("adaptor.do?action=serverPort_list");
			            return null;
			        }
			        ServerPort serverPort = (ServerPort) request.getSession().getAttribute(new StringBuilder("serverPort_").append(ts).toString());
			        if (serverPort == null) {
			            response.sendRedirect("adaptor.do?action=serverPort_list");
			            return null;
			        }
			        try {
			        	 Adaptor adaptorOld = (Adaptor) CopyObject.deepCopy(adaptor);
						 ServerPort serverPortOld = (ServerPort) CopyObject.deepCopy(serverPort);
						 
						 loadParameterAdaptor(request, form, adaptor, errors);
						 loadParameter(request, form, serverPort, errors);
						 if (errors.isEmpty()){
							 adaptor.setId(serverPort.getAdaptorId());
							 Adaptor adaptorNew = (Adaptor) psiConfig.save("hibernate-mwconfig.cfg.xml", adaptor, null);
							 ServerPort serverPortNew = (ServerPort) psiConfig.save("hibernate-mwconfig.cfg.xml", serverPort, null);
							 
							 AdaptorCodex[] adaptorCodexes = adaptor.getAdaptorCodexesArr();
							 if(adaptorNew != null){
								 // A null codex array gives an empty array here, so an Adaptor
								 // without codexes is saved without error; the client edit handler
								 // instead requires codexes.
								 AdaptorCodex[] adaptorCodexNew = new AdaptorCodex[adaptorCodexes == null ? 0 : adaptorCodexes.length];
								 if(adaptorCodexes != null){
									 for (int i = 0; i < adaptorCodexes.length; i++){
										 AdaptorCodex adaptorCodexSetId = adaptorCodexes[i];
																				 
										 String idAdaptor = adaptorNew.getId();
										 adaptorNew.setId(idAdaptor);
										 
										 AdaptorCodex_id idCompositeNew = new AdaptorCodex_id();
										 idCompositeNew.setAdaptorId(adaptorNew);
										 idCompositeNew.setId(adaptorCodexSetId.getId().getId());
										 
										 adaptorCodexSetId.setId(idCompositeNew);
										 adaptorCodexNew[i] = adaptorCodexSetId;
									 }
								 }
								 adaptor.setAdaptorCodexesArr(adaptorCodexNew);
								 
								 AdaptorCodex[] adaptorCodexNewObj = adaptor.getAdaptorCodexesArr();
								 if(errors.isEmpty()){
									 for (int i = 0 ; i < adaptorCodexNewObj.length; i++){
										 AdaptorCodex newObjAdaptorCodex = adaptorCodexNewObj[i];
										 psiConfig.save("hibernate-mwconfig.cfg.xml", newObjAdaptorCodex, null);
									 }
								 }
								
								//add aktivitas
									String filterAdaptorStr = "$INCLUDE=adaptorCodexes/*;";
									Adaptor adaptorLog = (Adaptor) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Adaptor", adaptorNew.getId(), filterAdaptorStr);
									// The ServerPort is reloaded by the adaptorId of the saved
									// object, to supply the "after" side of its log entry.
									ServerPort serverPortLog = (ServerPort) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "ServerPort", serverPortNew.getAdaptorId(), null);
				 
									Util.activityLogging(request, ctx, "",
											new StringBuilder(request.getRequestURL().toString()).append("?action=").append("edit_ok").toString(),
											"", "Adaptor & adaptor codex at server port edit", "MWUI", adaptorOld, adaptorLog);
									Util.activityLogging(request, ctx, "",
													new StringBuilder(request.getRequestURL().toString()).append("?action=").append("edit_ok").toString(),
													"", "Server port edit", "MWUI", serverPortOld, serverPortLog);
							 }
							 response.sendRedirect("adaptor.do?action=serverPort_list&clear=true");
							 return null;
						  }
			        } catch (Exception e) {
			            log.error(e.getMessage(), e);
			            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			        }
					// Only validation or save failures reach this view; the success path returned
					// after its redirect.
					if (!errors.isEmpty()) {
	        		saveErrors(request, errors);
	        		forward = mapping.findForward("serverPort_edit");
			        }
			        return forward;
			    }
 
			/**
			 * Copies the server port form fields onto serverPort and records each problem in
			 * errors. All reads share one try block. A missing adaptorId, server or group
			 * parameter throws on trim, is reported as error.general and leaves the fields after
			 * it unset.
			 */
			public void loadParameter(HttpServletRequest request, ActionForm form, 
	                ServerPort serverPort, ActionMessages errors) throws Exception {
	        try {
	        	//idAdaptor
	            String adaptorId = request.getParameter("adaptorId").trim();
	            serverPort.setAdaptorId(adaptorId);
	            if (Util.isNullOrEmpty(adaptorId)) {
	                errors.add("error.serverPort", new ActionMessage("error.serverPort.adaptorId"));
	            }
	            
	            //port
	            String portStr = request.getParameter("port");
	            // Port rules: empty gives 0 with error.serverPort.port; a negative number gives 0
	            // with error.serverPort.port.negatif; non-numeric text keeps 0 with
	            // error.serverPort.port.invalid. So "8080" stores 8080, "-1" stores 0 with an
	            // error, and "80a" stores 0 with an error.
	            Integer port  = 0;
	            if (Util.isNullOrEmpty(portStr)) {
	            	port = 0;
	                errors.add("error.serverPort", new ActionMessage("error.serverPort.port"));
	            } else {
	                try {
	                    port = new Integer(portStr);
	                    if (port.compareTo(0) < 0) {
	                    	port = 0;
	                        errors.add("error.serverPort", new ActionMessage("error.serverPort.port.negatif"));
	                    }
	                } catch (NumberFormatException e) {
	                    errors.add("error.serverPort", new ActionMessage("error.serverPort.port.invalid"));
	                }
	            }
	            serverPort.setPort(port);
	            
	            //Server
	            String server =  request.getParameter("server").trim();
	            // Blank server and group values are stored as null rather than as empty strings.
	            serverPort.setServer(server);
	            if(Util.isNullOrEmpty(server)){
	            	serverPort.setServer(null);
	            }
	            
	            //Group
	            String group = request.getParameter("group").trim();
	            serverPort.setGroup(group);
	            if(Util.isNullOrEmpty(group)){
	            	serverPort.setGroup(null);
	            }
	                
	        } catch (Exception e) {
	        	log.error(e.getMessage(), e);
	            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
	        }
	    }

	 /**
	  * Copies the client form fields onto client and records problems in errors. As with
	  * loadParameter, a missing adaptorId, closeQueue, controlQueue or node parameter throws on
	  * trim inside the single try and leaves later fields unset.
	  */
	 public void loadParameterClient(HttpServletRequest request, ActionForm form, Client client, 
	            ActionMessages errors) throws Exception {
	        try {	            
	            String adaptorId = request.getParameter("adaptorId").trim();
	            client.setAdaptorId(adaptorId);
	            if (Util.isNullOrEmpty(adaptorId)) {
	                errors.add("error.client", new ActionMessage("error.client.adaptorId"));
	            }

	            String idleWaitStr = request.getParameter("idleWait");
	            // Idle wait: empty stores 0. A negative value stores null with
	            // error.client.idleWait.negatif, where the other numeric fields store 0.
	            // Non-numeric text keeps 0 with error.client.idleWait.invalid. So "1500" gives
	            // 1500L and "-3" gives null.
	            Long idleWait = 0L;
	            if (Util.isNullOrEmpty(idleWaitStr)) {
	            	idleWait = 0L;
	            } else {
	                try {
	                	idleWait = new Long(idleWaitStr);
	                    if (idleWait.compareTo((long) 0) < 0) {
	                    	idleWait = null;
	                        errors.add("error.client", new ActionMessage("error.client.idleWait.negatif"));
	                    }
	                } catch (NumberFormatException e) {
	                    errors.add("error.client", new ActionMessage("error.client.idleWait.invalid"));
	                }
	            }
	            client.setIdleWait(idleWait);
	
	            String timeoutStr = request.getParameter("timeout");
	            // Timeout: empty gives 0 with no message, non-numeric text gives 0 with
	            // error.client.timeout.invalid, and a negative value gives 0 with
	            // error.client.timeout.negatif.
	            Integer timeout = 0;
	            if (Util.isNullOrEmpty(timeoutStr)) {
	            	timeout = 0;
	            } else {
	                try {
	                    timeout = new Integer(timeoutStr);
	                    if (timeout.compareTo(0) < 0) {
	                        timeout = 0;
	                        errors.add("error.client", new ActionMessage("error.client.timeout.negatif"));
	                    }
	                } catch (NumberFormatException e) {
	                    errors.add("error.client", new ActionMessage("error.client.timeout.invalid"));
	                }
	            }
	            client.setTimeout(timeout);
	            
	            String closeQueue = request.getParameter("closeQueue").trim();
	            client.setCloseQueue(closeQueue); 
	            if(Util.isNullOrEmpty(closeQueue)){
	            	client.setCloseQueue(null);
	            }
	            
	            String controlQueue =  request.getParameter("controlQueue").trim();
	            client.setControlQueue(controlQueue);
	            if(Util.isNullOrEmpty(controlQueue)){
	            	client.setControlQueue(null);
	            }
	            
	            String keepConnStr = request.getParameter("keepConn");
	            // keepConn differs: empty stays null, a negative value becomes 0 with an error,
	            // and non-numeric text keeps null with error.client.keepConn.invalid.
	            Integer keepConn = null;
	            if (Util.isNullOrEmpty(keepConnStr)) {
	            	keepConn = null;
	            } else {
	                try {
	                	keepConn = new Integer(keepConnStr);
	                    if (keepConn.compareTo(0) < 0) {
	                    	keepConn = 0;
	                        errors.add("error.client", new ActionMessage("error.client.keepConn.negatif"));
	                    }
	                } catch (NumberFormatException e) {
	                    errors.add("error.client", new ActionMessage("error.client.keepConn.invalid"));
	                }
	            }
	            client.setKeepConn(keepConn);
	            
	            String reuseDelayStr = request.getParameter("reuseDelay");
	            // reuseDelay follows the timeout rules: 0 when empty, and 0 plus an error when
	            // negative or non-numeric.
	            Integer reuseDelay = 0;
	            if (Util.isNullOrEmpty(reuseDelayStr)) {
	            	reuseDelay = 0;
	            } else {
	                try {
	                    reuseDelay = new Integer(reuseDelayStr);
	                    if (reuseDelay.compareTo(0) < 0) {
	                    	reuseDelay = 0;
	                        errors.add("error.client", new ActionMessage("error.client.reuseDelay.negatif"));
	                    }
	                } catch (NumberFormatException e) {
	                    errors.add("error.client", new ActionMessage("error.client.reuseDelay.invalid"));
	                }
	            }
                client.setReuseDelay(reuseDelay);
	            
                String node = request.getParameter("node").trim();
                // node, like the queue names, is stored trimmed, or null when blank.
                client.setNode(node);
                if(Util.isNullOrEmpty(node)){
                	client.setNode(null);
                }
                
	        } catch (Exception e) {
	            log.error(e.getMessage(), e);
	            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
	        }        
	    }
	
	 /**
	  * Reads one client target from the form into the editor object. Problems go into
	  * clientTargetErrors, so the caller can judge the target apart from the client fields. Only
	  * the target's own id is set in its composite id here; the client side is filled in by the
	  * save handlers.
	  */
	 public void loadParameterClientTarget(HttpServletRequest request, ActionForm form, 
			 ClientTarget clientTargets, ActionMessages clientTargetErrors) throws Exception {
		 try {
			 String idClientTarget = request.getParameter("idClientTarget").trim();
			 
			  ClientTarget_id idComposite = new ClientTarget_id();
			  idComposite.setId(idClientTarget);
			  clientTargets.setId(idComposite);
			 
			//Host
	           String host = request.getParameter("host").trim();
	           // The host is stored trimmed. Unlike the other text fields, an empty host stays ""
	           // instead of null, and no rule requires it.
	           clientTargets.setHost(host);
	           
	           //Weight
	            String weightStr = request.getParameter("weight");                     
	            log.info(new StringBuilder("request parameter weight= ").append(weightStr).toString());
	            // Weight: empty gives 0; a negative number gives 0 with
	            // error.clientTarget.weight.negatif; non-numeric text keeps 0 with
	            // error.clientTarget.weight.invalid. "5" stores 5.
	            Integer weight = 0;
	            if (Util.isNullOrEmpty(weightStr)) {
	                weight = 0;
	            } else {
	                try {
	                	weight = new Integer(weightStr);
	                    if (weight.compareTo(0) < 0) {
	                        weight = 0;
	                        clientTargetErrors.add("error.client", new ActionMessage("error.clientTarget.weight.negatif"));
	                    }
	                } catch (NumberFormatException e) {
	                	clientTargetErrors.add("error.client", new ActionMessage("error.clientTarget.weight.invalid"));
	                }
	            }
	            clientTargets.setWeight(weight);
		 
		  } catch (Exception e) {
	            log.error(e.getMessage(), e);
	            clientTargetErrors.add("error.general", new ActionMessage("error.general", e.getMessage()));
	        }
		}
	 
		 /**
		  * Adds or replaces a codex entry on the server port form. It also copies the ServerPort
		  * and Adaptor fields so typed values survive, and keeps codex errors apart. On success it
		  * redirects with redirect=true, itemFocus and the timestamp. A missing ServerPort or
		  * Adaptor restarts the create form, while a missing codex editor is replaced by a new
		  * one.
		  */
		 public ActionForward doAddAdaptorCodexServerPort(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
				 HttpServletResponse response) throws Exception {
			 ActionForward forward = null;
			 ActionMessages errors = new ActionMessages();	    
			 ActionMessages adaptorCodexesErrors = new ActionMessages();
			 
			 String redirect = request.getParameter("redirect");
			 
			  if(Util.isNullOrEmpty(redirect)){
				  redirect = "serverPort_list";
			  }
			  
			  String newTs = String.valueOf(System.currentTimeMillis());
			  Util.changeSession(request, sessions, newTs);
			  ServerPort serverPort = (ServerPort) request.getSession().getAttribute(new StringBuilder("serverPort_").append(newTs).toString());
		        if (serverPort == null) {
		            response.sendRedirect("adaptor.do?action=serverPort_create&clear=true");
		            return null;
		        }
		        
		        Adaptor adaptor = (Adaptor) request.getSession().getAttribute(new StringBuilder("adaptor_").append(newTs).toString());
		        if (adaptor == null) {
		            response.sendRedirect("adaptor.do?action=serverPort_create&clear=true");
		            return null;
		        }	        
	            
		        AdaptorCodex adaptorCodexes = (AdaptorCodex) request.getSession().getAttribute(new StringBuilder("adaptorCodexes_").append(newTs).toString());
		        if (adaptorCodexes == null) {
		            adaptorCodexes = new AdaptorCodex();
		        }
		        
		        try {
		        	loadParameter(request, form, serverPort, errors);
		        	loadParameterAdaptor(request, form, adaptor, errors);
		        	loadParameterAdaptorCodexServerPort(request, form, adaptorCodexes, adaptorCodexesErrors);
		        	// Same array rule as for targets. An idx parameter replaces that position
		        	// through ArrayUtil.setToArray; otherwise the entry is appended, starting from
		        	// an empty array when the Adaptor has none yet.
		        	if (adaptorCodexesErrors.isEmpty()) {
		        		String index = request.getParameter("idx");
		        		AdaptorCodex[] adaptorCodex = adaptor.getAdaptorCodexesArr();
		        		if (index != null) {
		        			int idx = Integer.parseInt(index);
		        			ArrayUtil.setToArray(adaptorCodex, idx, adaptorCodexes);
		        			adaptor.setAdaptorCodexesArr(adaptorCodex);
		        		} else {
		        			if (adaptorCodex == null && index == null) {
		        				AdaptorCodex[] adaptorCodexNew = new AdaptorCodex[0];
		        				adaptorCodexNew = (AdaptorCodex[]) ArrayUtil.addToArray(adaptorCodexNew, adaptorCodexes);
		        				adaptor.setAdaptorCodexesArr(adaptorCodexNew);
		        			} else {
		        				adaptorCodex = (AdaptorCodex[]) ArrayUtil.addToArray(adaptorCodex, adaptorCodexes);
		        				adaptor.setAdaptorCodexesArr(adaptorCodex);
		        			}
		        		}
		        		// The codex editor is reset to an empty AdaptorCodex, so the next entry
		        		// starts blank.
		        		request.getSession().setAttribute(new StringBuilder("adaptorCodexes_")
		        				.append(newTs).toString(), new AdaptorCodex());
		        		request.getSession().setAttribute(new StringBuilder("adaptor_")
		        				.append(newTs).toString(), adaptor);
		        		request.getSession().setAttribute(new StringBuilder("serverPort_")
		        				.append(newTs).toString(), serverPort);
		        		request.removeAttribute("idx");
		        		String itemFocus = request.getParameter("itemFocus");
		        		response.sendRedirect(new StringBuilder("adaptor.do?action=")
		        				.append(redirect).append("&redirect=")
		        				.append("true").append("&itemFocus=")
		        				.append(itemFocus).append("&ts=").append(newTs).toString());
		        	}
		        } catch (Exception e) {
		        	e.printStackTrace();
		        	errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		        }
		        // With codex errors, the general errors are merged in and both are saved. The
		        // codex list is then reloaded for the form, and the create handler renders the
		        // page.
		        if (!adaptorCodexesErrors.isEmpty()) {
		            adaptorCodexesErrors.add(errors);
		            saveErrors(request, adaptorCodexesErrors);
		            
		            ServletContext ctx = getServlet().getServletContext();
		            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

		            id.co.zenlabex.service.List codexList = psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM Codex codex WHERE 1=1", null, 0, 0);
	                Object[] codex = codexList.getItems();
	                request.getSession().setAttribute("codexList", codex);
	                
		            // When the redirect parameter names a view rather than being "true",
		            // doServerPortCreate skips its redirect branch. Without clear=true it only
		            // builds the focus script and forwards to serverPort_create.
		            forward = doServerPortCreate(mapping, form, request, response);
		        }
				// On the success path a redirect was already sent and forward is null.
				return forward;
			    }
		 
			/**
			 * Puts the codex entry at position sequence into the editor, sets request attribute
			 * idx, then forwards to the view named by redirect. Errors from a bad sequence or a
			 * missing array also reload the codex list for the form.
			 */
			public ActionForward doEditAdaptorCodexServerPort(ActionMapping mapping, ActionForm form, 
					HttpServletRequest request, HttpServletResponse response) throws Exception {
					 
			    ActionForward forward = null;
			    ActionMessages errors = new ActionMessages();
			    
			    String redirect = request.getParameter("redirect");
			           
			    if (Util.isNullOrEmpty(redirect)) {
			        redirect = "serverPort_list";
			    }
			    log.info("redirect1 : : ");
			    String newTs = String.valueOf(System.currentTimeMillis());
		        Util.changeSession(request, sessions, newTs);
		        ServerPort serverPort = (ServerPort) request.getSession().getAttribute(new StringBuilder("serverPort_").append(newTs).toString());
		        if (serverPort == null) {
		            response.sendRedirect("adaptor.do?action=serverPort_create&clear=true");
		            return null;
		        }
		        
		        Adaptor adaptor = (Adaptor) request.getSession().getAttribute(new StringBuilder("adaptor_").append(newTs).toString());
		        if (adaptor == null) {
		            response.sendRedirect("adaptor.do?action=serverPort_create&clear=true");
		            return null;
		        }
		        
			    try {
			    	log.info("redirect2 : : ");
			        AdaptorCodex[] adaptorCodex = adaptor.getAdaptorCodexesArr();
			        int idx = Integer.parseInt(request.getParameter("sequence"));
			        adaptor.setAdaptorCodexesArr(adaptorCodex);
			        AdaptorCodex adaptorCodexes = adaptorCodex[idx];
			        request.getSession().setAttribute(new StringBuilder("adaptorCodexes_").append(newTs).toString(), adaptorCodexes);
			        
			        request.getSession().setAttribute(new StringBuilder("serverPort_").append(newTs).toString(), serverPort);
			        request.getSession().setAttribute(new StringBuilder("adaptor_").append(newTs).toString(), adaptor);
			        request.setAttribute("idx", idx); 
			    } catch (Exception e) {
			        log.error(e.getMessage(), e);
			        errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			    }
			    
			    if (!errors.isEmpty()) {
			    	log.info("ERROR");
			    	saveErrors(request, errors);
			    	
			        ServletContext ctx = getServlet().getServletContext();
			        PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			        id.co.zenlabex.service.List codexList = psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM Codex codex WHERE 1=1", null, 0, 0);
			        Object[] codex = codexList.getItems();
			        request.getSession().setAttribute("codexList", codex);
			    }
			    // View choice: serverPort_create or serverPort_edit is forwarded to directly, with
			    // itemFocus set to idAdaptorCodexes. Anything else, including the default, reruns
			    // the server port list.
			    if ("serverPort_create".equalsIgnoreCase(redirect)) {
			    	log.info("serverPort_create");
			        request.setAttribute("itemFocus", "idAdaptorCodexes");
			        forward = mapping.findForward(redirect);
			    } else if ("serverPort_edit".equalsIgnoreCase(redirect)) {
			        request.setAttribute("itemFocus", "idAdaptorCodexes");
			        forward = mapping.findForward(redirect);
			    } else {
			        request.setAttribute("itemFocus", null);
			        forward = doServerPortList(mapping, form, request, response);
			    }
			    return forward;
			}
			/**
			 * Removes the codex at position sequence from the Adaptor and redirects to the
			 * destination with redirect=true and the timestamp. When the ServerPort or Adaptor is
			 * missing, the redirect goes to the destination action with clear=true instead of to a
			 * create form.
			 */
			public ActionForward doDeleteAdaptorCodexServerPort(ActionMapping mapping,ActionForm form,
					HttpServletRequest request, HttpServletResponse response) throws Exception {
						
		       ActionForward forward = null;
		       ActionMessages errors = new ActionMessages();
		       
		       String redirect = request.getParameter("redirect");
		           
		       if (redirect == null) {
		           redirect = "serverPort_list";
		       }
		        
		       String newTs = String.valueOf(System.currentTimeMillis());
	           Util.changeSession(request, sessions, newTs);
	           ServerPort serverPort = (ServerPort) request.getSession().getAttribute(new StringBuilder("serverPort_").append(newTs).toString());
	           
	           if(serverPort == null){
	        	   response.sendRedirect(new StringBuilder("adaptor.do?action=").append(redirect).append("&clear=true").toString());
		           return null;
	           }
	           
	           Adaptor adaptor = (Adaptor) request.getSession().getAttribute(new StringBuilder("adaptor_").append(newTs).toString());
	           if(adaptor == null){
	        	   response.sendRedirect(new StringBuilder("adaptor.do?action=").append(redirect).append("&clear=true").toString());
		           return null;
	           }
	           
	           try{
	        	   int idx = Integer.parseInt(request.getParameter("sequence"));
	        	   AdaptorCodex[] adaptorCodex = adaptor.getAdaptorCodexesArr();
	        	   adaptorCodex = (AdaptorCodex[]) ArrayUtil.removeFromArray(adaptorCodex, idx);
	        	   adaptor.setAdaptorCodexesArr(adaptorCodex);           
		           request.getSession().setAttribute(new StringBuilder("adaptor_").append(newTs).toString(), adaptor);      
		           request.getSession().setAttribute(new StringBuilder("serverPort_").append(newTs).toString(), serverPort);     
		           response.sendRedirect(new StringBuilder("adaptor.do?action=").append(redirect).append("&redirect=")
		                   .append("true").append("&ts=").append(newTs).toString());
		           return null;
	           } catch (Exception e) {
	        	   log.error(e.getMessage(), e);
		            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		            if (!errors.isEmpty()) {
		                saveErrors(request, errors);
		            }
		            
		            // Error case only: the same view choice as the edit handler, with itemFocus
		            // set to idClientTarget.
		            if ("serverPort_create".equalsIgnoreCase(redirect)) {
		            	log.info("serverPort_create");
		            	request.setAttribute("itemFocus", "idClientTarget");
		                forward = mapping.findForward(redirect);
		            } else if ("serverPort_edit".equalsIgnoreCase(redirect)) {
		            	log.info("serverPort_edit");
		            	request.setAttribute("itemFocus", "idClientTarget");
		                forward = mapping.findForward(redirect);
		            } else {
		            	request.setAttribute("itemFocus", null);
		            	forward = doServerPortList(mapping, form, request, response);
		            }
		           }
	           return forward;
	           
	             
		   }
			
			/**
			 * Client counterpart of doAddAdaptorCodexServerPort. It copies the client and adaptor
			 * fields, adds or replaces a codex entry in the Adaptor's array, resets the editor and
			 * redirects. Codex errors rerun doClientCreate with the codex list reloaded, and a
			 * missing client or adaptor restarts the client create form.
			 */
			public ActionForward doAddAdaptorCodexClient(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
					HttpServletResponse response) throws Exception {
				ActionForward forward = null;
				ActionMessages errors = new ActionMessages();
				ActionMessages adaptorCodexesErrors = new ActionMessages();
				 
				String redirect = request.getParameter("redirect");	    
				
				if(Util.isNullOrEmpty(redirect)){
					redirect = "client_list";
			    }
				String newTs = String.valueOf(System.currentTimeMillis());
				Util.changeSession(request, sessions, newTs);
				Client client = (Client) request.getSession().getAttribute(new StringBuilder("client_").append(newTs).toString());
				if(client == null){
					response.sendRedirect("adaptor.do?action=client_create&clear=true");
					return null;
				}
					
				Adaptor adaptor = (Adaptor) request.getSession().getAttribute(new StringBuilder("adaptor_").append(newTs).toString());
				if(adaptor == null){
					response.sendRedirect("adaptor.do?action=client_create&clear=true");
					return null;
				}	        
		            
			    AdaptorCodex adaptorCodexes = (AdaptorCodex) request.getSession().getAttribute(new StringBuilder("adaptorCodexes_").append(newTs).toString());
			    if(adaptorCodexes == null){
			       adaptorCodexes = new AdaptorCodex();
			    }
			    
				try{
					loadParameterClient(request, form, client, errors);
					loadParameterAdaptor(request, form, adaptor, errors);				
					// Uses the client variant of the codex loader, which files its missing-codex
					// message under error.client instead of error.serverPort.
					loadParameterAdaptorCodexClient(request, form, adaptorCodexes, adaptorCodexesErrors);
					if (adaptorCodexesErrors.isEmpty()) {
						String index = request.getParameter("idx");
						AdaptorCodex[] adaptorCodex = adaptor.getAdaptorCodexesArr();
						if(index != null){
							int idx = Integer.parseInt(index);
							ArrayUtil.setToArray(adaptorCodex, idx, adaptorCodexes);
							adaptor.setAdaptorCodexesArr(adaptorCodex);
						} else {
								if (adaptorCodex == null && index == null){
									AdaptorCodex[] adaptorCodexNew = new AdaptorCodex[0];
									adaptorCodexNew = (AdaptorCodex[]) ArrayUtil.addToArray(adaptorCodexNew, adaptorCodexes);
									adaptor.setAdaptorCodexesArr(adaptorCodexNew);
								} else {
									adaptorCodex = (AdaptorCodex[]) ArrayUtil.addToArray(adaptorCodex, adaptorCodexes);
									adaptor.setAdaptorCodexesArr(adaptorCodex);
								}
							}
							request.getSession().setAttribute(new StringBuilder("adaptorCodexes_").append(newTs).toString(), 
			            		new AdaptorCodex());
							request.getSession().setAttribute(new StringBuilder("adaptor_").append(newTs).toString(), adaptor);
							request.getSession().setAttribute(new StringBuilder("client_").append(newTs).toString(), client);
							request.removeAttribute("idx");
								
							String itemFocus = request.getParameter("itemFocus");
			            	response.sendRedirect(new StringBuilder("adaptor.do?action=").append(redirect).append("&redirect=")
			                    	.append("true").append("&itemFocus=").append(itemFocus).append("&ts=").append(newTs).toString());
				    	}
			        
				}  catch (Exception e) {
					e.printStackTrace();
					errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
				  }
				 
				// On codex errors the messages are merged and saved, and the codex list is
				// reloaded into "codexList". doClientCreate then renders the form; unless
				// clear=true or redirect=true was sent, it only sets focus and forwards.
				if (!adaptorCodexesErrors.isEmpty()) {
					adaptorCodexesErrors.add(errors);
			        saveErrors(request, adaptorCodexesErrors);
			            
			        ServletContext ctx = getServlet().getServletContext();
			        PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			        
			        id.co.zenlabex.service.List codexList = psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM Codex codex WHERE 1=1", null, 0, 0);
			        Object[] codex = codexList.getItems();
			        request.getSession().setAttribute("codexList", codex);
			                
			        forward = doClientCreate(mapping, form, request, response);
			       }
				return forward;
			}
		
			 /**
			  * Client counterpart of doEditAdaptorCodexServerPort. It loads the codex at sequence
			  * into the editor and exposes idx, then forwards to client_create or client_edit with
			  * focus on idAdaptorCodexes, or reruns the client list.
			  */
			 public ActionForward doEditAdaptorCodexClient(ActionMapping mapping, ActionForm form, 
					 HttpServletRequest request, HttpServletResponse response) throws Exception {
							 
			        ActionForward forward = null;
			        ActionMessages errors = new ActionMessages();
			            String redirect = request.getParameter("redirect");
			            
			        if (Util.isNullOrEmpty(redirect)) {
			            redirect = "client_list";
			        }
			        
			        String newTs = String.valueOf(System.currentTimeMillis());
			        Util.changeSession(request, sessions, newTs);
			        Client client = (Client) request.getSession().getAttribute(new StringBuilder("client_").append(newTs).toString());
			        if (client == null) {
			            response.sendRedirect("adaptor.do?action=client_create&clear=true");
			            return null;
			        }
			        
			        Adaptor adaptor = (Adaptor) request.getSession().getAttribute(new StringBuilder("adaptor_").append(newTs).toString());
			        if (adaptor == null) {
			            response.sendRedirect("adaptor.do?action=client_create&clear=true");
			            return null;
			        }
			        
			        try {
			        	AdaptorCodex[] adaptorCodex = adaptor.getAdaptorCodexesArr();
			            // A bad or missing sequence, or an Adaptor without codexes, throws here
			            // and is reported as error.general.
			            int idx = Integer.parseInt(request.getParameter("sequence"));
			            adaptor.setAdaptorCodexesArr(adaptorCodex);
			            AdaptorCodex adaptorCodexes = adaptorCodex[idx];
			            request.getSession().setAttribute(new StringBuilder("adaptorCodexes_").append(newTs).toString(), adaptorCodexes);
			            
			            request.getSession().setAttribute(new StringBuilder("client_").append(newTs).toString(), client);
			            request.getSession().setAttribute(new StringBuilder("adaptor_").append(newTs).toString(), adaptor);
			            request.setAttribute("idx", idx); 
			        } catch (Exception e) {
			            log.error(e.getMessage(), e);
			            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			        }
			        if (!errors.isEmpty()) {
			        	saveErrors(request, errors);
			        	
			        	ServletContext ctx = getServlet().getServletContext();
			        	PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			            id.co.zenlabex.service.List codexList = psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM Codex codex WHERE 1=1", null, 0, 0);
			            Object[] codex = codexList.getItems();
			            request.getSession().setAttribute("codexList", codex);
			        }
			        
			        if ("client_create".equalsIgnoreCase(redirect)) {
			            request.setAttribute("itemFocus", "idAdaptorCodexes");
			            forward = mapping.findForward(redirect);
			        } else if ("client_edit".equalsIgnoreCase(redirect)) {
			            request.setAttribute("itemFocus", "idAdaptorCodexes");
			            forward = mapping.findForward(redirect);
			        } else {
			            request.setAttribute("itemFocus", null);
			            forward = doClientList(mapping, form, request, response);
			        }
			        return forward;
			    }
			 /**
			  * Removes a codex entry by sequence from the client's Adaptor and redirects with
			  * redirect=true and ts. Missing session objects redirect to the destination with
			  * clear=true.
			  */
			 public ActionForward doDeleteAdaptorCodexClient(ActionMapping mapping, ActionForm form,
						HttpServletRequest request, HttpServletResponse response) throws Exception {
							
			       ActionForward forward = null;
			       ActionMessages errors = new ActionMessages();
			       
			       String redirect = request.getParameter("redirect");
			           
			       if (redirect == null) {
			           redirect = "client_list";
			       }
			        
			       String newTs = String.valueOf(System.currentTimeMillis());
		           Util.changeSession(request, sessions, newTs);
		           Client client = (Client) request.getSession().getAttribute(new StringBuilder("client_").append(newTs).toString());
		           
		           if(client == null){
		        	   response.sendRedirect(new StringBuilder("adaptor.do?action=").append(redirect).append("&clear=true").toString());
			           return null;
		           }
		           
		           Adaptor adaptor = (Adaptor) request.getSession().getAttribute(new StringBuilder("adaptor_").append(newTs).toString());
		           if(adaptor == null){
		        	   response.sendRedirect(new StringBuilder("adaptor.do?action=").append(redirect).append("&clear=true").toString());
			           return null;
		           }
		           
		           try{
		        	   int idx = Integer.parseInt(request.getParameter("sequence"));
		        	   AdaptorCodex[] adaptorCodex = adaptor.getAdaptorCodexesArr();
		        	   adaptorCodex = (AdaptorCodex[]) ArrayUtil.removeFromArray(adaptorCodex, idx);
		        	   adaptor.setAdaptorCodexesArr(adaptorCodex);           
			           request.getSession().setAttribute(new StringBuilder("adaptor_").append(newTs).toString(), adaptor);      
			           request.getSession().setAttribute(new StringBuilder("client_").append(newTs).toString(), client);     
			           response.sendRedirect(new StringBuilder("adaptor.do?action=").append(redirect).append("&redirect=")
			                   .append("true").append("&ts=").append(newTs).toString());
			           return null;
		           } catch (Exception e) {
		        	   log.error(e.getMessage(), e);
			            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			            if (!errors.isEmpty()) {
			                saveErrors(request, errors);
			            }
			            
			            // Error case only: the create or edit view with itemFocus set to
			            // idClientTarget, otherwise the client list.
			            if ("client_create".equalsIgnoreCase(redirect)) {
			            	request.setAttribute("itemFocus", "idClientTarget");
			                forward = mapping.findForward(redirect);
			            } else if ("client_edit".equalsIgnoreCase(redirect)) {
			            	request.setAttribute("itemFocus", "idClientTarget");
			                forward = mapping.findForward(redirect);
			            } else {
			            	request.setAttribute("itemFocus", null);
			            	forward = doClientList(mapping, form, request, response);
			            }
			        }
			        return forward;
			    
			  }
			 
	/**
	 * Copies the Adaptor fields shared by both forms. Description is trimmed, and a blank one is
	 * stored as null. Asynchronous: blank gives null; a negative number gives 0 with
	 * error.adaptor.asynchronous.negatif; non-numeric text keeps null with
	 * error.adaptor.asynchronous.invalid. A missing description or asynchronous parameter throws
	 * on trim and becomes error.general.
	 */
	public void loadParameterAdaptor(HttpServletRequest request, ActionForm form, Adaptor adaptor, 
			ActionMessages errors) throws Exception {
	        try {
	        	 String description = request.getParameter("description").trim();
                 log.info(new StringBuilder("description adaptor :").append(description).toString());
                 adaptor.setDescription(description);
                 if(Util.isNullOrEmpty(description)){
                	 adaptor.setDescription(null);
                 }
                 
                 String asynchronousStr = request.getParameter("asynchronous").trim();
                 Integer asynchronous = null;
                 if (Util.isNullOrEmpty(asynchronousStr)) {
                	 asynchronous = null;
                 } else {
                     try {
                        asynchronous = new Integer(asynchronousStr);
                        if (asynchronous.compareTo(0) < 0) {
                        	asynchronous = 0;
                             errors.add("error.adaptor", new ActionMessage("error.adaptor.asynchronous.negatif"));
                         }
                     } catch (NumberFormatException e) {
                         errors.add("error.adaptor", new ActionMessage("error.adaptor.asynchronous.invalid"));
                     }
                 }
                 adaptor.setAsynchronous(asynchronous);
                 // modifiedBy and timestamp are refreshed on each load that gets this far, even
                 // when validation fails, so the session object carries the latest editor and
                 // time.
                 String callerPrincipal = (String) request.getSession().getAttribute("login.user");
                 adaptor.setModifiedBy(callerPrincipal);
                 adaptor.setTimestamp(Calendar.getInstance());
	        } catch (Exception e) {
	        	log.error(e.getMessage(), e);
	            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
	        }
	    }        

	/**
	 * Reads a codex entry for the server port form. The entry's own id goes into a new composite
	 * id with no adaptor yet, and the chosen codex becomes a Codex holding only that id. A blank
	 * codex stores null and adds error.adaptorCodex.codex under error.serverPort. A missing
	 * idAdaptorCodexes or codex parameter throws on trim and becomes error.general.
	 */
	public void loadParameterAdaptorCodexServerPort(HttpServletRequest request, ActionForm form, 
			AdaptorCodex adaptorCodexes, ActionMessages adaptorCodexesErrors) throws Exception {
		  try {
	        	String idAdaptorCodexes = request.getParameter("idAdaptorCodexes").trim();
	        	AdaptorCodex_id idComposite = new AdaptorCodex_id();
	        	idComposite.setId(idAdaptorCodexes);
	        	adaptorCodexes.setId(idComposite);

	        	String codex = request.getParameter("codex").trim();
	        	if (Util.isNullOrEmpty(codex)) {
	        		adaptorCodexes.setCodexId(null);
	        		adaptorCodexesErrors.add("error.serverPort", new ActionMessage("error.adaptorCodex.codex"));
	        	} else {
	        		// Only the id of the new Codex is set before it is attached to the entry.
	        		Codex codexObj = new Codex();
	        		codexObj.setId(codex);
	        		adaptorCodexes.setCodexId(codexObj);
	        	}
	        } catch (Exception e) {
	            log.error(e.getMessage(), e);
	            adaptorCodexesErrors.add("error.general", new ActionMessage("error.general", e.getMessage()));
	        }
	    }

	/**
	 * Same as the server port codex loader, except that the missing-codex message is filed under
	 * error.client.
	 */
	public void loadParameterAdaptorCodexClient(HttpServletRequest request, ActionForm form, 
		AdaptorCodex adaptorCodexes, ActionMessages adaptorCodexesErrors) throws Exception {
		  try {
       	String idAdaptorCodexes = request.getParameter("idAdaptorCodexes").trim();
       	AdaptorCodex_id idComposite = new AdaptorCodex_id();
       	idComposite.setId(idAdaptorCodexes);
       	adaptorCodexes.setId(idComposite);

       	String codex = request.getParameter("codex").trim();
       	if (Util.isNullOrEmpty(codex)) {
       		adaptorCodexes.setCodexId(null);
       		adaptorCodexesErrors.add("error.client", new ActionMessage("error.adaptorCodex.codex"));
       	} else {
       		Codex codexObj = new Codex();
       		codexObj.setId(codex);
       		adaptorCodexes.setCodexId(codexObj);
       	}
	   } catch (Exception e) {
           log.error(e.getMessage(), e);
           adaptorCodexesErrors.add("error.general", new ActionMessage("error.general", e.getMessage()));
	       }
	   }
}
