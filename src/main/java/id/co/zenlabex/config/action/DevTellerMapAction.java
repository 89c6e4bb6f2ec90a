/*
 * Serves the screens that list, view, create and edit device-to-teller mapping records, plus two
 * AJAX endpoints that search the tellers of a device group. execute checks the session login, then
 * picks a handler from the action parameter; page handlers fill request attributes and return a
 * Struts forward, while the two save handlers validate through loadParameter and redirect to the
 * list on success. Mapping records come from the hibernate-mwconfig store; group attributes, the
 * end-of-day flag and teller lookups come from the hibernate-mwapp-config store and the AS400
 * client. The teller cache in tellerArray and group lives on the action instance and is shared
 * between requests, which is why the two teller handlers are synchronized.
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.json.TellerJsonMap;
import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.as400.AS400ServiceInterface;
import id.co.zenlabex.service.as400.Teller;
import id.co.zenlabex.service.config.DevTellerMap;
import id.co.zenlabex.service.mwapp.Attribute;
import id.co.zenlabex.service.mwapp.EodConfig;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.JsonHelper;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.io.PrintWriter;
import java.util.ArrayList;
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

public class DevTellerMapAction extends Action {

	protected Log log = LogFactory.getLog(getClass());
	/**
	 * Teller list last fetched from the AS400 client for the group held in the group field. Both
	 * fields are instance state shared by every request this action serves; doLoadTeller and
	 * doReloadTeller fill them and set them back to null when a blank group arrives.
	 */
	Teller[] tellerArray = null;
	/**
	 * Group name that the cached tellerArray belongs to. doLoadTeller compares it
	 * case-insensitively with the requested group to decide whether to fetch again.
	 */
	String group = null;

	/**
	 * Dispatches on the action parameter, compared case-insensitively. A missing or unknown action
	 * shows the list. loadTeller and reloadTeller write their reply directly to the response, so
	 * forward stays null for them.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		String action = request.getParameter("action");
		
		response.setHeader("Pragma", "no-cache");
		String callerPrincipal = (String) request.getSession().getAttribute(
				"login.user");

		// Every action needs the login.user session attribute. Without it the browser is sent to
		// login.jsp, and returning null tells Struts the response has already been handled.
		if (callerPrincipal == null) {
			response.sendRedirect("./login.jsp");
			return null;
		}

		String themes = (String) request.getSession().getAttribute(
				"user.themes");

		// A blank theme is replaced by default and saved in the session, so later requests find it
		// already set.
		if (Util.isNullOrEmpty(themes)) {
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}

		if ("list".equalsIgnoreCase(action)) {
			forward = doList(mapping, form, request, response);
		} else if ("detail".equalsIgnoreCase(action)) {
			forward = doDetail(mapping, form, request, response);
		} else if ("create".equalsIgnoreCase(action)) {
			forward = doCreate(mapping, form, request, response);
		} else if ("create_ok".equalsIgnoreCase(action)) {
			forward = doCreateOk(mapping, form, request, response);
		} else if ("edit_search".equalsIgnoreCase(action)) {
			forward = doEditSearch(mapping, form, request, response);
		} else if ("edit".equalsIgnoreCase(action)) {
			forward = doEdit(mapping, form, request, response);
		} else if ("edit_ok".equalsIgnoreCase(action)) {
			forward = doEditOk(mapping, form, request, response);
		} else if ("loadTeller".equalsIgnoreCase(action)) {
			doLoadTeller(mapping, form, request, response);
		} else if ("reloadTeller".equalsIgnoreCase(action)) {
			doReloadTeller(mapping, form, request, response);
		} else {
			forward = doList(mapping, form, request, response);
		}

		return forward;
	}

	/**
	 * Drops the remembered list filters and paging offset so the next list starts unfiltered from
	 * row 0.
	 */
	public void clearSession(HttpServletRequest request) throws Exception {

		request.getSession().removeAttribute("devTellerMap_group_filter");
		request.getSession().removeAttribute("devTellerMap_tellerId_filter");
		request.getSession().removeAttribute("devTellerMap_deviceId_filter");
		request.getSession().removeAttribute("devTellerMap_deviceName_filter");
		request.getSession().removeAttribute("devTellerMap_terminalId_filter");
		request.getSession().removeAttribute("devTellerMap_terminalIp_filter");
		request.getSession().removeAttribute("devTellerMap_ctrlUnitId_filter");
		request.getSession().removeAttribute("start");
	}

	/**
	 * Builds an HQL filter from seven filter fields and shows 20 rows starting at the requested
	 * offset. Each field comes from the request or, when absent, from the session, and is written
	 * back to the session so paging and return visits keep it. group must match exactly; the other
	 * six are wrapped in % for a LIKE match. For example, deviceId_filter ' AB ' becomes '%AB%'
	 * with the clause ' AND devTellerMap.deviceId like :deviceId '.
	 */
	public ActionForward doList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		// clear=true removes the stored filters and offset before they are read below. The list
		// then starts unfiltered at row 0 unless this request itself supplies values.
		if (request.getParameter("clear") != null
				&& "true".equalsIgnoreCase(request.getParameter("clear"))) {
			clearSession(request);
		}

		String devTellerMap_fieldOrder = request
				.getParameter("devTellerMap_fieldOrder");
		String devTellerMap_orderType = request
				.getParameter("devTellerMap_orderType");

		String param_devTellerMap_group_filter = request
				.getParameter("devTellerMap_group_filter");
		String param_devTellerMap_deviceId_filter = request
				.getParameter("devTellerMap_deviceId_filter");
		String param_devTellerMap_deviceName_filter = request
				.getParameter("devTellerMap_deviceName_filter");
		String param_devTellerMap_terminalId_filter = request
				.getParameter("devTellerMap_terminalId_filter");
		String param_devTellerMap_terminalIp_filter = request
				.getParameter("devTellerMap_terminalIp_filter");
		String param_devTellerMap_tellerId_filter = request
				.getParameter("devTellerMap_tellerId_filter");
		String param_devTellerMap_ctrlUnitId_filter = request
				.getParameter("devTellerMap_ctrlUnitId_filter");

		// A parameter sent as an empty string is not null, so it replaces the stored filter and
		// switches that filter off. Only a parameter that is missing altogether falls back to the
		// session.
		if (param_devTellerMap_group_filter == null) {
			param_devTellerMap_group_filter = (String) request.getSession()
					.getAttribute("devTellerMap_group_filter");
		}
		if (param_devTellerMap_deviceId_filter == null) {
			param_devTellerMap_deviceId_filter = (String) request.getSession()
					.getAttribute("devTellerMap_deviceId_filter");
		}
		if (param_devTellerMap_deviceName_filter == null) {
			param_devTellerMap_deviceName_filter = (String) request
					.getSession().getAttribute(
							"devTellerMap_deviceName_filter");
		}
		if (param_devTellerMap_terminalId_filter == null) {
			param_devTellerMap_terminalId_filter = (String) request
					.getSession()
					.getAttribute("devTellerMap_terminalId_filter");
		}
		if (param_devTellerMap_terminalIp_filter == null) {
			param_devTellerMap_terminalIp_filter = (String) request
					.getSession()
					.getAttribute("devTellerMap_terminalIp_filter");
		}
		if (param_devTellerMap_tellerId_filter == null) {
			param_devTellerMap_tellerId_filter = (String) request.getSession()
					.getAttribute("devTellerMap_tellerId_filter");
		}
		if (param_devTellerMap_ctrlUnitId_filter == null) {
			param_devTellerMap_ctrlUnitId_filter = (String) request
					.getSession().getAttribute("devTellerMap_ctrlUnitId_filter");
		}
		
		// Sort field and direction are stored as given, with null turned into an empty string, so
		// the page can show the current sort. Unlike the filters, they are not read back from the
		// session.
		request.getSession().setAttribute(
				"devTellerMap_fieldOrder",
				(devTellerMap_fieldOrder == null ? "" : devTellerMap_fieldOrder));
		request.getSession()
				.setAttribute(
						"devTellerMap_orderType",
						(devTellerMap_orderType == null ? ""
								: devTellerMap_orderType));

		// The clause text and filterList grow in step. Each clause uses a :name placeholder whose
		// value is the NameValue with the same name, so both must always be added together.
		StringBuffer devTellerMap_filterSb = new StringBuffer();

		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;

		if (!Util.isNullOrEmpty(param_devTellerMap_group_filter)
				&& param_devTellerMap_group_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("group");
			filter.setValue(param_devTellerMap_group_filter.trim());
			filterList.add(filter);

			devTellerMap_filterSb.append(" AND devTellerMap.group = :group ");
		}
		// The raw, untrimmed value is kept in the session, including null or empty, so a blank
		// value here clears the remembered filter.
		request.getSession().setAttribute("devTellerMap_group_filter",
				param_devTellerMap_group_filter);

		if (!Util.isNullOrEmpty(param_devTellerMap_deviceId_filter)
				&& param_devTellerMap_deviceId_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("deviceId");
			filter.setValue("%" + param_devTellerMap_deviceId_filter.trim()
					+ "%");
			filterList.add(filter);

			devTellerMap_filterSb
					.append(" AND devTellerMap.deviceId like :deviceId ");
		}
		request.getSession().setAttribute("devTellerMap_deviceId_filter",
				param_devTellerMap_deviceId_filter);

		if (!Util.isNullOrEmpty(param_devTellerMap_deviceName_filter)
				&& param_devTellerMap_deviceName_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("deviceName");
			filter.setValue("%" + param_devTellerMap_deviceName_filter.trim()
					+ "%");
			filterList.add(filter);

			devTellerMap_filterSb
					.append(" AND devTellerMap.deviceName like :deviceName ");
		}
		request.getSession().setAttribute("devTellerMap_deviceName_filter",
				param_devTellerMap_deviceName_filter);

		if (!Util.isNullOrEmpty(param_devTellerMap_terminalId_filter)
				&& param_devTellerMap_terminalId_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("terminalId");
			filter.setValue("%" + param_devTellerMap_terminalId_filter.trim()
					+ "%");
			filterList.add(filter);

			devTellerMap_filterSb
					.append(" AND devTellerMap.terminalId like :terminalId ");
		}
		request.getSession().setAttribute("devTellerMap_terminalId_filter",
				param_devTellerMap_terminalId_filter);

		if (!Util.isNullOrEmpty(param_devTellerMap_terminalIp_filter)
				&& param_devTellerMap_terminalIp_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("terminalIp");
			filter.setValue("%" + param_devTellerMap_terminalIp_filter.trim()
					+ "%");
			filterList.add(filter);

			devTellerMap_filterSb
					.append(" AND devTellerMap.terminalIp like :terminalIp ");
		}
		request.getSession().setAttribute("devTellerMap_terminalIp_filter",
				param_devTellerMap_terminalIp_filter);

		if (!Util.isNullOrEmpty(param_devTellerMap_tellerId_filter)
				&& param_devTellerMap_tellerId_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("tellerId");
			filter.setValue("%" + param_devTellerMap_tellerId_filter.trim()
					+ "%");
			filterList.add(filter);

			devTellerMap_filterSb
					.append(" AND devTellerMap.tellerId like :tellerId ");
		}
		request.getSession().setAttribute("devTellerMap_tellerId_filter",
				param_devTellerMap_tellerId_filter);

		if (!Util.isNullOrEmpty(param_devTellerMap_ctrlUnitId_filter)
				&& param_devTellerMap_ctrlUnitId_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("ctrlUnitId");
			filter.setValue("%" + param_devTellerMap_ctrlUnitId_filter.trim()
					+ "%");
			filterList.add(filter);

			devTellerMap_filterSb
					.append(" AND devTellerMap.ctrlUnitId like :ctrlUnitId ");
		}
		request.getSession().setAttribute("devTellerMap_ctrlUnitId_filter",
				param_devTellerMap_ctrlUnitId_filter);

		ActionForward forward = null;
		String order = null;
		// only plain field names and sort directions go into the query
		if (devTellerMap_fieldOrder != null && devTellerMap_orderType != null
				&& devTellerMap_fieldOrder.matches("[A-Za-z0-9_.]*")
				&& devTellerMap_orderType.matches("(?i)(asc|desc)?")) {
			// For example, fieldOrder deviceId and orderType desc give 'deviceId desc', which is
			// appended below as ' ORDER BY deviceId desc'. If either parameter is missing or fails
			// its pattern, no ORDER BY is added.
			order = devTellerMap_fieldOrder + " " + devTellerMap_orderType;
		}

		// start is the zero-based row offset and count is the page size; both go to the query and
		// to the pager.
		int start = 0;
		int count = 20;

		try {
			try {
				// The offset comes from the request, else from the session. If it does not parse
				// as an integer, the exception is swallowed and start stays 0. The session value
				// is then left unchanged, because the setAttribute after parseInt is skipped.
				String startStr = request.getParameter("start");
				if (startStr == null) {
					startStr = (String) request.getSession().getAttribute(
							"start");
				}
				if (startStr != null) {
					start = Integer.parseInt(startStr);
				}
				request.getSession().setAttribute("start",
						startStr == null ? "0" : startStr);
			} catch (Exception ignore) {
			}

			// The query API takes an array, so the list is copied into one in the same order as
			// the clauses were appended.
			NameValue[] filterArray = new NameValue[filterList.size()];
			for (int i = 0; i < filterList.size(); i++) {
				filterArray[i] = filterList.get(i);
			}

			ServletContext ctx = this.getServlet().getServletContext();

			PersistanceServiceInterface psiConfig = ServiceUtil
					.getDaoClient(ctx);

			// WHERE 1=1 lets every filter clause start with AND, whether or not another clause
			// came before it.
			id.co.zenlabex.service.List list = psiConfig.query(
					"hibernate-mwconfig.cfg.xml", "FROM DevTellerMap devTellerMap WHERE 1=1 "
							+ devTellerMap_filterSb
							+ (Util.isNullOrEmpty(order) ? "" : (" ORDER BY " + order)),
					filterArray, start, count);

			Object[] items = list.getItems();
			// Paging links are built from the offset, the total match count the query reports, and
			// the page size.
			String paging = Pager.generatePagingNew(start, list.getTotal(), count);
			String pagingItem = Pager
					.generatePagingItemNew(start, list.getTotal(), count);

			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("devTellerMapList", items);
			request.setAttribute("devTellerMap_start", new Integer(start));
			request.setAttribute("focus",
					"<script type='text/javascript' language='javascript'>document.forms.devTellerMap.devTellerMap_group_filter.focus();</script>");

			setDevTellerMapPageList(request, psiConfig);

			forward = mapping.findForward("list");

		} catch (Exception e) {
			// Any failure while querying ends the page: the error is logged and the browser is
			// redirected to the application root instead of showing the list.
			log.error(e.getMessage(), e);
			response.sendRedirect("./");
			return null;
		}
		return forward;
	}

	/**
	 * Loads one record by the id parameter for the detail view. A missing or non-numeric id makes
	 * Long.parseLong throw. That, like any lookup failure, is saved as error.general, and the list
	 * is shown with the message instead.
	 */
	public ActionForward doDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {

			ServletContext ctx = this.getServlet().getServletContext();

			PersistanceServiceInterface psiConfig = ServiceUtil
					.getDaoClient(ctx);

			String id = request.getParameter("id");

			DevTellerMap devTellerMap = (DevTellerMap) psiConfig.queryById(
					"hibernate-mwconfig.cfg.xml", "DevTellerMap",
					Long.parseLong(id), null);
			request.setAttribute("devTellerMap", devTellerMap);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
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
	 * Opens the edit screen. If no record is already in the request, it prepares a blank one
	 * carrying only group and deviceId from the parameters so the search fields can be prefilled.
	 * It also loads the group choices.
	 */
	public ActionForward doEdit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {

			DevTellerMap devTellerMap = (DevTellerMap) request
					.getAttribute("devTellerMap");
			if (devTellerMap == null) {
				devTellerMap = new DevTellerMap();
				
				devTellerMap.setGroup(request.getParameter("group"));
				devTellerMap.setDeviceId(request.getParameter("deviceId"));
				
				request.setAttribute("devTellerMap", devTellerMap);
			}

			ServletContext ctx = this.getServlet().getServletContext();

			PersistanceServiceInterface psiConfig = ServiceUtil
					.getDaoClient(ctx);

			setDevTellerMapPageList(request, psiConfig);

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
		}

		if (!errors.isEmpty()) {
			this.saveErrors(request, errors);
		} else {
			// Focus goes first to the field named by the itemFocus parameter when that is a plain
			// identifier, then to an itemFocus request attribute, and otherwise to the group
			// search box.
			if (isFieldName(request.getParameter("itemFocus"))) {
				request
						.setAttribute(
								"focus",
								"<script type='text/javascript' language='javascript'>document.forms.devTellerMap."
										+ request.getParameter("itemFocus")
										+ ".focus();</script>");
			} else if (request.getAttribute("itemFocus") != null) {
				request
						.setAttribute(
								"focus",
								"<script type='text/javascript' language='javascript'>document.forms.devTellerMap."
										+ (String) request
												.getAttribute("itemFocus")
										+ ".focus();</script>");
			} else {
				request.setAttribute("focus",
						"<script type='text/javascript' language='javascript'>document.forms.devTellerMap.group_search.focus();</script>");
			}

			forward = mapping.findForward("edit");
		}
		return forward;
	}

	/**
	 * Finds the record to edit by its two key fields, group_search and deviceId_search, both of
	 * which are required. When the record is found, it also looks up the teller through the
	 * group's attribute and sets combine and tellerName for display. It always forwards to edit,
	 * showing either the found record or the typed search values with errors.
	 */
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionMessages errors = new ActionMessages();

		DevTellerMap devTellerMap = (DevTellerMap) request
				.getAttribute("devTellerMap");
		if (devTellerMap == null) {
			devTellerMap = new DevTellerMap();
			request.setAttribute("devTellerMap", devTellerMap);
		}

		ServletContext ctx = this.getServlet().getServletContext();

		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

		String group = request.getParameter("group_search");
		String deviceId = request.getParameter("deviceId_search");

		try {

			if (Util.isNullOrEmpty(group)) {
				errors.add("error.devTellerMap", new ActionMessage(
						"error.devTellerMap.group"));
			} else {
				devTellerMap.setGroup(group);
			}
			
			if (Util.isNullOrEmpty(deviceId)) {
				errors.add("error.devTellerMap", new ActionMessage(
						"error.devTellerMap.deviceId"));
			} else {
				devTellerMap.setDeviceId(deviceId);
			}

			if (errors.isEmpty()) {

				// Named query values are passed as one string of name=value pairs separated by
				// semicolons, one pair for each :placeholder in the query.
				String devTellerMap_filterStr = "group=" + group + ";"
						+ "deviceId=\"" + deviceId + "\"";

				devTellerMap = (DevTellerMap) psiConfig.queryUnique(
						"hibernate-mwconfig.cfg.xml",
						"FROM DevTellerMap devTellerMap WHERE group = :group AND " + 
						"deviceId = :deviceId",
						devTellerMap_filterStr);

				if (devTellerMap == null) {
					errors.add("error.general", new ActionMessage(
							"error.devTellerMap.notExist"));
				} else {
					// The group name selects an Attribute of type DEVICE_TELLER_GROUP, and its
					// description, upper-cased, is the group key passed to the AS400 teller
					// lookup. If no such attribute exists, getDescription throws and the catch
					// below records error.general.
					String tellerGroup_filterStr = "name="+devTellerMap.getGroup();
					Attribute tellerGroup = (Attribute) psiConfig.queryUnique("hibernate-mwapp-config.cfg.xml",
							"FROM Attribute attribute WHERE type = 'DEVICE_TELLER_GROUP' AND name = :name",
							tellerGroup_filterStr);
					AS400ServiceInterface psiAs400 = ServiceUtil.getAS400Client(ctx);
					Teller teller = psiAs400.getTellerByGroupAndId("hibernate-mwapp-config.cfg.xml", tellerGroup.getDescription().toUpperCase(), devTellerMap.getTellerId());
					if(teller != null){
						// combine is the display text 'tellerId - tellerName - ctrlUnitId'; for
						// example, T01, NAME and CU1 give 'T01 - NAME - CU1'. A null teller name
						// becomes an empty string, giving 'T01 -  - CU1'.
						String combine = devTellerMap.getTellerId().concat(" - ").concat(teller.getTellerName() == null ? "" : teller.getTellerName()).concat(" - ").concat(devTellerMap.getCtrlUnitId());
						request.setAttribute("combine", combine);
						request.setAttribute("tellerName", teller.getTellerName());
					}
					request.setAttribute("devTellerMap", devTellerMap);
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
		}

		try {

			log.info("itemFocus :: "+request.getParameter("itemFocus"));
			
			// A record with an id was found, so focus skips the key fields and goes to deviceName,
			// the first editable field.
			if (devTellerMap != null && devTellerMap.getId() != null) {
				request
						.setAttribute(
								"focus",
								"<script type='text/javascript' language='javascript'>document.forms.devTellerMap.deviceName.focus();</script>");
			} else if (isFieldName(request.getParameter("itemFocus"))) {
				request
						.setAttribute(
								"focus",
								"<script type='text/javascript' language='javascript'>document.forms.devTellerMap."
										+ request.getParameter("itemFocus")
										+ ".focus();</script>");
			} else if (request.getAttribute("itemFocus") != null) {
				request
						.setAttribute(
								"focus",
								"<script type='text/javascript' language='javascript'>document.forms.devTellerMap."
										+ (String) request
												.getAttribute("itemFocus")
										+ ".focus();</script>");
			} else {
				request.setAttribute("focus",
						"<script type='text/javascript' language='javascript'>document.forms.devTellerMap.group_search.focus();</script>");
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
		}

		// On any error the group choices are reloaded, and the request record is replaced by a
		// fresh one holding only the typed search values. The form then shows what the user
		// entered rather than a partly filled record.
		if (!errors.isEmpty()) {

			try {
				setDevTellerMapPageList(request, psiConfig);

			} catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general",
						e.getMessage()));
			}
			this.saveErrors(request, errors);

			DevTellerMap dtm = new DevTellerMap();
			dtm.setGroup(group);
			dtm.setDeviceId(deviceId);
			request.setAttribute("devTellerMap", dtm);
		}

		return mapping.findForward("edit");
	}

	/**
	 * Saves changes to the record named by the id parameter. The stored record is reloaded instead
	 * of being built from the form. A deep copy is taken before loadParameter changes it, so the
	 * activity log receives both the before and after states. On success the browser is redirected
	 * to a cleared list.
	 */
	public ActionForward doEditOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		DevTellerMap devTellerMap = (DevTellerMap) request
				.getAttribute("devTellerMap");
		if (devTellerMap == null) {
			devTellerMap = new DevTellerMap();
			request.setAttribute("devTellerMap", devTellerMap);
		}

		try {

			ServletContext ctx = this.getServlet().getServletContext();

			PersistanceServiceInterface psiConfig = ServiceUtil
					.getDaoClient(ctx);

			devTellerMap = (DevTellerMap) psiConfig.queryById(
					"hibernate-mwconfig.cfg.xml", "DevTellerMap",
					Long.parseLong(request.getParameter("id")), null);

			// An id with no matching record sends the user back to the edit search screen.
			if (devTellerMap == null) {
				response.sendRedirect("devTellerMap.do?action=edit");
				return null;
			}
			request.setAttribute("devTellerMap", devTellerMap);

			DevTellerMap devTellerMapOld = (DevTellerMap) CopyObject
					.deepCopy(devTellerMap);

			// Because the loaded record has an id, loadParameter leaves group and deviceId
			// untouched, so the key of an existing mapping cannot change here.
			loadParameter(request, form, devTellerMap, errors, psiConfig);

			if (errors.isEmpty()) {

				// The object returned by save is logged as the new state, next to the copy taken
				// before the changes.
				DevTellerMap devTellerMapNew = (DevTellerMap) psiConfig.save("hibernate-mwconfig.cfg.xml", devTellerMap,
						null);

				Util.activityLogging(request, ctx, "", request.getRequestURL()
						.toString()
						+ "?action=" + "edit_ok", "", "", "MWUI", devTellerMapOld, devTellerMapNew);

				request.getSession().setAttribute("devTellerMap", devTellerMap);

				// clear=true makes doList drop the stored filters, so the list starts again at row
				// 0.
				response.sendRedirect("devTellerMap.do?action=list&clear=true");
				return null;
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
		}

		try {
			if (isFieldName(request.getParameter("itemFocus"))) {
				request
						.setAttribute(
								"focus",
								"<script type='text/javascript' language='javascript'>document.forms.devTellerMap."
										+ request.getParameter("itemFocus")
										+ ".focus();</script>");
			} else if (request.getAttribute("itemFocus") != null) {
				request
						.setAttribute(
								"focus",
								"<script type='text/javascript' language='javascript'>document.forms.devTellerMap."
										+ (String) request
												.getAttribute("itemFocus")
										+ ".focus();</script>");
			} else {
				request.setAttribute("focus",
						"<script type='text/javascript' language='javascript'>document.forms.devTellerMap.group.focus();</script>");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
		}

		// Reaching this point with errors shows the edit page again, with the messages and the
		// values loadParameter copied into the record.
		if (!errors.isEmpty()) {
			this.saveErrors(request, errors);
			forward = mapping.findForward("edit");
		}
		return forward;
	}

	/**
	 * Prepares a blank record and the group list for the create screen. If loading fails, the
	 * errors are shown on the list page instead.
	 */
	public ActionForward doCreate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {

			DevTellerMap devTellerMap = (DevTellerMap) request
					.getAttribute("devTellerMap");
			if (devTellerMap == null) {
				devTellerMap = new DevTellerMap();
				request.setAttribute("devTellerMap", devTellerMap);
			}

			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil
					.getDaoClient(ctx);

			setDevTellerMapPageList(request, psiConfig);

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
		}

		if (!errors.isEmpty()) {
			this.saveErrors(request, errors);
			forward = this.doList(mapping, form, request, response);
		} else {
			if (isFieldName(request.getParameter("itemFocus"))) {
				request
						.setAttribute(
								"focus",
								"<script type='text/javascript' language='javascript'>document.forms.devTellerMap."
										+ request.getParameter("itemFocus")
										+ ".focus();</script>");
			} else if (request.getAttribute("itemFocus") != null) {
				request
						.setAttribute(
								"focus",
								"<script type='text/javascript' language='javascript'>document.forms.devTellerMap."
										+ (String) request
												.getAttribute("itemFocus")
										+ ".focus();</script>");
			} else {
				request.setAttribute("focus",
						"<script type='text/javascript' language='javascript'>document.forms.devTellerMap.group.focus();</script>");
			}
			forward = mapping.findForward("create");
		}
		return forward;
	}

	/**
	 * Validates the submitted fields with loadParameter, which also rejects a group and deviceId
	 * pair that already exists, then inserts the record with saveOnly. The activity log receives
	 * the record as new with no previous state. On success it redirects to the list without clear,
	 * so the user's filters stay; on errors it reloads the group choices and shows the create form
	 * again.
	 */
	public ActionForward doCreateOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		DevTellerMap devTellerMap = (DevTellerMap) request
				.getAttribute("devTellerMap");
		if (devTellerMap == null) {
			devTellerMap = new DevTellerMap();
			request.setAttribute("devTellerMap", devTellerMap);
		}

		PersistanceServiceInterface psiConfig = null;
		try {

			ServletContext ctx = this.getServlet().getServletContext();
			psiConfig = ServiceUtil.getDaoClient(ctx);

			loadParameter(request, form, devTellerMap, errors, psiConfig);

			if (errors.isEmpty()) {
				psiConfig.saveOnly("hibernate-mwconfig.cfg.xml", devTellerMap, null);
				Util.activityLogging(request, ctx, "", request.getRequestURL()
						.toString()
						+ "?action=" + "create_ok", "", "", "MWUI", devTellerMap, null);

				response.sendRedirect("devTellerMap.do?action=list");
				return null;
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
		}

		try {
			if (isFieldName(request.getParameter("itemFocus"))) {
				request
						.setAttribute(
								"focus",
								"<script type='text/javascript' language='javascript'>document.forms.devTellerMap."
										+ request.getParameter("itemFocus")
										+ ".focus();</script>");
			} else if (request.getAttribute("itemFocus") != null) {
				request
						.setAttribute(
								"focus",
								"<script type='text/javascript' language='javascript'>document.forms.devTellerMap."
										+ (String) request
												.getAttribute("itemFocus")
										+ ".focus();</script>");
			} else {
				request.setAttribute("focus",
						"<script type='text/javascript' language='javascript'>document.forms.devTellerMap.group.focus();</script>");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
		}

		if (!errors.isEmpty()) {

			try {
				setDevTellerMapPageList(request,
						psiConfig);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general",
						e.getMessage()));
			}
			this.saveErrors(request, errors);
			forward = mapping.findForward("create");

		}

		return forward;
	}

	/**
	 * Answers a teller search for the given group. The reply is a JSON array of tellers whose id,
	 * name or control unit id contains q, or an empty body when nothing matches. Tellers are
	 * fetched from AS400 only when nothing is cached or the group has changed, so asking twice for
	 * group A fetches once. synchronized stops two requests from changing tellerArray and group at
	 * the same time.
	 */
	public synchronized void doLoadTeller(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		PrintWriter pw = null;
		int eodStatus = 0;
		try {
			System.out.println("check2");
			pw = response.getWriter();
			List<TellerJsonMap> tellerList = new ArrayList<TellerJsonMap>();
			String param = request.getParameter("q");
			String group = request.getParameter("group");

			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);

			id.co.zenlabex.service.List eodList = psi.query(
					"hibernate-mwapp-config.cfg.xml", "From EodConfig", null,
					0, 0);

			System.out.println("eodList: " + eodList);
			if (eodList != null) {
				System.out.println("if");
				EodConfig eodConfig = (EodConfig) eodList.getItems(0);
				// The first EodConfig item holds the end-of-day status. At 0 teller searches run;
				// any other value returns a single error entry instead of tellers.
				eodStatus = eodConfig.getEodStatus();
				System.out.println("eodStatus :: " + eodStatus);
				if (eodStatus == 0) {

					if (!Util.isNullOrEmpty(group)) {
						System.out.println("tellerArray :: " + tellerArray);
						// The group comparison ignores case, so switching from a to A reuses the
						// cached list.
						if (tellerArray == null
								|| !group.equalsIgnoreCase(this.group)) {
							System.out.println("load teller again");
							String tellerGroup_filterStr = "name=" + group;
							Attribute tellerGroup = (Attribute) psi.queryUnique(
									"hibernate-mwapp-config.cfg.xml",
									"FROM Attribute attribute WHERE type = 'DEVICE_TELLER_GROUP' AND name = :name",
									tellerGroup_filterStr);
							AS400ServiceInterface psiAS400 = ServiceUtil
									.getAS400Client(ctx);
							tellerArray = psiAS400.getTellerList(
									"hibernate-mwapp-config.cfg.xml",
									tellerGroup.getDescription().toUpperCase());
							this.group = group;
						}
						System.out.println("tellerArray.length :: "
								+ tellerArray.length);
						for (int i = 0; i < tellerArray.length; i++) {
							Teller teller = tellerArray[i];
							// Substring matching is case-sensitive, and the name is checked only
							// when it is present. A missing q parameter makes contains throw,
							// which ends in the Error reply.
							if (teller.getTellerId().contains(param)
									|| (teller.getTellerName() != null && teller.getTellerName().contains(param))
									|| teller.getCtrlUnitId().contains(param))
								tellerList.add(new TellerJsonMap(teller
										.getTellerId(), teller.getTellerName(),
										teller.getCtrlUnitId()));
						}
					} else {
						// A blank group clears the cache, so the next search that names a group
						// always fetches afresh.
						tellerArray = null;
						this.group = null;
					}

				} else {
					System.out.println("else");
					tellerList.add(new TellerJsonMap("error",
							"System has been closed because of EOD", ""));
				}
			}

			// No matches, a blank group, or a null EodConfig list all give an empty body.
			if (tellerList.isEmpty())
				pw.print("");
			else
				pw.println(JsonHelper.toJsonString(tellerList));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			// Failures are sent as plain text, Error followed by the exception message, instead of
			// JSON.
			pw.print("Error " + e.getMessage());
		} finally {
			pw.close();
		}
	}

	/**
	 * Refreshes the shared teller cache for the given group without checking what is already
	 * cached, so a following loadTeller with the same group reuses the fresh list. A blank group
	 * clears the cache. It applies the same end-of-day check and answers with an empty body on
	 * success or an Error text on failure.
	 */
	public synchronized void doReloadTeller(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		PrintWriter pw = null;
		int eodStatus = 0;
		try {
			System.out.println("check1");
			pw = response.getWriter();

			List<TellerJsonMap> tellerList = new ArrayList<TellerJsonMap>();
			String group = request.getParameter("group");

			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);

			id.co.zenlabex.service.List eodList = psi.query(
					"hibernate-mwapp-config.cfg.xml", "From EodConfig", null,
					0, 0);

			if (eodList != null) {
				EodConfig eodConfig = (EodConfig) eodList.getItems(0);
				eodStatus = eodConfig.getEodStatus();
				System.out.println("eodStatus :: " + eodStatus);
				if (eodStatus == 0) {

					if (!Util.isNullOrEmpty(group)) {
						String tellerGroup_filterStr = "name=" + group;
						Attribute tellerGroup = (Attribute) psi.queryUnique(
								"hibernate-mwapp-config.cfg.xml",
								"FROM Attribute attribute WHERE type = 'DEVICE_TELLER_GROUP' AND name = :name",
								tellerGroup_filterStr);
						AS400ServiceInterface psiAS400 = ServiceUtil
								.getAS400Client(ctx);
						tellerArray = psiAS400.getTellerList(
								"hibernate-mwapp-config.cfg.xml", tellerGroup
										.getDescription().toUpperCase());
						this.group = group;
						System.out.println("tellerArray.length :: "
								+ tellerArray.length);
					} else {
						tellerArray = null;
						this.group = null;
					}

				} else {
					tellerList.add(new TellerJsonMap("error",
							"System has been closed because of EOD", ""));
				}
			}

			pw.print("");

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			pw.print("Error " + e.getMessage());
		} finally {
			pw.close();
		}
	}

	/**
	 * Copies form fields into the record and adds one message for each missing required field,
	 * rather than stopping at the first. group and deviceId are read only for a new record, one
	 * with a null id. Blank values are stored as null rather than as empty strings. Both save
	 * handlers call this before persisting, and any exception becomes error.general.
	 */
	public void loadParameter(HttpServletRequest request, ActionForm form,
			DevTellerMap devTellerMap, ActionMessages errors,
			PersistanceServiceInterface psiConfig) throws Exception {

		try {
			if (devTellerMap.getId() == null) {

				String group = request.getParameter("group");
				devTellerMap.setGroup(group);
				if (Util.isNullOrEmpty(group)) {
					devTellerMap.setGroup(null);
					errors.add("error.devTellerMap", new ActionMessage(
							"error.devTellerMap.group"));
				}
				
				String deviceId = request.getParameter("deviceId");
				devTellerMap.setDeviceId(deviceId);
				if (Util.isNullOrEmpty(deviceId)) {
					devTellerMap.setDeviceId(null);
					errors.add("error.devTellerMap", new ActionMessage(
							"error.devTellerMap.deviceId"));
				}
			}
			
			String deviceName = request.getParameter("deviceName");
			devTellerMap.setDeviceName(deviceName);
			if (Util.isNullOrEmpty(deviceName)) {
				devTellerMap.setDeviceName(null);
				errors.add("error.devTellerMap", new ActionMessage(
						"error.devTellerMap.deviceName"));
			}

			String terminalId = request.getParameter("terminalId");
			devTellerMap.setTerminalId(terminalId);
			if (Util.isNullOrEmpty(terminalId)) {
				devTellerMap.setTerminalId(null);
				errors.add("error.devTellerMap", new ActionMessage(
						"error.devTellerMap.terminalId"));
			}

			String terminalIp = request.getParameter("terminalIp");
			devTellerMap.setTerminalIp(terminalIp);
			if (Util.isNullOrEmpty(terminalIp)) {
				devTellerMap.setTerminalIp(null);
				errors.add("error.devTellerMap", new ActionMessage(
						"error.devTellerMap.terminalIp"));
			}

			String tellerId = request.getParameter("tellerId");
			devTellerMap.setTellerId(tellerId);
			if (Util.isNullOrEmpty(tellerId)) {
				devTellerMap.setTellerId(null);
				errors.add("error.devTellerMap", new ActionMessage(
						"error.devTellerMap.tellerId"));
			} else {
				// tellerName and ctrlUnitId are read only when a teller is chosen. They feed
				// combine, the 'tellerId - tellerName - ctrlUnitId' text shown again if the form
				// comes back with errors. A missing tellerName makes concat throw, which the catch
				// turns into error.general.
				String tellerName = request.getParameter("tellerName");
				String ctrlUnitId = request.getParameter("ctrlUnitId");
				devTellerMap.setCtrlUnitId(ctrlUnitId);
				String combine = tellerId.concat(" - ").concat(tellerName)
						.concat(" - ").concat(ctrlUnitId);
				request.setAttribute("combine", combine);
				request.setAttribute("tellerName", tellerName);
			}

			
			// Every call stamps the logged-in user and the current time on the record, whether or
			// not validation passed.
			String callerPrincipal = (String) request.getSession()
					.getAttribute("login.user");
			devTellerMap.setModifiedBy(callerPrincipal);
			devTellerMap.setTimestamp(Calendar.getInstance());
			
			if (errors.isEmpty()) {

				// The duplicate check runs only for a new record, and only when every field
				// passed. For example, a second insert of group G1 with deviceId D1 finds a count
				// of 1 and adds alreadyExist.
				if(devTellerMap.getId()==null){
					
					String devTellerMap_filterStr = "group="
							+ devTellerMap.getGroup() 
							+ ";" + "deviceId=\""
							+ devTellerMap.getDeviceId() + "\"";

					Long count = (Long) psiConfig.queryUnique(
							"hibernate-mwconfig.cfg.xml",
							"SELECT COUNT(*) FROM DevTellerMap WHERE group = :group AND deviceId = :deviceId",
							devTellerMap_filterStr);
					log.info("count :: "+count);
					if (count > 0) {
						errors.add("error.devTellerMap", new ActionMessage(
								"error.devTellerMap.alreadyExist"));
					}
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
		}
	}

	/**
	 * Accepts only identifier-shaped names: deviceName or _x1 pass, while a.b, 1x or an empty
	 * string fail. Callers check itemFocus with it before putting the name into the focus script.
	 */
	private static boolean isFieldName(String name) {
		return name != null && name.matches("[A-Za-z_$][A-Za-z0-9_$]*");
	}

	/**
	 * Puts every DEVICE_TELLER_GROUP attribute into the groupList request attribute, which
	 * supplies the group choices on the list, create and edit pages. Failures are only logged and
	 * leave groupList unset, so the calling page still renders.
	 */
	private void setDevTellerMapPageList(HttpServletRequest request,
			PersistanceServiceInterface psi) {
		try {
			List<Attribute> groupList = new LinkedList<Attribute>();
			id.co.zenlabex.service.List groupListObj = psi.query(
					"hibernate-mwapp-config.cfg.xml",
					"FROM Attribute WHERE type='DEVICE_TELLER_GROUP'", null, 0, 0);
			Object[] groupArray = groupListObj.getItems();
			// A null or empty item array leaves groupList empty but still sets it on the request.
			if (groupArray != null && groupArray.length > 0) {
				for (int i = 0; i < groupArray.length; i++) {
					Attribute group = (Attribute) groupArray[i];
					groupList.add(group);
				}
			}
			request.setAttribute("groupList", groupList);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
}
