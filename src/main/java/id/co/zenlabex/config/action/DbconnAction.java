/*
 * Serves the create, view, search, edit and list screens for stored database connection records
 * (driver, URL, user, password, schema) behind a logged-in session. execute dispatches on the
 * "action" parameter, and each handler either forwards to a named view or redirects. List filters,
 * sort fields and the paging start are kept in the session, so later list requests reuse them
 * until "clear=true" is sent. The record being edited also lives in the session: edit_search loads
 * it and edit shows it. edit_ok and create_ok pass request fields through loadParameter before
 * saving, so both share one set of validation rules.
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.Dbconn;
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
 * A Struts action has one instance serving many requests, so per-request data is kept in locals,
 * request attributes or the session, not in fields.
 */
public class DbconnAction extends Action {
    protected Log log = LogFactory.getLog(this.getClass());

    public DbconnAction() {
    }

    /**
     * A request without "login.user" in its session is sent to the login page before any handler
     * runs. Any action value that is missing or not recognised falls through to doList.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        ActionForward forward = null;
        String action = request.getParameter("action");
        response.setHeader("Pragma", "no-cache");

        String callerPrincipal = (String) request.getSession().getAttribute("login.user");
        if (callerPrincipal == null) {
            response.sendRedirect("./login.jsp");
            return null;
        }

        // A default theme is stored once per session so views can always read "user.themes".
        String themes = (String) request.getSession().getAttribute("user.themes");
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
        } else
            forward = doList(mapping, form, request, response);
        return forward;
    }

    /**
     * method untuk menghapus session
     *
     * @param request
     * @throws Exception
     */
    public void clearSession(HttpServletRequest request) throws Exception {
        // These are the keys doList falls back to when a request omits them. Removing them,
        // together with "start", resets the filters and returns the list to its first offset. The
        // sort keys are not touched here because doList rewrites them on every call.
        request.getSession().removeAttribute("dbconn_id_filter");
        request.getSession().removeAttribute("dbconn_driver_filter");
        request.getSession().removeAttribute("dbconn_schema_filter");
        request.getSession().removeAttribute("start");
    }

    /**
     * Method untuk menampilkan data dbconn
     *
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return ActionForward
     * @throws Exception
     */
    public ActionForward doList(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        // untuk menghapus session
        if ((request.getParameter("clear") != null) && ("true".equalsIgnoreCase(request.getParameter("clear")))) {
            clearSession(request);
        }

        // mapping parameter
        String dbconn_fieldOrder = request.getParameter("dbconn_fieldOrder");
        // Sort field and type are read only from the request and never from the session. A request
        // without them therefore lists in the query's natural order.
        String dbconn_orderType = request.getParameter("dbconn_orderType");
        String param_dbconn_id_filter = request.getParameter("dbconn_id_filter");
        String param_dbconn_driver_filter = request.getParameter("dbconn_driver_filter");
        String param_dbconn_schema_filter = request.getParameter("dbconn_schema_filter");

        // A filter missing from the request is taken from the session. An empty string sent in the
        // request counts as present, so it overrides the stored value and switches that filter
        // off.
        if (param_dbconn_id_filter == null)
            param_dbconn_id_filter = (String) request.getSession().getAttribute("dbconn_id_filter");
        if (param_dbconn_driver_filter == null)
            param_dbconn_driver_filter = (String) request.getSession().getAttribute("dbconn_driver_filter");
        if (param_dbconn_schema_filter == null)
            param_dbconn_schema_filter = (String) request.getSession().getAttribute("dbconn_schema_filter");

        // Null becomes "" so views can read these attributes without checking for null.
        request.getSession().setAttribute("dbconn_fieldOrder", dbconn_fieldOrder == null ? "" : dbconn_fieldOrder);
        request.getSession().setAttribute("dbconn_orderType", dbconn_orderType == null ? "" : dbconn_orderType);

        // The HQL condition grows in step with the parameter list, one named parameter per filled
        // filter. For example, an id filter of " ab " adds " AND dbconn.id like :id " bound to
        // "%ab%".
        StringBuffer dbconn_filterSb = new StringBuffer();
        List<NameValue> filterList = new LinkedList<NameValue>();
        NameValue filter = null;

        if (!Util.isNullOrEmpty(param_dbconn_id_filter) && param_dbconn_id_filter.length() > 0) {
            filter = new NameValue();
            filter.setName("id");
            filter.setValue("%" + param_dbconn_id_filter.trim() + "%");
            filterList.add(filter);
            dbconn_filterSb.append(" AND dbconn.id like :id ");
        }

        // The value is written back even when empty so the next list request reuses it. Storing
        // null removes the attribute under the servlet API.
        request.getSession().setAttribute("dbconn_id_filter", param_dbconn_id_filter);
        if (!Util.isNullOrEmpty(param_dbconn_driver_filter) && param_dbconn_driver_filter.length() > 0) {
            filter = new NameValue();
            filter.setName("driver");
            filter.setValue("%" + param_dbconn_driver_filter.trim() + "%");
            filterList.add(filter);
            dbconn_filterSb.append(" AND dbconn.driver like :driver ");
        }

        request.getSession().setAttribute("dbconn_driver_filter", param_dbconn_driver_filter);

        if (!Util.isNullOrEmpty(param_dbconn_schema_filter) && param_dbconn_schema_filter.length() > 0) {
            filter = new NameValue();
            filter.setName("schema");
            filter.setValue("%" + param_dbconn_schema_filter.trim() + "%");
            filterList.add(filter);
            dbconn_filterSb.append(" AND dbconn.schema like :schema ");
        }

        request.getSession().setAttribute("dbconn_schema_filter", param_dbconn_schema_filter);

        ActionForward forward = null;
        String order = null;

        // only plain field names and sort keywords are put into the query
        if ((dbconn_fieldOrder != null) && (dbconn_orderType != null)
                && dbconn_fieldOrder.matches("[\\w.]*") && dbconn_orderType.matches("\\w*"))
            order = dbconn_fieldOrder + " " + dbconn_orderType;

        // The page size is fixed at 20. start is the record offset passed to the query and the
        // pager.
        int start = 0;
        int count = 20;
        try {
            try {
                String startStr = request.getParameter("start");
                if (startStr == null)
                    startStr = (String) request.getSession().getAttribute("start");
                if (startStr != null) {
                    // If parsing fails, start stays 0 and the stored "start" keeps its old value,
                    // because the failed line skips the next one. When neither the request nor the
                    // session has a value, "0" is stored.
                    start = Integer.parseInt(startStr);
                }
                request.getSession().setAttribute("start", startStr == null ? "0" : startStr);
            } catch (Exception ex) {

            }

            // The persistence service takes the named parameters as an array, so the list is
            // copied into one in the same order the conditions were added.
            NameValue[] filterArray = new NameValue[filterList.size()];
            for (int i = 0; i < filterList.size(); i++)
                filterArray[i] = (NameValue) filterList.get(i);

            ServletContext ctx = this.getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

            // "WHERE 1=1" lets each filter clause begin with " AND" whether or not earlier filters
            // were added.
            id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwconfig.cfg.xml",
                    "FROM Dbconn dbconn WHERE 1=1 " + dbconn_filterSb +
                            (Util.isNullOrEmpty(order) ? "" : " ORDER BY " + order),
                    filterArray, start, count);

            Object[] items = list.getItems();
            // Both pager strings are built from the same offset, total and page size, so the links
            // and item counter stay consistent.
            String paging = Pager.generatePagingNew(start, list.getTotal(), count);
            String pagingItem = Pager.generatePagingItemNew(start, list.getTotal(), count);
            request.setAttribute("paging", paging);
            request.setAttribute("pagingItem", pagingItem);
            request.setAttribute("dbconnList", items);
            request.setAttribute("dbconn_start", new Integer(start));
            // This script puts the cursor on the id filter field when the list view renders it.
            request.setAttribute("focus",
                    "<script type='text/javascript' language='javascript'>document.forms.dbconn.dbconn_id_filter.focus();</script>");
            forward = mapping.findForward("list");
        } catch (Exception ex) {
            // Any failure while querying sends the browser to the application root instead of
            // showing a partial list.
            log.error(ex.getMessage(), ex);
            response.sendRedirect("./");
            return null;
        }
        return forward;
    }

    /**
     * Method untuk view data pd form Dbconn
     *
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return ActionForward
     * @throws Exception
     */
    public ActionForward doDetail(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();

        try {
            ServletContext ctx = this.getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
            // The record is looked up by the raw "id" parameter. The result, even null, is handed
            // to the detail view.
            String dbconnId = request.getParameter("id");
            Dbconn dbconn = (Dbconn) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Dbconn", dbconnId, null);
            request.setAttribute("dbconn", dbconn);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
        }

        // On failure the saved errors are shown on top of the list, because doList renders in this
        // same request.
        if (!errors.isEmpty()) {
            this.saveErrors(request, errors);
            forward = doList(mapping, form, request, response);
        } else {
            forward = mapping.findForward("detail");
        }
        return forward;
    }

    /**
     * Method untuk search data Dbconn pada form Edit
     *
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return ActionForward
     * @throws Exception
     */
    private ActionForward doEditSearch(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        ActionMessages errors = new ActionMessages();
        Dbconn dbconn = null;
        String dbconnId = null;
        ServletContext ctx = this.getServlet().getServletContext();
        PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
        try {
            if (errors.isEmpty()) {
                // The key comes from "idSearch". An empty value adds an error but does not stop
                // the lookup below.
                dbconnId = request.getParameter("idSearch");
                if (Util.isNullOrEmpty(dbconnId)) {
                    errors.add("error.dbconn", new ActionMessage("error.dbconn.idSearch"));
                }
                try {
                    // Here the id is passed as a "name=value" string, not as a NameValue array as
                    // in the other queries.
                    String dbconn_filterStr = "id=" + dbconnId;
                    dbconn = (Dbconn) psiConfig.queryUnique("hibernate-mwconfig.cfg.xml",
                            "FROM Dbconn dbconn WHERE id = :id", dbconn_filterStr);
                } catch (Exception e) {
                    throw new RuntimeException(e.getMessage(), e);
                }
                if (dbconn == null) {
                    errors.add("error.dbquery", new ActionMessage("error.dbconn.notExist"));
                }
                // The found record, or null, is kept in the session for the edit view and for
                // later doEdit calls.
                request.getSession().setAttribute("dbconn", dbconn);
            }

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
        }
        if (!errors.isEmpty()) {
            this.saveErrors(request, errors);
            // On any error the session holds an empty Dbconn, so the edit form renders blank
            // rather than showing a stale record.
            request.getSession().setAttribute("dbconn", new Dbconn());
        }
        return mapping.findForward("edit");
    }

    /**
     * Method untuk update data Dbconn
     *
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return ActionForward
     * @throws Exception
     */
    public ActionForward doEdit(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        try {
            ServletContext ctx = this.getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

            // clear=true resets session state through the shared utility and starts from an empty
            // record. Without it, the record from the last edit search is shown again.
            if ((request.getParameter("clear") != null) && ("true".equalsIgnoreCase(request.getParameter("clear")))) {
                Util.clearSession(request, psiConfig);
                request.getSession().setAttribute("dbconn", new Dbconn());
            }

            // The record is written back under the same key, which keeps the view reading it from
            // the session.
            Dbconn dbconn = (Dbconn) request.getSession().getAttribute("dbconn");
            request.getSession().setAttribute("dbconn", dbconn);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
        }
        if (!errors.isEmpty()) {
            this.saveErrors(request, errors);
        } else {
            // only a plain field name from the request is written into the script
            if (request.getParameter("itemFocus") != null && request.getParameter("itemFocus").matches("\\w+"))
                request.setAttribute("focus",
                        "<script type='text/javascript' language='javascript'>document.forms.dbconn." +
                                request.getParameter("itemFocus") + ".focus();</script>");
            else if (request.getAttribute("itemFocus") != null)
                request.setAttribute("focus",
                        "<script type='text/javascript' language='javascript'>document.forms.dbconn." +
                                (String) request.getAttribute("itemFocus") + ".focus();</script>");
            else
                request.setAttribute("focus",
                        "<script type='text/javascript' language='javascript'>document.forms.dbconn.driver.focus();</script>");
            // A field name in the "itemFocus" parameter is used first, then an "itemFocus" request
            // attribute, and otherwise the cursor goes to the driver field.
            forward = mapping.findForward("edit");
        }
        return forward;
    }

    /**
     * Method untuk update saving data pada form Dbconn
     *
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return ActionForward
     * @throws Exception
     */
    public ActionForward doEditOk(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        try {
            ServletContext ctx = this.getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
            // The record is reloaded from the store by the submitted "id". An unknown id sends the
            // user back to the edit screen without any message.
            Dbconn dbconn = (Dbconn) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Dbconn",
                    request.getParameter("id"), null);
            if (dbconn == null) {
                response.sendRedirect("dbconn.do?action=edit");
                return null;
            }

            // A copy is taken before loadParameter changes the record, so the activity log can
            // record both the old and the new values.
            Dbconn dbconnOld = (Dbconn) CopyObject.deepCopy(dbconn);

            // Validation errors from loadParameter block the save. The record may already hold
            // partly changed values, but it is not stored.
            this.loadParameter(request, form, dbconn, errors);

            if (errors.isEmpty()) {
                // The save is logged with the old and new objects, and the user is redirected to
                // the list with clear=true. That redirect also resets the list filters and paging.
                psiConfig.saveOnly("hibernate-mwconfig.cfg.xml", dbconn, null);
                Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" +
                        "edit_ok", "", "", "MWUI", dbconnOld, dbconn);
                request.setAttribute("dbconn", dbconn);
                response.sendRedirect("dbconn.do?action=list&clear=true");
                return null;
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
        }

        // An exception or failed validation returns to the edit view with its messages.
        if (!errors.isEmpty()) {
            this.saveErrors(request, errors);
            forward = mapping.findForward("edit");
        }
        return forward;
    }

    /**
     * Method untuk create data pada Dbconn
     *
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @throws Exception
     */
    public ActionForward doCreate(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        try {
            // A Dbconn already set as a request attribute is reused; otherwise an empty one is
            // created for the form.
            Dbconn dbconn = (Dbconn) request.getAttribute("dbconn");
            if (dbconn == null) {
                dbconn = new Dbconn();
                request.setAttribute("dbconn", dbconn);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
        }
        if (!errors.isEmpty()) {
            this.saveErrors(request, errors);
            forward = doList(mapping, form, request, response);
        } else {
            // only a plain field name from the request is written into the script
            if (request.getParameter("dbconnFocus") != null && request.getParameter("dbconnFocus").matches("\\w+"))
                request.setAttribute("focus",
                        "<script type='text/javascript' language='javascript'>document.forms.dbconn." +
                                request.getParameter("dbconnFocus") + ".focus();</script>");
            else if (request.getAttribute("dbconnFocus") != null)
                request.setAttribute("focus",
                        "<script type='text/javascript' language='javascript'>document.forms.dbconn." +
                                (String) request.getAttribute("dbconnFocus") + ".focus();</script>");
            else
                request.setAttribute("focus",
                        "<script type='text/javascript' language='javascript'>document.forms.dbconn.id.focus();</script>");
            // Focus goes to the field named in "dbconnFocus" if given, then to a request attribute
            // of the same name, and otherwise to the id field.
            forward = mapping.findForward("create");
        }
        return forward;
    }

    /**
     * Method untuk create saving data pada form Dbconn
     *
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @throws Exception
     */
    public ActionForward doCreateOk(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();

        // The same request attribute doCreate uses is filled with an empty record. That way a
        // failed create re-renders the form with the values the user entered.
        Dbconn dbconn = (Dbconn) request.getAttribute("dbconn");
        if (dbconn == null) {
            dbconn = new Dbconn();
            request.setAttribute("dbconn", dbconn);
        }
        try {
            this.loadParameter(request, form, dbconn, errors);
            ServletContext ctx = this.getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
            String dbconn_filterSb = null;
            // The duplicate check binds the id already trimmed by loadParameter. The check still
            // runs after validation errors, and then the id may be null.
            NameValue[] filterArray = new NameValue[1];
            NameValue filter = new NameValue();
            filter.setName("idDbconn");
            filter.setValue(dbconn.getId());
            filterArray[0] = filter;

            dbconn_filterSb = " AND dbconn.id = :idDbconn";

            Dbconn dbconnTemp = (Dbconn) psiConfig.queryUnique("hibernate-mwconfig.cfg.xml",
                    "FROM Dbconn dbconn WHERE 1 = 1 " + dbconn_filterSb, filterArray);

            // An existing record with the same id blocks the insert with the "error.code" message.
            if (dbconnTemp != null) {
                errors.add("error.dbconn", new ActionMessage("error.code"));
            }
            if (errors.isEmpty()) {
                psiConfig.saveOnly("hibernate-mwconfig.cfg.xml", dbconn, null);
                Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" +
                        "create_ok", "", "", "MWUI", dbconn, null);
                // After a successful save this method returns a null forward, since the redirect
                // has already been sent. The list filters are not cleared here, unlike after an
                // edit.
                response.sendRedirect("dbconn.do?action=list");
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
        }

        if (!errors.isEmpty()) {
            this.saveErrors(request, errors);
            forward = mapping.findForward("create");
        }
        return forward;
    }

    /**
     * Method untuk menghandle request parameter
     *
     * @param request
     * @param form
     * @param dbconn
     * @param errors
     * @throws Exception
     */
    public void loadParameter(HttpServletRequest request, ActionForm form, Dbconn dbconn, ActionMessages errors)
            throws Exception {
        try {
            // A missing parameter makes trim() throw. That exception is caught at the end and
            // recorded as a general error, and the fields after it are left unchanged.
            String dbConnId = request.getParameter("id").trim();
            dbconn.setId(dbConnId);
            if (Util.isNullOrEmpty(dbConnId)) {
                dbconn.setId(null);
                errors.add("error.dbconn", new ActionMessage("error.dbconn.id"));
            }
            String driver = request.getParameter("driver").trim();
            dbconn.setDriver(driver);
            if (Util.isNullOrEmpty(driver)) {
                dbconn.setDriver(null);
                errors.add("error.dbconn", new ActionMessage("error.dbconn.driver"));
            }
            String url = request.getParameter("url").trim();
            dbconn.setUrl(url);
            if (Util.isNullOrEmpty(url)) {
                dbconn.setUrl(null);
                errors.add("error.dbconn", new ActionMessage("error.dbconn.url"));
            }
            
            String username = request.getParameter("username").trim();
            dbconn.setUsername(username);
            if (Util.isNullOrEmpty(username)) {
                dbconn.setUsername(null);
                errors.add("error.dbconn", new ActionMessage("error.dbconn.username"));
            }
            
            // The password field gets its own handling, unlike the other fields, because "*****"
            // means keep the stored password.
            String password = request.getParameter("password").trim();
            String resultPass = null;
            // Any value other than "*****" replaces the stored password. For a username that
            // starts with "xpath" the value is stored as given; for any other user it goes through
            // the project's encryptPassword with the username. On create, sending "*****" leaves
            // the new record's password unset and raises no error.
            if(!password.equals("*****")){
            	if(username.startsWith("xpath")){
            		log.info("check password untuk user xpath");
            		dbconn.setPassword(password);
            		
            	}
            	else{
            		log.info("check password untuk ecnrypt password");
            		resultPass = id.co.zenlabex.config.Util.encryptPassword(username, password);
            		dbconn.setPassword(resultPass);
            	}
            	
            }
            
            // This check runs after the branch above. An empty password has already been passed to
            // encryptPassword, and the result is then replaced by null and flagged as an error.
            if (Util.isNullOrEmpty(password)) {
                dbconn.setPassword(null);
                errors.add("error.dbconn", new ActionMessage("error.dbconn.password"));
            }

            String schema = request.getParameter("schema").trim();
            dbconn.setSchema(schema);
            if (Util.isNullOrEmpty(schema)) {
                dbconn.setSchema(null);
                errors.add("error.dbconn", new ActionMessage("error.dbconn.schema"));
            }

            // Every loaded record is stamped with the session user and the current time. This
            // happens even when field errors were found.
            String callerPrincipal = (String) request.getSession().getAttribute("login.user");
            dbconn.setModifiedBy(callerPrincipal);
            dbconn.setTimestamp(Calendar.getInstance());
        } catch (Exception e) {
            // Exceptions are not thrown on. They become an "error.general" message, so callers see
            // them only through the errors collection.
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
        }
    }
}
