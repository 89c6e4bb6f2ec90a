/*
 * Shows a form that encrypts a password for a given username and puts the result on the same page.
 * execute checks for a logged-in session and sets a default theme first. Then "encrypt_ok" runs
 * the encryption and stores the result as a request attribute, and any other action just shows the
 * form. Both paths end at the "encrypt_passwd" forward, and failures there appear as saved error
 * messages.
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.config.Util;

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

public class EncryptPasswordAction extends Action {
	protected Log log = LogFactory.getLog(this.getClass());
	
	public EncryptPasswordAction(){
		
	}
	
	/**
	 * A session without "login.user" is redirected to the login page.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) 
			throws Exception {
		
		ActionForward forward = null;
		String action = request.getParameter("action");
        response.setHeader("Pragma", "no-cache");
        
        String callerPrincipal = (String) request.getSession().getAttribute("login.user");
        if (callerPrincipal == null) {
            response.sendRedirect("./login.jsp");
            return null;
        }

        String themes = (String) request.getSession().getAttribute("user.themes");
        if (Util.isNullOrEmpty(themes)) {
            themes = "default";
            request.getSession().setAttribute("user.themes", themes);
        }
        // The second test is a separate if, not an else-if. So any action other than "encrypt_ok",
        // including "encrypt", ends with doEncryptPassword's forward from the else branch.
        if ("encrypt".equalsIgnoreCase(action)) {
        	forward = doEncryptPassword(mapping, form, request, response);
        }if ("encrypt_ok".equalsIgnoreCase(action)) {
            forward = doEncryptPasswordOk(mapping, form, request, response);
        } else {
        	forward = doEncryptPassword(mapping, form, request, response);
        }
		
        
        log.info("********************************"+action);
		return forward;
	}
	private ActionForward doEncryptPassword(
			ActionMapping mapping, 
			ActionForm form, 
			HttpServletRequest request, 
			HttpServletResponse response) {
		
		return mapping.findForward("encrypt_passwd");
    }
	public ActionForward doEncryptPasswordOk(
			ActionMapping mapping, 
			ActionForm form, 
			HttpServletRequest request, 
			HttpServletResponse response) 
	throws Exception {
		
		
		ActionMessages errors = new ActionMessages();
		try{
    		String result = null;
    		String username = request.getParameter("username");
    		log.info("username:::"+ username);
    		String password = request.getParameter("password");
    		// The result comes from the same encryptPassword that DbconnAction uses for passwords
    		// of users not starting with "xpath". The view reads it from the "result" request
    		// attribute.
    		result = Util.encryptPassword(username,password);
    		request.setAttribute("result",result);
		}catch(Exception e){
    		log.error(e.getMessage(), e);
    		errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
    	}
		// Errors are saved, but the same view is returned either way.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
		}
		
		
		return mapping.findForward("encrypt_passwd");
    }

}
