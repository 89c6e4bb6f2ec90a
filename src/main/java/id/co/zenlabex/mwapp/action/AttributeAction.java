/*
 * Serves the admin screens for Attribute records through one Struts action: execute checks for a
 * logged-in user, then routes on the "action" request parameter to listing, detail, create and
 * edit handlers. The list handler keeps its filters, sort and page offset in the session, so
 * returning to the list restores the last view. Edit works in steps: edit_search finds a record by
 * name and stores it in the session, edit shows it, and edit_ok reloads it by id and saves it.
 * Create and edit both read form fields through loadParameter, which collects validation errors
 * instead of throwing them.
 */
package id.co.zenlabex.mwapp.action;

import com.solvano.util.BeanUtil;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.mwapp.Attribute;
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

public class AttributeAction extends Action {

  /**
   * Logger named after the runtime class, so a subclass logs under its own name.
   */
  protected Log log = LogFactory.getLog(getClass());
  
  /**
   * Entry point for every request. A missing login sends a redirect and returns null, so Struts
   * renders nothing further. A missing or unknown action falls back to the list view.
   */
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    ActionForward forward = null;
    String action = request.getParameter("action");

    response.setHeader("Pragma", "no-cache"); //HTTP 1.0 

    // The session key login.user is the only sign of a login here; loadParameter reads the same
    // key to stamp modifiedBy.
    String callerPrincipal = (String) request.getSession().getAttribute("login.user");
    System.out.println("CALLER : " + callerPrincipal);
    if (callerPrincipal == null) {
      response.sendRedirect("./login.jsp");
      return null;
    }
    
    // The theme defaults to "default" and is written back to the session, so the pages always see
    // a value.
    String themes = (String) request.getSession().getAttribute("user.themes");
    if(Util.isNullOrEmpty(themes)) {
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
    else if("edit".equalsIgnoreCase(action))
    {
        forward = doEdit(mapping, form, request, response);
    }
    else if("edit_ok".equalsIgnoreCase(action))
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
   * Resets the list view's saved filters and page offset. The sort keys are not removed because
   * doList overwrites them on every call.
   */
  public void clearSession(HttpServletRequest request) throws Exception {
    request.getSession().removeAttribute("attribute_id_filter");
    request.getSession().removeAttribute("attribute_name_filter");
    request.getSession().removeAttribute("attribute_type_filter");
    request.getSession().removeAttribute("start");
  }
  
  /**
   * Builds a paged, filtered, sorted query of Attribute rows. Request parameters win; a filter
   * missing from the request falls back to the session value, and the value used is stored back
   * for the next visit.
   */
  public ActionForward doList(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    
    // clear=true wipes the session state before the parameters are read, so filters sent in the
    // same request still apply.
    if(request.getParameter("clear")!=null && "true".equalsIgnoreCase(request.getParameter("clear")))
    {
      clearSession(request);
    }
       
    String attribute_fieldOrder = request.getParameter("attribute_fieldOrder");
    String attribute_orderType = request.getParameter("attribute_orderType");
    
    String param_attribute_id_filter = request.getParameter("attribute_id_filter");
    String param_attribute_name_filter = request.getParameter("attribute_name_filter");
    String param_attribute_type_filter = request.getParameter("attribute_type_filter");
    
    if(param_attribute_id_filter==null) {
      param_attribute_id_filter = (String) request.getSession().getAttribute("attribute_id_filter");
    }
    
    if(param_attribute_name_filter==null) {
      param_attribute_name_filter = (String) request.getSession().getAttribute("attribute_name_filter");
    }    
    
    if(param_attribute_type_filter==null) {
      param_attribute_type_filter = (String) request.getSession().getAttribute("attribute_type_filter");
    }    
    
    
    request.getSession().setAttribute("attribute_fieldOrder", attribute_fieldOrder == null ? "" : attribute_fieldOrder);
    request.getSession().setAttribute("attribute_orderType" , attribute_orderType  == null ? "" : attribute_orderType);
    
    StringBuffer attribute_filterSb = new StringBuffer();
    List<NameValue> filterList = new LinkedList<NameValue>();
    
    NameValue filter = null;

    // Each non-empty filter adds a like clause with a named parameter and a wrapped value. For
    // example, a name filter of " abc " becomes :name = "%abc%" and appends " AND attribute.name
    // like :name ". The clause and its NameValue are added together, so names and placeholders
    // stay paired.
    if(!Util.isNullOrEmpty(param_attribute_id_filter) && param_attribute_id_filter.length() > 0 ) {
      filter = new NameValue();
      filter.setName("id");
      filter.setValue("%" + param_attribute_id_filter.trim() + "%");
      filterList.add(filter);      
      attribute_filterSb.append(" AND attribute.id like :id ");
    }
    
    // The raw, untrimmed value is saved, even when it is null or empty, which also clears an
    // earlier filter.
    request.getSession().setAttribute("attribute_id_filter", param_attribute_id_filter);
    
    if(!Util.isNullOrEmpty(param_attribute_name_filter) && param_attribute_name_filter.length() > 0 ) {
      filter = new NameValue();
      filter.setName("name");
      filter.setValue("%" + param_attribute_name_filter.trim() + "%");
      filterList.add(filter);
      
      attribute_filterSb.append(" AND attribute.name like :name ");
    }  
    request.getSession().setAttribute("attribute_name_filter", param_attribute_name_filter);
    
    if(!Util.isNullOrEmpty(param_attribute_type_filter) && param_attribute_type_filter.length() > 0 ) {
      filter = new NameValue();
      filter.setName("type");
      filter.setValue("%" + param_attribute_type_filter.trim() + "%");
      filterList.add(filter);
      
      attribute_filterSb.append(" AND attribute.type like :type ");
    }      
    request.getSession().setAttribute("attribute_type_filter", param_attribute_type_filter);        

    ActionForward forward = null;
    
    // order stays null unless both sort parameters are present, so no ORDER BY is added.
    String order = null;
    // only plain field names and sort directions are put into the query
    if(attribute_fieldOrder!=null && attribute_orderType!=null
        && attribute_fieldOrder.matches("[A-Za-z0-9_.]+") && attribute_orderType.matches("(?i)(asc|desc)?")) {
      // Example: fieldOrder "attribute.name" with orderType "desc" gives " ORDER BY attribute.name
      // desc". An empty orderType also passes the pattern and leaves only the field name, which
      // means the database's default direction.
      order = attribute_fieldOrder + " "  + attribute_orderType;
    }
    
    // start is the zero-based row offset; each page holds 20 rows.
    int start = 0;
    int count = 20;
    
    try {
      try 
      {
        // A start parameter takes precedence over the saved one. If it is not a number, the inner
        // catch leaves start at 0 and the session value is not updated.
        String startStr = request.getParameter("start");
        if(startStr==null) {
          startStr = (String) request.getSession().getAttribute("start");
        }  
        if(startStr!=null) {
          start = Integer.parseInt(startStr);
        }  
        request.getSession().setAttribute("start", startStr==null ? "0" : startStr);
      } catch (Exception e) {
        
      }
      
      // The query call takes an array, so the filter list is copied in order.
      NameValue[] filterArray = new NameValue[filterList.size()];
      for(int i=0;i<filterList.size();i++) {
        filterArray[i] = filterList.get(i);
      }
      
      ServletContext ctx = getServlet().getServletContext();
      PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
      
      // "WHERE 1=1" lets every filter clause begin with AND, whether or not any filter is set.
      id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwapp-config.cfg.xml", "FROM Attribute attribute WHERE 1=1 " 
          + attribute_filterSb.toString() + (Util.isNullOrEmpty(order) ? "" : (" ORDER BY " + order) ) , filterArray, start, count);
      
      Object[] items = list.getItems();
      
      // Both paging fragments come from the same start, total and page size. For example, start 40
      // with count 20 shows rows 41 to 60 of the total.
      String paging = Pager.generatePagingNew(start, list.getTotal(), count);
      String pagingItem = Pager.generatePagingItemNew(start, list.getTotal(), count);
      request.setAttribute("paging", paging);
      request.setAttribute("pagingItem", pagingItem);
      
      request.setAttribute("attributeList", items);
      request.setAttribute("attribute_start", new Integer(start));
      // Puts script into the page that focuses the id filter field of the form named attribute.
      request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.attribute.attribute_id_filter.focus();</script>");
      
      forward = mapping.findForward("list");
    }
    catch(Exception e)
    {
      // Any failure while querying sends the browser to the application root instead of showing an
      // error page.
      log.error(e.getMessage(), e);
      response.sendRedirect("./");
      return null;
    }	  
    return(forward);
  }
  
  /**
   * Loads one Attribute by the numeric id parameter for the detail page. A missing or non-numeric
   * id fails in the Long constructor and is reported as a general error on the list page.
   */
  public ActionForward doDetail(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    ActionForward forward = null;

    ActionMessages errors = new ActionMessages();
    
    try 
    {
      ServletContext ctx = getServlet().getServletContext();
      PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
      
      Long attributeId = new Long(request.getParameter("id"));
      // The result is stored as it comes back; a null from queryById still goes to the detail
      // forward.
      Attribute attribute = (Attribute) psiConfig.queryById("hibernate-mwapp-config.cfg.xml", "Attribute", attributeId, null);

      request.setAttribute("attribute", attribute);
    }
    catch(Exception e)
    {
      log.error(e.getMessage(),e);
      errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
    }
    
    if(!errors.isEmpty()) {
      saveErrors(request, errors);
      forward = doList(mapping, form, request, response);
    } else {
      forward = mapping.findForward("detail");
    }
    
    return(forward);
  }
  
  /**
   * Looks up an Attribute by exact name and puts it in the session, where doEdit later reads it.
   * It always goes to the edit forward, with any errors attached.
   */
  private ActionForward doEditSearch(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
      throws Exception {

    ActionMessages errors = new ActionMessages();
    Attribute attribute = null;
    String nameSearch = null;
    ServletContext ctx = getServlet().getServletContext();
    PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

    try {
      nameSearch = request.getParameter("nameSearch");

      if (Util.isNullOrEmpty(nameSearch)) {
        errors.add("error.attribute", new ActionMessage("error.attribute.nameSearch"));
      }
      
      if (errors.isEmpty()) {
        try {
          // queryUnique takes its parameter as a "name=value" string, which this code builds from
          // the search text.
          String attribute_filterStr = "name=" + nameSearch;
          
          attribute = (Attribute) psiConfig.queryUnique("hibernate-mwapp-config.cfg.xml", "FROM Attribute attribute WHERE name = :name", attribute_filterStr);

          log.info("ATTRIBUTE :::: " + BeanUtil.dumpBean(attribute));
          
        } catch (Exception e) {
          // Wrapping the failure lets the outer catch record it as a general error.
          throw new RuntimeException(e.getMessage(), e);
        }

        if (attribute == null) {
          errors.add("error.attribute",new ActionMessage("error.attribute.notExist"));
        }
        // Stores the result even when it is null, so an earlier session attribute is replaced by
        // an empty one.
        request.getSession().setAttribute("attribute", attribute);
      }
    } catch (Exception e) {
      log.error(e.getMessage(), e);
      errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
    }

    if (!errors.isEmpty()) {
      saveErrors(request, errors);
      request.getSession().setAttribute("attribute", attribute);
    }
    return mapping.findForward("edit");
  }
  
  /**
   * Prepares the edit page. clear=true starts from a new, empty Attribute; otherwise the one left
   * in the session by doEditSearch is shown again.
   */
  public ActionForward doEdit(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    ActionForward forward = null;

    ActionMessages errors = new ActionMessages();
    
    try 
    {
      ServletContext ctx = getServlet().getServletContext();
      PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
      if(request.getParameter("clear")!=null && "true".equalsIgnoreCase(request.getParameter("clear")))
      {
        // Util.clearSession gets the persistence client along with the request, before the new
        // Attribute is put in the session.
        Util.clearSession(request, psiConfig);
        Attribute attribute = new Attribute();
        request.getSession().setAttribute("attribute", attribute);
        System.out.println("NEW ATTRIBUTE ::::::::::::::::: attribute.getId() : "+ attribute.getId());   
      }
      else
      {
        Attribute attribute = (Attribute)request.getSession().getAttribute("attribute");
        // With no attribute in the session, getId throws here, and the catch sends the error to
        // the detail forward.
        System.out.println("SESSION ATTRIBUTE ::::::::::::::::: attribute.getId() : "+ attribute.getId());
        request.getSession().setAttribute("attribute", attribute);        
      }
    }
    catch(Exception e)
    {
      log.error(e.getMessage(),e);
      errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
    }
    
    if(!errors.isEmpty()) {
      saveErrors(request, errors);
      forward = mapping.findForward("detail");
    } else {

      // only plain field names are put into the script
      if(request.getParameter("itemFocus")!=null && request.getParameter("itemFocus").matches("\\w+")) {
        request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.attribute." + request.getParameter("itemFocus") + ".focus();</script>");
      } else if(request.getAttribute("itemFocus")!=null) {
        request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.attribute." + ((String)request.getAttribute("itemFocus")) + ".focus();</script>");
      } else {
        request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.attribute.name.focus();</script>");
      }
      
      forward = mapping.findForward("edit");
    }
    
    return(forward);
  }
  
  /**
   * Saves changes to an existing Attribute. The record is reloaded by the id parameter, so only
   * name, type, description, modifiedBy and timestamp can change.
   */
  public ActionForward doEditOk(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    ActionForward forward = null;

    ActionMessages errors = new ActionMessages();

    try 
    {
      ServletContext ctx = getServlet().getServletContext();
      PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
      
      Long id = new Long(request.getParameter("id"));
      Attribute attribute = (Attribute) psiConfig.queryById("hibernate-mwapp-config.cfg.xml", "Attribute", id, null);
      
      if(attribute==null) {
        // An id that matches no record sends the browser back to the edit page with no error
        // message.
        response.sendRedirect("attribute.do?action=edit");
        return null;
      }

      // The deep copy is taken before loadParameter changes the entity, so the activity log gets
      // the old and new states as separate objects.
      Attribute attributeOld = (Attribute) CopyObject.deepCopy(attribute);
      
      loadParameter(request, form, attribute, errors);
      
      // If validation fails, nothing is saved and the edit page is shown with the errors, since
      // forward is set only in the error branch below.
      if(errors.isEmpty())
      {
        psiConfig.saveOnly("hibernate-mwapp-config.cfg.xml", attribute, null);
        
        Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "edit_ok", "", "", "MWUI", attributeOld, attribute);
        
        request.setAttribute("attribute", attribute);
        // Redirects after a successful save, and clear=true resets the list filters. The method
        // returns null because the response is already sent.
        response.sendRedirect("attribute.do?action=list&clear=true");
        return null;
      }
    }
    catch(Exception e)
    {
      log.error(e.getMessage(),e);
      errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
    }
    
    if(!errors.isEmpty()) {
      saveErrors(request, errors);
      forward = mapping.findForward("edit");
    }
    
    return(forward);
  }  
  
  /**
   * Shows the create form with a new Attribute unless the request already carries one.
   */
  public ActionForward doCreate(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    ActionForward forward = null;

    ActionMessages errors = new ActionMessages();
    
    try 
    {
      
      Attribute attribute = (Attribute) request.getAttribute("attribute");
      if(attribute==null) {
        attribute = new Attribute();
        request.setAttribute("attribute", attribute);
      }
      
    }
    catch(Exception e)
    {
      log.error(e.getMessage(), e);
      errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
    }
      
    if(!errors.isEmpty()) {
      saveErrors(request, errors);
      forward = doList(mapping, form, request, response);
    } else {

      // only plain field names are put into the script
      if(request.getParameter("attributeFocus")!=null && request.getParameter("attributeFocus").matches("\\w+")) {
        request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.attribute." + request.getParameter("attributeFocus") + ".focus();</script>");
      } else if(request.getAttribute("serverPortFocus")!=null) {
        request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.attribute." + ((String)request.getAttribute("attributeFocus")) + ".focus();</script>");
      } else {
        request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.attribute.id.focus();</script>");
      }
      
      forward = mapping.findForward("create");
    }
    
    return(forward);
  }
  
  /**
   * Validates and inserts a new Attribute. Errors from loadParameter and the duplicate-name check
   * pile up in one ActionMessages, and the create page shows them all.
   */
  public ActionForward doCreateOk(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    ActionForward forward = null;

    ActionMessages errors = new ActionMessages();
    
    Attribute attribute = (Attribute) request.getAttribute("attribute");
    
    if(attribute==null) {
      attribute = new Attribute();
      request.setAttribute("attribute", attribute);
    }
    
    try 
    {
      
      loadParameter(request, form, attribute, errors);
      
      ServletContext ctx = getServlet().getServletContext();
      PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
      
      if(attribute!=null) {
  
        // Looks for an existing record with the same name. loadParameter has already trimmed and
        // uppercased the name, so "abc " is checked as "ABC".
        Attribute check = (Attribute) psiConfig.queryUnique("hibernate-mwapp-config.cfg.xml", "FROM Attribute attribute WHERE name = :name"
            , "name=" + attribute.getName()); 
        
        if(check!=null) {
          errors.add("error.attribute", new ActionMessage("error.name"));
        }
        
        if(errors.isEmpty())
        {
          // Saved only when both validation and the duplicate check pass. The activity log then
          // gets the new entity with null as its second state.
          psiConfig.saveOnly("hibernate-mwapp-config.cfg.xml", attribute, null);
          
          Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "create_ok", "", "", "MWUI", attribute, null);
          
          // After this redirect the forward stays null, so Struts renders nothing more.
          response.sendRedirect("attribute.do?action=list");
          
        }
        
      }
    } catch (Exception e) {
      log.error(e.getMessage(), e);
      errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
    }
    
    if(!errors.isEmpty()) {
      saveErrors(request, errors);
      forward = mapping.findForward("create");
    }
    
    return(forward);
  }
  
  /**
   * Copies form fields into the given Attribute and adds messages to errors instead of throwing.
   * Name and type are required, and description is optional. Callers check errors before they
   * save.
   */
  public void loadParameter(HttpServletRequest request, ActionForm form, Attribute attribute, ActionMessages errors) throws Exception {
    
    try 
    {
      // Names are stored trimmed and uppercased, so " abc " becomes "ABC". The duplicate-name
      // check in doCreateOk depends on this.
      String name = request.getParameter("name").trim().toUpperCase();
      attribute.setName(name);
      // An empty value is set back to null before the error is recorded, so the entity never holds
      // an empty name.
      if(Util.isNullOrEmpty(name)) {
        attribute.setName(null);
        errors.add("error.attribute", new ActionMessage("error.attribute.name"));
      }
      
      String type = request.getParameter("type").trim();
      attribute.setType(type);
      if(Util.isNullOrEmpty(type)) {
        attribute.setType(null);
        errors.add("error.attribute", new ActionMessage("error.attribute.type"));
      }
      
      String desc = request.getParameter("description").trim();
      attribute.setDescription(desc);
      // An empty description is stored as null rather than an empty string.
      if(Util.isNullOrEmpty(desc)) {
        attribute.setDescription(null);
      }    
      
      String callerPrincipal = (String) request.getSession().getAttribute("login.user");
      
      // Every save is stamped with the logged-in user and the current time.
      attribute.setModifiedBy(callerPrincipal);
      
      attribute.setTimestamp(Calendar.getInstance());
      
    } catch(Exception e) {
      // A missing parameter makes trim throw. That is recorded as a general error, and the fields
      // after it are not set.
      log.error(e.getMessage(), e);
      
      errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
    }
  }
}
