/*
 * Lets a logged-in user list, view, create and edit DbQuery records, each an id plus query text,
 * with the "action" request parameter choosing the step. Each step gets the persistence client
 * from the servlet context and passes the same configuration name on every call. The list step
 * keeps its filters and start offset in the session, so a later list request that omits them
 * reuses them. Editing runs in a chain: edit_search puts the found record into the session, edit
 * shows that session record, and edit_ok reloads the record by id, applies the form through
 * loadParameter and saves it. Creating works the same way through create and create_ok, which
 * refuses an id that already exists.
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.DbQuery;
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

public class DbQueryAction extends Action
{
  /**
   * Logger keyed to the runtime class, so a subclass logs under its own name.
   */
  protected Log log = LogFactory.getLog(getClass());
  
  /**
   * A missing or unrecognised action falls through to doList, so a bare request shows the list.
   * Returning null after a redirect tells Struts the response is already written.
   */
  @Override
  public ActionForward execute(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) throws Exception
  {
    ActionForward forward = null;
    String action = request.getParameter("action");
 
    // Set before the session check, so the login redirect also carries the header.
    response.setHeader("Pragma", "no-cache");
    
    //cek session
    String callerPrincipal = (String)request.getSession().getAttribute("login.user");
    if(callerPrincipal == null){
      response.sendRedirect("./login.jsp");
      return null;
    }
    // An absent or empty theme becomes "default" and is written back, so later pages in the
    // session always find a theme.
    String themes = (String)request.getSession().getAttribute("user.themes");
    if(Util.isNullOrEmpty(themes)){
      themes = "default";
      request.getSession().setAttribute("user.themes", themes);
    }
    
    if ("list".equalsIgnoreCase(action))
    {
      forward = doList(mapping, form, request, response);
    }
    else if ("detail".equalsIgnoreCase(action))
    {
      forward = doDetail(mapping, form, request, response);
    }
    else if ("create".equalsIgnoreCase(action))
    {
      forward = doCreate(mapping, form, request, response);
    }
    else if ("create_ok".equalsIgnoreCase(action))
    {
      forward = doCreateOk(mapping, form, request, response);
    }
    else if ("edit_search".equalsIgnoreCase(action))
    {
      forward = doEditSearch(mapping, form, request, response);
    }
    else if ("edit".equalsIgnoreCase(action))
    {
      forward = doEdit(mapping, form, request, response);
    }
    else if ("edit_ok".equalsIgnoreCase(action))
    {
      forward = doEditOk(mapping, form, request, response);
    }
    else
    {
      forward = doList(mapping, form, request, response);
    }
    return forward;
  }
  
  /**
   * Clears only the two list filters and the paging start; the sort attributes are not removed
   * here, but doList overwrites them on every call.
   */
  public void clearSession(HttpServletRequest request) throws Exception
  {
    request.getSession().removeAttribute("dbquery_id_filter"); 
    request.getSession().removeAttribute("dbquery_query_filter"); 
    
    request.getSession().removeAttribute("start");
  }
  
  /**
   * Each filter comes from the request when present and otherwise from the session. Each non-empty
   * filter adds a LIKE clause with a named parameter and a NameValue whose value is wrapped in
   * percent signs for a substring match. For example, an id filter of " ab " becomes the value
   * "%ab%" together with the clause " AND dbquery.id like :id ".
   */
  public ActionForward doList(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) throws Exception
  {
    // Clearing runs before any session value is read, so filters that are not sent again start out
    // empty.
    if (request.getParameter("clear") != null
        && "true".equalsIgnoreCase(request.getParameter("clear")))
    {
      clearSession(request);
    }
     
    String dbquery_fieldOrder = request.getParameter("dbquery_fieldOrder");
    String dbquery_orderType = request.getParameter("dbquery_orderType");
    String param_dbquery_id_filter = request.getParameter("dbquery_id_filter");
    String param_dbquery_query_filter = request.getParameter("dbquery_query_filter");
     
    if (param_dbquery_id_filter == null)
    {
      param_dbquery_id_filter = (String) request.getSession().getAttribute("dbquery_id_filter");
    }
    if (param_dbquery_query_filter == null)
    {
      param_dbquery_query_filter = (String) request.getSession().getAttribute("dbquery_query_filter");
    }
    
    // The sort is stored as an empty string when absent, and unlike the filters it is never
    // restored from the session.
    request.getSession().setAttribute("dbquery_fieldOrder",
        (dbquery_fieldOrder == null ? "" : dbquery_fieldOrder));
    request.getSession().setAttribute("dbquery_orderType",
        (dbquery_orderType == null ? "" : dbquery_orderType));
    
    StringBuffer dbquery_filterSb = new StringBuffer();
    List<NameValue> filterList = new LinkedList<NameValue>();
    NameValue filter = null;
    
    if (!Util.isNullOrEmpty(param_dbquery_id_filter)
        && param_dbquery_id_filter.length() > 0)
    {
      filter = new NameValue();
      filter.setName("id");
      // Only the bound value is trimmed; the session keeps the text exactly as it was given.
      filter.setValue("%" + param_dbquery_id_filter.trim() + "%");
      
      filterList.add(filter);
      
      dbquery_filterSb.append(" AND dbquery.id like :id ");
    }
    // Stored even when null; under the servlet API that removes the attribute, so an absent filter
    // stays absent on the next request.
    request.getSession().setAttribute("dbquery_id_filter", param_dbquery_id_filter);
    
    if (!Util.isNullOrEmpty(param_dbquery_query_filter)
        && param_dbquery_query_filter.length() > 0)
    {
      filter = new NameValue();
      filter.setName("query");
      filter.setValue("%" + param_dbquery_query_filter.trim() + "%");
      
      filterList.add(filter);
      
      dbquery_filterSb.append(" AND dbquery.query like :query ");
    }
    request.getSession().setAttribute("dbquery_query_filter", param_dbquery_query_filter);
    
    ActionForward forward = null;
    
    // order is concatenated into the query, so only plain field names and asc/desc are accepted
    String order = null;
    // The order type may be empty and still match. Field "query" with type "" gives order "query
    // ", which is non-empty, so an ORDER BY with no direction is added.
    if (dbquery_fieldOrder != null && dbquery_orderType != null
        && dbquery_fieldOrder.matches("[A-Za-z_][A-Za-z0-9_.]*")
        && dbquery_orderType.matches("(?i)(asc|desc)?"))
    {
      order = dbquery_fieldOrder + " " + dbquery_orderType;
    }
    
    int start = 0;
    // The page size is fixed at 20 rows; Pager receives it along with start and the total.
    int count = 20;
    
    try
    {
      // If start does not parse, the empty catch leaves start at 0 and skips the session update
      // below, so the session keeps its earlier start value.
      try
      {
        String startStr = request.getParameter("start");
        if (startStr == null)
        {
          startStr = (String) request.getSession().getAttribute("start");
        }
        
        if (startStr != null)
        {
          start = Integer.parseInt(startStr);
        }
        // Saved as the raw string, or "0" when neither the request nor the session had one.
        request.getSession().setAttribute("start",(startStr == null? "0" : startStr));
      }
      catch (Exception e)
      {
      }
      
      NameValue[] filterArray = new NameValue[filterList.size()];
      for (int i = 0; i < filterList.size(); i++)
      {
        filterArray[i] = filterList.get(i);
      }
      
      ServletContext ctx = getServlet().getServletContext();
      PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

      // "WHERE 1=1" lets every filter clause start with AND, whether none, one or both filters
      // apply. The call receives the offset and a page size of 20 and returns the page items along
      // with the total count.
      id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwconfig.cfg.xml",
                                "FROM DbQuery dbquery WHERE 1=1 "
                                + dbquery_filterSb.toString()
                                + (Util.isNullOrEmpty(order) ? "" : " ORDER BY " + order),
                                filterArray, start, count);
      
      Object[] items = list.getItems();
      // Both paging strings are built from the same start, total and page size, so they describe
      // the page just fetched.
      String paging = Pager.generatePagingNew(start, list.getTotal(), count);
      String pagingItem = Pager.generatePagingItemNew(start, list.getTotal(), count);
      request.setAttribute("paging", paging);
      request.setAttribute("pagingItem", pagingItem);
      request.setAttribute("dbqueryList", items);    
      request.setAttribute("dbquery_start", new Integer(start));    
      // Script that puts the cursor in the id filter of the form named dbquery.
      request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.dbquery.dbquery_id_filter.focus();</script>");
      forward = mapping.findForward("list");
    }
    catch (Exception e)
    {
      // Any failure while loading redirects to the application root instead of showing a partly
      // filled list.
      log.error(e.getMessage(), e);
      response.sendRedirect("./");
      return null;
    }
    
    return forward;
  }
  
  /**
   * Looks the record up by the "id" parameter. An exception becomes an error message and falls
   * back to doList, so the list appears with its stored filters. A lookup that finds nothing is
   * not treated as an error, and the detail view receives a null record.
   */
  public ActionForward doDetail(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) throws Exception
  {
    ActionForward forward = null;
    
    ActionMessages errors = new ActionMessages();
    
    try
    {
      
      ServletContext ctx = getServlet().getServletContext();
      PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

      String idValue = request.getParameter("id");
      DbQuery dbquery = (DbQuery) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "DbQuery", idValue, null);
      request.setAttribute("dbquery", dbquery);  
    }
    catch (Exception e)
    {
      log.error(e.getMessage(), e);

      errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
    }

    if (!errors.isEmpty())
    {
      saveErrors(request, errors);
      forward = doList(mapping, form, request, response);
    }
    else
    {
      forward = mapping.findForward("detail");
    }
    return forward;
  }
  
  /**
   * Reads "idSearch" and looks up one record, passing the filter as the string "id=<value>". An
   * empty id or a missing record adds a message. Every outcome forwards to "edit", where
   * doEdit-style pages read the "dbquery" session attribute set here.
   */
  private ActionForward doEditSearch(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
  {
    ActionMessages errors = new ActionMessages();
    DbQuery dbquery = null;
    String idValue = null;
    ServletContext ctx = getServlet().getServletContext();

    PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
    
    try
    {
      
      idValue = request.getParameter("idSearch");
      
      if (Util.isNullOrEmpty(idValue))
      {
        errors.add("error.dbquery", new ActionMessage("error.dbquery.idSearch"));
      }
      
      if (errors.isEmpty())
      {
        try
        {
        	String dbQuery_filterStr= "id="+idValue;
        	
          dbquery = (DbQuery) psiConfig.queryUnique("hibernate-mwconfig.cfg.xml","FROM DbQuery dbQuery WHERE id = :id", dbQuery_filterStr);
        }
        catch (Exception e)
        {
          // Rethrown so that the outer catch records it as error.general.
          throw new RuntimeException(e.getMessage(), e);
        }
        
        if (dbquery == null)
        {        	
          errors.add("error.dbquery", new ActionMessage("error.dbquery.notExist"));
        }
        
        request.getSession().setAttribute("dbquery", dbquery);
      }
    }
    catch (Exception e)
    {
      log.error(e.getMessage(), e);
      errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
    }
    // On any error the session attribute is set again, null when nothing was found, so a record
    // from an earlier search is not kept.
    if (!errors.isEmpty())
    {
      saveErrors(request, errors);
      request.getSession().setAttribute("dbquery", dbquery);
    }
    return mapping.findForward("edit");
  }
  
  /**
   * With clear=true it calls Util.clearSession with the persistence client and then puts a blank
   * DbQuery in the session. Otherwise it shows the record already in the session. An error
   * forwards to "detail"; success forwards to "edit" with a focus script.
   */
  public ActionForward doEdit(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
  {
    ActionForward forward = null;
    ActionMessages errors = new ActionMessages();

    try
    {
      
      ServletContext ctx = getServlet().getServletContext();
      PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
      
      if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear")))
      {
        Util.clearSession(request, psiConfig);
        request.getSession().setAttribute("dbquery", new DbQuery());
      }
      else
      {
        // Reads the record and writes it back unchanged; if it is null, the write removes the
        // attribute.
        DbQuery dbquery = (DbQuery) request.getSession().getAttribute("dbquery");
        request.getSession().setAttribute("dbquery", dbquery);
      }
    }
    catch (Exception e)
    {
      log.error(e.getMessage(), e);
      errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
    }

    if (!errors.isEmpty())
    {
      saveErrors(request, errors);
      forward = mapping.findForward("detail");
    }
    else
    {
      // the field name goes into a script, so only plain identifiers are taken from the request
      if (request.getParameter("itemFocus") != null && request.getParameter("itemFocus").matches("\\w+"))
      {
        request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.dbquery." + request.getParameter("itemFocus") + ".focus();</script>");
      }
      else if (request.getAttribute("itemFocus") != null)
      {
        request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.dbquery." + ((String)request.getAttribute("itemFocus")) + ".focus();</script>");
      }
      else
      {
        // Without any hint, the cursor goes to the driver field.
        request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.dbquery.driver.focus();</script>");

      }
      forward = mapping.findForward("edit");
    }
    return forward;
  }

  /**
   * Reloads the stored record by the submitted id instead of using the session copy, and redirects
   * to the edit step when none exists. On a successful save it redirects to the list with
   * clear=true, which resets the list filters. Validation errors forward back to "edit" without
   * saving.
   */
  public ActionForward doEditOk(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) throws Exception
  {

    ActionForward forward = null;
    ActionMessages errors = new ActionMessages();
    
    try
    {
      
      ServletContext ctx = getServlet().getServletContext();

      PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
      
      DbQuery dbquery = (DbQuery) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "DbQuery", request.getParameter("id"), null);

      if (dbquery == null)
      {
        response.sendRedirect("dbquery.do?action=edit");
        return null;
      }
      
      // Taken before loadParameter changes the record in place, so the activity log receives the
      // values from before and after the edit.
      DbQuery dbqueryOld = (DbQuery) CopyObject.deepCopy(dbquery);
      
      loadParameter(request, form, dbquery, errors);
      
    
      if (errors.isEmpty())
      {
        // Saving and logging happen only when loadParameter added no message.
        psiConfig.saveOnly("hibernate-mwconfig.cfg.xml", dbquery, null);

        Util.activityLogging(request, ctx,
                   "",
                   request.getRequestURL().toString() + "?action=" + "edit_ok",
                   "",
                   "",
                   "MWUI", 
                   dbqueryOld,
                   dbquery);
        
        request.setAttribute("dbquery", dbquery);
                
        response.sendRedirect("dbquery.do?action=list&clear=true");
        return null;
      }
    }
    catch (Exception e)
    {
      log.error(e.getMessage(), e);

      errors.add("error.general", new ActionMessage("error.general",
          e.getMessage()));
    }

    if (!errors.isEmpty())
    {
      saveErrors(request, errors);
      forward = mapping.findForward("edit");
    }
    
    return forward;
  }
  
  /**
   * Reuses a "dbquery" request attribute if an earlier step placed one there, otherwise starts a
   * blank record. The create view then opens with the cursor on the id field unless a focus name
   * is given.
   */
  public ActionForward doCreate(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
  {
    ActionForward forward = null;
    ActionMessages errors = new ActionMessages();
    
    try
    {
      DbQuery dbquery = (DbQuery) request.getAttribute("dbquery");
      if (dbquery == null)
      {
        dbquery = new DbQuery();
        
        request.setAttribute("dbquery", dbquery);
      }
      
    }
    catch (Exception e)
    {
      log.error(e.getMessage(), e);
      errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
    }
    if (!errors.isEmpty())
    {
      saveErrors(request, errors);
      forward = doList(mapping, form, request, response);
    }
    else
    {
      // the field name goes into a script, so only plain identifiers are taken from the request
      if (request.getParameter("dbqueryFocus") != null && request.getParameter("dbqueryFocus").matches("\\w+"))
      {
        request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.dbquery." + request.getParameter("dbqueryFocus") + ".focus();</script>");
      }
      else if (request.getAttribute("serverPortFocus") != null)
      {
        request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.dbquery." + ((String)request.getAttribute("dbqueryFocus")) + ".focus();</script>");
      }
      else
      {
        request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.dbquery.id.focus();</script>");
      }
      forward = mapping.findForward("create");
    }
    return forward;
  }
  
  /**
   * Fills the record from the form, then looks for an existing record with the same id. If one
   * exists, it adds the "error.code" message and does not save. On success it saves, logs the new
   * record with null as the second object, and redirects to the list without clear, so the list
   * filters stay as they were. It returns a null forward after the redirect and the "create"
   * forward when there are errors.
   */
  public ActionForward doCreateOk(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) throws Exception
  {
  
    ActionForward forward = null;
    ActionMessages errors = new ActionMessages();

    DbQuery dbquery = (DbQuery) request.getAttribute("dbquery");
    if (dbquery == null)
    {
      dbquery = new DbQuery();
      
      request.setAttribute("dbquery", dbquery);
    }
    
    try
    {
      loadParameter(request, form, dbquery, errors);
      
      ServletContext ctx = getServlet().getServletContext();

      PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
      
      String dbquery_filterSb = null;
      
      // A single named parameter, idDbquery, bound to the id that loadParameter has just set.
      NameValue[] filterArray = new NameValue[1];
      NameValue filter = new NameValue();
      filter.setName("idDbquery");
      filter.setValue(dbquery.getId());
      filterArray[0] = filter;
      
      dbquery_filterSb = " AND dbquery.id = :idDbquery";
      
      // The check runs even when the id failed validation, in which case the bound id is null.
      DbQuery existRoute = (DbQuery)psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", "FROM DbQuery dbquery WHERE 1 = 1 " + dbquery_filterSb, filterArray);
      
      if(existRoute!= null){
        errors.add("error.dbquery", new ActionMessage("error.code"));  
      }
      
      if (errors.isEmpty())
      {
        psiConfig.saveOnly("hibernate-mwconfig.cfg.xml", dbquery, null);
        
        
        Util.activityLogging(request, ctx,
                 "",
                 request.getRequestURL().toString() + "?action=" + "create_ok",
                 "",
                 "",
                 "MWUI", 
                 dbquery,
                 null);    
        response.sendRedirect("dbquery.do?action=list");
      }
    }
    catch (Exception e)
    {
      log.error(e.getMessage(), e);

      errors.add("error.general", new ActionMessage("error.general",
          e.getMessage()));
    }

    if (!errors.isEmpty())
    {
      saveErrors(request, errors);
      forward = mapping.findForward("create");
    }
    return forward;
  }
  
  /**
   * Trims each field and sets it on the given record. An empty field is set to null and adds its
   * own message. Messages go into the caller's collection, which the caller checks before saving.
   */
  public void loadParameter(HttpServletRequest request, ActionForm form,
      DbQuery dbquery, ActionMessages errors) throws Exception
  {
    try
    {
      // A missing "id" or "query" parameter makes trim throw. The catch records that as
      // error.general and leaves the remaining fields unset.
      String idValue = request.getParameter("id").trim();
      dbquery.setId(idValue);
      if (Util.isNullOrEmpty(idValue))
      {
        dbquery.setId(null);
        errors.add("error.dbquery", new ActionMessage("error.dbquery.id"));
      }

      String query = request.getParameter("query").trim();
      dbquery.setQuery(query);
      if (Util.isNullOrEmpty(query))
      {
        dbquery.setQuery(null);
        errors.add("error.dbquery", new ActionMessage("error.dbquery.query"));
      }

      // The modifier and timestamp are set even when validation fails; they are stored only if the
      // caller saves.
      String callerPrincipal = (String)request.getSession().getAttribute("login.user");
      dbquery.setModifiedBy(callerPrincipal);   
      
      dbquery.setTimestamp(Calendar.getInstance());
      
    }
    catch (Exception e)
    {
      log.error(e.getMessage(), e);

      errors.add("error.general", new ActionMessage("error.general",
          e.getMessage()));
    }
  }

}
