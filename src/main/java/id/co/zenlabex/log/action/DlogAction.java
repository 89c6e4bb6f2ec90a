/*
 * Serves a Struts web view over stored log entries. execute sends any request without a logged-in
 * session user to the login page, then dispatches on the "action" parameter to the list, detail,
 * raw-download or column-list handler. doList builds a query from request parameters, falling back
 * to filter values kept in the HTTP session and saving them back, so filters and page position
 * carry over between requests; results come 20 per page. doDetail loads one entry, fetches every
 * entry sharing its correlation id and request time, and renders each as an ordered map, decoding
 * raw bytes with a codex chosen by the entry's type. A static map from type names to their
 * labelled value columns, built once by getTypeList and addCList, feeds the list page's type
 * choices and the JSON returned by doGetCList.
 */
package id.co.zenlabex.log.action;

import com.google.gson.Gson;

import id.co.zenlabex.json.DlogJsonMap;
import id.co.zenlabex.mbplugin.codex.Codex;
import id.co.zenlabex.mbplugin.codex.CodexContext;
import id.co.zenlabex.mbplugin.codex.CodexFactory;
import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.log.Dlog;
import id.co.zenlabex.service.log.DlogList;
import id.co.zenlabex.service.log.DlogMd;
import id.co.zenlabex.shared.CodexLoader;
import id.co.zenlabex.shared.Constant;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.BasicConfigurator;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class DlogAction extends Action {
	/**
	 * Static cache from each type name to the list of {id, name} column maps built by addCList. It
	 * is shared by every instance of the action. doList fills it the first time it finds it null,
	 * and doGetCList reads it without ever loading it.
	 */
	private static LinkedHashMap typeMap = null;
	protected Log log = LogFactory.getLog(this.getClass());
	/**
	 * Millisecond pattern used by doDetail to write the selected entry's request time into its
	 * query text, so that query matches request times down to the millisecond.
	 */
	private SimpleDateFormat formatSdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSS");
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Stays null for doLoadRaw and doGetCList, which write the response themselves; a null
		// forward tells Struts that nothing more is rendered.
		ActionForward forward = null;
		String action = request.getParameter("action");
		response.setHeader("Pragma", "no-cache");

		// Runs before the login check, so every session, logged in or not, ends up with a theme
		// name.
		String themes = (String)request.getSession().getAttribute("user.themes");
		if(Util.isNullOrEmpty(themes)) {	
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}
		
		// Any session without "login.user" is redirected, and no handler runs for it.
		String callerPrincipal = (String)request.getSession().getAttribute("login.user");		
		if(callerPrincipal==null) {
			response.sendRedirect("./login.jsp");
			return null;
		}
		// Action names match without regard to case, and a missing or unknown action falls through
		// to doList.
		if("list".equalsIgnoreCase(action)) {
			forward = doList(mapping, form, request, response);
		} else if("detail".equalsIgnoreCase(action)) {
			forward = doDetail(mapping, form, request, response);
		}else if("doLoadRaw".equalsIgnoreCase(action)) {
			doLoadRaw(mapping, form, request, response);
		}else if("getCList".equalsIgnoreCase(action)) {
			doGetCList(mapping, form, request, response);
		}else {
			forward = doList(mapping, form, request, response);
		}
		return forward;
	}
	
	/**
	 * Resets the list page to its defaults by removing the stored filters, ordering and page
	 * start, so the next doList starts on the first page. The start date is the only filter that
	 * is set rather than removed: it becomes today's date formatted by Constant.SDFDS.
	 */
	public void clearSession(HttpServletRequest request) throws Exception{
		request.getSession().removeAttribute("dlog_type_filter");
		request.getSession().removeAttribute("dlog_source_filter");
		request.getSession().removeAttribute("dlog_code_filter");
		request.getSession().setAttribute("dlog_timestamp_start_filter",Constant.SDFDS.format(new Date()));
		request.getSession().removeAttribute("dlog_timestamp_hour_start_filter");
		request.getSession().removeAttribute("dlog_timestamp_minute_start_filter");
		request.getSession().removeAttribute("dlog_timestamp_end_filter");
		request.getSession().removeAttribute("dlog_timestamp_hour_end_filter");
		request.getSession().removeAttribute("dlog_timestamp_minute_end_filter");
		request.getSession().removeAttribute("dlogMd_sma");
		request.getSession().removeAttribute("dlog_value_filter");
		request.getSession().removeAttribute("dlog_fieldOrder");
		request.getSession().removeAttribute("dlog_orderType");
		request.getSession().removeAttribute("start");
	}
	
	/**
	 * Builds and runs the paged list query, then forwards to "list". The steps are: read the
	 * filter parameters, fill the gaps from the session, validate the ordering, turn each active
	 * filter into an AND clause paired with a named NameValue, store everything back in the
	 * session, query, and put the page items and paging markup on the request. A query failure
	 * becomes an "error.general" message, but the list page is still forwarded.
	 */
	public ActionForward doList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionMessages errors = new ActionMessages();
		// The reset runs before the session fallbacks below, so values it removes cannot come back
		// through them.
		if(request.getParameter("clear")!= null && "true".equalsIgnoreCase(request.getParameter("clear")))
			clearSession(request);
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
		// Choice lists for the hour and minute pickers of both time bounds.
		request.setAttribute("hourList", Constant.HOUR_LIST);
		request.setAttribute("minuteList", Constant.MINUTE_LIST);
		
		String dlog_fieldOrder = request.getParameter("dlog_fieldOrder");
		String dlog_orderType = request.getParameter("dlog_orderType");
		
		String param_dlog_type_filter 						= request.getParameter("dlog_type_filter");
		String param_dlog_source_filter 					= request.getParameter("dlog_source_filter");
		String param_dlog_code_filter 						= request.getParameter("dlog_code_filter");
		String param_dlogMd_label_filter 					= request.getParameter("dlogMd_label_filter");
		String param_dlog_value_filter 						= request.getParameter("dlog_value_filter");
		String param_dlog_timestamp_start_filter 			= request.getParameter("dlog_timestamp_start_filter");
		String param_dlog_timestamp_hour_start_filter 		= request.getParameter("dlog_timestamp_hour_start_filter");
		String param_dlog_timestamp_minute_start_filter 	= request.getParameter("dlog_timestamp_minute_start_filter");
		
		
		String param_dlog_timestamp_end_filter 				= request.getParameter("dlog_timestamp_end_filter");
		String param_dlog_timestamp_hour_end_filter 		= request.getParameter("dlog_timestamp_hour_end_filter");
		String param_dlog_timestamp_minute_end_filter 		= request.getParameter("dlog_timestamp_minute_end_filter");	
		String param_dlog_sma_filter 						= request.getParameter("dlogMd_sma");
		
		// Fall back to the values kept in the session when a parameter is missing
		if(Util.isNullOrEmpty(dlog_fieldOrder)) 
			dlog_fieldOrder	= (String)request.getSession().getAttribute("dlog_fieldOrder");
		if(Util.isNullOrEmpty(dlog_orderType))
			dlog_orderType = (String)request.getSession().getAttribute("dlog_orderType");
		// The text filters fall back to the session only when the parameter is absent. A submitted
		// empty string overrides the stored value and, once saved below, clears that filter for
		// later requests.
		if(param_dlog_type_filter == null)
			param_dlog_type_filter = (String)request.getSession().getAttribute("dlog_type_filter");
		if(param_dlog_source_filter == null)
			param_dlog_source_filter = (String)request.getSession().getAttribute("dlog_source_filter");
		if(param_dlog_code_filter == null)
			param_dlog_code_filter = (String)request.getSession().getAttribute("dlog_code_filter");
		if(param_dlogMd_label_filter == null)
			param_dlogMd_label_filter = (String)request.getSession().getAttribute("dlogMd_label_filter");
		if(param_dlog_value_filter == null) {
			param_dlog_value_filter = (String)request.getSession().getAttribute("dlog_value_filter");
		}
		// An empty start date falls back to the session and then to today, so a start date string
		// is always present. On a first visit this filters from the start of today, because hour
		// and minute default to "0" just below.
		if(Util.isNullOrEmpty(param_dlog_timestamp_start_filter)) {	
			param_dlog_timestamp_start_filter = (String)request.getSession().getAttribute("dlog_timestamp_start_filter");
			if(Util.isNullOrEmpty(param_dlog_timestamp_start_filter)) {
				param_dlog_timestamp_start_filter = Constant.SDFDS.format(new Date()); 
			}
		}
		if(param_dlog_timestamp_hour_start_filter == null) {
			param_dlog_timestamp_hour_start_filter = (String)request.getSession().getAttribute("dlog_timestamp_hour_start_filter");
			if(param_dlog_timestamp_hour_start_filter == null)
				param_dlog_timestamp_hour_start_filter = "0";
		}
		if(param_dlog_timestamp_minute_start_filter == null) {
			param_dlog_timestamp_minute_start_filter = (String)request.getSession().getAttribute("dlog_timestamp_minute_start_filter");
			if(param_dlog_timestamp_minute_start_filter == null)
				param_dlog_timestamp_minute_start_filter = "0";
		}

		// The end bound has no defaults, so an end clause is added only when a date, an hour and a
		// minute have each been given at some point.
		if(param_dlog_timestamp_end_filter == null) {
			param_dlog_timestamp_end_filter = (String)request.getSession().getAttribute("dlog_timestamp_end_filter");
		}
		if(param_dlog_timestamp_hour_end_filter == null) {
			param_dlog_timestamp_hour_end_filter = (String)request.getSession().getAttribute("dlog_timestamp_hour_end_filter");
		}
		if(param_dlog_timestamp_minute_end_filter == null) {
			param_dlog_timestamp_minute_end_filter = (String)request.getSession().getAttribute("dlog_timestamp_minute_end_filter");
		}
		if(param_dlog_sma_filter == null) {
			param_dlog_sma_filter = (String)request.getSession().getAttribute("dlogMd_sma");
		}
		// the ordering is placed into the query as is, so only field paths and a sort direction are accepted
		if(Util.isNullOrEmpty(dlog_fieldOrder) || !dlog_fieldOrder.matches("[\\w.]+"))
			dlog_fieldOrder	= "dlog.reqtimestamp";
		// Accepts "asc" or "desc" in any case; any other value, such as "up", becomes "desc". With
		// the default field, the newest request times come first.
		if(Util.isNullOrEmpty(dlog_orderType)
				|| !("asc".equalsIgnoreCase(dlog_orderType) || "desc".equalsIgnoreCase(dlog_orderType)))
			dlog_orderType = "desc";
		// After the defaults above, both values are non-empty, so the session always stores a
		// validated ordering.
		request.getSession().setAttribute("dlog_fieldOrder", dlog_fieldOrder == null ? ""
				: dlog_fieldOrder);
		request.getSession().setAttribute("dlog_orderType",	dlog_orderType == null ? ""
						: dlog_orderType);
		//PAGING FILTER FETCHING
		StringBuffer dlog_filterSb	 = new StringBuffer();
		List<NameValue> filterList   = new LinkedList();
		NameValue filter 			 = null;
		// Substring match on the type name: the input is trimmed and wrapped in wildcards, so "
		// pay " becomes "%pay%". The raw input is stored in the session even when no clause is
		// added.
		if(!Util.isNullOrEmpty(param_dlog_type_filter) && param_dlog_type_filter.length()>0) {
			log.info("param_dlog_type_filter = "+param_dlog_type_filter);
			filter = new NameValue();
			filter.setName("typeDlog");
			filter.setValue("%"+param_dlog_type_filter.trim()+"%");
			filterList.add(filter);
			dlog_filterSb.append(" AND dlog.typeDmd.type like :typeDlog ");
		}
		request.getSession().setAttribute("dlog_type_filter",param_dlog_type_filter);
		
		// The date is parsed as dd/MM/yyyy, and the hour and minute are set on top of it; hour 8
		// and minute 30 give 8:30 on that day. A bad date or a non-numeric hour or minute is
		// caught and only drops the start clause. The Constant.SDFDS default yields a start clause
		// only if its output parses with this pattern.
		Calendar param_dlog_timestamp_start_filter_cal = Calendar.getInstance();
		if(!Util.isNullOrEmpty(param_dlog_timestamp_start_filter) && 
				param_dlog_timestamp_start_filter.length()>0 && //tgl
				!Util.isNullOrEmpty(param_dlog_timestamp_hour_start_filter)  && //jam
				!Util.isNullOrEmpty(param_dlog_timestamp_minute_start_filter)) {  //menit
			try {
				param_dlog_timestamp_start_filter_cal.setTime(new SimpleDateFormat("dd/MM/yyyy").
					parse(param_dlog_timestamp_start_filter));
				param_dlog_timestamp_start_filter_cal.set(Calendar.HOUR,Integer.parseInt(param_dlog_timestamp_hour_start_filter));
				param_dlog_timestamp_start_filter_cal.set(Calendar.MINUTE,Integer.parseInt(param_dlog_timestamp_minute_start_filter));
				filter = new NameValue();
				filter.setName("timestampStart");
				filter.setValue(param_dlog_timestamp_start_filter_cal.getTime());
				filterList.add(filter);
				dlog_filterSb.append(" AND dlog.reqtimestamp >= :timestampStart ");
			}catch(Exception e){
				
			}
			
		}
		
		// Stored exactly as received, including values that failed to parse, so the form shows
		// them again on the next request.
		request.getSession().setAttribute("dlog_timestamp_start_filter",param_dlog_timestamp_start_filter);
		request.getSession().setAttribute("dlog_timestamp_hour_start_filter",param_dlog_timestamp_hour_start_filter);
		request.getSession().setAttribute("dlog_timestamp_minute_start_filter",param_dlog_timestamp_minute_start_filter);
		// Same parsing as the start bound, but it adds an inclusive upper limit on the request
		// time.
		Calendar param_dlog_timestamp_end_filter_cal = Calendar.getInstance();
		if(!Util.isNullOrEmpty(param_dlog_timestamp_end_filter) && 
				param_dlog_timestamp_end_filter.length()>0 &&
				(!Util.isNullOrEmpty(param_dlog_timestamp_hour_end_filter)) &&
				!Util.isNullOrEmpty(param_dlog_timestamp_minute_end_filter)) {
			try {
				param_dlog_timestamp_end_filter_cal.setTime(new SimpleDateFormat("dd/MM/yyyy").
						parse(param_dlog_timestamp_end_filter));
				param_dlog_timestamp_end_filter_cal.set(Calendar.HOUR,Integer.parseInt(param_dlog_timestamp_hour_end_filter));
				param_dlog_timestamp_end_filter_cal.set(Calendar.MINUTE,Integer.parseInt(param_dlog_timestamp_minute_end_filter));
				filter = new NameValue();
				filter.setName("timestampEnd");
				filter.setValue(param_dlog_timestamp_end_filter_cal.getTime());
				filterList.add(filter);
				dlog_filterSb.append(" AND dlog.reqtimestamp <= :timestampEnd ");
			}catch(Exception e) {
				
			}
		}
		request.getSession().setAttribute("dlog_timestamp_end_filter",param_dlog_timestamp_end_filter);
		request.getSession().setAttribute("dlog_timestamp_hour_end_filter",param_dlog_timestamp_hour_end_filter);
		request.getSession().setAttribute("dlog_timestamp_minute_end_filter",param_dlog_timestamp_minute_end_filter);
		// Substring match on the source, with the same trimming and wildcards as the type filter.
		if(!Util.isNullOrEmpty(param_dlog_source_filter) && param_dlog_source_filter.length()>0) {
			filter = new NameValue();
			filter.setName("source");
			filter.setValue("%"+param_dlog_source_filter.trim()+"%");
			filterList.add(filter);
			dlog_filterSb.append(" AND dlog.source like :source ");
		}
		request.getSession().setAttribute("dlog_source_filter",param_dlog_source_filter);
		
		// Substring match on the code, built the same way.
		if(!Util.isNullOrEmpty(param_dlog_code_filter) && param_dlog_code_filter.length()>0) {
			filter = new NameValue();
			filter.setName("code");
			filter.setValue("%"+param_dlog_code_filter.trim()+"%");
			filterList.add(filter);
			dlog_filterSb.append(" AND dlog.code like :code ");
		}
		request.getSession().setAttribute("dlog_code_filter",param_dlog_code_filter);
		
		// the label is placed into the query as a field name, so only plain identifiers are accepted
		if(!Util.isNullOrEmpty(param_dlog_value_filter) && !Util.isNullOrEmpty(param_dlogMd_label_filter)
				&& param_dlogMd_label_filter.matches("\\w+")
				&& !Util.isNullOrEmpty(param_dlog_sma_filter) && param_dlog_value_filter.length()>0) {
			// The operator picks the comparison: "=" gives like and "!=" gives not like, and any
			// other operator adds no clause. For example, label v_3, value "abc" and "=" give "
			// AND dlog.v_3 like :id " with "%abc%" bound to id. Labels such as the v_N ids
			// returned by doGetCList pass the identifier check.
			if(param_dlog_sma_filter.equals("=")) {
				filter = new NameValue();
				filter.setName("id");
				filter.setValue("%"+param_dlog_value_filter.trim()+"%");
				filterList.add(filter);
				dlog_filterSb.append(" AND dlog."+param_dlogMd_label_filter+" like :id ");
			}else if(param_dlog_sma_filter.equals("!=")) {
				filter = new NameValue();
				filter.setName("id");
				filter.setValue("%"+param_dlog_value_filter.trim()+"%");
				filterList.add(filter);
				dlog_filterSb.append(" AND dlog."+param_dlogMd_label_filter+" not like :id ");
			}
		}
		// The value, label and operator are saved even when the clause was skipped, so the form
		// keeps them.
		request.getSession().setAttribute("dlog_value_filter",param_dlog_value_filter);
		request.getSession().setAttribute("dlogMd_label_filter",param_dlogMd_label_filter);
		request.getSession().setAttribute("dlogMd_sma",param_dlog_sma_filter);
		//END PAGING FILTER FETCHING
		//PAGING FILTER ORDERING
		
			
		String order = null;
		// Both parts are always set by this point, so order holds a value such as
		// "dlog.reqtimestamp desc".
		if(dlog_fieldOrder != null && dlog_orderType != null) {
			order = dlog_fieldOrder + " " + dlog_orderType;
		}
		// The page size is 20, and the pager calls below use it too. A bad "start" value leaves
		// start at 0, and the session keeps its previous value.
		int start = 0;
		int count = 20;
		// get start;
		try {
			// A start given in the request wins over the stored one. The stored copy is the string
			// as received, and "0" when neither source has one.
			String startStr = request.getParameter("start");
			if (startStr == null)
				startStr = (String) request.getSession()
						.getAttribute("start");
			if (startStr != null)
				start = Integer.parseInt(startStr);
			request.getSession().setAttribute("start",
					startStr == null ? "0" : startStr);
		} catch (Exception e) {

		}
		//END PAGING FILTER ORDERING
		try {
			// The persistence call takes an array, so the filters are copied over in the same
			// order the clauses were appended.
			NameValue filterArray[] = new NameValue[filterList.size()];
			for(int i=0;i<filterList.size();i++) {
				filterArray[i] = filterList.get(i);
			}			
			log.info("WHERE CLAUSE = "+dlog_filterSb.toString());
			System.out.println("------------ DLOGLIST ---------------  "+"FROM DlogList dlog WHERE 1=1 "+
					dlog_filterSb +" order "+order+
					" ??? "+filterArray);
			// With only a code filter "x" and the default ordering, the text is "FROM DlogList
			// dlog WHERE 1=1  AND dlog.code like :code  ORDER BY dlog.reqtimestamp desc", with
			// "%x%" bound to code.
			id.co.zenlabex.service.List list = psi.query("hibernate-mwlog.cfg.xml",
					"FROM DlogList dlog WHERE 1=1 "+dlog_filterSb+
					(Util.isNullOrEmpty(order) ? "" : (" ORDER BY " + order)),
					filterArray, start, count);
			Object[] items = list.getItems();			
			// Both paging fragments come from the same start, total and page size, so they
			// describe the same page.
			String paging = Pager.generatePagingNew(start,list.getTotal(),count);
			String pagingItem = Pager.generatePagingItemNew(start,list.getTotal(),count);
			
			id.co.zenlabex.service.List typeList = null;				
			// Loaded only on the first list request. Later requests reuse the cached map, so types
			// added to the store afterwards do not appear until the class is loaded again. The
			// null typeList argument is replaced inside getTypeList.
			if(typeMap == null){
				typeMap = getTypeList(psi, typeList);
			}
			
			// The type names come out in ascending order, because the query sorts by type and the
			// LinkedHashMap keeps insertion order.
			request.setAttribute("dlogMdList", typeMap.keySet());
			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("dlogList", items);
			request.setAttribute("dlog_start", new Integer(start));
			// This loop only prints the code and source of each row and does not change the page
			// data.
			for(int i=0;i<items.length; i++){
				DlogList dlogList = (DlogList) items[i];
				System.out.println("-dlogList.getCode()- "+dlogList.getCode());
				System.out.println("-dlogList.getSource()- "+dlogList.getSource());
			}
			
			
			
			System.out.println("------------ DLOGLIST --------------- "+ list.getTotal()+" "+
					"FROM DlogList dlog WHERE 1=1 "+
					dlog_filterSb +" order "+order);
		} catch (Exception e) {
			// Any failure, including a row that is not a DlogList, becomes a general error.
			// Request attributes set before the failure stay in place.
			e.printStackTrace();
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage(
					"error.general", e.getMessage()));
		}
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
		}
		return mapping.findForward("list");
	}

	/**
	 * Renders every entry that shares the chosen entry's correlation id and request time, ordered
	 * by timestamp. Each entry becomes a LinkedHashMap of display fields plus its decoded payload,
	 * and the list goes to the "detail" page. On any error, the list page is shown instead with
	 * the error attached.
	 */
	public ActionForward doDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
			// The "id" parameter must parse as a long. A missing or non-numeric id throws here,
			// and the catch below turns that into an error and a return to the list.
			Dlog dlog = (Dlog) psi.queryById("hibernate-mwlog.cfg.xml",
					"Dlog", new Long(request.getParameter("id")), null);
			// The correlation id is bound as a named parameter, while the request time is written
			// into the query text as a quoted literal in the millisecond pattern of formatSdf.
			String reqtimestamp = formatSdf.format(dlog.getReqtimestamp().getTime());
			String corellationId = dlog.getCorellationId();
			NameValue corellationFilter = new NameValue();
			corellationFilter.setName("corellationId");
			corellationFilter.setValue(corellationId);
			String dlog_filterSb = "AND dlog.corellationId = :corellationId"+
									" AND dlog.reqtimestamp ='"+ reqtimestamp + "'"; 
			
			String order = "dlog.timestamp";
			// Sorting by timestamp puts the entries of one exchange in the order they were logged.
			// Start and count are both 0, as in the full type load in getTypeList.
			id.co.zenlabex.service.List dloglist = psi.query("hibernate-mwlog.cfg.xml",
					"FROM Dlog dlog WHERE 1=1 "+dlog_filterSb+
					(Util.isNullOrEmpty(order) ? "" : (" ORDER BY " + order)),   
					new NameValue[] { corellationFilter }, 0, 0);
			
			Object[] dlogsLogs = dloglist.getItems();
			// Gives log4j a basic configuration only when the root logger has no appenders, so the
			// codex factory's logging has an output without replacing an existing setup.
			if(!org.apache.log4j.Logger.getRootLogger().getAllAppenders().hasMoreElements()) BasicConfigurator.configure();
			log.info("BEFORE CODEX FACTORY");
			CodexFactory cf = CodexLoader.getCodexFactory(getServlet().getServletContext());	
			log.info("AFTER CODEX FACTORY");
			List listDlog = new LinkedList();
			if(dlogsLogs != null){
				for(int i=0;i< dlogsLogs.length; i++){
					// Insertion order is kept, so the fixed fields appear first, then any value
					// column, and then the fields the codex adds.
					Map<String, Object> msg = new LinkedHashMap<String, Object>();
					Dlog dl = (Dlog) dlogsLogs[i];
					// Id and Code are added only when present, while the other fixed fields are
					// always added, even when null.
					if(dl.getId() != null) msg.put("Id", dl.getId());
					msg.put("Type", dl.getTypeDmd().getType());
					log.info("Type Message "+dl.getTypeDmd().getType());
					msg.put("Dir", dl.getDir());
					msg.put("Source", dl.getSource());
					if(!Util.isNullOrEmpty(dl.getCode())) msg.put("Code", dl.getCode());
					msg.put("Request Time", dl.getReqtimestamp());
					msg.put("Timestamp", dl.getTimestamp());
					msg.put("Corellation Id", dl.getCorellationId());
					
					// Only the first non-null value column among v_1 to v_40 is shown, under the
					// type's matching label. If v_1 is null and v_2 is set, the entry gets c_2
					// mapped to v_2, and every later column is ignored.
					if(dl.getTypeDmd().getType()!=null){
						//Cek some key on v-values and put those to map
						if(dl.getV_1() != null)msg.put(dl.getTypeDmd().getC_1(), dl.getV_1());
						else if(dl.getV_2() != null)msg.put(dl.getTypeDmd().getC_2(), dl.getV_2());
						else if(dl.getV_3() != null)msg.put(dl.getTypeDmd().getC_3(), dl.getV_3());
						else if(dl.getV_4() != null)msg.put(dl.getTypeDmd().getC_4(), dl.getV_4());
						else if(dl.getV_5() != null)msg.put(dl.getTypeDmd().getC_5(), dl.getV_5());
						else if(dl.getV_6() != null)msg.put(dl.getTypeDmd().getC_6(), dl.getV_6());
						else if(dl.getV_7() != null)msg.put(dl.getTypeDmd().getC_7(), dl.getV_7());
						else if(dl.getV_8() != null)msg.put(dl.getTypeDmd().getC_8(), dl.getV_8());
						else if(dl.getV_9() != null)msg.put(dl.getTypeDmd().getC_9(), dl.getV_9());
						else if(dl.getV_10() != null)msg.put(dl.getTypeDmd().getC_10(), dl.getV_10());
						else if(dl.getV_11() != null)msg.put(dl.getTypeDmd().getC_11(), dl.getV_11());
						else if(dl.getV_12() != null)msg.put(dl.getTypeDmd().getC_12(), dl.getV_12());
						else if(dl.getV_13() != null)msg.put(dl.getTypeDmd().getC_13(), dl.getV_13());
						else if(dl.getV_14() != null)msg.put(dl.getTypeDmd().getC_14(), dl.getV_14());
						else if(dl.getV_15() != null)msg.put(dl.getTypeDmd().getC_15(), dl.getV_15());
						else if(dl.getV_16() != null)msg.put(dl.getTypeDmd().getC_16(), dl.getV_16());
						else if(dl.getV_17() != null)msg.put(dl.getTypeDmd().getC_17(), dl.getV_17());
						else if(dl.getV_18() != null)msg.put(dl.getTypeDmd().getC_18(), dl.getV_18());
						else if(dl.getV_19() != null)msg.put(dl.getTypeDmd().getC_19(), dl.getV_19());
						else if(dl.getV_20() != null)msg.put(dl.getTypeDmd().getC_20(), dl.getV_20());
						else if(dl.getV_21() != null)msg.put(dl.getTypeDmd().getC_21(), dl.getV_21());
						else if(dl.getV_22() != null)msg.put(dl.getTypeDmd().getC_22(), dl.getV_22());
						else if(dl.getV_23() != null)msg.put(dl.getTypeDmd().getC_23(), dl.getV_23());
						else if(dl.getV_24() != null)msg.put(dl.getTypeDmd().getC_24(), dl.getV_24());
						else if(dl.getV_25() != null)msg.put(dl.getTypeDmd().getC_25(), dl.getV_25());
						else if(dl.getV_26() != null)msg.put(dl.getTypeDmd().getC_26(), dl.getV_26());
						else if(dl.getV_27() != null)msg.put(dl.getTypeDmd().getC_27(), dl.getV_27());
						else if(dl.getV_28() != null)msg.put(dl.getTypeDmd().getC_28(), dl.getV_28());
						else if(dl.getV_29() != null)msg.put(dl.getTypeDmd().getC_29(), dl.getV_29());
						else if(dl.getV_30() != null)msg.put(dl.getTypeDmd().getC_30(), dl.getV_30());
						else if(dl.getV_31() != null)msg.put(dl.getTypeDmd().getC_31(), dl.getV_31());
						else if(dl.getV_32() != null)msg.put(dl.getTypeDmd().getC_32(), dl.getV_32());
						else if(dl.getV_33() != null)msg.put(dl.getTypeDmd().getC_33(), dl.getV_33());
						else if(dl.getV_34() != null)msg.put(dl.getTypeDmd().getC_34(), dl.getV_34());
						else if(dl.getV_35() != null)msg.put(dl.getTypeDmd().getC_35(), dl.getV_35());
						else if(dl.getV_36() != null)msg.put(dl.getTypeDmd().getC_36(), dl.getV_36());
						else if(dl.getV_37() != null)msg.put(dl.getTypeDmd().getC_37(), dl.getV_37());
						else if(dl.getV_38() != null)msg.put(dl.getTypeDmd().getC_38(), dl.getV_38());
						else if(dl.getV_39() != null)msg.put(dl.getTypeDmd().getC_39(), dl.getV_39());
						else if(dl.getV_40() != null)msg.put(dl.getTypeDmd().getC_40(), dl.getV_40());
					}
					
					// The untouched raw bytes are always kept under Raw_Codex, whatever rendering
					// is chosen below.
					msg.put("Raw_Codex", dl.getRaw());
					// The lowercased type picks how the raw bytes are shown: as text for http,
					// https, rpg and error types; as Base64 for "*"; and through the type's codex
					// for all other types.
					String type2 = dl.getTypeDmd().getType().toLowerCase();
					log.info("dl.getTypeDmd().getType().toLowerCase() >>>> "+type2);
					
					// Matching uses the lowercased type, so "ERROR:x" and "error:x" both take the
					// plain-text branch at the end.
					if((!type2.startsWith("http://", 0)) 
							&& (!type2.startsWith("https://", 0)) 
							&& (!type2.equals("rpg"))
							&& (!type2.equals("error")) && (!type2.startsWith("error:", 0))) {
						if(type2.equalsIgnoreCase("*")){
							// The "*" type skips codex lookup and shows the raw bytes as Base64
							// text.
							String rawData = new String(Base64.encodeBase64(dl.getRaw()));
							log.info("2[][][][][][]");
							msg.put("Raw", rawData);
						}else{
							Codex c = null;
							// A lookup failure is only logged; c stays null, and the entry falls
							// to the Base64 display below.
							try {					
								c = cf.getCodex(dl.getTypeDmd().getCodex());
							} catch (final Exception e) {
								log.error(e.getMessage(), e);
							}
							
							if (c != null) {
								log.info("code is ["+dl.getCode()+"]");
								// The code of each entry decides: a "TEXT:" code shows that entry
								// as plain text.
								if(dl.getCode() != null && dl.getCode().startsWith("TEXT:")){
									// The bytes are encoded with commons-codec, decoded with the
									// project's own Base64 class, and turned into a String in the
									// platform default charset.
									String rawData = new String(Base64.encodeBase64(dl.getRaw()));
									byte b[] = id.co.zenlabex.config.Base64.decode(rawData);
									msg.put("Raw",new String(b));
								}else{
									log.info("dlog.\t().getType() codex "+dlog.getTypeDmd().getType());
									String rawData = new String(Base64.encodeBase64(dl.getRaw()));
									byte b[] = id.co.zenlabex.config.Base64.decode(rawData);
									log.info("b size "+b.length);
									// The codex reads fields from the buffer into msg and advances
									// its position, and each entry gets a fresh CodexContext.
									// Bytes left unread become "Broker Log": if a codex reads 80
									// of 100 bytes, the last 20 are shown as trimmed text.
									ByteBuffer buf = ByteBuffer.wrap(b);
									c.decode(new CodexContext(), msg, buf);
									if (buf.remaining() > 0) {
										msg.put("Broker Log", new String( buf.array(), buf.position(), buf.remaining() ).trim());
									}
									log.info("3[][][][]][][]");
								}
							}else{
								log.info("4[][][][][][]");
								// When no codex is found, the payload is shown as Base64 text
								// instead of being decoded.
								String rawData = new String(Base64.encodeBase64(dl.getRaw()));
								msg.put("Raw",rawData);
							}
						}
					}else{
						log.info("1[][][][][][]");
						// These types carry readable payloads, so the bytes go through the same
						// Base64 round trip as in the TEXT: case and are shown as a String.
						String rawData = new String(Base64.encodeBase64(dl.getRaw()));
						byte b[] = id.co.zenlabex.config.Base64.decode(rawData);
						msg.put("Raw",new String(b));
					}
					
					// One map per entry, in the timestamp order of the query.
					listDlog.add(msg);
				}
			}
			request.setAttribute("listDlog", listDlog);
		}catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage(
					"error.general", e.getMessage()));
		}
		// The detail request carries no filter parameters, so the list rebuilt here takes its
		// filters and page from the session.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		}else{
			forward = mapping.findForward("detail");
		}		
		return forward;
	}
	
	/**
	 * Writes the entry named by "id" as a small XML document, with the raw bytes Base64-encoded
	 * and XML-escaped. For raw bytes 0x41 0x42 the body is "<dlog><raw>QUI=</raw></dlog>", and a
	 * null raw gives the literal text "null". Errors are only logged, so a failed request can end
	 * with an empty body.
	 */
	protected void doLoadRaw(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			response.setContentType("text/xml");
			response.setHeader("Content-Type", "text/xml");
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
			Dlog dlog = (Dlog) psi.queryById("hibernate-mwlog.cfg.xml", "Dlog", new Long(
					request.getParameter("id")), null);
			request.setAttribute("dlog", dlog);
			StringBuffer sb = new StringBuffer();
			sb.append("<dlog>");
			if(dlog.getRaw() == null) {
				sb.append("<raw>null</raw>");
			}else {
				byte raw[] = dlog.getRaw();
				sb.append("<raw>"+Util.forXML((new String(Base64.encodeBase64(raw))))+"</raw>");			
			}
			sb.append("</dlog>");
			log.info("----------------------- "+sb.toString()+" --------------------------------");
			PrintWriter pw = response.getWriter();
			pw.write(sb.toString());
			// Closing the writer ends the response body; execute then returns a null forward for
			// this action.
			pw.close();			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Returns, as JSON, the column list cached in typeMap for the type named by the "type"
	 * parameter; the match is exact and case-sensitive. A missing type, a type with no match, or
	 * an error gives an empty body. It reads typeMap as doList left it and never loads it.
	 */
	private void doGetCList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		log.info("MASUK DO GET");
		PrintWriter pw = null;
		Gson gson = new Gson();
		try {
			pw = response.getWriter();
			String type = request.getParameter("type");
			log.info("TYPE::"+type);
			if(!Util.isNullOrEmpty(type)){
				
				// Keys are unique, so at most one list is printed. The cast is unchecked: the list
				// holds the HashMaps from addCList, which Gson writes as objects with id and name
				// fields.
				Iterator iterator = typeMap.keySet().iterator();
				while (iterator.hasNext()) {
					Object o = iterator.next();
                    if(o instanceof String){
                    	String key = (String)o;
                    	if(key.equals(type)){
                    		List<DlogJsonMap> cList = (List<DlogJsonMap>)typeMap.get(key);
                    		pw.print(gson.toJson(cList));
                    		log.info("STRING BUFFER::"+cList);
                    	}
                    }
                    
				}

				
			}else{
				pw.write("");
			}
		} catch (Exception e) {
			e.printStackTrace();
			pw.write("");
		}finally{
			// Runs on success and on failure, so the response is always ended here.
			pw.close();
		}
		
	}
	
	/**
	 * Rebuilds the static typeMap from every DlogMd row, sorted by type name. Each type maps to
	 * the column list built by addCList. A repeated type name would replace the earlier list but
	 * keep its original position. The method is synchronized on the class, so two loads cannot
	 * fill the map at the same time. The typeList argument is overwritten at once, and the
	 * caller's variable is left unchanged.
	 */
	private synchronized static LinkedHashMap getTypeList(PersistanceServiceInterface psi, id.co.zenlabex.service.List typeList) throws Exception {
		typeList = psi.query("hibernate-mwlog.cfg.xml", "FROM DlogMd WHERE 1=1 order by type ASC ", null, 0, 0);

		System.out.println("-------------------------------------------------------- " +
				"getTypeList(PersistanceServiceInterface psi, id.co.zenlabex.service.List typeList) "+
				"----------------------------------------------------");
		Object[] typeItems = typeList.getItems();			
		// A new map replaces the old one instead of being merged into it, so types removed from
		// the store drop out on reload.
		typeMap = new LinkedHashMap();

		for (Object typeObj : typeItems) {
			// The per-type HashMap holds a single entry, so putAll has the same effect as putting
			// that entry directly.
			Map map = new HashMap();
			List cList = new LinkedList();
			DlogMd dlogMd = (DlogMd) typeObj;
			cList = addCList(dlogMd, cList);
			map.put(dlogMd.getType(), cList);
			typeMap.putAll(map);
		}
		return typeMap;
	}
	
	/**
	 * Appends one map with id "v_N" and name c_N for each non-empty label, from column 1 to 40,
	 * then returns the same list it was given. Gaps keep their numbers: if only c_1 and c_3 are
	 * set, the ids are v_1 and v_3, which match the value fields doDetail reads. If a getter
	 * fails, the error is printed and the maps added so far are returned.
	 */
	public static List addCList(DlogMd dlogMd, List cList) throws Exception {
		try {
			Map cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_1())){
				cMap1.put("id", "v_1");
				cMap1.put("name", dlogMd.getC_1());
				cList.add(cMap1);
			}
			// A fresh map before each check keeps an added map from being changed by the next
			// label.
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_2())){
				cMap1.put("id", "v_2");
				cMap1.put("name", dlogMd.getC_2());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_3())){
				cMap1.put("id", "v_3");
				cMap1.put("name", dlogMd.getC_3());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_4())){
				cMap1.put("id", "v_4");
				cMap1.put("name", dlogMd.getC_4());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_5())){
				cMap1.put("id", "v_5");
				cMap1.put("name", dlogMd.getC_5());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_6())){
				cMap1.put("id", "v_6");
				cMap1.put("name", dlogMd.getC_6());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_7())){
				cMap1.put("id", "v_7");
				cMap1.put("name", dlogMd.getC_7());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_8())){
				cMap1.put("id", "v_8");
				cMap1.put("name", dlogMd.getC_8());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_9())){
				cMap1.put("id", "v_9");
				cMap1.put("name", dlogMd.getC_9());
				cList.add(cMap1);
			}
				cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_10())){
				cMap1.put("id", "v_10");
				cMap1.put("name", dlogMd.getC_10());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_11())){
				cMap1.put("id", "v_11");
				cMap1.put("name", dlogMd.getC_11());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_12())){
				cMap1.put("id", "v_12");
				cMap1.put("name", dlogMd.getC_12());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_13())){
				cMap1.put("id", "v_13");
				cMap1.put("name", dlogMd.getC_13());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_14())){
				cMap1.put("id", "v_14");
				cMap1.put("name", dlogMd.getC_14());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_15())){
				cMap1.put("id", "v_15");
				cMap1.put("name", dlogMd.getC_15());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_16())){
				cMap1.put("id", "v_16");
				cMap1.put("name", dlogMd.getC_16());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_17())){
				cMap1.put("id", "v_17");
				cMap1.put("name", dlogMd.getC_17());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_18())){
				cMap1.put("id", "v_18");
				cMap1.put("name", dlogMd.getC_18());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_19())){
				cMap1.put("id", "v_19");
				cMap1.put("name", dlogMd.getC_19());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_20())){
				cMap1.put("id", "v_20");
				cMap1.put("name", dlogMd.getC_20());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_21())){
				cMap1.put("id", "v_21");
				cMap1.put("name", dlogMd.getC_21());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_22())){
				cMap1.put("id", "v_22");
				cMap1.put("name", dlogMd.getC_22());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_23())){
				cMap1.put("id", "v_23");
				cMap1.put("name", dlogMd.getC_23());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_24())){
				cMap1.put("id", "v_24");
				cMap1.put("name", dlogMd.getC_24());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_25())){
				cMap1.put("id", "v_25");
				cMap1.put("name", dlogMd.getC_25());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_26())){
				cMap1.put("id", "v_26");
				cMap1.put("name", dlogMd.getC_26());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_27())){
				cMap1.put("id", "v_27");
				cMap1.put("name", dlogMd.getC_27());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_28())){
				cMap1.put("id", "v_28");
				cMap1.put("name", dlogMd.getC_28());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_29())){
				cMap1.put("id", "v_29");
				cMap1.put("name", dlogMd.getC_29());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_30())){
				cMap1.put("id", "v_30");
				cMap1.put("name", dlogMd.getC_30());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_31())){
				cMap1.put("id", "v_31");
				cMap1.put("name", dlogMd.getC_31());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_32())){
				cMap1.put("id", "v_32");
				cMap1.put("name", dlogMd.getC_32());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_33())){
				cMap1.put("id", "v_33");
				cMap1.put("name", dlogMd.getC_33());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_34())){
				cMap1.put("id", "v_34");
				cMap1.put("name", dlogMd.getC_34());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_35())){
				cMap1.put("id", "v_35");
				cMap1.put("name", dlogMd.getC_35());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_36())){
				cMap1.put("id", "v_36");
				cMap1.put("name", dlogMd.getC_36());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_37())){
				cMap1.put("id", "v_37");
				cMap1.put("name", dlogMd.getC_37());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_38())){
				cMap1.put("id", "v_38");
				cMap1.put("name", dlogMd.getC_38());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			if(!Util.isNullOrEmpty(dlogMd.getC_39())){
				cMap1.put("id", "v_39");
				cMap1.put("name", dlogMd.getC_39());
				cList.add(cMap1);
			}
			cMap1 = new HashMap();
			// The last of the forty columns; the "v_N" ids are what doList accepts as a label and
			// places after "dlog." in the query.
			if(!Util.isNullOrEmpty(dlogMd.getC_40())){
				cMap1.put("id", "v_40");
				cMap1.put("name", dlogMd.getC_40());
				cList.add(cMap1);
			}
			
		} catch (Exception e) {
			// The error is printed and not rethrown, so getTypeList still caches whatever columns
			// were gathered before the failure.
			e.printStackTrace();
		}
		return cList;
	}


}
