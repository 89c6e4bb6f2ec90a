/*
 * Handles the login entry point after the container has authenticated the caller: it prepares
 * session defaults, clears per-user attributes, and then either logs out or builds the caller's
 * session state. For login, doLoginOk reads the principal name, looks up its roles through Util,
 * builds the menu from those roles and the persistence service, and stores the user name, roles
 * and menu in the session. Failures are recorded as a userError session attribute, which decides
 * between the success and failure forwards. Logout invalidates the session and redirects to
 * login.do.
 */
package id.co.zenlabex.log.action;

import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.as400.AS400ServiceInterface;
import id.co.zenlabex.shared.Constant;
import id.co.zenlabex.shared.Util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LoginAction extends Action {
    protected Log log = LogFactory.getLog(this.getClass());


    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    	
    	System.out.println("******************************* LOGIN ******************************* ");
    	
    	AS400ServiceInterface as400 = null;
            as400 = new AS400ServiceInterface();

        ActionForward forward = null;

        String action = request.getParameter("action");
        response.setHeader("Pragma", "no-cache");

        String themes = (String) request.getSession().getAttribute("user.themes");
        // The theme is set to default only when the session has none, so an existing choice
        // survives another login.
        if (Util.isNullOrEmpty(themes)) {
            themes = "default";
            request.getSession().setAttribute("user.themes", themes);
        }
        
        request.getSession().setAttribute("currentLocale", Constant.locale);

            // Both branches clear the session, so login.user, userError and myMenu from an earlier
            // request are removed before login or logout; this keeps a stale userError from
            // sending this request to the failure forward.
            String callerPrincipal = request.getUserPrincipal().getName();
            if (callerPrincipal != null) {
                clearSession(request);
            } else {
                clearSession(request);
            }

            // Null is returned because the redirect has already answered the request.
            if ("logout".equalsIgnoreCase(action)) {
                request.getSession().invalidate();
                response.sendRedirect("login.do");
                return null;
            }

            
            forward = doLoginOk(mapping, form, request, response);
        
        return forward;
    }
    
    
    /**
     * Removes only the three per-user attributes; the theme and locale set in execute stay in the
     * session.
     */
    public void clearSession(HttpServletRequest request) throws Exception {

        request.getSession().removeAttribute("login.user");
        request.getSession().removeAttribute("userError");
        request.getSession().removeAttribute("myMenu");

    }

    public ActionForward doLoginOk(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // A clear parameter equal to true, in any letter case, repeats the clear before login.
        if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
            clearSession(request);
        }
        ActionForward forward = null;
        try {
        	log.info("remote address == "+request.getRemoteAddr());
        	Address();
            ServletContext ctx = getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = null;
            
            psiConfig = ServiceUtil.getDaoClient(ctx);
            
            String callerPrincipal = request.getUserPrincipal().getName();
            log.info("User Login ::::::::::::::::::::::::::::::::::::::::::::::::"+callerPrincipal);

            Util util = new Util();
            // The role list is looked up from the principal name read just above and is reused for
            // both the menu and the session.
            List objRoleCaller = util.objRoller(callerPrincipal);

            if (callerPrincipal != null) {
            	
            	log.info("START MENU LOGIN ACTION");
                // The menu is built from both the caller's name and the role list.
                String menu = Util.getMenu(psiConfig, request,callerPrincipal,objRoleCaller);
                
                log.info("END MENU LOGIN ACTION");
            	
                try {
                    HttpSession session = request.getSession();

                    session.setAttribute("login.user", callerPrincipal);
                    session.setAttribute("objRoleCaller", objRoleCaller);
                    session.setAttribute("myMenu", menu);
                    
                } catch (Exception e) {
                    // A failure while storing the session attributes is only logged and does not
                    // set userError, so the request still goes to the success forward.
                    log.info(e);
                }
            } else {

                request.getSession().setAttribute("userError", "This user does not exist");
            }

        } catch (Exception e) {
        	e.printStackTrace();
            // Any failure in the address logging, service lookup, role lookup or menu building
            // sets userError, which routes the request to the failure forward below.
            request.getSession().setAttribute("userError", "Null User");
        }

        // userError, written only on the failure paths above after execute removed any earlier
        // value, picks the forward: with no error the success forward is used, otherwise failure.
        if (Util.isNullOrEmpty((String) request.getSession().getAttribute("userError"))) {
            forward = mapping.findForward("success");
        } else {
            forward = mapping.findForward("failure");
        }

        return forward;
    }

	/**
	 * Logs the server's host address, host name and canonical host name; an UnknownHostException
	 * from the first lookup propagates to the catch in doLoginOk, which sets userError.
	 */
	private void Address() throws UnknownHostException {
		InetAddress address = InetAddress.getLocalHost();
		
		log.info("address.getHostAddress() == "+address.getHostAddress());
		log.info("address.getHostName() == "+address.getHostName());
		
		try {
			log.info("address.getLocalHost() == "+InetAddress.getLocalHost().getCanonicalHostName());
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		
	}

    /**
     * Invalidates the session and returns a null forward; an exception during invalidation is
     * printed and swallowed.
     */
    public ActionForward doLogout(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        ActionForward forward = null;
        try {
            log.info("after set strust LOGOUT");
            request.getSession().invalidate();
            HttpSession s = request.getSession(false);
            s = null;
        } catch (Exception e) {
        	e.printStackTrace();
        }

        
        return forward;
    }


}
