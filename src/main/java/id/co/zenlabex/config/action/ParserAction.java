/*
 * Runs the Struts screens for listing, viewing, creating and editing Parser records together with
 * their ParserCodex entries. execute checks the login session, then dispatches on the action
 * parameter to one handler. Create and edit work on a copy of the Parser kept in the HTTP session
 * under "parser_" plus a millisecond stamp ts, and the pending codex input is kept under
 * "parserCodexes_" plus the same ts. The ts travels between requests as the ts request attribute
 * or redirect parameter. doAddParserCodex, doEditParserCodex and doDeleteParserCodex change the
 * codex array of that working copy, and doCreateOk or doEditOk save it through the persistence
 * client and write an activity log.
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.Codex;
import id.co.zenlabex.service.config.Parser;
import id.co.zenlabex.service.config.ParserCodex;
import id.co.zenlabex.service.config.ParserCodex_id;
import id.co.zenlabex.shared.ArrayUtil;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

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

public class ParserAction extends Action {
	/**
	 * Base names of the two stamped session entries, "parser" and "parserCodexes", handed to
	 * Util.changeSession so the working Parser and its pending codex input can be found again
	 * under a new ts.
	 */
	private String[] sessions = new String[] { "parser", "parserCodexes" };

	protected Log log = LogFactory.getLog(getClass());

	/**
	 * This method execute to make choice between implemented method
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */

	public ActionForward execute(final ActionMapping mapping,
			final org.apache.struts.action.ActionForm form,
			final HttpServletRequest request, final HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;

		String action = request.getParameter("action");

		response.setHeader("Pragma", "no-cache");

		// Check session login
		String callerPrincipal = (String) request.getSession().getAttribute("login.user");
		// A session with no login.user sends every action to the login page and returns null, so
		// no forward is rendered after the redirect.
		if (callerPrincipal == null) {
			response.sendRedirect("./login.jsp");
			return null;
		}

		// Stores the default theme in the session when none is set, so the JSPs always find a
		// theme name.
		String themes = (String) request.getSession().getAttribute("user.themes");
		if (Util.isNullOrEmpty(themes)) {
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}

		// Action names are matched without regard to case, for example "LIST" or "list".
		if ("list".equalsIgnoreCase(action)) {
			forward = doList(mapping, form, request, response);
		} else if ("newDetail".equalsIgnoreCase(action)) {
			forward = doNewDetailParser(mapping, form, request, response);
		} else if ("detail".equalsIgnoreCase(action)) {
			forward = doDetail(mapping, form, request, response);
		} else if ("create".equalsIgnoreCase(action)) {
			forward = doCreate(mapping, form, request, response);
		} else if ("create_ok".equalsIgnoreCase(action)) {
			forward = doCreateOk(mapping, form, request, response);
		} else if ("add_parserCodex".equalsIgnoreCase(action)) {
			forward = doAddParserCodex(mapping, form, request, response);
		} else if ("edit_parserCodex".equalsIgnoreCase(action)) {
			forward = doEditParserCodex(mapping, form, request, response);
		} else if ("delete_parserCodex".equalsIgnoreCase(action)) {
			forward = doDeleteParserCodex(mapping, form, request, response);
		} else if ("edit_search".equalsIgnoreCase(action)) {
			forward = doEditSearch(mapping, form, request, response);
		} else if ("edit".equalsIgnoreCase(action)) {
			forward = doEdit(mapping, form, request, response);
		} else if ("edit_ok".equalsIgnoreCase(action)) {
			forward = doEditOk(mapping, form, request, response);
		} else {
			// An unknown or missing action shows the list screen.
			forward = doList(mapping, form, request, response);
		}
		return forward;
	}

	/**
	 * This method clear all filter was saved in session
	 *
	 * @param request
	 * @throws Exception
	 */

	public void clearSession(HttpServletRequest request) throws Exception {
		// Only the id filter, the type filter and the page start are cleared; the sort field and
		// direction are overwritten on each list request anyway.
		request.getSession().removeAttribute("parser_id_filter");
		request.getSession().removeAttribute("parser_type_filter");
		request.getSession().removeAttribute("start");
	}

	/**
	 * This method execute to show List of Parser screen
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return Forward list
	 * @throws Exception
	 */

	public ActionForward doList(final ActionMapping mapping,
			final org.apache.struts.action.ActionForm form,
			final HttpServletRequest request, final HttpServletResponse response)
			throws Exception {

		// clear=true resets the saved filters before they are read, so the list starts unfiltered
		// from the first page.
		if (request.getParameter("clear") != null
				&& "true".equalsIgnoreCase(request.getParameter("clear"))) {
			clearSession(request);
		}

		String parser_fieldOrder = request.getParameter("parser_fieldOrder");
		String parser_orderType = request.getParameter("parser_orderType");

		// filter ID
		String param_parser_id_filter = request.getParameter("parser_id_filter");
		// With no id filter in the request, the one saved in the session is used, so paging and
		// sorting keep the last filter.
		if (param_parser_id_filter == null) {
			param_parser_id_filter = (String) request.getSession().
					getAttribute("parser_id_filter");
		}

		// Null sort values are stored as empty strings, so the session always holds a String for
		// the JSP.
		request.getSession().setAttribute("parser_fieldOrder",
				(parser_fieldOrder == null ? "" : parser_fieldOrder));
		request.getSession().setAttribute("parser_orderType",
				(parser_orderType == null ? "" : parser_orderType));

		StringBuffer parser_filterSb = new StringBuffer();

		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;

		//filter
		if (!Util.isNullOrEmpty(param_parser_id_filter)
				&& param_parser_id_filter.length() > 0) {
			//id filter, partial match
			filter = new NameValue();
			filter.setName("id");
			// Wraps the trimmed text in wildcards for a partial LIKE match, e.g. " P01 " becomes
			// "%P01%", which matches ids such as "XP012".
			filter.setValue("%" + param_parser_id_filter.trim() + "%");
			filterList.add(filter);
			// parser id like
			parser_filterSb.append(" AND parser.id like :id ");
		}

		// The filter is written back even when null, which clears a saved filter once the request
		// supplies no value and the session has none.
		request.getSession().setAttribute("parser_id_filter",
				param_parser_id_filter);

		ActionForward forward;

		// get order by field, only plain field names and sort directions are accepted
		String order = null;
		// ORDER BY is built only when the field is letters, digits, underscore or dot and the
		// direction is empty, asc or desc. For example "parser.id" with "DESC" gives "parser.id
		// DESC", while a direction of "up" leaves order null and the query unsorted.
		if (parser_fieldOrder != null && parser_orderType != null
				&& parser_fieldOrder.matches("[A-Za-z0-9_.]+")
				&& (parser_orderType.trim().length() == 0
						|| "asc".equalsIgnoreCase(parser_orderType.trim())
						|| "desc".equalsIgnoreCase(parser_orderType.trim()))) {
			order = parser_fieldOrder + " " + parser_orderType;
		}

		// start & count  parser
		int start = 0;
		// Page size is fixed at 20 rows.
		int count = 20;

		try {
			// start check
			try {
				// The start offset comes from the request, then from the session. A non-numeric
				// value makes parseInt throw inside the empty catch, which leaves start at 0 and
				// skips storing it.
				String startStr = request.getParameter("start");

				if (startStr == null) {
					startStr = (String) request.getSession().getAttribute("start");
				}
				if (startStr != null) {
					start = Integer.parseInt(startStr);
				}
				// With no start anywhere, "0" is stored, so the next request finds a numeric start
				// in the session.
				request.getSession().setAttribute("start",
						(startStr == null ? "0" : startStr));
			} catch (Exception e) {
			}
			 

			// Turns the filter list into the array the query method takes; with no id filter the
			// array is empty.
			NameValue[] filterArray = new NameValue[filterList.size()];
			for (int i = 0; i < filterList.size(); i++) {
				filterArray[i] = filterList.get(i);
			}
			// The HQL starts with WHERE 1=1 so each filter can append its own " AND ..." clause.
			// The id filter binds to the :id named parameter, and start and count select the page.
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil
					.getDaoClient(ctx);

			// service list - list of parserList
			id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwconfig.cfg.xml", new StringBuilder()
					.append(
							"FROM Parser parser WHERE 1=1 ")
					.append(parser_filterSb)
					.append(
							Util.isNullOrEmpty(order) ? "" : " ORDER BY " + order)
					.toString(), filterArray, start, count);

			Object[] items = list.getItems();

			// The paging links and the item range text are both built from the same start, total
			// and count. For example start 40, total 95 and count 20 is the third page of five.
			String paging = Pager.generatePagingNew(start, list.getTotal(), count);

			String pagingItem = Pager.generatePagingItemNew(start, list.getTotal(), count);

			// put into request to be displayed
			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("parserList", items);

			// The offset is also handed to the JSP as an Integer.
			request.setAttribute("parser_start", new Integer(start));

			forward = mapping.findForward("list");
		} catch (Exception e) {
			// Any failure while querying is logged and the user is sent to the application root
			// instead of the list view.
			log.error(e.getMessage(), e);
			response.sendRedirect("./");
			return null;
		}
		return forward;
	}

	/**
	 * This method execute to redirect to Detail of Parser screen
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return null
	 * @throws Exception
	 */

	public ActionForward doNewDetailParser(final ActionMapping mapping,
			final org.apache.struts.action.ActionForm form,
			final HttpServletRequest request, final HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;

		String parserId = request.getParameter("id");
		// Redirects to the detail action with clear=true so doDetail loads the record fresh. The
		// id is appended as given, and a missing id appends the text null.
		response.sendRedirect("parser.do?action=detail&clear=true&id=" + parserId);

		return forward;
	}

	/**
	 * This method execute to show Detail of Parser screen
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return Forward detail
	 * @throws Exception
	 */

	public ActionForward doDetail(final ActionMapping mapping,
			final org.apache.struts.action.ActionForm form,
			final HttpServletRequest request, final HttpServletResponse response)
			throws Exception {
		// Three cases. clear=true loads the Parser by id under a new ts, redirect=true reuses the
		// ts from the request, and any other request re-keys the session copies through
		// Util.changeSession.
		ActionForward forward;
		Parser parser;

		ActionMessages errors = new ActionMessages();

		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil
					.getDaoClient(ctx);

			// put new ts create
			String ts = String.valueOf(System.currentTimeMillis());

			if (request.getParameter("clear") != null
					&& "true".equalsIgnoreCase(request.getParameter("clear"))) {
				Util.clearSession(request);
				request.setAttribute("ts", ts);

				// The $INCLUDE filter asks queryById to fetch the parserCodexes collection with
				// the Parser, so the detail page can list them.
				String filterStr = "$INCLUDE=parserCodexes/*";

				// get parser options
				parser = (Parser) psiConfig.queryById(
						"hibernate-mwconfig.cfg.xml", "Parser",
						request.getParameter("id"), filterStr);
				// The loaded Parser is stored under the new stamp, together with an empty
				// ParserCodex as the input holder.
				request.getSession().setAttribute("parser_" + ts, parser);

				// create new Parser codex
				request.getSession().setAttribute("parserCodexes_" + ts,
						new ParserCodex());
			} else if (request.getParameter("redirect") != null
					&& "true".equalsIgnoreCase(request.getParameter("redirect"))) {

				// A redirect back from a codex action carries the ts that names the existing
				// session entries, so nothing is reloaded.
				ts = request.getParameter("ts");
				request.setAttribute("ts", ts);
			} else {
				Util.changeSession(request, sessions, (String.valueOf(ts)));
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general",
					new org.apache.struts.action.ActionMessage("error.general",
							e.getMessage()));
		}

		// On failure the errors are saved and the list is shown in place of the detail page.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			forward = mapping.findForward("detail");
		}
		return forward;
	}

	/**
	 * This method execute to show Create Parser screen
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return Forward Create
	 * @throws Exception
	 */

	public ActionForward doCreate(final ActionMapping mapping,
			final org.apache.struts.action.ActionForm form,
			final HttpServletRequest request, final HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		Parser parser;
		ParserCodex parserCodexes;

		ActionMessages errors = new ActionMessages();

		try {
			// Marks the session as being in create mode; doAddParserCodex reads parser.state to
			// decide which screen to return to after a codex error.
			request.getSession().setAttribute("parser.state", "create");

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil
					.getDaoClient(ctx);

			// The current time in milliseconds is the stamp for the new session entries, e.g.
			// "1700000000123" gives keys "parser_1700000000123" and "parserCodexes_1700000000123".
			String newTs = String.valueOf(System.currentTimeMillis());

			if (request.getParameter("clear") != null
					&& "true".equalsIgnoreCase(request.getParameter("clear"))) {

				// Clears earlier session state before a new create form starts.
				Util.clearSession(request, psiConfig);

				request.setAttribute("ts", newTs);

				// The key uses a stamp made in this request, so the request lookup normally finds
				// nothing and a blank Parser is created.
				parser = (Parser) request.getAttribute("parser_" + newTs);
				if (parser == null) {
					parser = new Parser();
					request.setAttribute("parser_" + newTs, parser);
				}

				parserCodexes = (ParserCodex) request.getSession().getAttribute("parserCodexes_" + newTs);
				if (parserCodexes == null) {
					parserCodexes = new ParserCodex();
					request.getSession().setAttribute("parserCodexes_" + newTs, parserCodexes);
				}

				// service list - list of codexList
				id.co.zenlabex.service.List codexList = psiConfig.query("hibernate-mwconfig.cfg.xml", new StringBuilder().append("FROM Codex codex WHERE 1=1 order by id asc ").toString(), null, 0, 0);

				// Codex choices are loaded sorted by id and kept in the session for the form's
				// codex selector.
				Object[] codex = codexList.getItems();
				request.getSession().setAttribute("codexList", codex);

				// session parser codex
				request.getSession().setAttribute("parser_" + newTs, parser);
				request.getSession().setAttribute("parserCodexes_" + newTs, parserCodexes);

			} else if (request.getParameter("redirect") != null
					&& "true".equalsIgnoreCase(request.getParameter("redirect"))) {

				// Coming back from a codex action, the stamp from the redirect is reused so the
				// existing working copy is shown. With neither clear nor redirect, no ts is set on
				// the request.
				newTs = request.getParameter("ts");
				request.setAttribute("ts", newTs);

			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add(
					"error.general",
					new org.apache.struts.action.ActionMessage(
							"error.general", e.getMessage()));
		}

		// A failure while preparing the form falls back to the list screen with the errors shown.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			// only plain field names are written into the focus script
			if (request.getParameter("parserFocus") != null
					&& request.getParameter("parserFocus").matches("\\w+")) {
				// Focuses the field named by the parserFocus parameter, e.g. "name" produces a
				// script calling document.forms.parser.name.focus().
				request.setAttribute(
						"focus",
						"<script type='text/javascript' language='javascript'>document.forms.parser."
								+ request.getParameter("parserFocus")
								+ ".focus();</script>");
			} else if (request.getAttribute("parserFocus") != null) {
				request.setAttribute(
						"focus",
						"<script type='text/javascript' language='javascript'>document.forms.parser."
								+ (String) request.getAttribute("parserFocus")
								+ ".focus();</script>");
			} else {
				// With no focus hint, the Parser id field is focused.
				request.setAttribute(
						"focus",
						"<script type='text/javascript' language='javascript'>document.forms.parser.id.focus();</script>");
			}
			forward = mapping.findForward("create");
		}
		return forward;
	}

	/**
	 * This method execute for save from Create Parser screen
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return Forward Done / Create
	 * @throws Exception
	 */

	public ActionForward doCreateOk(final ActionMapping mapping,
			final org.apache.struts.action.ActionForm form,
			final HttpServletRequest request, final HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		Parser parser;
		ParserCodex parserCodexes;
		ActionMessages errors = new ActionMessages();
		String parser_filterSb = "";

		// A new stamp is used to re-key the session copies through Util.changeSession; the working
		// Parser is then read under this stamp.
		String ts = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, (String.valueOf(ts)));

		// No working Parser or codex holder under the stamp sends the user back to the list.
		parser = (Parser) request.getSession().getAttribute("parser_" + ts);
		if (parser == null) {
			response.sendRedirect("parser.do?action=list");
			return null;
		}

		parserCodexes = (ParserCodex) request.getSession().getAttribute("parserCodexes_" + ts);
		if (parserCodexes == null) {
			response.sendRedirect("parser.do?action=list");
			return null;
		}

		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil
					.getDaoClient(ctx);

			// Copies the id from the form into the working Parser and records the user and time; a
			// blank id adds an error.
			loadParameter(request, form, parser, errors);

			// Builds an exact-match filter on the entered id to look for an existing Parser with
			// the same key.
			NameValue[] filterArray = new NameValue[1];
			NameValue filter = new NameValue();
			filter.setName("id");
			filter.setValue(parser.getId());
			filterArray[0] = filter;
			parser_filterSb = " AND parser.id = :id";

			// check whether the parser id already exists
			if (psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", new StringBuilder().append("FROM Parser parser WHERE 1=1 ").append(parser_filterSb).toString(), filterArray) != null) {
				// A Parser that already exists with this id is reported as a duplicate code and
				// stops the save.
				errors.add("error.parser", new ActionMessage("error.code"));
			}

			// A Parser with no codex array yet is rejected, so a Parser is never created without
			// codex entries.
			ParserCodex[] parserCodex = parser.getParserCodexesArr();
			// validasi array parser codex
			if (parserCodex == null) {
				errors.add("error.parser", new ActionMessage("error.parser.create"));
			}

			if (errors.isEmpty()) {
				// set creator dan date modifiednya
				String callerPrincipal = (String) request.getSession().getAttribute("login.user");
				// The modifier and timestamp are set again just before saving.
				parser.setModifiedBy(callerPrincipal);
				parser.setTimestamp(Calendar.getInstance());

				Parser parserNew = parser;
				if (parserNew != null) {
					ParserCodex[] parserCodexNew = new ParserCodex[parserCodex.length];
					if (parserCodex != null) {
						for (int i = 0; i < parserCodex.length; i++) {
							String idParser = parserNew.getId();
							parserNew.setId(idParser);

							// Each codex gets a new composite key made of the saved Parser and the
							// codex row's own id, e.g. Parser "P01" with entry id "C1" gives key
							// (P01, C1). The entries added on the form carry only the row id.
							ParserCodex_id idCompositeNew = new ParserCodex_id();
							ParserCodex parserCodexSetId = parserCodex[i];
							idCompositeNew.setParserId(parserNew);
							idCompositeNew.setId(parserCodexSetId.getId().getId());

							parserCodexSetId.setId(idCompositeNew);
							parserCodexNew[i] = parserCodexSetId;
						}
					}
					// The array with rebuilt keys replaces the Parser's codex array before the
					// single save call.
					parser.setParserCodexesArr(parserCodexNew);

					// save parser
					psiConfig.save("hibernate-mwconfig.cfg.xml", parser, null);

					// The codex entries are not saved one by one here, unlike in doEditOk.
					ParserCodex[] parserCodexNewObj = parser.getParserCodexesArr();

					if (errors.isEmpty()) {
						for (int i = 0; i < parserCodexNewObj.length; i++) {
							ParserCodex codex = parserCodexNewObj[i];
						}
						// Reloads the saved Parser with its codexes so the activity log records
						// what was stored.
						String filterStr = "$INCLUDE=parserCodexes/*";
						Parser parserLog = (Parser) psiConfig.queryById(
								"hibernate-mwconfig.cfg.xml", "Parser",
								parserNew.getId(), filterStr);
						// The create log passes the reloaded Parser as the only record, with null
						// in the last argument.
						Util.activityLogging(request, ctx, "",
								request.getRequestURL().toString()
										+ "?action=" + "create_ok", "",
								"parser & parser codex at parser create",
								"MWUI", parserLog, null);

						request.setAttribute("parser_" + ts, parser);
						// On success the browser is redirected to a cleared list, so a page
						// refresh does not submit the create again.
						response.sendRedirect("parser.do?action=list&clear=true");
					}
				} else {
					errors.add("error.parser", new ActionMessage("error.parser.errorSaveParser"));
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add(
					"error.general",
					new org.apache.struts.action.ActionMessage(
							"error.general", e.getMessage()));
		}

		// Errors re-show the create form through doCreate. With neither clear nor redirect in this
		// request, doCreate keeps the session data and only sets the focus and forward.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doCreate(mapping, form, request, response);

		}
		return forward;
	}

	/**
	 * This method execute to add or replace a Parser Codex of the Parser
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return Forward Create / Edit
	 * @throws Exception
	 */

	public ActionForward doAddParserCodex(final ActionMapping mapping,
			final org.apache.struts.action.ActionForm form,
			final HttpServletRequest request, final HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;

		Parser parser;
		ParserCodex parserCodexes;

		ActionMessages errors = new ActionMessages();
		ActionMessages parserCodexesErrors = new ActionMessages();

		// The redirect parameter names the action to return to after the codex is added, and
		// defaults to list.
		String redirect = request.getParameter("redirect");
		if (Util.isNullOrEmpty(redirect)) {
			redirect = "list";
		}
		String newTs = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, (String.valueOf(newTs)));

		// Without a working Parser, the user is sent to start a fresh create form.
		parser = (Parser) request.getSession().getAttribute("parser_" + newTs);
		if (parser == null) {
			response.sendRedirect("parser.do?action=create&clear=true");
			return null;
		}

		// A missing input holder is replaced by an empty ParserCodex so the form values can still
		// be read into it.
		parserCodexes = (ParserCodex) request.getSession().getAttribute("parserCodexes_" + newTs);
		if (parserCodexes == null) {
			parserCodexes = new ParserCodex();
		}
		try {
			// Reads the Parser fields and the codex input. Only errors in the codex input block
			// the add, while Parser field errors go to a list that is not checked here.
			loadParameter(request, form, parser, errors);
			loadParameterParserCodex(request, form, parserCodexes,
					parserCodexesErrors);

			if (parserCodexesErrors.isEmpty()) {
				// add parser codex
				String index = request.getParameter("idx");

				ParserCodex[] parserCodex = parser.getParserCodexesArr();
				// With an idx parameter, the entry at that position is replaced. Without it, the
				// entry is appended, e.g. an array of two entries becomes three.
				if (index != null) {
					int idx = Integer.parseInt(index);
					ArrayUtil.setToArray(parserCodex, idx, parserCodexes);
					parser.setParserCodexesArr(parserCodex);
				} else {
					// A Parser with no codex array yet starts from an empty array, so the first
					// add gives an array of one.
					if (parserCodex == null && index == null) {
						ParserCodex[] parserCodexNew = new ParserCodex[0];
						parserCodexNew = (ParserCodex[]) ArrayUtil.addToArray(
								parserCodexNew, parserCodexes);
						parser.setParserCodexesArr(parserCodexNew);
					} else {
						parserCodex = (ParserCodex[]) ArrayUtil.addToArray(
								parserCodex, parserCodexes);
						parser.setParserCodexesArr(parserCodex);
					}
				}
				// reset parser codex input
				request.getSession().setAttribute("parserCodexes_" + newTs,
						new ParserCodex());
				// rearrange session
				request.getSession().setAttribute("parser_" + newTs, parser);
				request.removeAttribute("idx");
				// redirect and item focus handle
				String itemFocus = request.getParameter("itemFocus");
				// Redirects with redirect=true and the current ts so the target action reuses the
				// working copy. A missing itemFocus is appended as the text null.
				response.sendRedirect("parser.do?action=" + redirect
						+ "&redirect=" + "true" + "&itemFocus=" + itemFocus
						+ "&ts=" + newTs);
			}
		} catch (Exception e) {
			e.printStackTrace();
			errors.add(
					"error.general",
					new org.apache.struts.action.ActionMessage(
							"error.general", e.getMessage()));
		}
		// After codex input errors the codex choices are reloaded and the form is shown again.
		// Edit mode goes to doEdit, and create mode or no mode goes to doCreate.
		if (!parserCodexesErrors.isEmpty()) {
			// set error to display to jsp
			saveErrors(request, parserCodexesErrors);

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil
					.getDaoClient(ctx);

			// service list - list of codexList
			id.co.zenlabex.service.List codexList = psiConfig.query(
					"hibernate-mwconfig.cfg.xml", "FROM Codex codex WHERE 1=1",
					null, 0, 0);

			Object[] codex = codexList.getItems();
			request.getSession().setAttribute("codexList", codex);

			String state = (String) request.getSession().getAttribute("parser.state");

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
	 * This method execute to select a Parser Codex of the Parser for editing
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return Forward Create / Edit / List
	 * @throws Exception
	 */

	public ActionForward doEditParserCodex(final ActionMapping mapping,
			final org.apache.struts.action.ActionForm form,
			final HttpServletRequest request, final HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		Parser parser;
		ParserCodex parserCodexes;

		ActionMessages errors = new ActionMessages();

		String redirect = request.getParameter("redirect");
		if (Util.isNullOrEmpty(redirect)) {
			redirect = "list";
		}

		// Re-keys the session copies under a new stamp before reading the working Parser.
		String newTs = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, (String.valueOf(newTs)));

		parser = (Parser) request.getSession().getAttribute("parser_" + newTs);
		if (parser == null) {
			response.sendRedirect("parser.do?action=create&clear=true");
			return null;
		}

		try {
			// The sequence parameter picks the entry by position. A missing or non-numeric value,
			// or one outside the array, throws and is reported as a general error.
			ParserCodex[] parserCodex = parser.getParserCodexesArr();
			int idx = Integer.parseInt(request.getParameter("sequence"));
			parser.setParserCodexesArr(parserCodex);
			parserCodexes = parserCodex[idx];
			// The chosen entry becomes the input holder, so the form shows its values for editing.
			request.getSession().setAttribute("parserCodexes_" + newTs,
					parserCodexes);

			request.getSession().setAttribute("parser_" + newTs, parser);

			// The index goes back to the page as idx, so the next add can replace the entry at
			// this position instead of appending.
			request.setAttribute("idx", idx);

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add(
					"error.general",
					new org.apache.struts.action.ActionMessage(
							"error.general", e.getMessage()));
		}
		// On error the codex choices are reloaded so the form can still render its selector.
		if (!errors.isEmpty()) {
			// set error to display to jsp
			saveErrors(request, errors);

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil
					.getDaoClient(ctx);

			// service list - list of codexList
			id.co.zenlabex.service.List codexList = psiConfig.query(
					"hibernate-mwconfig.cfg.xml", "FROM Codex codex WHERE 1=1",
					null, 0, 0);

			Object[] codex = codexList.getItems();
			request.getSession().setAttribute("codexList", codex);

		}
		// create and edit go back to their forms with focus on the codex id field; any other value
		// shows the list.
		if ("create".equalsIgnoreCase(redirect)) {
			request.setAttribute("itemFocus", "idParserCodexes");
			forward = mapping.findForward(redirect);
		} else if ("edit".equalsIgnoreCase(redirect)) {
			request.setAttribute("itemFocus", "idParserCodexes");
			forward = mapping.findForward(redirect);
		} else {
			request.setAttribute("itemFocus", null);
			forward = doList(mapping, form, request, response);
		}
		return forward;
	}

	/**
	 * This method execute to remove a Parser Codex from the Parser
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return Forward Create / Edit / List
	 * @throws Exception
	 */

	public ActionForward doDeleteParserCodex(final ActionMapping mapping,
			final org.apache.struts.action.ActionForm form,
			final HttpServletRequest request, final HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		Parser parser;
		ActionMessages errors = new ActionMessages();

		// Only a missing redirect parameter defaults to list.
		String redirect = request.getParameter("redirect");
		if (redirect == null) {
			redirect = "list";
		}

		String newTs = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, (String.valueOf(newTs)));

		parser = (Parser) request.getSession().getAttribute("parser_" + newTs);
		// Without a working Parser, the target action is opened with clear=true to start over.
		if (parser == null) {
			response.sendRedirect("parser.do?action=" + redirect
					+ "&clear=true");
			return null;
		}

		try {
			// Removes the entry at the given position through ArrayUtil.removeFromArray and stores
			// the shorter array on the working Parser.
			int idx = Integer.parseInt(request.getParameter("sequence"));
			ParserCodex[] parserCodex = parser.getParserCodexesArr();
			parserCodex = (ParserCodex[]) ArrayUtil.removeFromArray(
					parserCodex, idx);
			parser.setParserCodexesArr(parserCodex);

			request.getSession().setAttribute("parser_" + newTs, parser);
			// Redirects back with redirect=true and the same ts, so the target screen shows the
			// working copy without this entry.
			response.sendRedirect("parser.do?action=" + redirect
					+ "&redirect=" + "true" + "&ts=" + newTs);

			return null;
		} catch (Exception e) {
			// A bad sequence or a removal failure is reported, and the page is chosen by redirect
			// in the same way as doEditParserCodex.
			log.error(e.getMessage(), e);
			errors.add(
					"error.general",
					new org.apache.struts.action.ActionMessage(
							"error.general", e.getMessage()));
			// set error to display to jsp
			if (!errors.isEmpty()) {
				saveErrors(request, errors);
			}
			if ("create".equalsIgnoreCase(redirect)) {
				request.setAttribute("itemFocus", "idParserCodexes");
				forward = mapping.findForward(redirect);
			} else if ("edit".equalsIgnoreCase(redirect)) {
				request.setAttribute("itemFocus", "idParserCodexes");
				forward = mapping.findForward(redirect);
			} else {
				request.setAttribute("itemFocus", null);
				forward = doList(mapping, form, request, response);
			}
		}
		return forward;
	}

	/**
	 * This method execute to search a Parser for the Edit Parser screen
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return Forward Edit
	 * @throws Exception
	 */

	public ActionForward doEditSearch(final ActionMapping mapping,
			final org.apache.struts.action.ActionForm form,
			final HttpServletRequest request, final HttpServletResponse response)
			throws Exception {
		Parser parser;
		ActionMessages errors = new ActionMessages();

		// Change session
		String newTs = String.valueOf(System.currentTimeMillis());
		// Re-keys the session copies under a new stamp, which the loaded Parser then replaces.
		Util.changeSession(request, sessions, (String.valueOf(newTs)));

		parser = null;

		// get from edit jsp to idParser edit
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

		String parserId = null;
		try {
			// A missing idSearch parameter throws on trim, and the outer catch reports it as a
			// general error.
			parserId = request.getParameter("idSearch").trim();

			if (Util.isNullOrEmpty(parserId)) {
				errors.add("errors.parser", new ActionMessage("error.parser.idSearch"));
			}

			if (errors.isEmpty()) {
				// get parser options
				try {
					String parserCodex_filterStr = new StringBuilder().append("id=").append(parserId).append(";$INCLUDE=parserCodexes/*").toString();
					parser = (Parser) psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", "FROM Parser parser WHERE id = :id", parserCodex_filterStr);
				} catch (Exception e) {
					// A lookup failure is rethrown and caught by the outer handler, which records
					// it as a general error.
					throw new RuntimeException(e.getMessage(), e);
				}
				// A Parser not found is reported. The null result is still stored, then replaced
				// by a blank Parser in the error branch below.
				if (parser == null) {
					errors.add("error.general", new ActionMessage("error.parser.notExist"));
				}
				request.getSession().setAttribute("parser_" + newTs, parser);
				request.getSession().setAttribute("parserCodexes_" + newTs, new ParserCodex());

			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add(
					"error.general",
					new org.apache.struts.action.ActionMessage(
							"error.general", e.getMessage()));
		}

		// After any error a blank Parser is stored under the stamp so the edit form can render
		// empty fields, and focus goes to the codex id field.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			parser = new Parser();
			request.getSession().setAttribute("parser_" + newTs, parser);

			request.setAttribute(
					"focus",
					"<script type='text/javascript' language='javascript'>document.forms.parser.idParserCodexes.focus();</script>");
		} else {
			// only plain field names are written into the focus script
			if (request.getParameter("itemFocus") != null
					&& request.getParameter("itemFocus").matches("\\w+")) {
				request.setAttribute(
						"focus",
						"<script type='text/javascript' language='javascript'>document.forms.parser."
								+ request.getParameter("itemFocus")
								+ ".focus();</script>");
			} else if (request.getAttribute("itemFocus") != null) {
				request.setAttribute(
						"focus",
						"<script type='text/javascript' language='javascript'>document.forms.parser."
								+ ((String) request.getAttribute("itemFocus"))
								+ ".focus();</script>");
			} else {
				request.setAttribute(
						"focus",
						"<script type='text/javascript' language='javascript'>document.forms.parser.idParserCodexes.focus();</script>");
			}
		}
		return mapping.findForward("edit");
	}
	/**
	 * This method execute to show Edit Parser screen
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return Forward Edit
	 * @throws Exception
	 */
	public ActionForward doEdit(final ActionMapping mapping, final org.apache.struts.action.ActionForm form,
			final HttpServletRequest request, final HttpServletResponse response)
					throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil
					.getDaoClient(ctx);

			// Marks edit mode, so a codex input error in doAddParserCodex returns to this screen.
			request.getSession().setAttribute(
					"parser.state", "edit");

			// put new ts create
			String newTs = String.valueOf(System.currentTimeMillis());

			// clear=true starts the edit screen with the sorted codex choices, a blank Parser and
			// an empty codex holder under a new stamp; the Parser itself is loaded later by
			// doEditSearch.
			if (request.getParameter("clear") != null
					&& "true".equalsIgnoreCase(request.getParameter("clear"))) {
				Util.clearSession(request, psiConfig);
				// service list - list of codexList
				id.co.zenlabex.service.List codexList = psiConfig.query(
						"hibernate-mwconfig.cfg.xml",
						"FROM Codex codex WHERE 1=1 order by id asc", null, 0,
						0);

				Object[] codex = codexList.getItems();
				request.getSession().setAttribute("codexList", codex);

				request.setAttribute("ts", newTs);
				request.getSession().setAttribute("parser_" + newTs,
						new Parser());
				// create new Parser codex
				request.getSession().setAttribute("parserCodexes_" + newTs,
						new ParserCodex());

			}else if (request.getParameter("redirect") != null
					&& "true".equalsIgnoreCase(request.getParameter("redirect"))) {

				// Coming back from a codex action, the stamp from the redirect selects the
				// existing working copy.
				newTs = request.getParameter("ts");
				request.setAttribute("ts", newTs);
			} else {
				// Any other request re-keys the session copies under the new stamp.
				Util.changeSession(request, sessions, (String.valueOf(newTs)));
			}
			// get parser from session
			Parser parser = (Parser) request.getSession().getAttribute(
					"parser_" + newTs);
			// Reads the working Parser under the chosen stamp and stores it back under the same
			// key.
			request.getSession().setAttribute("parser_" + newTs, parser);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add(
					"error.general",
					new org.apache.struts.action.ActionMessage(
							"error.general", e.getMessage()));
		}

		// Unlike doCreate, errors here still show the edit form and not the list.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("edit");
		} else {
			// only plain field names are written into the focus script
			if (request.getParameter("itemFocus") != null
					&& request.getParameter("itemFocus").matches("\\w+")) {
				request.setAttribute(
						"focus",
						"<script type='text/javascript' language='javascript'>document.forms.parser."
								+ request.getParameter("itemFocus")
								+ ".focus();</script>");
			} else if (request.getAttribute("itemFocus") != null) {
				request.setAttribute(
						"focus",
						"<script type='text/javascript' language='javascript'>document.forms.parser."
								+ ((String) request.getAttribute("itemFocus"))
								+ ".focus();</script>");
			} else {
				request.setAttribute(
						"focus",
						"<script type='text/javascript' language='javascript'>document.forms.parser.id.focus();</script>");
			}
			forward = mapping.findForward("edit");
		}
		return forward;
	}
	
	/**
	 * This method execute for save from Edit Parser screen
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return Forward
	 * @throws Exception
	 */
	public ActionForward doEditOk(final ActionMapping mapping, final org.apache.struts.action.ActionForm form,
			final HttpServletRequest request, final HttpServletResponse response)
					throws Exception {

		ActionForward forward = null;
		Parser parser;

		ActionMessages errors = new ActionMessages();

		// Re-keys the session copies under a new stamp, using the same two base names as the
		// sessions field.
		String ts = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, new String[] { "parser",
				"parserCodexes" },

		(String.valueOf(ts)));
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

		// No working Parser under the stamp sends the user back to the list.
		parser = (Parser) request.getSession().getAttribute("parser_" + ts);
		if (parser == null) {
			response.sendRedirect("parser.do?action=list");
			return null;
		}
		try {
			//copy object
			Parser parserOld = (Parser) CopyObject.deepCopy(parser);

			loadParameter(request, form, parser, errors);

			if (errors.isEmpty()) {
				// The Parser is saved first, and the returned object supplies the Parser part of
				// each codex's composite key.
				Parser parserNew = (Parser) psiConfig.save("hibernate-mwconfig.cfg.xml", parser, null);
				ParserCodex[] parserCodexes = parser
						.getParserCodexesArr();
				if (parserNew != null) {
					// A missing codex array is treated as an empty one, so the loops below run
					// zero times.
					ParserCodex[] parserCodexNew = new ParserCodex[parserCodexes == null ? 0 : parserCodexes.length];
					if (parserCodexes != null) {
						for (int i = 0; i < parserCodexes.length; i++) {

							ParserCodex parserCodexSetId = parserCodexes[i];
							String idParser = parserNew.getId();
							parserNew.setId(idParser);
							// Rebuilds each composite key from the saved Parser and the entry's
							// own id, in the same way as doCreateOk.
							ParserCodex_id idCompositeNew = new ParserCodex_id();
							idCompositeNew.setParserId(parserNew);
							idCompositeNew.setId(parserCodexSetId.getId().getId());
							parserCodexSetId.setId(idCompositeNew);
							parserCodexNew[i] = parserCodexSetId;
						}
					}
					parser.setParserCodexesArr(parserCodexNew);

					ParserCodex[] parserCodexNewObj = parser
							.getParserCodexesArr();
					if (errors.isEmpty()) {
						for (int i = 0; i < parserCodexNewObj.length; i++) {
							ParserCodex newObjParserCodex = parserCodexNewObj[i];
							// Each codex entry is saved separately after the Parser.
							psiConfig.save("hibernate-mwconfig.cfg.xml",
									newObjParserCodex, null);
						}
						String filterStr = "$INCLUDE=parserCodexes/*";
						// The reloaded Parser with its codexes is logged next to the earlier deep
						// copy, giving a before and after pair.
						Parser parserLog = (Parser) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Parser",
								parserNew.getId(), filterStr);
						Util.activityLogging(request, ctx, "",
								request.getRequestURL().toString()
										+ "?action=" + "edit_ok", "",
								"Parser & parser codex at parser edit",
								"MWUI", parserOld, parserLog);
					}
				}
				// Any save that gets this far redirects to a cleared list, even when save returned
				// null.
				response.sendRedirect("parser.do?action=list&clear=true");
				return null;
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general",
					new org.apache.struts.action.ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("edit");
		}
		return forward;
	}
	/**
	 * This method execute for load Parser & Parser Codex
	 *
	 * @param request
	 * @param form
	 * @param errors
	 * @throws Exception
	 */

	public void loadParameter(final HttpServletRequest request,
			final org.apache.struts.action.ActionForm form, Parser parser,
			ActionMessages errors) throws Exception {
		try {
			/*retrieve data from parser jsp*/
			/*--------read id parser form----------*/
			String parserId = request.getParameter("id").trim();
			// The id is written to the Parser before it is checked, so a blank id is still set on
			// the working copy while the error is recorded.
			parser.setId(parserId);

			if (Util.isNullOrEmpty(parserId)) {
				errors.add("error.parser", new ActionMessage("error.parser.id"));
			}
			/*end id parser form*/
			/*get created by & date modified*/
			String callerPrincipal = (String) request.getSession().getAttribute("login.user");
			parser.setModifiedBy(callerPrincipal);
			parser.setTimestamp(Calendar.getInstance());

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			NameValue[] filterArray = new NameValue[] {};

			//collect the codexes checked on the form
			List<Codex> codexes = new ArrayList<Codex>();
			// Loads all codexes, then counts a codex as checked when the request has a parameter
			// named by its id, whatever its value.
			id.co.zenlabex.service.List codexList = psiConfig.query("hibernate-mwconfig.cfg.xml", new StringBuilder().append("FROM Codex codex WHERE 1=1").toString(),
					filterArray, 0, 0);

			Object[] codexesItems = codexList.getItems();
			for (Object object : codexesItems) {
				Codex codexesListItre=(Codex)object;
				if (request.getParameter(codexesListItre.getId()) != null) {
					    codexes.add(codexesListItre);
				}
			}

			Codex[] codexArray = new Codex[codexes.size()];
			for (int i=0; i<codexes.size(); i++) {
				codexArray[i] = codexes.get(i);
			}
			// end get all of codex

			/*--------end read id parser form----------*/

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add(
					"error.general",
					new org.apache.struts.action.ActionMessage(
							"error.general", e.getMessage()));
		}
	}

	/**
	 * This method execute for load Parser Codex
	 *
	 * @param request
	 * @param form
	 * @param parserCodexes
	 * @param parserCodexesErrors
	 * @throws Exception
	 */

	public void loadParameterParserCodex(final HttpServletRequest request,
			final org.apache.struts.action.ActionForm form,
			ParserCodex parserCodexes, ActionMessages parserCodexesErrors)
					throws Exception {
		try {
			/*retrieve data from parser jsp*/
			/*--------read id parser codex form----------*/
			String idParserCodexes = request.getParameter("idParserCodexes").trim();
			if (Util.isNullOrEmpty(idParserCodexes)) {
				parserCodexes.setId(null);
				parserCodexesErrors.add("error.parser",
						new ActionMessage("error.parser.idParserCodex"));
			} else {
				// The composite key holds only the entry's own id here; the Parser part is filled
				// in when doCreateOk or doEditOk rebuilds the keys before saving.
				ParserCodex_id idComposite = new ParserCodex_id();
				idComposite.setId(idParserCodexes);
				parserCodexes.setId(idComposite);
			}
			/*--------end read id parser codex form----------*/
			/*--------read codex form----------*/
			String codex = request.getParameter("codex").trim();
			if (Util.isNullOrEmpty(codex)) {
				parserCodexes.setCodexId(null);
				parserCodexesErrors.add("error.parser",
						new ActionMessage("error.parser.codex"));
			} else {
				// The Codex is a new object carrying only its id, used as a reference to an
				// existing codex row.
				Codex codexObj = new Codex();
				codexObj.setId(codex);
				parserCodexes.setCodexId(codexObj);
			}
			/*--------end read codex form----------*/
		} catch (Exception e) {
			// Errors are collected in parserCodexesErrors, which is the list doAddParserCodex
			// checks before it adds the entry.
			log.error(e.getMessage(), e);
			parserCodexesErrors.add(
					"error.general",
					new org.apache.struts.action.ActionMessage(
							"error.general", e.getMessage()));
		}
	}
}
