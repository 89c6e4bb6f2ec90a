/*
 * Serves the Role administration screens: list, detail, create, edit and status change, chosen by
 * the "action" request parameter. execute sets a default theme, sends callers without a
 * "login.user" session value to the login page, and hands the request to one handler. Handlers
 * fetch data through the DAO client from the servlet context and expose the results as request
 * attributes for the forwarded view. List filters, sort order and paging offset live in session
 * attributes, so returning to the list restores them until clearSession removes them. Failures are
 * collected as ActionMessages and turned into a fallback view, not thrown.
 */
package id.co.zenlabex.mwapp.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.Dbconn;
import id.co.zenlabex.service.mwapp.Privilege;
import id.co.zenlabex.service.mwapp.Role;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.LdapUtil;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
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
 * The logger is the only field, so all per-request data travels in request and session attributes.
 * This matters because Struts 1 shares one Action instance across concurrent requests.
 */
public class RoleAction extends Action {
  protected Log log = LogFactory.getLog(this.getClass());
  /**
   * The theme default runs before the login check, so an unauthenticated request still leaves
   * "user.themes" set to "default" in its session before it is redirected. Action names are
   * compared ignoring case, so "LIST" and "list" reach the same handler.
   */
  public ActionForward execute(
    ActionMapping mapping, ActionForm form,
    HttpServletRequest request,
    HttpServletResponse response)
    throws Exception {
    ActionForward forward = null;
    String action = request.getParameter("action");
    // Tells clients not to cache the page, so screens built from session-backed filters are
    // requested again rather than replayed from cache.
    response.setHeader("Pragma","no-cache");
    log.info("ACTION :: "+action);
    String themes = (String) request.getSession().getAttribute("user.themes");
    if (Util.isNullOrEmpty(themes)) {
      themes = "default";
      request.getSession().setAttribute("user.themes", themes);
    }
    String callerPrincipal = (String) request.getSession().getAttribute("login.user");
    if(callerPrincipal == null){
      response.sendRedirect("./login.jsp");
      // A null forward tells Struts the response is already handled by the redirect and no view
      // should be rendered.
      return null;
    }
    if("list".equalsIgnoreCase(action)){
      forward = doList(mapping, form, request, response);
    }else if("update_status".equalsIgnoreCase(action)){
      forward = doUpdateStatus(mapping, form, request, response);
    }else if("detail".equalsIgnoreCase(action)){
      forward = doDetail(mapping, form, request, response);
    }else if("create".equalsIgnoreCase(action)){
      forward = doCreate(mapping, form, request, response);
    }else if("create_ok".equalsIgnoreCase(action)){
      forward = doCreateOk(mapping, form, request, response);
    }else if("edit".equalsIgnoreCase(action)){
      forward = doEdit(mapping, form, request, response);
    }else if("edit_search".equalsIgnoreCase(action)){
      forward = doEditSearch(mapping, form, request, response);
    }else if("edit_ok".equalsIgnoreCase(action)){
      forward = doEditOk(mapping, form, request, response);
    }else{
      forward = doList(mapping, form, request, response);
    }
    return forward;
  }//end execute

  /**
   * Removes the session keys that doList reads back, together with the shared "start" offset. The
   * next list request then begins at offset 0, with no filters, no stored order and the ACTIVE
   * status default.
   */
  public void clearSession(HttpServletRequest request) throws Exception{
    request.getSession().removeAttribute("role_status");
    request.getSession().removeAttribute("role_fieldOrder");
    request.getSession().removeAttribute("role_orderType");
    request.getSession().removeAttribute("role_start");
    request.getSession().removeAttribute("role_id_filter");
    request.getSession().removeAttribute("role_name_filter");
    request.getSession().removeAttribute("role_type_filter");
    request.getSession().removeAttribute("start");
  }//end clearSession

  /**
   * Each list setting comes first from the request parameter, then from the session, then from a
   * default. Status is the exception: it is never read back from the session, so a request without
   * role_status always lists ACTIVE roles. The query returns at most 10 rows from the offset given
   * by start. Lookup data for the type dropdown and the paging markup are stored alongside the
   * rows.
   */
  public ActionForward doList(ActionMapping mapping, ActionForm form,
    HttpServletRequest request, HttpServletResponse response)
    throws Exception {
    // Clearing happens before anything is read, so the session fallbacks below find nothing and
    // the defaults apply.
    if(request.getParameter("clear")!=null && "true".equalsIgnoreCase(request.getParameter("clear"))){
      clearSession(request);
    }
    String role_status = request.getParameter("role_status");
    String role_fieldOrder = request.getParameter("role_fieldOrder");
    String role_orderType = request.getParameter("role_orderType");
    String param_role_id_filter = request.getParameter("role_id_filter");
    String param_role_name_filter = request.getParameter("role_name_filter");
    String param_role_type_filter = request.getParameter("role_type_filter");
    if(Util.isNullOrEmpty(role_status)){
      role_status = "ACTIVE";
    }
    // An empty sort parameter counts as absent here, so a blank value keeps the stored order.
    if(Util.isNullOrEmpty(role_fieldOrder)){
      role_fieldOrder = (String) request.getSession().getAttribute("role_fieldOrder");
    }
    if(Util.isNullOrEmpty(role_orderType)){
      role_orderType = (String) request.getSession().getAttribute("role_orderType");
    }
    // Filters are tested only for null, unlike the sort fields. A blank text box submits "", which
    // replaces the stored filter and turns it off. Only a request that omits the parameter
    // entirely restores the session value.
    if(param_role_id_filter == null){
      param_role_id_filter = (String) request.getSession().getAttribute("role_id_filter");
    }
    if(param_role_name_filter == null){
      param_role_name_filter = (String) request.getSession().getAttribute("role_name_filter");
    }
    if(param_role_type_filter == null){
      param_role_type_filter = (String) request.getSession().getAttribute("role_type_filter");
    }
    request.getSession().setAttribute("role_status",(role_status==null?"ACTIVE":role_status));
    // Stores "" rather than null when no order is known, so later requests read back an empty
    // string.
    request.getSession().setAttribute("role_fieldOrder",(role_fieldOrder==null?"":role_fieldOrder));
    request.getSession().setAttribute("role_orderType",(role_orderType==null?"":role_orderType));
    StringBuffer role_filterSb = new StringBuffer();
    List<id.co.zenlabex.service.NameValue> filterList = new LinkedList<id.co.zenlabex.service.NameValue>();
    id.co.zenlabex.service.NameValue filter = null;

    // Each filter is sent as a named query parameter wrapped in % for a substring LIKE match; for
    // example, " adm " becomes "%adm%". Only fixed clause text is appended to the query string.
    if(!Util.isNullOrEmpty(param_role_id_filter) && param_role_id_filter.length()>0){
      filter = new id.co.zenlabex.service.NameValue();
      filter.setName("id");
      filter.setValue("%"+param_role_id_filter.trim()+"%");
      filterList.add(filter);
      role_filterSb.append(" AND role.id like :id ");
    }
    // The raw, untrimmed value is stored, null included, so the next request's null check restores
    // exactly what the user entered.
    request.getSession().setAttribute("role_id_filter",param_role_id_filter);

    if(!Util.isNullOrEmpty(param_role_name_filter) && param_role_name_filter.length()>0){
      filter = new id.co.zenlabex.service.NameValue();
      filter.setName("name");
      filter.setValue("%"+param_role_name_filter.trim()+"%");
      filterList.add(filter);
      role_filterSb.append(" AND role.name like :name ");
    }
    request.getSession().setAttribute("role_name_filter",param_role_name_filter);

    if(!Util.isNullOrEmpty(param_role_type_filter) && param_role_type_filter.length()>0){
      filter = new id.co.zenlabex.service.NameValue();
      filter.setName("type");
      filter.setValue("%"+param_role_type_filter.trim()+"%");
      filterList.add(filter);
      role_filterSb.append(" AND role.type like :type ");
    }
    request.getSession().setAttribute("role_type_filter",param_role_type_filter);

    // The status condition is always added and is an exact match, so one listing shows roles of a
    // single status.
    filter = new id.co.zenlabex.service.NameValue();
    filter.setName("status");
    filter.setValue(role_status);
    filterList.add(filter);
    role_filterSb.append(" AND (role.status)=:status ");

    ActionForward forward = null;
    String order = null;
    // The session is updated whether or not the pattern check passes. A rejected value therefore
    // stays stored and is rejected again on later requests until a new parameter replaces it.
    if(role_fieldOrder!=null && role_orderType!=null){
      // only plain field names and sort directions may reach the ORDER BY clause
      if(role_fieldOrder.matches("[\\w.]*") && role_orderType.matches("(?i)(ASC|DESC)?")){
        order = role_fieldOrder +" "+role_orderType;
      }
      request.getSession().setAttribute("role_fieldOrder",role_fieldOrder);
      request.getSession().setAttribute("role_orderType",role_orderType);
    }
    int start = 0;
    int count = 10;
    try{
      // Parse failures are swallowed. For start=abc, start stays 0 and the setAttribute below is
      // skipped, so the previously stored offset is kept for the next request.
      try{
        String startStr = request.getParameter("start");
        if(startStr==null){
          startStr = (String)request.getSession().getAttribute("start");
        }
        if(startStr!=null){
          start = Integer.parseInt(startStr);
        }
        // A missing offset is stored as "0", so later requests without a start parameter resume at
        // the first page.
        request.getSession().setAttribute("start",startStr==null?"0":startStr);
      }catch(Exception e){
      }
      // Copies the filters into an array in the order they were added, which is the form the query
      // call takes.
      id.co.zenlabex.service.NameValue[] filterArray = new id.co.zenlabex.service.NameValue[filterList.size()];
      for(int i=0;i<filterList.size();i++){
        filterArray[i] = filterList.get(i);
      }
      ServletContext ctx = getServlet().getServletContext();
      PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
      // "WHERE 1=1" lets every filter begin with AND. Example: name "adm" and order "role.name
      // ASC" give "FROM Role role WHERE 1=1  AND role.name like :name  AND (role.status)=:status
      // ORDER BY role.name ASC", bound with %adm% and ACTIVE, starting at start and returning up
      // to 10 rows.
      id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwapp-config.cfg.xml","FROM Role role WHERE 1=1 "+role_filterSb+(Util.isNullOrEmpty(order)?"":" ORDER BY "+order),filterArray,start,count);
      Object[] items = list.getItems();
      String attribute_filterSb = "AND attribute.type = 'ROLE_TYPE'";
      String attribute_order = "attribute.name ASC";
      // Role type entries for the filter dropdown, sorted by name and requested with the same 0,0
      // paging arguments as the other lookups in this class.
      id.co.zenlabex.service.List attributeList = psiConfig.query("hibernate-mwapp-config.cfg.xml", "FROM Attribute attribute WHERE 1=1 "+attribute_filterSb+" ORDER BY " + attribute_order, null, 0, 0);
      Object[] typeItems = attributeList.getItems();
      // Both paging strings are derived from the current offset and the total row count reported
      // by the role query, not from the rows on this page.
      String paging = Pager.generatePaging(start,list.getTotal());
      String pagingItem = Pager.generatePagingItem(start,list.getTotal());
      request.setAttribute("paging", paging);
      request.setAttribute("pagingItem", pagingItem);
      request.setAttribute("roleList",items);
      request.setAttribute("typeList", typeItems);
      request.setAttribute("role_start",new Integer(start));
      request.setAttribute("focus","<script language='javascript' type='text/javascript'> document.forms.role.role_id_filter.focus();</script>");
      forward = mapping.findForward("list");
    }catch(Exception e){
      log.error(e.getMessage(),e);
      response.sendRedirect("./");
      return null;
    }
    return forward;
  }//end doList

  
  /**
   * Prepares the create form. It reuses a "role" request attribute when a failed doCreateOk left
   * one there, so entered values reappear; otherwise it shows a blank Role. It loads directory
   * groups, active privileges sorted by name and role types. On failure it shows the list with the
   * saved errors instead of the form.
   */
  public ActionForward doCreate(ActionMapping mapping, ActionForm form,
		    HttpServletRequest request,
		    HttpServletResponse response)
		    throws Exception {
		    ActionForward forward = null;
		    ActionMessages errors = new ActionMessages();
		    try {
		      Role role = (Role)request.getAttribute("role");
		      if (role == null) {
		        role = new Role();
		        request.setAttribute("role", role);
		      }
		      ServletContext ctx = getServlet().getServletContext();
		      PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
		      
		      // getGroupList returns null when the directory lookup fails; that null is stored
		      // unchanged.
		      List groupList = getGroupList();
		      request.setAttribute("groupList", groupList);
		        
		      String filterSb = "AND privilege.status = 'ACTIVE'";
		      String order = "privilege.name ASC";
		      id.co.zenlabex.service.List privilegeList = psiConfig.query("hibernate-mwapp-config.cfg.xml", "FROM Privilege privilege WHERE 1=1 "+filterSb+"ORDER BY " + order, null, 0, 0);
		      Object[] privilegeItems = privilegeList.getItems();
		      request.setAttribute("privilegesSetList", privilegeItems);
		      
		      String attribute_filterSb = "AND attribute.type = 'ROLE_TYPE'";
		      String attribute_order = "attribute.name ASC";
		      id.co.zenlabex.service.List attributeList = psiConfig.query("hibernate-mwapp-config.cfg.xml", "FROM Attribute attribute WHERE 1=1 "+attribute_filterSb+" ORDER BY " + attribute_order, null, 0, 0);
		      Object[] typeItems = attributeList.getItems();
		      request.setAttribute("typeList", typeItems);
		    }
		    catch (Exception e) {
		      log.error(e.getMessage(), e);
		      errors.add("error.general",
		                 new org.apache.struts.action.ActionMessage(
		                   "error.general", e.getMessage()));
		    }
		    if (!errors.isEmpty()) {
		      saveErrors(request, errors);
		      forward = doList(mapping, form, request, response);
		    }else {
		      // the focus target is written into a script, so only a plain field name is accepted
		      if(request.getParameter("roleFocus")!=null && request.getParameter("roleFocus").matches("\\w+")){
		        request.setAttribute("focus","<script language='javascript' type='text/javascript'>document.forms.role."+request.getParameter("roleFocus")+".focus();</script>");
		      }else if(request.getAttribute("roleFocus")!=null){
		        request.setAttribute("focus","<script language='javascript' type='text/javascript'>document.forms.role."+((String)request.getAttribute("roleFocus"))+".focus();</script>");
		      }else{
		        request.setAttribute("focus","<script language='javascript' type='text/javascript'>document.forms.role.code.focus();</script>");
		      }
		      forward = mapping.findForward("create");
		    }
		    return forward;
		  }
  
  /**
   * Creation runs in this order: loadParameter fills the role and records field errors, then two
   * lookups check that no role already uses the id or the name. Only when no error of any kind is
   * present is the role saved with its privileges, logged and followed by a redirect. The
   * duplicate checks run even when field errors exist, so one submission can report several
   * problems. Any error shows the create form again with the entered values.
   */
  public ActionForward doCreateOk(ActionMapping mapping, ActionForm form,
		    HttpServletRequest request,
		    HttpServletResponse response)
		    throws Exception {
		    ActionForward forward = null;
		    ActionMessages errors = new ActionMessages();
		    String role_filterSb = "";
		    Role role = (Role)request.getAttribute("role");
		    if (role == null) {
		      role = new Role();
		      request.setAttribute("role", role);
		    }
		    // The submitted type is exposed as "typeName" up front so the create form can reselect
		    // it if the request ends up back there.
		    String type = request.getParameter("type");
		    if (!Util.isNullOrEmpty(type)) {
		      request.setAttribute("typeName", type);
		    }
		    try {
		    	ServletContext ctx = getServlet().getServletContext();
		    	PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
		      loadParameter(request, form, role, errors);
		      // A single-slot array is reused for both uniqueness checks; the name check
		      // overwrites slot 0 with its own parameter.
		      id.co.zenlabex.service.NameValue[] filterArray = new NameValue[1];
		      id.co.zenlabex.service.NameValue filter = new NameValue();
	        filter.setName("id");
	        filter.setValue(role.getId());
	        filterArray[0] = filter;
	        role_filterSb = " AND role.id = :id";
	        Role roleTemp = (Role) psiConfig.queryUnique("hibernate-mwapp-config.cfg.xml", "FROM Role role WHERE 1=1 "+role_filterSb,filterArray);
	        // A non-null result means the id is already taken; the role is still checked by name
	        // below.
	        if(roleTemp!=null){
	          errors.add("error.role",new ActionMessage("error.code"));
	        }
	        filter = new NameValue();
	        filter.setName("name");
	        filter.setValue(role.getName());
	        filterArray[0] = filter;
	        role_filterSb = " AND role.name = :name";
	        roleTemp = (Role) psiConfig.queryUnique("hibernate-mwapp-config.cfg.xml", "FROM Role role WHERE 1=1 "+role_filterSb,filterArray);
	        if(roleTemp!=null){
	          errors.add("error.role",new ActionMessage("error.name"));
	        }
		      if (errors.isEmpty()) {
		        String role_filterStr = "$INCLUDE=privileges";
		        // The "$INCLUDE=privileges" hint is passed with the save so the role's privilege
		        // collection is handled along with it. The returned object is logged as the new
		        // state, and null is passed for the previous state because the role did not exist
		        // before.
		        Role roleNew = (Role) psiConfig.save("hibernate-mwapp-config.cfg.xml", role, role_filterStr);
		        
		        Util.activityLogging(request, ctx, "", request.getRequestURL().toString()+"?action="+"create_ok", "", "", "MWUI", roleNew, null);
		        // Redirecting after the save means a browser refresh does not post the form again;
		        // clear=true resets the list filters. forward stays null, so Struts renders
		        // nothing further.
		        response.sendRedirect("role.do?action=list&clear=true");
		      }
		    }
		    catch (Exception e) {
		      log.error(e.getMessage(), e);
		      errors.add("error.general",
		                 new org.apache.struts.action.ActionMessage(
		                   "error.general", e.getMessage()));
		    }
		    if (!errors.isEmpty()) {
		      saveErrors(request, errors);
		      request.setAttribute("typeName", type);
		      // The role is also kept in the session. doCreate reads only the request attribute,
		      // which already holds this same object.
		      request.getSession().setAttribute("role", role);
		      forward = doCreate(mapping, form, request, response);
		    }
		    return forward;
		  }
  
  
  /**
   * Copies the create form into the role. The id is read from the "userNameList" parameter.
   * Because trim is called directly on getParameter, a missing id or name field throws; the catch
   * turns that into one general error and skips the rest of the fields. Status is forced to
   * ACTIVE, the timestamp is set to now and the session user is recorded as modifier.
   */
  public void loadParameter(HttpServletRequest request, ActionForm form, Role role, ActionMessages errors)  throws Exception {
	    try {
	      String roleId = request.getParameter("userNameList").trim();
	      role.setId(roleId);
	      if (Util.isNullOrEmpty(roleId)) {
	        errors.add("error.id", new ActionMessage("error.role.id"));
	      }
	      
	      String name = request.getParameter("name").trim();
	      role.setName(name);
	      if (Util.isNullOrEmpty(name)) {
	        errors.add("error.role", new ActionMessage("error.role.name"));
	      }
	      
	      String type = request.getParameter("type");
	       if (Util.isNullOrEmpty(type)) {
	       errors.add("error.role", new ActionMessage("error.role.type"));
	       } else {
	       role.setType(type.trim());
	       }
	       
	      role.setStatus("ACTIVE");
	      role.setTimestamp(Calendar.getInstance());
	      String callerPrincipal = (String) request.getSession().getAttribute("login.user");
	      role.setModifiedBy(callerPrincipal);

	       ServletContext ctx = getServlet().getServletContext();
	       PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
	       // A privilege is selected when the request has any parameter named by its id, whatever
	       // the value. For example, with active P1 and P2 and a request carrying only P2=on, the
	       // role gets [P2]. Inactive privileges cannot be selected because only active ones are
	       // examined.
	       List<Privilege> privileges = new ArrayList<Privilege>();
	       id.co.zenlabex.service.List privilegeList = psiConfig.query("hibernate-mwapp-config.cfg.xml", "FROM Privilege privilege WHERE privilege.status='ACTIVE'", null, 0, 0);
	       Object[] privilegesItems = privilegeList.getItems();
	       for (Object object : privilegesItems) {
	    	   Privilege privilegesListItre = (Privilege) object;
	    	   if (request.getParameter(privilegesListItre.getId()) != null) {
	    		   privileges.add(privilegesListItre);
	    	   }
	       }
 
	       Privilege[] privilegeArray = new Privilege[privileges.size()];
	       for (int i = 0; i < privileges.size(); i++) {
	         privilegeArray[i] = privileges.get(i);
	       }
	       Util util = new Util();
	       role.setPrivileges(util.arrayToCollection(privilegeArray));
	    }
	    catch (Exception e) {
	      log.error(e.getMessage(), e);
	      errors.add("error.general",new ActionMessage("error.general", e.getMessage()));
	    }
	 }
  
 /**
  * Same steps as loadParameter but without the id, so the loaded role keeps its key. The privilege
  * collection is set from the checked active privileges only, which replaces the previous
  * assignment.
  */
 public void loadParameterUpdate(HttpServletRequest request, ActionForm form, Role role, ActionMessages errors)  throws Exception {
    try {
      String name = request.getParameter("name").trim();
      role.setName(name);
      if (Util.isNullOrEmpty(name)) {
        errors.add("error.role", new ActionMessage("error.role.name"));
      }
      
      String type = request.getParameter("type");
       if (Util.isNullOrEmpty(type)) {
       errors.add("error.role", new ActionMessage("error.role.type"));
       } else {
       role.setType(type.trim());
       }
       
      role.setStatus("ACTIVE");
      role.setTimestamp(Calendar.getInstance());
      String callerPrincipal = (String) request.getSession().getAttribute("login.user");
      role.setModifiedBy(callerPrincipal);

       ServletContext ctx = getServlet().getServletContext();
       PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
       List<Privilege> privileges = new ArrayList<Privilege>();
       id.co.zenlabex.service.List privilegeList = psiConfig.query("hibernate-mwapp-config.cfg.xml", "FROM Privilege privilege WHERE privilege.status='ACTIVE'", null, 0, 0);
       Object[] privilegesItems = privilegeList.getItems();
       for (Object object : privilegesItems) {
    	   Privilege privilegesListItre = (Privilege) object;
    	   if (request.getParameter(privilegesListItre.getId()) != null) {
    		   privileges.add(privilegesListItre);
    	   }
       }

       Privilege[] privilegeArray = new Privilege[privileges.size()];
       for (int i = 0; i < privileges.size(); i++) {
    	   privilegeArray[i] = privileges.get(i);
       }
       Util util = new Util();
       role.setPrivileges(util.arrayToCollection(privilegeArray));
    }
    catch (Exception e) {
      log.error(e.getMessage(), e);
      errors.add("error.general",new ActionMessage("error.general", e.getMessage()));
    }
 }

  /**
   * Loads the role named by "id" together with its privileges, sets the status from the "status"
   * parameter, saves it and records an activity entry with before and after states. It then
   * redirects to the list without clear, so the user's filters survive. An exception shows the
   * detail page for the same id with the error.
   */
  public ActionForward doUpdateStatus(ActionMapping mapping, ActionForm form,
    HttpServletRequest request,
    HttpServletResponse response)
    throws Exception {
    ActionForward forward = null;
    ActionMessages errors = new ActionMessages();
    try{
      ServletContext ctx = getServlet().getServletContext();
      PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
      String filterStr = "$INCLUDE=privileges/*";
      String roleId = request.getParameter("id");
      Role role = (Role) psi.queryById("hibernate-mwapp-config.cfg.xml", Role.class.getSimpleName(), roleId, filterStr);
      // Deep-copies the role before it is changed so the activity log gets the old state. Without
      // the copy, both log arguments would point at the same changed object.
      Role roleOld = (Role) CopyObject.deepCopy(role);
      if(errors.isEmpty()){
        role.setStatus(request.getParameter("status"));
        Role roleNew = (Role) psi.save("hibernate-mwapp-config.cfg.xml", role, null);
        Util.activityLogging(request, ctx, "", request.getRequestURL().toString()+"?action="+"update_status", "", "", "MWUI", roleOld, roleNew);
      }else{
        request.setAttribute("role", role);
      }
    }catch (Exception e) {
      log.error(e.getMessage(),e);
      errors.add("error.general",new org.apache.struts.action.ActionMessage("error.general",e.getMessage()));
    }
    if(!errors.isEmpty()){
      saveErrors(request, errors);
      forward = doDetail(mapping, form, request, response);
    }else{
      response.sendRedirect("role.do?action=list");
    }
    return forward;
  }//end doUpdateStatus
  
  /**
   * Loads one role with its privileges, re-sorts the privileges by name for display and exposes
   * the role and its upper-cased status. A missing role, or a null status or privilege name,
   * throws inside the try; the error is saved and the list is shown instead.
   */
  public ActionForward doDetail(ActionMapping mapping, ActionForm form, HttpServletRequest request,
	      HttpServletResponse response) throws Exception {
	    ActionForward forward = null;
	    ActionMessages errors = new ActionMessages();
	    
	    try {
	      ServletContext ctx = getServlet().getServletContext();
	      PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
	      String filterStr = "$INCLUDE=privileges/*";
	      Role role = (Role) psiConfig.queryById("hibernate-mwapp-config.cfg.xml", Role.class.getSimpleName(),request.getParameter("id"),filterStr);
	      
	      Collection<Privilege> privilegeBags = role.getPrivileges();
	      Util util = new Util();
	      
	      // Copies the collection into an array of exactly its size, which the sort step below
	      // reuses.
	      Privilege[] privileges = new Privilege[privilegeBags.size()];
	      Iterator itrPriv = privilegeBags.iterator();
	      int x = 0;
	      while(itrPriv.hasNext()){
	    	  Privilege privilege = (Privilege) itrPriv.next();
	    	  privileges[x] = privilege;
	        x++;
	      }
	      
	      // sort privilege at role detail show
	      List<Privilege> privilegeList = new ArrayList<Privilege>();
	      if(privileges != null) {
	    	  for(int i=0;i<privileges.length;i++){
	    		  privilegeList.add(privileges[i]);
		      }
	    	  // Sorts by privilege name using String.compareTo, which is case-sensitive; for
	    	  // example "Zeta" sorts before "alpha".
	    	  Collections.sort(privilegeList, new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					Privilege p1 = (Privilege)o1;
					Privilege p2 = (Privilege)o2;
					return p1.getName().compareTo(p2.getName());
				}
	    	  });
	    	  // toArray reuses the existing array because its length matches the list size
	    	  // exactly.
	    	  privileges = privilegeList.toArray(privileges);
	      role.setPrivileges(util.arrayToCollection(privileges));
	      }
	      
	      request.setAttribute("role_status",role.getStatus().toUpperCase());
	      request.setAttribute("role", role);
	    }
	    catch (Exception e) {
	      log.error(e.getMessage(), e);
	      errors.add("error.general",new org.apache.struts.action.ActionMessage("error.general",e.getMessage()));
	    }
	    if (!errors.isEmpty()) {
	      saveErrors(request, errors);
	      forward = doList(mapping, form, request, response);
	    }else{
	    	forward = mapping.findForward("detail");
	    }
	    return forward;
	  }
  
  
  /**
   * Prepares the edit screen before any role is chosen: directory groups go into the session and
   * active privileges sorted by name go into the request. If that loading fails, the errors are
   * saved but the forward stays null, so no view is rendered.
   */
  private ActionForward doEdit(ActionMapping mapping, ActionForm form,
		    HttpServletRequest request, HttpServletResponse response) throws Exception {
		    ActionForward forward = null;
		    ActionMessages errors = new ActionMessages();
		    Role role = (Role) request.getAttribute("role");
		    if (role == null) {
		      role = new Role();
		      request.setAttribute("role", role);
		    }
		  try {
			  ServletContext ctx = getServlet().getServletContext();
		      PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
		      List groupList = getGroupList();
			  request.getSession().setAttribute("groupList", groupList);
		        
			  String filterSb = "AND privilege.status = 'ACTIVE'";
			  String order = "privilege.name ASC";
			  id.co.zenlabex.service.List privilegeList = psiConfig.query("hibernate-mwapp-config.cfg.xml", " FROM Privilege privilege WHERE 1=1 "+filterSb+"ORDER BY " + order, null, 0, 0);
			  Object[] privilegeItems = privilegeList.getItems();
			  request.setAttribute("privilegesSetList", privilegeItems);
		    }
		    catch (Exception e) {
		      log.error(e.getMessage(), e);
		      errors.add("error.general",
		                 new org.apache.struts.action.ActionMessage(
		                   "error.general", e.getMessage()));
		    }
		    if (!errors.isEmpty()) {
		      saveErrors(request, errors);
		    }
		    else {
		    	forward = mapping.findForward("edit");
		    }
		    return forward;
		  }

  
  /**
   * Looks up the role whose id is typed into "idSearch" and loads it with its privileges, then the
   * active privilege and role type lists. It always returns the edit view. On any error, including
   * a missing parameter (the trim throws) or an unknown id, a blank Role replaces whatever was
   * found, so the form never shows stale data.
   */
  private ActionForward doEditSearch(ActionMapping mapping, ActionForm form,
		    HttpServletRequest request, HttpServletResponse response) throws Exception {
		    ActionMessages errors = new ActionMessages();
		    Role role = (Role) request.getAttribute("role");
		    if (role == null) {
		      role = new Role();
		      request.setAttribute("role", role);
		    }
		    String idSearch = null;
		    
		    ServletContext ctx = getServlet().getServletContext();
		    PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
		    try {
		      idSearch = request.getParameter("idSearch").trim();
		      if (Util.isNullOrEmpty(idSearch)) {
		        errors.add("error.role", new ActionMessage("error.role.idSearch"));
		      }	      
		      if (errors.isEmpty()) {
		        // The "$INCLUDE" pair travels in the same array as the bound id and asks the
		        // persistence client to fetch the role's privileges with it.
		        String filterStr = "id = :id";
		        NameValue[] filterArray = new NameValue[2];
		        id.co.zenlabex.service.NameValue filter = new NameValue();
		        filter.setName("id");
		        filter.setValue(idSearch);
		        filterArray[0] = filter;
		        filter = new NameValue();
		        filter.setName("$INCLUDE");
		        filter.setValue("privileges/*");
		        filterArray[1] = filter;
		        try{
		          role = (Role) psiConfig.queryUnique("hibernate-mwapp-config.cfg.xml", "FROM "+Role.class.getSimpleName()+" role WHERE "+filterStr,filterArray);
		        }catch (Exception e){
		          // Rewrapping keeps the original message, so the outer catch records the same
		          // error text as for other failures.
		          throw new RuntimeException(e.getMessage(),e);
		        }
		        // An unknown id is recorded as an error, but the lookup lists below still load;
		        // the role is blanked at the end.
		        if(role==null){
		          errors.add("error.general", new ActionMessage("error.role.notExist"));
		        }
		        request.setAttribute("role", role);
		        String filterSb = "AND privilege.status = 'ACTIVE'";
		        String order = "privilege.name ASC";
		        id.co.zenlabex.service.List privilegeList = psiConfig.query("hibernate-mwapp-config.cfg.xml", "FROM Privilege privilege WHERE 1=1 "+filterSb+"ORDER BY " + order, null, 0, 0);
				Object[] privilegeItems = privilegeList.getItems();
				request.setAttribute("privilegesSetList", privilegeItems);
		        
				String attribute_filterSb = "AND attribute.type = 'ROLE_TYPE'";
		        String attribute_order = "attribute.name ASC";
		        id.co.zenlabex.service.List attributeList = psiConfig.query("hibernate-mwapp-config.cfg.xml", "FROM Attribute attribute WHERE 1=1 "+attribute_filterSb+" ORDER BY " + attribute_order, null, 0, 0);
		        Object[] typeItems = attributeList.getItems();
		        request.setAttribute("typeList", typeItems);
		        
		      }
		    }
		    catch (Exception e) {
		      log.error(e.getMessage(), e);
		      errors.add("error.general",
		                 new org.apache.struts.action.ActionMessage(
		                   "error.general", e.getMessage()));
		    }
		    if (!errors.isEmpty()) {
		      saveErrors(request, errors);
		      role = new Role();
		      request.setAttribute("role", role);
		    }
		    return mapping.findForward("edit");
		  }
  
  
  /**
   * Loads the role named by "id" and copies it as the before-image. It then applies the form
   * fields through loadParameterUpdate to the loaded object, so fields the form does not set keep
   * their stored values. On success it saves the role with its privileges, logs the old and new
   * states and redirects to a cleared list. On field errors it shows the edit form again with the
   * edited role and fresh lookup lists.
   */
  public ActionForward doEditOk(ActionMapping mapping, ActionForm form,
		    HttpServletRequest request,
		    HttpServletResponse response)
		    throws Exception {
		    ActionForward forward = null;
		    ActionMessages errors = new ActionMessages();
		    try {
		      ServletContext ctx = getServlet().getServletContext();
		      PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
		      String filterStr = "$INCLUDE=privileges/*";
		      Role role = (Role)psiConfig.queryById("hibernate-mwapp-config.cfg.xml", Role.class.getSimpleName(),request.getParameter("id"), filterStr);
		      // An unknown id sends the user back to the empty edit screen rather than showing an
		      // error.
		      if (role == null) {
		          response.sendRedirect("role.do?action=edit");
		          return null;
		      }
		      Role roleOld = (Role) CopyObject.deepCopy(role);
		      loadParameterUpdate(request, form, role, errors);
		      if (errors.isEmpty()) {
		        String role_filterStr = "$INCLUDE=privileges";
		        Role roleLog = (Role) psiConfig.save("hibernate-mwapp-config.cfg.xml", role, role_filterStr);
		        
		        Util.activityLogging(request, ctx, "", request.getRequestURL().toString()+"?action="+"edit_ok", "", "", "MWUI", roleOld, roleLog);
		        response.sendRedirect("role.do?action=list&clear=true");
		      }else{
		    	  request.setAttribute("role", role);
		    	  
		    	  String filterSb = "AND privilege.status = 'ACTIVE'";
			      String order = "privilege.name ASC";
			      id.co.zenlabex.service.List privilegeList = psiConfig.query("hibernate-mwapp-config.cfg.xml", "FROM Privilege privilege WHERE 1=1 "+filterSb+"ORDER BY " + order, null, 0, 0);
			      Object[] privilegeItems = privilegeList.getItems();
			      request.setAttribute("privilegesSetList", privilegeItems);
			        
			      String attribute_filterSb = "AND attribute.type = 'ROLE_TYPE'";
			      String attribute_order = "attribute.name ASC";
			      id.co.zenlabex.service.List attributeList = psiConfig.query("hibernate-mwapp-config.cfg.xml", "FROM Attribute attribute WHERE 1=1 "+attribute_filterSb+" ORDER BY " + attribute_order, null, 0, 0);
			      Object[] typeItems = attributeList.getItems();
			      request.setAttribute("typeList", typeItems);
		      }
		    }
		    catch (Exception e) {
		      log.error(e.getMessage(), e);
		      errors.add("error.general",
		                 new org.apache.struts.action.ActionMessage(
		                   "error.general", e.getMessage()));
		    }
		    // Errors from field checks or exceptions both show the edit view. After an exception
		    // the lookup lists may not have been loaded.
		    if (!errors.isEmpty()) {
		      saveErrors(request, errors);
		      forward = mapping.findForward("edit");
		    }
		    return forward;
		  }
  
  /**
   * Reads the directory connection settings from the configuration record with code "LDAP_LIVE",
   * which is stored under a different persistence configuration than the roles. It passes them to
   * LdapUtil to fetch groups; the record's driver field is used as the search base. Any failure,
   * including a missing record, returns null rather than throwing, so callers must accept a null
   * list.
   */
  public List getGroupList() {
	    List groupList = null;
	    try{
	      ServletContext ctx = getServlet().getServletContext();
	      PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
	      final String dbCode = "LDAP_LIVE";
	      Dbconn dbconn = (Dbconn) psiConfig.queryById("hibernate-mwconfig.cfg.xml", Dbconn.class.getSimpleName(), dbCode, null);
	      
	      String url = dbconn.getUrl();
	      String base = dbconn.getDriver();
	      String userBind = dbconn.getUsername();
	      String passBind = dbconn.getPassword();
	      
	      System.out.println("url : "+ url);
	      System.out.println("base : "+ base);
	      System.out.println("userBind : "+ userBind);
	      
	      try {
	    	  groupList = LdapUtil.getMdwGroups(url, base, userBind,passBind);
	      } catch (Exception e) {
	    	  groupList = null;
			e.printStackTrace();
	      }
	      
	    }catch(Exception e){
	      e.printStackTrace();
	    }
	    return groupList;
	  }
  
  
  
}//end class
