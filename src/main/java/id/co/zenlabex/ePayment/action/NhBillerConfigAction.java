/*
 * Serves the biller-configuration screens. It lists configurations with filters, sorting and
 * paging, and shows a monitoring list filtered by status. It also handles the create and edit
 * forms, status changes, and lookup endpoints that write biller codes or names straight to the
 * response. execute checks that a user is logged in, makes sure a theme is set, and then
 * dispatches on the "action" parameter to one handler. The list handlers keep filters, sort field
 * and sort direction in session attributes, so later requests without those parameters reuse them,
 * and clearSession drops them. Create and edit both fill the entity through loadParameter, collect
 * ActionMessages, save through the DAO client taken from the servlet context, write an
 * activity-log entry and redirect to the list, or redisplay the form when errors were collected.
 */
package id.co.zenlabex.ePayment.action;

import com.solvano.util.BeanUtil;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.ePayment.NhBiller;
import id.co.zenlabex.service.ePayment.NhBillerConfig;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.JsonHelper;
import id.co.zenlabex.shared.JsonMap;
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

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Struts 1 shares one Action instance across all requests, and this class keeps no per-request
 * fields. Everything a request needs travels in request or session attributes.
 */
public class NhBillerConfigAction extends Action {
    private Logger log = Logger.getLogger(getClass());

    /**
     * Returns the forward chosen by the handler, or null when the response has already been
     * redirected or written. Null tells Struts that the response is complete and nothing is to be
     * rendered.
     */
    public ActionForward execute(
            ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        ActionForward forward = null;
        String action = request.getParameter("action");
        response.setHeader("Pragma", "no-cache"); // HTTP 1.0
        // The "login.user" session attribute marks a logged-in user. Without it the request is
        // sent to the login page before any handler runs, and null is returned so Struts adds
        // nothing.
        String callerPrincipal = (String) request.getSession().getAttribute("login.user");
        if (null == callerPrincipal) {
            response.sendRedirect("./login.jsp");
            return null;

        }
        log.info("Action :: " + action);
        // Gives the session a non-empty "user.themes" value so views can always rely on it. The
        // first request of a session that has no theme gets "default".
        String themes = (String) request.getSession().getAttribute("user.themes");
        if (Util.isNullOrEmpty(themes)) {
            themes = "default";
            request.getSession().setAttribute("user.themes", themes);
        }

        // Action names are compared case-insensitively, so "LIST" and "list" reach the same
        // handler. A missing or unknown action falls through to doList at the end of the chain.
        if ("list".equalsIgnoreCase(action)) {
            forward = doList(mapping, form, request, response);
        } else if ("list_monitoring".equalsIgnoreCase(action)) {
            forward = doListMonitoring(mapping, form, request, response);
        } else if ("create".equalsIgnoreCase(action)) {
            forward = doCreate(mapping, form, request, response);
        } else if ("create_ok".equalsIgnoreCase(action)) {
            forward = doCreateOk(mapping, form, request, response);
        } else if ("detail".equalsIgnoreCase(action)) {
            forward = doDetail(mapping, form, request, response);
        } else if ("update_status".equalsIgnoreCase(action)) {
            forward = doUpdateStatus(mapping, form, request, response);
        } else if ("edit".equalsIgnoreCase(action)) {
            forward = doEdit(mapping, form, request, response);
        } else if ("edit_search".equalsIgnoreCase(action)) {
            forward = doEditSearch(mapping, form, request, response);
        } else if ("edit_ok".equalsIgnoreCase(action)) {
            forward = doEditOk(mapping, form, request, response);
        } else if ("loadBillerCodeAndName".equalsIgnoreCase(action)) {
            // This handler writes the JSON body itself, so forward stays null and Struts renders
            // no page.
            doLoadBillerCodeAndName(mapping, form, request, response);
        } else if ("detail_logAc".equalsIgnoreCase(action)) {
            // Redirects to the activity-log list, filtered by the biller name from the "name"
            // parameter. The value is appended to the URL exactly as received.
            String name = request.getParameter("name");
            response.sendRedirect("nhLogActivity.do?action=list&nhLogActivity_biller_filter=" + name);
        } else {
            forward = doList(mapping, form, request, response);
        }
        return forward;
    }

    /**
     * Removes the remembered list state so the next list request starts from defaults.
     * doListMonitoring also writes "nhBillerConfig_lastStatus", which is not removed here and
     * stays in the session.
     */
    public void clearSession(HttpServletRequest request)
            throws Exception {
        request.getSession().removeAttribute("nhBillerConfig_status");
        request.getSession().removeAttribute("nhBillerConfig_fieldOrder");
        request.getSession().removeAttribute("nhBillerConfig_orderType");
        request.getSession().removeAttribute("nhBillerConfig_start");
        request.getSession().removeAttribute("nhBillerConfig_id_filter");
        request.getSession().removeAttribute("nhBillerConfig_name_filter");
        request.getSession().removeAttribute("nhBillerConfig_dbms_filter");
        request.getSession().removeAttribute("nhBillerConfig_billerType_filter");
    }

    /**
     * Shows one page of ten configurations. It applies optional contains-filters on id, name and
     * dbms, plus an optional sort, and remembers all of them in the session for the next visit.
     */
    public ActionForward doList(ActionMapping mapping, ActionForm form,
                                HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // Clearing happens before any parameter is read. The request then sees only defaults plus
        // its own parameters, not values left over from an earlier search.
        if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
            clearSession(request);
        }

        String nhBillerConfig_fieldOrder = request.getParameter("nhBillerConfig_fieldOrder");
        String nhBillerConfig_orderType = request.getParameter("nhBillerConfig_orderType");


        // A filter parameter falls back to the session only when it is absent (null). A submitted
        // empty box is kept as "", which then clears that filter both in this query and in the
        // session.
        String param_nhBillerConfig_id_filter = request.getParameter("nhBillerConfig_id_filter");
        String param_nhBillerConfig_name_filter = request.getParameter("nhBillerConfig_name_filter");
        String param_nhBillerConfig_dbms_filter = request.getParameter("nhBillerConfig_dbms_filter");

        // The sort parameters fall back to the session when they are null or empty. This differs
        // from the filters, so an empty sort field never clears a remembered sort.
        if (Util.isNullOrEmpty(nhBillerConfig_fieldOrder)) {
            nhBillerConfig_fieldOrder = (String) request.getSession().getAttribute("nhBillerConfig_fieldOrder");
        }
        if (Util.isNullOrEmpty(nhBillerConfig_orderType)) {
            nhBillerConfig_orderType = (String) request.getSession().getAttribute("nhBillerConfig_orderType");
        }


        if (param_nhBillerConfig_id_filter == null) {
            param_nhBillerConfig_id_filter = (String) request.getSession().getAttribute("nhBillerConfig_id_filter");
        }
        if (param_nhBillerConfig_name_filter == null) {
            param_nhBillerConfig_name_filter = (String) request.getSession().getAttribute("nhBillerConfig_name_filter");
        }
        if (param_nhBillerConfig_dbms_filter == null) {
            param_nhBillerConfig_dbms_filter = (String) request.getSession().getAttribute("nhBillerConfig_dbms_filter");
        }

        // Stores the sort values before they are validated, mapping null to "". A rejected value
        // is still remembered, but it produces no ORDER BY on later requests either.
        request.getSession().setAttribute("nhBillerConfig_fieldOrder", nhBillerConfig_fieldOrder == null ? "" : nhBillerConfig_fieldOrder);
        request.getSession().setAttribute("nhBillerConfig_orderType", nhBillerConfig_orderType == null ? "" : nhBillerConfig_orderType);


        // The HQL fragment and the list of bound values are built in step. Each " AND ... :x"
        // condition names a parameter that must have a matching NameValue with name x in
        // filterList.
        StringBuffer nhBillerConfig_filterSb = new StringBuffer();
        List<NameValue> filterList = new LinkedList<NameValue>();
        NameValue filter = null;

        // Builds a contains-match: an entered value " ab " is trimmed and bound as "%ab%". The
        // session keeps the untrimmed text, so the filter box shows what the user typed.
        if (!Util.isNullOrEmpty(param_nhBillerConfig_id_filter) && param_nhBillerConfig_id_filter.length() > 0) {
            filter = new NameValue();
            filter.setName("id");
            filter.setValue("%" + param_nhBillerConfig_id_filter.trim() + "%");
            filterList.add(filter);

            //Check By Database
            nhBillerConfig_filterSb.append(" AND " + "nhBillerConfig.id like :id ");
        }
        // Stored even when null or empty, so a cleared filter also clears its remembered value.
        request.getSession().setAttribute("nhBillerConfig_id_filter", param_nhBillerConfig_id_filter);

        if (!Util.isNullOrEmpty(param_nhBillerConfig_name_filter) && param_nhBillerConfig_name_filter.length() > 0) {
            filter = new NameValue();
            filter.setName("name");
            filter.setValue("%" + param_nhBillerConfig_name_filter.trim() + "%");
            filterList.add(filter);

            //Check By Database
            nhBillerConfig_filterSb.append(" AND " + "nhBillerConfig.name like :name ");
        }
        request.getSession().setAttribute("nhBillerConfig_name_filter", param_nhBillerConfig_name_filter);

        if (!Util.isNullOrEmpty(param_nhBillerConfig_dbms_filter) && param_nhBillerConfig_dbms_filter.length() > 0) {
            filter = new NameValue();
            filter.setName("dbms");
            filter.setValue("%" + param_nhBillerConfig_dbms_filter.trim() + "%");
            filterList.add(filter);

            //Check By Database
            nhBillerConfig_filterSb.append(" AND " + "nhBillerConfig.dbms like :dbms ");
        }
        request.getSession().setAttribute("nhBillerConfig_dbms_filter", param_nhBillerConfig_dbms_filter);


        ActionForward forward = null;

        String order = null;
        // The sort field is pasted into the HQL text, so it must look like an identifier or dotted
        // path and the direction must be asc or desc. For example, "nhBillerConfig.name" with
        // "DESC" yields "nhBillerConfig.name DESC", while a field such as "name;x" fails the
        // pattern and the query gets no ORDER BY.
        if (nhBillerConfig_fieldOrder != null && nhBillerConfig_orderType != null
                && nhBillerConfig_fieldOrder.matches("[A-Za-z_][A-Za-z0-9_.]*")
                && ("asc".equalsIgnoreCase(nhBillerConfig_orderType) || "desc".equalsIgnoreCase(nhBillerConfig_orderType))) {
            order = nhBillerConfig_fieldOrder + " " + nhBillerConfig_orderType;
            request.getSession().setAttribute("nhBillerConfig_fieldOrder", nhBillerConfig_fieldOrder);
            request.getSession().setAttribute("nhBillerConfig_orderType", nhBillerConfig_orderType);
        }

        // The page offset comes from "start". A non-numeric value is ignored by the empty catch
        // and leaves the offset at 0, and each page holds ten rows.
        int start = 0;
        final int count = 10;
        try {
            try {
                if (request.getParameter("start") != null) {
                    start = Integer.parseInt(request.getParameter("start"));
                }
            } catch (Exception e) {
            }

            // The DAO takes an array, so the collected filters are copied over in the same order
            // they were added.
            NameValue[] filterArray = new NameValue[filterList.size()];
            for (int i = 0; i < filterList.size(); i++) {
                filterArray[i] = filterList.get(i);
            }

            ServletContext ctx = this.getServlet().getServletContext();
            PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

            // "WHERE 1=1" lets every optional condition start with " AND " no matter how many are
            // present. With no filters and no sort, the query is just the base FROM with an
            // always-true WHERE.
            id.co.zenlabex.service.List list = psiEpay.query("hibernate-mwapp.cfg.xml",
                    "FROM NhBillerConfig nhBillerConfig WHERE 1=1 " + nhBillerConfig_filterSb +
                            (Util.isNullOrEmpty(order) ? "" : " ORDER BY " + order),
                    filterArray,
                    start, count);

            Object[] items = list.getItems();

            // The paging markup is built from the offset and the total reported by the DAO. These
            // Pager variants take no page size, unlike the ones in doListMonitoring.
            String paging = Pager.generatePaging(start, list.getTotal());
            String pagingItem = Pager.generatePagingItem(start, list.getTotal());

            request.setAttribute("paging", paging);
            request.setAttribute("pagingItem", pagingItem);

            request.setAttribute("nhBillerConfigList", items);
            request.setAttribute("nhBillerConfig_start", new Integer(start));

            // The view emits this script so the cursor lands in the id filter box.
            request.setAttribute("focus", "<script language='javascript'>document.forms.nhBillerConfig.nhBillerConfig_id_filter.focus();</script>");
            forward = mapping.findForward("list");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            response.sendRedirect("./");
            return null;
        }
        return forward;
    }

    /**
     * A monitoring view of configurations with one exact status (default ACTIVE), an optional name
     * contains-filter and twenty rows per page. It reads and writes the same session keys as
     * doList for the sort and name filter, so a choice made on one list carries over to the other.
     */
    public ActionForward doListMonitoring(ActionMapping mapping, ActionForm form,
                                          HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
            clearSession(request);
        }

        String nhBillerConfig_status = request.getParameter("nhBillerConfig_status");
        String nhBillerConfig_fieldOrder = request.getParameter("nhBillerConfig_fieldOrder");
        String nhBillerConfig_orderType = request.getParameter("nhBillerConfig_orderType");


        String param_nhBillerConfig_name_filter = request.getParameter("nhBillerConfig_name_filter");

        // Status is never read back from the session. Every request without a
        // "nhBillerConfig_status" parameter shows ACTIVE rows again.
        if (Util.isNullOrEmpty(nhBillerConfig_status)) {
            nhBillerConfig_status = "ACTIVE";
        }

        if (Util.isNullOrEmpty(nhBillerConfig_fieldOrder)) {
            nhBillerConfig_fieldOrder = (String) request.getSession().getAttribute("nhBillerConfig_fieldOrder");
        }
        if (Util.isNullOrEmpty(nhBillerConfig_orderType)) {
            nhBillerConfig_orderType = (String) request.getSession().getAttribute("nhBillerConfig_orderType");
        }

        if (param_nhBillerConfig_name_filter == null) {
            param_nhBillerConfig_name_filter = (String) request.getSession().getAttribute("nhBillerConfig_name_filter");
        }


        // Status is non-empty by this point, so the stored last status always equals the status
        // used in this query.
        request.getSession().setAttribute("nhBillerConfig_lastStatus", nhBillerConfig_status == null ? "ACTIVE" : nhBillerConfig_status);
        request.getSession().setAttribute("nhBillerConfig_fieldOrder", nhBillerConfig_fieldOrder == null ? "" : nhBillerConfig_fieldOrder);
        request.getSession().setAttribute("nhBillerConfig_orderType", nhBillerConfig_orderType == null ? "" : nhBillerConfig_orderType);


        StringBuffer nhBillerConfig_filterSb = new StringBuffer();
        List<NameValue> filterList = new LinkedList<NameValue>();
        NameValue filter = null;


        if (!Util.isNullOrEmpty(param_nhBillerConfig_name_filter) && param_nhBillerConfig_name_filter.length() > 0) {
            filter = new NameValue();
            filter.setName("name");
            filter.setValue("%" + param_nhBillerConfig_name_filter.trim() + "%");
            filterList.add(filter);

            //Check By Database
            nhBillerConfig_filterSb.append(" AND " + "nhBillerConfig.name like :name ");
        }
        request.getSession().setAttribute("nhBillerConfig_name_filter", param_nhBillerConfig_name_filter);

        // The status condition is always added and uses equality rather than a wildcard. A request
        // with status "NEW" therefore lists only rows whose status is exactly "NEW".
        filter = new NameValue();
        filter.setName("status");
        filter.setValue(nhBillerConfig_status);
        filterList.add(filter);
        nhBillerConfig_filterSb.append(" AND (nhBillerConfig.status)=:status ");


        ActionForward forward = null;

        String order = null;
        if (nhBillerConfig_fieldOrder != null && nhBillerConfig_orderType != null
                && nhBillerConfig_fieldOrder.matches("[A-Za-z_][A-Za-z0-9_.]*")
                && ("asc".equalsIgnoreCase(nhBillerConfig_orderType) || "desc".equalsIgnoreCase(nhBillerConfig_orderType))) {
            order = nhBillerConfig_fieldOrder + " " + nhBillerConfig_orderType;
            request.getSession().setAttribute("nhBillerConfig_fieldOrder", nhBillerConfig_fieldOrder);
            request.getSession().setAttribute("nhBillerConfig_orderType", nhBillerConfig_orderType);
        }

        int start = 0;
        // Page size is 20 here, against 10 in doList. The same count goes to both the query and
        // the pager.
        final int count = 20;
        try {
            try {
                if (request.getParameter("start") != null) {
                    start = Integer.parseInt(request.getParameter("start"));
                }
            } catch (Exception e) {
            }

            NameValue[] filterArray = new NameValue[filterList.size()];
            for (int i = 0; i < filterList.size(); i++) {
                filterArray[i] = filterList.get(i);
            }

            ServletContext ctx = this.getServlet().getServletContext();
            PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

            id.co.zenlabex.service.List list = psiEpay.query("hibernate-mwapp.cfg.xml",
                    "FROM NhBillerConfig nhBillerConfig WHERE 1=1 " + nhBillerConfig_filterSb +
                            (Util.isNullOrEmpty(order) ? "" : " ORDER BY " + order),
                    filterArray,
                    start, count);

            Object[] items = list.getItems();

            // The "New" pager variants take the page size. Their links therefore step through
            // offsets 0, 20, 40 and so on, matching the query window.
            String paging = Pager.generatePagingNew(start, list.getTotal(), count);
            String pagingItem = Pager.generatePagingItemNew(start, list.getTotal(), count);

            request.setAttribute("paging", paging);
            request.setAttribute("pagingItem", pagingItem);

            request.setAttribute("nhBillerMonitoringList", items);
            request.setAttribute("nhBillerConfig_start", new Integer(start));

            request.setAttribute("focus", "<script language='javascript'>document.forms.nhBillerConfig.nhBillerConfig_name_filter.focus();</script>");
            forward = mapping.findForward("list_monitoring");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            response.sendRedirect("nhBillerConfig.do?action=list_monitoring&clear=true");
            return null;
        }
        return forward;
    }


    /**
     * Prepares the create form. It reuses a "nhBillerConfig" request attribute when doCreateOk has
     * set one after a failed validation, so the entered values are redisplayed; otherwise the form
     * starts blank.
     */
    public ActionForward doCreate(ActionMapping mapping, ActionForm form,
                                  HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();

        try {
            NhBillerConfig nhBillerConfig = (NhBillerConfig) request.getAttribute("nhBillerConfig");
            if (nhBillerConfig == null) {
                nhBillerConfig = new NhBillerConfig();
                request.setAttribute("nhBillerConfig", nhBillerConfig);
            }

            request.setAttribute("nhBillerConfig", nhBillerConfig);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
        }

        if (!errors.isEmpty()) {
            saveErrors(request, errors);
            forward = doList(mapping, form, request, response);
        } else {
            // The focus target is placed inside a script, so only identifier-shaped names from
            // "nhBillerConfigFocus" are accepted. Without one, focus goes to the id field.
            if (request.getParameter("nhBillerConfigFocus") != null && request.getParameter("nhBillerConfigFocus").matches("[A-Za-z_][A-Za-z0-9_]*")) {
                request.setAttribute("focus", "<script language='javascript'>document.forms.nhBillerConfig." + request.getParameter("nhBillerConfigFocus") + ".focus();</script>");
            } else if (request.getAttribute("roleFocus") != null) {
                request.setAttribute("focus", "<script language='javascript'>document.forms.nhBillerConfig." + (String) request.getAttribute("nhBillerConfigFocus") + ".focus();</script>");
            } else {
                request.setAttribute("focus", "<script language='javascript'>document.forms.nhBillerConfig.id.focus();</script>");
            }
            forward = mapping.findForward("create");
        }
        return forward;
    }

    /**
     * Saves a new configuration. loadParameter fills and checks the fields, then the id and the
     * database host must both be unused by other rows. On success the row is saved as NEW and the
     * browser is redirected; on any error the create form is shown again with the messages.
     */
    public ActionForward doCreateOk(ActionMapping mapping, ActionForm form,
                                    HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();


        // Normally absent on a fresh submit, so a new entity is created and kept in the request
        // for the form to redisplay on error.
        NhBillerConfig nhBillerConfig = (NhBillerConfig) request.getAttribute("nhBillerConfig");
        if (nhBillerConfig == null) {
            nhBillerConfig = new NhBillerConfig();
            request.setAttribute("nhBillerConfig", nhBillerConfig);
        }
        try {
            ServletContext ctx = this.getServlet().getServletContext();
            PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
            // loadParameter sets the id from the code of the NhBiller whose name matches. When no
            // biller matches, the id stays as the new entity left it, and the duplicate check
            // below runs with that value.
            loadParameter(request, form, nhBillerConfig, errors);
            NameValue[] filterArray = new NameValue[1];
            NameValue filter = new NameValue();

            filter.setName("id");
            filter.setValue((nhBillerConfig.getId()));
            filterArray[0] = filter;
            String nhBillerConfig_filterSb = " AND " + "nhBillerConfig.id = :id";
            // An existing row with the same id yields "error.code". The query is unique by id, so
            // a non-null result means the key is already taken.
            if ((NhBillerConfig) psiEpay.queryUnique("hibernate-mwapp.cfg.xml",
                    "FROM NhBillerConfig nhBillerConfig WHERE 1=1 " + nhBillerConfig_filterSb, filterArray) != null) {
                errors.add("error.nhBillerConfig", new ActionMessage("error.code"));
            }

            //Validasi DatabaseHost
            if (!Util.isNullOrEmpty(nhBillerConfig.getDatabaseHost())) {
                filter = new NameValue();
                filter.setName("databaseHost");
                filter.setValue(nhBillerConfig.getDatabaseHost());
                // The array is reused, and slot 0 is replaced because the host query binds only
                // :databaseHost. Keeping the id entry would bind a parameter that this query does
                // not declare.
                filterArray[0] = filter;
                nhBillerConfig_filterSb = " AND " + "nhBillerConfig.databaseHost = :databaseHost";

                // Two configurations cannot share a database host. The check is skipped when the
                // host is blank, because loadParameter stores a blank host as null.
                if ((NhBillerConfig) psiEpay.queryUnique("hibernate-mwapp.cfg.xml",
                        "FROM NhBillerConfig nhBillerConfig WHERE 1=1 " + nhBillerConfig_filterSb, filterArray) != null) {
                    log.info("''''''''''" + BeanUtil.dumpBean(nhBillerConfig));
                    errors.add("error.nhBillerConfig", new ActionMessage("error.databaseHost"));
                }
            }

            if (errors.isEmpty()) {
                // New rows start as NEW. doListMonitoring shows ACTIVE by default, so a new row
                // does not appear there until update_status changes it.
                nhBillerConfig.setStatus("NEW");
                psiEpay.saveOnly("hibernate-mwapp.cfg.xml", nhBillerConfig, null);
                // The activity entry records the created object as its first value and null as its
                // second, while the update handlers pass old and new copies.
                Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "create_ok", "", "", "EPAYMENT", nhBillerConfig, null);
                // The redirect uses clear=true so the list opens without filters. The handler then
                // returns null because the response is already committed.
                response.sendRedirect("nhBillerConfig.do?action=list&clear=true");
            } else {
                request.setAttribute("nhBillerConfig", nhBillerConfig);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
        }

        // Forward stays null after a successful redirect. Otherwise doCreate re-renders the form
        // from the request attribute with the saved errors.
        if (!errors.isEmpty()) {
            saveErrors(request, errors);
            forward = doCreate(mapping, form, request, response);
        }

        return forward;
    }

    /**
     * Copies form fields from request parameters, not from the ActionForm, into the given entity.
     * Blank optional fields become null, and a message is added for each missing required field. A
     * missing parameter makes trim() throw, which the catch turns into one "error.general"
     * message; fields after that point stay as they were.
     */
    public void loadParameter(HttpServletRequest request, ActionForm form, NhBillerConfig nhBillerConfig, ActionMessages errors)
            throws Exception {
        try {
            // The name is required, but it is stored even when blank so the form can redisplay it
            // alongside the error.
            String nameBillerConfig = request.getParameter("nameBillerConfig").trim();
            log.info("nameBillerConfig= " + nameBillerConfig);
            nhBillerConfig.setName(nameBillerConfig);
            if (Util.isNullOrEmpty(nameBillerConfig)) {
                errors.add("error.nhBillerConfig", new ActionMessage("error.nhBillerConfig.name"));
            }

            ServletContext ctx = this.getServlet().getServletContext();
            PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

            // Finds the NhBiller whose name equals the entered name with one space appended; for
            // example, "ABC" is looked up as "ABC ". When one is found, its code becomes this
            // configuration's id.
            NameValue nameFilter = new NameValue();
            nameFilter.setName("name");
            nameFilter.setValue(nameBillerConfig + " ");
            String filterSb = "AND nhBiller.name = :name";
            NhBiller nhBiller = (NhBiller) psiEpay.queryUnique("hibernate-mwapp.cfg.xml",
                    "FROM NhBiller nhBiller WHERE 1=1 " + filterSb, new NameValue[] { nameFilter });
            if (nhBiller != null) {
                String codeBiller = nhBiller.getCode();
                nhBillerConfig.setId(codeBiller);
            }


            // Optional connection fields are trimmed, and blank values are stored as null rather
            // than "".
            String datasourceProvider = request.getParameter("datasourceProvider").trim();
            if (Util.isNullOrEmpty(datasourceProvider)) datasourceProvider = null;
            nhBillerConfig.setDatasourceProvider(datasourceProvider);

            String databaseHost = request.getParameter("databaseHost").trim();
            if (Util.isNullOrEmpty(databaseHost)) {
                databaseHost = null;
            }
            nhBillerConfig.setDatabaseHost(databaseHost);

            String databaseName = request.getParameter("databaseName").trim();
            if (Util.isNullOrEmpty(databaseName)) databaseName = null;
            nhBillerConfig.setDatabaseName(databaseName);

            String databaseUser = request.getParameter("databaseUser").trim();
            if (Util.isNullOrEmpty(databaseUser)) databaseUser = null;
            nhBillerConfig.setDatabaseUser(databaseUser);

            // A blank password clears the stored one. The placeholder "*****" leaves the entity's
            // current password as it is, which on edit keeps the saved value. Any other text is
            // encrypted with the database user as the first argument, or "" when there is no user,
            // so changing only the user leaves the old encrypted password untouched.
            String databasePassword = request.getParameter("databasePassword").trim();
            if (Util.isNullOrEmpty(databasePassword)) {
                nhBillerConfig.setDatabasePassword(null);
            } else if (!databasePassword.equals("*****")) {
                if (!Util.isNullOrEmpty(databaseUser)) {
                    String newdatabasePassword = id.co.zenlabex.config.Util.encryptPassword(databaseUser, databasePassword);
                    nhBillerConfig.setDatabasePassword(newdatabasePassword);
                } else {
                    String newdatabasePassword = id.co.zenlabex.config.Util.encryptPassword("", databasePassword);
                    nhBillerConfig.setDatabasePassword(newdatabasePassword);
                }
            }

            String databasePort = request.getParameter("databasePort").trim();
            if (Util.isNullOrEmpty(databasePort)) databasePort = null;
            nhBillerConfig.setDatabasePort(databasePort);

            String dbms = request.getParameter("dbms").trim();
            if (Util.isNullOrEmpty(dbms)) dbms = null;
            nhBillerConfig.setDbms(dbms);

            String defaultSchema = request.getParameter("defaultSchema").trim();
            if (Util.isNullOrEmpty(defaultSchema)) defaultSchema = null;
            nhBillerConfig.setDefaultSchema(defaultSchema);

            // AS400FILE is required, yet it is stored as the trimmed string even when blank,
            // unlike the optional fields that become null.
            String AS400FILE = request.getParameter("AS400FILE").trim();
            if (Util.isNullOrEmpty(AS400FILE)) {
                errors.add("error.nhBillerConfig", new ActionMessage("error.nhBillerConfig.AS400FILE"));
            }
            nhBillerConfig.setAS400FILE(AS400FILE);

            // An absent or empty value stores 0. Non-numeric text such as "abc" adds the invalid
            // message and also stores 0, because synchronizeType keeps its initial value when
            // parsing fails.
            String synchronizeTypeStr = request.getParameter("synchronizeType");
            Integer synchronizeType = 0;
            if (Util.isNullOrEmpty(synchronizeTypeStr)) {
                nhBillerConfig.setSynchronizeType(0);
            } else {
                try {
                    synchronizeType = new Integer(synchronizeTypeStr);
                    if (synchronizeType.compareTo(Integer.MIN_VALUE) < 0) {
                        nhBillerConfig.setSynchronizeType(0);
                        errors.add("error.nhBillerConfig", new ActionMessage("error.nhBillerConfig.synchronizeType.negatif"));
                    }
                } catch (NumberFormatException nfe) {
                    errors.add("error.appSetting", new ActionMessage("error.nhBillerConfig.synchronizeType.invalid"));
                }
            }
            nhBillerConfig.setSynchronizeType(synchronizeType);

            // The biller type is fixed here and cannot be set from the request.
            nhBillerConfig.setBillerType("UNIVERSITAS");

            // Parsed the same way as synchronizeType: absent gives 0, and unparsable text adds the
            // invalid message and stores 0.
            String maxTagihanStr = request.getParameter("maxTagihan");
            Integer maxTagihan = 0;
            if (Util.isNullOrEmpty(maxTagihanStr)) {
                nhBillerConfig.setMaxTagihan(0);
            } else {
                try {
                    maxTagihan = new Integer(maxTagihanStr);
                    if (maxTagihan.compareTo(Integer.MIN_VALUE) < 0) {
                        nhBillerConfig.setMaxTagihan(0);
                        errors.add("error.nhBillerConfig", new ActionMessage("error.nhBillerConfig.maxTagihan.negatif"));
                    }
                } catch (NumberFormatException nfe) {
                    errors.add("error.appSetting", new ActionMessage("error.nhBillerConfig.maxTagihan.invalid"));
                }
            }
            nhBillerConfig.setMaxTagihan(maxTagihan);

            // Every call, on edit as well as on create, resets both sync timestamps to now and
            // both thread states to "stopped".
            nhBillerConfig.setLastSynPem(Calendar.getInstance());
            nhBillerConfig.setLastSynTag(Calendar.getInstance());
            nhBillerConfig.setThreadStatPem("stopped");
            nhBillerConfig.setThreadStatTag("stopped");

            // The editor and the time are taken from the session login and the current clock, not
            // from the request.
            String callerPrincipal = (String) request.getSession().getAttribute("login.user");
            nhBillerConfig.setModifiedBy(callerPrincipal);
            nhBillerConfig.setModifiedDate(Calendar.getInstance());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
        }
    }

    /**
     * Loads one configuration by the "id" parameter for the detail view and exposes its status in
     * upper case. When the row is missing or has no status, the resulting exception becomes an
     * error message and the list is shown instead.
     */
    public ActionForward doDetail(ActionMapping mapping, ActionForm form,
                                  HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        try {
            ServletContext ctx = this.getServlet().getServletContext();
            PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

            NhBillerConfig nhBillerConfig = (NhBillerConfig) psiEpay.queryById("hibernate-mwapp.cfg.xml",
                    "NhBillerConfig",
                    (java.lang.String) request.getParameter("id"),
                    null);

            request.setAttribute("nhBillerConfig_status", nhBillerConfig.getStatus().toUpperCase());
            request.setAttribute("nhBillerConfig", nhBillerConfig);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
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
     * Sets the status of one configuration to the "status" parameter as given, saves it, logs the
     * change, and redirects to the list without clear, so the current filters stay. On failure it
     * shows the detail page for the same id along with the error.
     */
    public ActionForward doUpdateStatus(ActionMapping mapping, ActionForm form,
                                        HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        try {
            ServletContext ctx = this.getServlet().getServletContext();
            PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

            NhBillerConfig nhBillerConfig = (NhBillerConfig) psiEpay.queryById("hibernate-mwapp.cfg.xml",
                    "NhBillerConfig",
                    (java.lang.String) request.getParameter("id"),
                    null);
            // The entity is about to be changed in place, so a deep copy is taken first. The
            // activity log then gets the real before and after states, where a plain reference
            // would show the new status in both.
            NhBillerConfig nhBillerConfigOld = (NhBillerConfig) CopyObject.deepCopy(nhBillerConfig);
            String status = request.getParameter("status");

            if (errors.isEmpty()) {
                nhBillerConfig.setStatus(status);
                psiEpay.saveOnly("hibernate-mwapp.cfg.xml", nhBillerConfig, null);
                Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "update_status", "", "", "EPAYMENT", nhBillerConfigOld, nhBillerConfig);
                response.sendRedirect("nhBillerConfig.do?action=list");
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
        }

        if (!errors.isEmpty()) {
            saveErrors(request, errors);
            forward = doDetail(mapping, form, request, response);
        }

        return forward;
    }

    /**
     * Opens the edit page, which starts with a blank entity unless one is already in the request.
     * The record itself is picked through edit_search.
     */
    public ActionForward doEdit(ActionMapping mapping, ActionForm form,
                                HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();

        try {
            NhBillerConfig nhBillerConfig = (NhBillerConfig) request.getAttribute("nhBillerConfig");
            if (nhBillerConfig == null) {
                nhBillerConfig = new NhBillerConfig();
                request.setAttribute("nhBillerConfig", nhBillerConfig);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
        }

        if (!errors.isEmpty()) {
            saveErrors(request, errors);
        } else {
            forward = mapping.findForward("edit");
        }

        return forward;
    }

    /**
     * Finds the configuration to edit from a biller chosen on the edit page and always forwards to
     * "edit". On any error it shows a blank entity with the messages.
     */
    private ActionForward doEditSearch(ActionMapping mapping, ActionForm form,
                                       HttpServletRequest request, HttpServletResponse response)
            throws Exception {


        ActionMessages errors = new ActionMessages();

        NhBillerConfig nhBillerConfig = (NhBillerConfig) request.getAttribute("nhBillerConfig");
        if (nhBillerConfig == null) {
            nhBillerConfig = new NhBillerConfig();
            request.setAttribute("nhBillerConfig", nhBillerConfig);
        }

        String name = null;
        String nameParam = null;

        NhBiller nhBiller = null;

        ServletContext ctx = this.getServlet().getServletContext();
        PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

        try {
            // A missing "idNhBillerConfig" parameter makes trim() throw, and the outer catch
            // reports it as a general error.
            name = request.getParameter("idNhBillerConfig").trim();
            if (Util.isNullOrEmpty(name)) {
                errors.add("error.nhBillerConfig", new ActionMessage("error.nhBillerConfig.name"));
            } else {
                // Takes the text after the first "- ", so "B01 - KAMPUS A" gives "KAMPUS A". Text
                // without "- " gives indexOf -1, so the substring starts at index 1.
                nameParam = name.substring(name.indexOf("- ") + 2);
                nameParam = nameParam.substring(0);
                log.info("Name biller = " + nameParam);
            }


            if (errors.isEmpty()) {
                try {
                    NameValue nameFilter = new NameValue();
                    nameFilter.setName("name");
                    // The name is matched exactly as extracted, with no trailing space added,
                    // unlike the lookup in loadParameter.
                    nameFilter.setValue(nameParam);
                    String filterSb = "AND nhBiller.name = :name";
                    nhBiller = (NhBiller) psiEpay.queryUnique("hibernate-mwapp.cfg.xml",
                            "FROM NhBiller nhBiller WHERE 1=1 " + filterSb, new NameValue[] { nameFilter });
                    if (nhBiller == null) {
                        errors.add("error.general", new ActionMessage("error.nhBillerConfig.nhBiller"));
                    } else {
                        String idNhConfig = nhBiller.getCode();
                        // The biller's code is used as the primary key of the configuration, the
                        // same link that loadParameter uses to set ids.
                        nhBillerConfig = (NhBillerConfig) psiEpay.queryById("hibernate-mwapp.cfg.xml",
                                "NhBillerConfig", idNhConfig, null);
                    }
                } catch (Exception e) {
                    // Wrapping the failure sends it to the outer catch, so a lookup failure
                    // becomes one "error.general" message.
                    throw new RuntimeException(e.getMessage(), e);
                }

                // queryById gives null when no configuration exists for that biller code, and the
                // form is then shown blank with a not-exist message.
                if (nhBillerConfig == null) {
                    errors.add("error.general", new ActionMessage("error.nhBillerConfig.notExist"));
                }

                request.setAttribute("nhBillerConfig", nhBillerConfig);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
        }

        // On any error the edit form gets a fresh blank entity, so no partially found record is
        // shown.
        if (!errors.isEmpty()) {
            saveErrors(request, errors);
            nhBillerConfig = new NhBillerConfig();
            request.setAttribute("nhBillerConfig", nhBillerConfig);
        }

        return mapping.findForward("edit");
    }

    /**
     * Saves an edited configuration. It reloads the row by the "id" parameter, applies the form
     * through loadParameter, and saves and logs the change with old and new copies, then
     * redirects. Validation errors re-render the edit form with the unsaved values.
     */
    public ActionForward doEditOk(ActionMapping mapping, ActionForm form,
                                  HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        try {
            ServletContext ctx = this.getServlet().getServletContext();
            PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

            NhBillerConfig nhBillerConfig = (NhBillerConfig) psiEpay.queryById("hibernate-mwapp.cfg.xml",
                    "NhBillerConfig",
                    (java.lang.String) request.getParameter("id"),
                    null);

            // A stale or missing id sends the user back to the edit search, since there is nothing
            // to update.
            if (nhBillerConfig == null) {
                response.sendRedirect("nhBillerConfig.do?action=edit");
                return null;
            }

            // The copy is taken before loadParameter changes the entity, so the activity log
            // records the state as it was in storage.
            NhBillerConfig nhBillerConfigOld = (NhBillerConfig) CopyObject.deepCopy(nhBillerConfig);

            loadParameter(request, form, nhBillerConfig, errors);

            if (errors.isEmpty()) {
                psiEpay.saveOnly("hibernate-mwapp.cfg.xml", nhBillerConfig, null);
                Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "edit_ok", "", "", "EPAYMENT", nhBillerConfigOld, nhBillerConfig);
                response.sendRedirect("nhBillerConfig.do?action=list&clear=true");
                return null;
            } else {
                request.setAttribute("nhBillerConfig", nhBillerConfig);
            }

        } catch (Exception e) {

            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
        }

        if (!errors.isEmpty()) {
            saveErrors(request, errors);
            forward = mapping.findForward("edit");
        }

        return forward;
    }

    /**
     * Writes the names of all billers as plain text separated by "|". For example, three billers
     * A, B and C give "A|B|C", and no billers give an empty body.
     */
    public void doLoadCodeBillerName(ActionMapping mapping, ActionForm form,
                                     HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        PrintWriter pw = null;

        try {
            pw = response.getWriter();

            ServletContext ctx = this.getServlet().getServletContext();
            PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

            id.co.zenlabex.service.List list;
            Object[] items;

            StringBuffer sb = new StringBuffer();
            try {
                String orderBiller = "'nhBiller.name'";
                list = psiEpay.query("hibernate-mwapp.cfg.xml",
                        "FROM NhBiller nhBiller WHERE 1=1 " +
                                (Util.isNullOrEmpty(orderBiller) ? "" : " ORDER BY " + orderBiller),
                        null,
                        0, 0);

                items = list.getItems();

                if (items != null) {
                    for (int i = 0; i < items.length; i++) {
                        NhBiller nhBiller = (NhBiller) items[i];
                        sb.append(nhBiller.getName());
                        log.info("nhBiller.getName " + nhBiller.getName());
                        // The separator goes only between names, so no "|" trails the last one.
                        if (i < items.length - 1) {
                            sb.append("|");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (sb.length() == 0) {
                pw.print("");
            } else {
                pw.print(sb.toString());
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            pw.print("Error " + e.getMessage());
        } finally {
            pw.close();
        }
    }

    /**
     * An autocomplete endpoint. The "q" term is upper-cased and matched by LIKE against biller
     * name or code, and the matches are written as one JSON array of code/name pairs. When nothing
     * matches, or anything fails, the body stays empty.
     */
    public void doLoadBillerCodeAndName(ActionMapping mapping, ActionForm form,
                                        HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        log.info("get biller invoked");
        PrintWriter out = response.getWriter();

        try {
            ServletContext ctx = this.getServlet().getServletContext();
            PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
            String name = request.getParameter("q").trim().toUpperCase();

            NameValue[] filterArray = new NameValue[1];
            NameValue filter = new NameValue();

            filter.setName("name");
            filter.setValue("%" + name + "%");
            filterArray[0] = filter;

            // The pattern "%TERM%" is bound once and used for both name and code, and rows come
            // back sorted by name.
            id.co.zenlabex.service.List billerList = psiEpay.query("hibernate-mwapp.cfg.xml", "FROM NhBiller b WHERE b.name LIKE :name OR b.code LIKE :name ORDER BY b.name ASC", filterArray, 0, 0);

            List<JsonMap> dataList = new ArrayList<JsonMap>();

            if (billerList.getTotal() > 0) {
                // Each row is checked again in Java with a case-sensitive contains against the
                // upper-cased term. For example, with q="ab", a biller named "Abc" whose code
                // lacks "AB" is dropped even if the database LIKE returned it.
                for (int i = 0; i < billerList.getTotal(); i++) {
                    NhBiller biller = (NhBiller) billerList.getItems(i);
                    if (biller.getName().contains(name) || biller.getCode().contains(name)) {
                        dataList.add(new JsonMap(biller.getCode(), biller.getName()));
                    }
                }

                // JSON is written only when at least one pair passed. An empty result gives an
                // empty body rather than "[]".
                if (dataList.size() > 0) {
                    out.println(JsonHelper.toJsonString(dataList));
                }
            }

        } catch (Exception e) {
            log.error(e.getMessage(), e);
        } finally {
            out.close();
        }

    }

    /**
     * Returns, as plain text, the code of the biller whose name equals "idNhBilCon" with one space
     * appended, the same lookup that loadParameter uses. A blank input, no match or a lookup
     * failure all give an empty body.
     */
    public void doLoadCodeBiller(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        ActionMessages errors = new ActionMessages();

        PrintWriter pw = null;

        try {
            pw = response.getWriter();

            String idNhBilCon = request.getParameter("idNhBilCon").trim();
            if (Util.isNullOrEmpty(idNhBilCon)) {
                pw.print("");
                // Returning inside the try still runs the finally block, so the writer is closed
                // on this path too.
                return;
            }

            NhBiller nhBiller = null;
            try {

                ServletContext ctx = this.getServlet().getServletContext();
                PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

                NameValue nameFilter = new NameValue();
                nameFilter.setName("name");
                nameFilter.setValue(idNhBilCon + " ");
                String filterSb = "AND nhBiller.name = :name";
                nhBiller = (NhBiller) psiEpay.queryUnique("hibernate-mwapp.cfg.xml",
                        "FROM NhBiller nhBiller WHERE 1=1 " + filterSb, new NameValue[] { nameFilter });
                log.info("NH BILLER " + BeanUtil.dumpBean(nhBiller));
                if (nhBiller != null) {
                    nhBiller.getCode();
                }
            } catch (Exception nre) {
            }

            if (nhBiller == null) {
                pw.print("");
            } else {
                pw.print(nhBiller.getCode());
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            pw.print("Error " + e.getMessage());
        } finally {
            pw.close();
        }

        if (!errors.isEmpty()) {
            saveErrors(request, errors);
        }

    }
}
