package id.co.zenlabex.ePayment.action;

import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.ePayment.NhServerConfig;
import id.co.zenlabex.shared.Constant;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.Util;

import java.util.Calendar;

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

public class NhServerConfigAction extends Action{
	
	private Logger log = Logger.getLogger(this.getClass());
	
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		ActionForward forward = null;
		String action = request.getParameter("action");
		
		response.setHeader("Pragma", "no-cache");
		
		//cek session login
		String callerPrincipal = (String) request.getSession().getAttribute("login.user");
		if (callerPrincipal == null) {
			response.sendRedirect("./login.jsp");
			return null;
		}
		log.info("ACTION :: "+action);
		String themes = (String) request.getSession().getAttribute("user.themes");
		if(Util.isNullOrEmpty(themes)) {
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}
		if( "lastSynch".equalsIgnoreCase(action) ){
			forward = doLastSynch(mapping, form, request, response);
		} else if ("update_status".equalsIgnoreCase(action)){
			forward = doUpdateStatus(mapping, form, request, response);
		} else if ("edit_ok".equalsIgnoreCase(action)){
			forward = doEdit(mapping, form, request, response);
		} else{
			forward = doLastSynch(mapping, form, request, response);
		}
		
		return forward;
	}
	
	/**
	 * Reads the record with id 1, whatever id the write paths used. Hour and minute values come
	 * from each stored Calendar's Date in the local time zone; a missing record or time throws,
	 * and the user is redirected to the application root.
	 */
	public ActionForward doLastSynch(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) throws Exception{
		ActionForward forward = null;
		
		request.setAttribute("hourList", Constant.HOUR_LIST);
		request.setAttribute("minuteList", Constant.MINUTE_LIST);
		
		try{
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			NhServerConfig nhServerConfig = (NhServerConfig) psiEpay.queryById("hibernate-mwapp.cfg.xml", "NhServerConfig", new Long(1L), null);
			request.setAttribute("nhServerConfig", nhServerConfig);
			request.setAttribute("hhStart", nhServerConfig.getSynchStartTime().getTime().getHours());
			request.setAttribute("mmStart", nhServerConfig.getSynchStartTime().getTime().getMinutes());
			request.setAttribute("hhStop", nhServerConfig.getSynchStopTime().getTime().getHours());
			request.setAttribute("mmStop", nhServerConfig.getSynchStopTime().getTime().getMinutes());
			
			forward = mapping.findForward("lastSynch");
		} catch(Exception e){
			log.error(e.getMessage(), e);
			response.sendRedirect("./");
			return null;
		}
		
		return forward;
	}
	
	/**
	 * The new status is the raw "status" parameter; a missing or non-numeric "id" throws before
	 * anything is changed or saved.
	 */
	public ActionForward doUpdateStatus(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) throws Exception{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try{
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			NhServerConfig nhServerConfig = (NhServerConfig) psiEpay.queryById("hibernate-mwapp.cfg.xml", "NhServerConfig", new Long(request.getParameter("id")), null);
			// The copy is taken before any setter runs, so it holds the pre-change state for the
			// activity log.
			NhServerConfig nhServerConfigOld = (NhServerConfig)CopyObject.deepCopy(nhServerConfig);
			nhServerConfig.setServerStatus(request.getParameter("status"));
			String callerPrincipal = (String) request.getSession().getAttribute("login.user");
			nhServerConfig.setModifiedBy(callerPrincipal);
			nhServerConfig.setModifiedDate(Calendar.getInstance());
			psiEpay.saveOnly("hibernate-mwapp.cfg.xml", nhServerConfig, null);
			Util.activityLogging(request, ctx, "", request.getRequestURL().toString()+"?action=update_status", 
					"", "", "EPAYMENT", nhServerConfigOld, nhServerConfig);
		} catch(Exception e){
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		// On success the response is a redirect and the method returns null; reloading the
		// resulting page then repeats only the view, not the update.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doLastSynch(mapping, form, request, response);
		} else {
			response.sendRedirect("nhServerConfig.do?action=lastSynch");
		}
		
		return forward;
	}
	
	public ActionForward doEdit(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) throws Exception{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try{
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			log.info("id => "+request.getParameter("id"));
			NhServerConfig nhServerConfig = (NhServerConfig) psiEpay.queryById("hibernate-mwapp.cfg.xml", "NhServerConfig", new Long(request.getParameter("id")), null);
			NhServerConfig nhServerConfigOld = (NhServerConfig)CopyObject.deepCopy(nhServerConfig);
			
			// Each Calendar starts from the current date and time, and only hour, minute and
			// second are replaced; hhStart=8 and mmStart=30 give today at 08:30:00, with the
			// current milliseconds kept. A missing or non-numeric field throws here, before the
			// save.
			Calendar setSynchStartTime_cal = Calendar.getInstance();
			setSynchStartTime_cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(request.getParameter("hhStart")));
			setSynchStartTime_cal.set(Calendar.MINUTE, Integer.parseInt(request.getParameter("mmStart")));
			setSynchStartTime_cal.set(Calendar.SECOND, new Integer(0));
			nhServerConfig.setSynchStartTime(setSynchStartTime_cal);
			
			Calendar setSynchStopTime_cal = Calendar.getInstance();
			setSynchStopTime_cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(request.getParameter("hhStop")));
			setSynchStopTime_cal.set(Calendar.MINUTE, Integer.parseInt(request.getParameter("mmStop")));
			setSynchStopTime_cal.set(Calendar.SECOND, new Integer(0));
			nhServerConfig.setSynchStopTime(setSynchStopTime_cal);
			
			String callerPrincipal = (String) request.getSession().getAttribute("login.user");
			nhServerConfig.setModifiedBy(callerPrincipal);
			nhServerConfig.setModifiedDate(Calendar.getInstance());
			// The save runs before the activity log, so a failure while logging still leaves the
			// changes stored even though the user sees an error.
			psiEpay.saveOnly("hibernate-mwapp.cfg.xml", nhServerConfig, null);
			Util.activityLogging(request, ctx, "", request.getRequestURL().toString()+"?action=edit_ok", 
					"", "", "EPAYMENT", nhServerConfigOld, nhServerConfig);
		} catch(Exception e){
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doLastSynch(mapping, form, request, response);
		} else {
			response.sendRedirect("nhServerConfig.do?action=lastSynch");
		}
		
		return forward;
	}
	
}
