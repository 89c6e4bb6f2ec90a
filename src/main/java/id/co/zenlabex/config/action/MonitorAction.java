/*
 * Serves a monitoring page through one Struts action. The "action" request parameter picks a
 * handler. The status and stats handlers read the monitoring IP from AppSetting and fill a status
 * map through Monitor.getStatus over the addresses from statusHosts. They reshape that map into
 * request attributes for the "monitor" or "monitor_stats" forward. loadStats writes a chart script
 * call straight into the response instead. start, stop and kill look up an adaptor's port, send a
 * ';'-terminated command through Monitor.execute, and redirect back to the status view when the
 * reply is "ok".
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.ServerPort;
import id.co.zenlabex.service.ePayment.AppSetting;
import id.co.zenlabex.shared.Monitor;
import id.co.zenlabex.shared.Util;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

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
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class MonitorAction extends Action {

	private static final long serialVersionUID = 1L;

	/**
	 * Built from the runtime class, so a subclass logs under its own name.
	 */
	protected Log log = LogFactory.getLog(this.getClass());
	
	/**
	 * Reassigned on every execute call; getRequiredWebApplicationContext throws
	 * IllegalStateException when no Spring root context is registered, so a request fails before
	 * any handler runs.
	 */
	WebApplicationContext context = null;

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		
		String action = request.getParameter("action");
		
		// Asks HTTP/1.0 caches not to store the reply, so each poll of the monitor views reaches
		// this action.
		response.setHeader("Pragma", "no-cache");
		
		context = (WebApplicationContext) WebApplicationContextUtils
				.getRequiredWebApplicationContext(this.getServlet()
						.getServletContext());
		
		String themes = (String) request.getSession().getAttribute("user.themes");
		// Stores "default" in the session when no theme is set, so the views always find a theme
		// name.
		if (Util.isNullOrEmpty(themes)) {
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}

		log.info("action: " + action);

		// The literal is the receiver, so a missing "action" parameter gives false at every test
		// and ends in the status view.
		if ("monitor".equalsIgnoreCase(action)) {

			forward = doGetMonitorStatus(mapping,form, request, response);

		} else if ("monitor_stats".equalsIgnoreCase(action)) {

			forward = doGetMonitorStats(mapping,form, request, response);

		} else if ("loadStats".equalsIgnoreCase(action)) {

			// No forward is set, so execute returns null and Struts does not forward after
			// doLoadStats has written and closed the response.
			doLoadStats(mapping,form, request, response);

		} else if ("start".equalsIgnoreCase(action)) {

			forward = doStart(mapping,form, request, response);
			
		} else if ("stop".equalsIgnoreCase(action)) {

			forward = doStop(mapping,form, request, response);
		} else if ("kill".equalsIgnoreCase(action)) {

			forward = doKill(mapping,form, request, response);
		} else {
			forward = doGetMonitorStatus(mapping,form, request, response);
		}

		return forward;
	}
	
	
	/**
	 * Walks the TCPIPServerInputNode tree from the monitor status and flattens it into
	 * "monitorList" for the "monitor" view. It returns that forward whether or not the walk
	 * succeeds.
	 */
	private ActionForward doGetMonitorStatus(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
					throws Exception {

			ActionMessages errors = new ActionMessages();	
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface pip = (PersistanceServiceInterface) ServiceUtil
					.getDaoClient(ctx);
			try{
				// Stays empty when the setting is absent or its lookup throws; the failure is
				// logged and the status query still runs.
				String IpMonitor = "";
				
				try {
					AppSetting appSetting = (AppSetting) pip.queryById("hibernate-mwapp.cfg.xml",
							"AppSetting", "CONFIG_MONITORING_IP", null);
					if (appSetting != null) {
						IpMonitor = appSetting.getSettingValue();
					}
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					errors.add("error.general", new ActionMessage(
							"error.general", e.getMessage()));
				}
				
				// Keeps the keys in the order Monitor.getStatus inserts them.
				Map<String,Object> status = new LinkedHashMap<String, Object>();
				
				log.info("IP MONITOR::"+IpMonitor);
				
				// The same host is queried on the STATUS ports (5401-5403 unless set). With no
				// setting found the addresses are ":5401" and the rest.
				Monitor.getStatus(status, statusHosts(pip, IpMonitor));
				
				// Rows of three kinds in depth-first order: a server row, then each of its port
				// rows, each followed by that port's channel rows. One server with two ports of
				// one channel each gives five rows: server, port, channel, port, channel.
				List monitorList = new LinkedList();
				
				List<Map> tcpServerList = new LinkedList<Map>();
				
				
				List<Map> serverPortList = new LinkedList<Map>();
				
				List<Map> channelList = new LinkedList<Map>();
				
				// If the key is missing this is null and size() below throws; the outer catch then
				// leaves "monitorList" unset.
				tcpServerList=(List) status.get("TCPIPServerInputNode");
				
			// Flattens server nodes, their ports and their channels into one list for the page
			for (int i = 0; i < tcpServerList.size(); i++) {
					
				Map map = new HashMap();
				
				map.put("broker", tcpServerList.get(i).get("broker"));
				map.put("executionGroup", tcpServerList.get(i).get("executionGroup"));
				map.put("flow", tcpServerList.get(i).get("flow"));
				map.put("idTcpServer", tcpServerList.get(i).get("id"));
				
				serverPortList=(List) tcpServerList.get(i).get("ServerPort");
				
				monitorList.add(map);
				
				for (int j = 0; j < serverPortList.size(); j++) {
					
					Map map1 = new HashMap();
					
					map1.put("group", serverPortList.get(j).get("group"));
					// Each port's "idTcpServer" is copied under "idServerPort", and channel keys
					// are copied under new names below, so the page can tell the three row kinds
					// apart by their keys.
					map1.put("idServerPort", serverPortList.get(j).get("idTcpServer"));
					map1.put("port", serverPortList.get(j).get("port"));
					map1.put("statusServerPort", serverPortList.get(j).get("status"));
					
					channelList=(List) serverPortList.get(j).get("Channel");
					
					monitorList.add(map1);
					
					for (int k = 0; k < channelList.size(); k++) {
						
						Map map2 = new HashMap();
						
						map2.put("ckd", channelList.get(k).get("ckd"));
						map2.put("connectTime", channelList.get(k).get("connectTime"));
						map2.put("corellationId", channelList.get(k).get("corellationId"));
						map2.put("idChannel", channelList.get(k).get("idServerPort"));
						map2.put("incomingCount", channelList.get(k).get("incomingCount"));
						map2.put("lastActivity", channelList.get(k).get("lastActivity"));
						map2.put("outgoingCount", channelList.get(k).get("outgoingCount"));
						map2.put("signOn", channelList.get(k).get("signOn"));
						map2.put("statusChannel", channelList.get(k).get("statusServerPort"));
						
						monitorList.add(map2);
						
					} 
				}
			}
			// Set only after the whole tree has been walked; a failure partway leaves the
			// attribute unset rather than partly filled.
			request.setAttribute("monitorList", monitorList);
		        
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage(
						"error.general", e.getMessage()));
				// On failure only a timestamp reaches the view.
				request.setAttribute("routerCounterTimestamp", System
						.currentTimeMillis());
			}
			return mapping.findForward("monitor");
		}
	
	/**
	 * Turns the monitor's CounterStats map into chart inputs for "monitor_stats". It produces
	 * three attributes: the counter names, a quoted name string for a script array, and one
	 * bracketed value per counter.
	 */
	private ActionForward doGetMonitorStats(ActionMapping mapping, ActionForm form,
	HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionMessages errors = new ActionMessages();
		
		Map<String,Object> routerCounterMap = new HashMap<String, Object>();
		
		List<Map> counterList = new LinkedList<Map>();
		
		List dataList = new LinkedList();
		List dataListItr = new LinkedList();
		List rawList = new LinkedList();
		
		ServletContext ctx = this.getServlet().getServletContext();
		
		PersistanceServiceInterface pip = (PersistanceServiceInterface) ServiceUtil
				.getDaoClient(ctx);
		
		try{
			String IpMonitor = "";
			
			try {
				AppSetting appSetting = (AppSetting) pip.queryById("hibernate-mwapp.cfg.xml",
						"AppSetting", "CONFIG_MONITORING_IP", null);
				if (appSetting != null) {
					IpMonitor = appSetting.getSettingValue();
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage(
						"error.general", e.getMessage()));
			}
			
			Map<String,Object> status = new LinkedHashMap<String, Object>();
			
			Monitor.getStatus(status, statusHosts(pip, IpMonitor));
			
			// A missing CounterStats entry gives null here, and the keySet call below throws into
			// the outer catch.
			routerCounterMap = (Map) status.get("CounterStats");
	        
			List<String> dat = new LinkedList<String>( routerCounterMap.keySet() );
			   
			// Natural String order, so the counters come out in the same alphabetical order on
			// every call.
			Collections.sort( dat );
		    
			for ( String data : dat ){
				
				Map routerCounter = new LinkedHashMap();
				
				routerCounter.put("data", data);
				
				routerCounter.put("value", routerCounterMap.get(data));
				
				counterList.add(routerCounter);
		    	
		    }
			
			// A name containing a double quote is left out of dataList and counterList, but its
			// value still goes into rawList. With names a, b"x and c, dataList gets 'a' and 'c',
			// while rawList gets three entries.
			for (int i = 0; i < counterList.size(); i++) {
				if (!counterList.get(i).get("data").toString().contains("\"")) {
					dataList.add("'"+counterList.get(i).get("data")+"'");
					dataListItr.add(counterList.get(i).get("data"));
				}
				// The value is wrapped in brackets so each entry reads as an array literal on the
				// page.
				rawList.add("["+counterList.get(i).get("value")+"]");
			}
			
			request.setAttribute("counterList", dataListItr);
	        // List.toString gives "['a', 'c']"; removing every bracket leaves "'a', 'c'" for use
	        // inside a script array. Brackets within names are removed too.
	        request.setAttribute("dataList", dataList.toString().replace("[", "").replace("]", ""));
	        request.setAttribute("rawList", rawList);
	        request.setAttribute("routerCounterTimestamp", System
					.currentTimeMillis());
	        
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage(
					"error.general", e.getMessage()));
			request.setAttribute("routerCounterTimestamp", System
					.currentTimeMillis());
			// The error path stores whatever the lists held when the failure happened.
			request.setAttribute("dataList", dataList);
	        request.setAttribute("rawList", rawList);
		}
		return mapping.findForward("monitor_stats");
	}
	
	/**
	 * Answers a chart poll by writing plain text to the response rather than forwarding. The
	 * "data" parameter names one counter. The reply is a chart(...) call for that counter, empty
	 * text, or "Error " followed by the exception message.
	 */
	private void doLoadStats(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		PrintWriter pw = null;
		
		Map<String,Object> routerCounterMap = new HashMap<String, Object>();
		
		StringBuffer sb = new StringBuffer();
		
		ActionMessages errors = new ActionMessages();
		
		ServletContext ctx = this.getServlet().getServletContext();
				
		PersistanceServiceInterface pip = (PersistanceServiceInterface) ServiceUtil
				.getDaoClient(ctx);
		
		try{
			
			String IpMonitor = "";
			
			try {
				AppSetting appSetting = (AppSetting) pip.queryById("hibernate-mwapp.cfg.xml",
						"AppSetting", "CONFIG_MONITORING_IP", null);
				if (appSetting != null) {
					IpMonitor = appSetting.getSettingValue();
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage(
						"error.general", e.getMessage()));
			}
			
			// The writer is taken after the IP lookup and is closed in the finally block on both
			// the success and the error path.
			pw = response.getWriter();
	        
	        String dataChart = request.getParameter("data");
	        
	        // An absent or empty "data" parameter gives an empty body and skips the status query.
	        if (!Util.isNullOrEmpty(dataChart)) {
	        	
	        	Map<String,Object> status = new LinkedHashMap<String, Object>();
	        	
				Monitor.getStatus(status, statusHosts(pip, IpMonitor));
				
				routerCounterMap = (Map) status.get("CounterStats");
		        
				List<String> dat = new LinkedList<String>( routerCounterMap.keySet() );
				   
				Collections.sort( dat );
			    
				// Writes a chart(...) script call for the requested counter
				for ( String data : dat ){
					
					// Case-insensitive match. data=hits with a counter value of 42 writes
					// chart("hits", "test", "<current millis>", [42]);
					if (data.equalsIgnoreCase(dataChart)) {
						sb.append("chart(\""+dataChart+"\", \"test\", "
								+ "\""
								+ System.currentTimeMillis()
								+ "\", [" + routerCounterMap.get(data) + "]);");
						log.info(sb.toString());
						pw.print(sb.toString());
					}
			    	
			    }
	        }
	        else{
	        	pw.print("");
	        }
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			// The error text goes into the same response the chart script would have used.
			pw.print("Error "+ e.getMessage());
		} finally {
			pw.close();
		}
	}
	
	
	/**
	 * Sends "START monitor-<adaptorId>;" to the adaptor's monitor port. Exceptions are caught and
	 * logged, and the method then returns null.
	 */
	private ActionForward doStart(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ServletContext ctx = this.getServlet().getServletContext();
		PersistanceServiceInterface pip = (PersistanceServiceInterface) ServiceUtil
				.getDaoClient(ctx);
		ActionMessages errors = new ActionMessages();
		ActionForward forward = null;
		try {
			String IpMonitor = "";
			
			String adaptorId = request.getParameter("adaptorId");
			// Stays 0 when no ServerPort row exists or its lookup throws, so the command is sent
			// to port 0.
			int serverPort = 0;
			// The id is rejected if it has ';' or a control character, because it is pasted into a
			// ';'-terminated command.
			if (!Util.isNullOrEmpty(adaptorId) && isCommandArgument(adaptorId)) {
				log.info("ADAPTOR ID::"+adaptorId.trim());
				try {
					ServerPort port = (ServerPort) pip.queryById("hibernate-mwconfig.cfg.xml",
							"ServerPort", "monitor-"+adaptorId.trim(), null);
					if (port != null) {
						serverPort = port.getPort();
						log.info("SERVER PORT:: "+serverPort);
					}
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					errors.add("error.general",
							new ActionMessage("error.general", e.getMessage()));
				}
				
				try {
					AppSetting appSetting = (AppSetting) pip.queryById("hibernate-mwapp.cfg.xml",
							"AppSetting", "CONFIG_MONITORING_IP", null);
					if (appSetting != null) {
						IpMonitor = appSetting.getSettingValue();
					}
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					errors.add("error.general", new ActionMessage(
							"error.general", e.getMessage()));
				}
				
				// With IP <ip>, port 7001 and adaptorId A1, this sends "START monitor-A1;" to
				// "<ip>:7001".
				String result = Monitor.execute(IpMonitor+":"+serverPort, "START monitor-"+adaptorId+";");
				
				log.info("RESULT::"+result);
				
				// On "ok" (any case) the browser is redirected to a fresh status view and forward
				// stays null, so Struts does not forward after the redirect. Any other reply shows
				// the monitor view. A null reply throws into the catch, which returns null.
				if (result.equalsIgnoreCase("ok")) {
					response.sendRedirect("monitor.do?action=monitor&clear=true");
				} else {
					forward = mapping.findForward("monitor");
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		// Null after a redirect, after a caught exception, or when the adaptor id is missing or
		// rejected.
		return forward;
	}
	
	/**
	 * Same flow as doStart, but the command sent is "STOP monitor-<adaptorId>;".
	 */
	private ActionForward doStop(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ServletContext ctx = this.getServlet().getServletContext();
		PersistanceServiceInterface pip = (PersistanceServiceInterface) ServiceUtil
				.getDaoClient(ctx);
		ActionMessages errors = new ActionMessages();
		ActionForward forward = null;
		try {
			String IpMonitor = "";
			
			String adaptorId = request.getParameter("adaptorId");
			int serverPort = 0;
			if (!Util.isNullOrEmpty(adaptorId) && isCommandArgument(adaptorId)) {
				log.info("ADAPTOR ID::"+adaptorId.trim());
				try {
					ServerPort port = (ServerPort) pip.queryById("hibernate-mwconfig.cfg.xml",
							"ServerPort", "monitor-"+adaptorId.trim(), null);
					if (port != null) {
						serverPort = port.getPort();
						log.info("SERVER PORT:: "+serverPort);
					}
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					errors.add("error.general",
							new ActionMessage("error.general", e.getMessage()));
				}
				
				try {
					AppSetting appSetting = (AppSetting) pip.queryById("hibernate-mwapp.cfg.xml",
							"AppSetting", "CONFIG_MONITORING_IP", null);
					if (appSetting != null) {
						IpMonitor = appSetting.getSettingValue();
					}
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					errors.add("error.general", new ActionMessage(
							"error.general", e.getMessage()));
				}
				
				// A1 on port 7001 sends "STOP monitor-A1;" to "<ip>:7001".
				String result = Monitor.execute(IpMonitor+":"+serverPort, "STOP monitor-"+adaptorId+";");
				
				log.info("RESULT::"+result);
				
				if (result.equalsIgnoreCase("ok")) {
					response.sendRedirect("monitor.do?action=monitor&clear=true");
				} else {
					forward = mapping.findForward("monitor");
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return forward;
	}
	
	/**
	 * Ends one connection on an adaptor's monitor port: the adaptor id selects the port, and the
	 * correlation id is the target.
	 */
	private ActionForward doKill(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ServletContext ctx = this.getServlet().getServletContext();
		PersistanceServiceInterface pip = (PersistanceServiceInterface) ServiceUtil
				.getDaoClient(ctx);
		ActionMessages errors = new ActionMessages();
		ActionForward forward = null;
		try {
			String IpMonitor = "";
			
			String adaptorId = request.getParameter("adaptorId");
			String correlId = request.getParameter("correlId");
			int serverPort = 0;
			// Both ids must be non-empty and must pass isCommandArgument, because each is placed
			// in the command text or the row key.
			if (!Util.isNullOrEmpty(adaptorId) && !Util.isNullOrEmpty(correlId)
					&& isCommandArgument(adaptorId) && isCommandArgument(correlId)) {
				log.info("ADAPTOR ID::"+adaptorId.trim());
				log.info("CORREL ID::"+correlId.trim());
				try {
					ServerPort port = (ServerPort) pip.queryById("hibernate-mwconfig.cfg.xml",
							"ServerPort", "monitor-"+adaptorId.trim(), null);
					if (port != null) {
						serverPort = port.getPort();
						log.info("SERVER PORT:: "+serverPort);
					}
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					errors.add("error.general",
							new ActionMessage("error.general", e.getMessage()));
				}
				
				try {
					AppSetting appSetting = (AppSetting) pip.queryById("hibernate-mwapp.cfg.xml",
							"AppSetting", "CONFIG_MONITORING_IP", null);
					if (appSetting != null) {
						IpMonitor = appSetting.getSettingValue();
					}
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					errors.add("error.general", new ActionMessage(
							"error.general", e.getMessage()));
				}
				// The command names only the correlation id; A1 on port 7001 with correlId C9
				// sends "KILL C9;" to "<ip>:7001".
				String result = Monitor.execute(IpMonitor+":"+serverPort, "KILL "+correlId+";");
				
				log.info("RESULT::"+result);
				
				if (result.equalsIgnoreCase("ok")) {
					response.sendRedirect("monitor.do?action=monitor&clear=true");
				} else {
					forward = mapping.findForward("monitor");
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return forward;
	}
	
	/**
	 * The STATUS addresses: the monitoring IP with each port of the AppSetting
	 * CONFIG_MONITORING_PORTS (separated by blanks), or with 5401, 5402 and 5403 when it is not set.
	 */
	private static String[] statusHosts(PersistanceServiceInterface pip, String IpMonitor) {
		AppSetting appSetting = (AppSetting) pip.queryById("hibernate-mwapp.cfg.xml", "AppSetting",
				"CONFIG_MONITORING_PORTS", null);
		// The value is trimmed before splitting on runs of whitespace, so " 6001  6002 " gives two
		// hosts, "<ip>:6001" and "<ip>:6002", with no empty first element. A lookup exception is
		// not caught here and reaches the caller's try.
		String[] hosts = (appSetting == null || Util.isNullOrEmpty(appSetting.getSettingValue()) ? "5401 5402 5403"
				: appSetting.getSettingValue().trim()).split("\\s+");
		for (int i = 0; i < hosts.length; i++) {
			hosts[i] = IpMonitor + ":" + hosts[i];
		}
		return hosts;
	}

	/**
	 * Rejects ';' and ISO control characters (U+0000–U+001F and U+007F–U+009F), so a value cannot
	 * end the command early or add a line. "A1;STOP x" gives false. An empty string gives true, so
	 * callers test for emptiness first.
	 */
	private static boolean isCommandArgument(String value) {
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == ';' || Character.isISOControl(c)) {
				return false;
			}
		}
		return true;
	}

}
