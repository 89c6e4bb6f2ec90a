/*
 * Shows and toggles the status of the single EodConfig record stored under id "EOD" in the mwapp
 * Hibernate configuration. execute reads the "action" parameter and sends "start" and "stop" to
 * toggle methods and "status" to the view method. Each toggle deep-copies the record before
 * changing it, so the activity log gets a before-and-after pair. Each toggle then calls
 * doViewStatus, which re-reads the record and forwards to "detail". A missing or unknown action
 * returns a null forward.
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.mwapp.EodConfig;
import id.co.zenlabex.shared.Constant;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.Util;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class EodAction extends Action {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Uses getClass(), so a subclass logs under its own class name rather than EodAction.
	 */
	protected Log log  = LogFactory.getLog(getClass());
	


	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
	    
	    ActionForward forward = null;
	    String action = request.getParameter("action");
	    response.setHeader("Pragma", "no-cache");
	    // Resolved again on every request; getRequiredWebApplicationContext throws
	    // IllegalStateException when no root Spring context is registered, which aborts the
	    // request before any dispatch.
	    context = WebApplicationContextUtils.getRequiredWebApplicationContext(getServlet().getServletContext());
	    	    
	    String themes = (String) request.getSession().getAttribute("user.themes");
	    // A session with no theme, or an empty one, is given "default" so the rendered pages
	    // always find a theme value.
	    if(Util.isNullOrEmpty(themes)) {
	    	themes = "default";
	    	request.getSession().setAttribute("user.themes", themes);
	    }
	    
	    log.info("action: "+action);
	    
	    String loginUser = (String) request.getSession().getAttribute("login.user");
	    // Only the state-changing actions need a logged-in user; "status" can be viewed by a
	    // session with no "login.user" attribute.
	    if(("start".equalsIgnoreCase(action) || "stop".equalsIgnoreCase(action)) && Util.isNullOrEmpty(loginUser)) {
	        response.sendRedirect("./login.jsp");
	        return null;
	    }
	    
	    if("start".equalsIgnoreCase(action)) {
	        forward = doStartEod(mapping, form, request, response);
	    }  else if("stop".equalsIgnoreCase(action)) {
	        forward = doStopEod(mapping, form, request, response);
	    } else if("status".equalsIgnoreCase(action)) {
	        forward = doViewStatus(mapping, form, request, response);
	    } 
	    
	    // Stays null when the action parameter is absent or unrecognised, so Struts performs no
	    // forward.
	    return forward;
	}
	
	/**
	 * Writes only when the stored status equals EOD_STATUS_START; otherwise it just logs. Either
	 * way it ends by showing the current status.
	 */
	private ActionForward doStopEod(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response){
	    log.info("doStopEod executed");
        PersistanceServiceInterface mwbpPsi = null;
        try
        {
            mwbpPsi = ServiceUtil.getDaoClient(null);
           
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        
        try{
            EodConfig eodConfig = (EodConfig)mwbpPsi.queryById("hibernate-mwapp-config.cfg.xml", "EodConfig", "EOD", null);
            // Taken before any setter runs, so the activity log receives the unchanged prior state
            // as its old value.
            EodConfig eodConfigOld = (EodConfig) CopyObject.deepCopy(eodConfig);
            // Compares intValue() rather than the Integer objects, so two distinct Integer
            // instances with the same number still match.
            if(eodConfig.getEodStatus().intValue() == Constant.EOD_STATUS_START.intValue()){
                String callerPrincipal = (String) request.getSession().getAttribute("login.user");
                eodConfig.setEodStatus(Constant.EOD_STATUS_STOP);
                eodConfig.setModifiedBy(callerPrincipal);
                eodConfig.setModifiedDate(new Date());
                mwbpPsi.saveOnly("hibernate-mwapp-config.cfg.xml", eodConfig, null);
            
                // The logged URL is the request URL with "?action=stop" appended, recorded under
                // the "EPAYMENT" category together with the old and new records.
                Util.activityLogging(request, getServlet().getServletContext(),
                "", request.getRequestURL().toString()+"?action=stop", "", "", "EPAYMENT", eodConfigOld, eodConfig);
            }else{
                log.info("eod still stop");
            }

        }catch (Exception e) {
            // A failure is logged at info level with only its message, and the status page is
            // still rendered.
            log.info(e.getMessage());
        }
        return doViewStatus(mapping, form, request, response);
    }
    
	

	/**
	 * Puts the current record in the request as "eodConfig" and forwards to "detail"; if the
	 * lookup throws, the forward stays null.
	 */
	private ActionForward doViewStatus(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response){
	    ActionForward forward = null;
        log.info("doViewStatus executed");
        try
        {
            PersistanceServiceInterface mwbpPsi = null;
            try
            {
                mwbpPsi = ServiceUtil.getDaoClient(null);
               
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            
            EodConfig eodConfig = (EodConfig)mwbpPsi.queryById("hibernate-mwapp-config.cfg.xml", "EodConfig", "EOD", null);
            request.setAttribute("eodConfig", eodConfig);
            
            forward = mapping.findForward("detail");
                     
            
        }catch (Exception e) {
            log.info(e.getMessage());
        }
        return forward;
    }
	
	/**
	 * Mirrors doStopEod: it switches to EOD_STATUS_START only when the record is currently at
	 * EOD_STATUS_STOP, records the change under "?action=start", and then shows the status.
	 */
	private ActionForward doStartEod(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response){
        log.info("doStartEod executed");
        PersistanceServiceInterface mwbpPsi = null;
        try
        {
            mwbpPsi = ServiceUtil.getDaoClient(null);
           
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        
        try{
            EodConfig eodConfig = (EodConfig)mwbpPsi.queryById("hibernate-mwapp-config.cfg.xml", "EodConfig", "EOD", null);
            EodConfig eodConfigOld = (EodConfig) CopyObject.deepCopy(eodConfig);
            String callerPrincipal = (String) request.getSession().getAttribute("login.user");
            if(eodConfig.getEodStatus().intValue() == Constant.EOD_STATUS_STOP.intValue()){
                eodConfig.setEodStatus(Constant.EOD_STATUS_START);
                eodConfig.setModifiedBy(callerPrincipal);
                eodConfig.setModifiedDate(new Date());
                mwbpPsi.saveOnly("hibernate-mwapp-config.cfg.xml", eodConfig, null);

                Util.activityLogging(request, getServlet().getServletContext(),
                "", request.getRequestURL().toString()+"?action=start", "", "", "EPAYMENT", eodConfigOld, eodConfig);
            }else{
                log.info("eod still start");
            }
        }catch (Exception e) {
            log.info(e.getMessage());
        }
        return doViewStatus(mapping, form, request, response);
    }
	
	
	/**
	 * Holds the Spring web context assigned at the start of execute.
	 */
	WebApplicationContext context = null;
}
