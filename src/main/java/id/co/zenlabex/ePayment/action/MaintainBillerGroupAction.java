/*
 * Struts action that maintains the groups under a biller in the e-payment database. It covers
 * searching a biller, creating and editing groups with a parent, and deactivating and reactivating
 * them, plus two endpoints that write JSON biller suggestions and an XML group tree straight to
 * the response. execute checks the login, then dispatches on the "action" parameter to one
 * handler. The group being worked on travels between requests in the session under "billerGroup_"
 * plus a millisecond timestamp ts. The save, edit, remove and activate handlers end with a
 * redirect carrying ts and the biller code, which doEdit's redirect branch picks up.
 */
package id.co.zenlabex.ePayment.action;

import com.ibm.websphere.security.auth.WSSubject;
import com.solvano.util.BeanUtil;

import id.co.zenlabex.service.List;
import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.ePayment.NhBiller;
import id.co.zenlabex.service.ePayment.NhBillerCategory;
import id.co.zenlabex.service.ePayment.NhBillerGroup;
import id.co.zenlabex.shared.BillerGroupUtil;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.JsonHelper;
import id.co.zenlabex.shared.JsonMap;
import id.co.zenlabex.shared.Util;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;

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

public class MaintainBillerGroupAction extends Action {

	/**
	 * Base names of session attributes handed to Util.changeSession together with a new ts;
	 * "billerGroup" is the base of the "billerGroup_" + ts keys that the handlers read.
	 */
	private String[] sessions = new String[] { "billerGroup" };
	protected Log log = LogFactory.getLog(this.getClass());
	
	@Override
	public ActionForward execute( ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response )
			throws Exception {
		ActionForward forward = null;

		String action = request.getParameter( "action" );

		response.setHeader( "Pragma", "no-cache" );
		String callerPrincipal = ( String ) request.getSession().getAttribute("login.user" );
		// Without a "login.user" session attribute the request is sent to the login page, and null
		// is returned so Struts does no forward of its own; this guard runs before every handler,
		// the JSON and XML helpers included.
		if(callerPrincipal == null){
			response.sendRedirect("./login.jsp");
			return null;
		}
		String themes = (String) request.getSession().getAttribute("user.themes" );
		// A missing or empty theme falls back to "default" and is stored in the session so later
		// requests find it set.
		if(Util.isNullOrEmpty(themes) ){
			themes = "default";
			request.getSession().setAttribute("user.themes", themes );
		}
		
		log.info( "ACTION::" + action );
		// Action names are matched case-insensitively; "edit_search" looks up a biller, the
		// *_billerGroup actions change one group, and the last two branches serve the autocomplete
		// and the tree.
		if(  "edit".equalsIgnoreCase( action ) ){
			forward = doEdit( mapping, form, request, response );
		}
		else if( "edit_search".equalsIgnoreCase( action ) ){
			forward = doEditSearch( mapping, form, request, response );
		}
		else if( "add_billerGroup".equalsIgnoreCase( action ) ){
			forward = doAddBillerGroup( mapping, form, request, response );
		}
		else if( "edit_billerGroup".equalsIgnoreCase( action ) ){
			forward = doEditBillerGroup( mapping, form, request, response );
		}
		else if( "remove_billerGroup".equalsIgnoreCase( action ) ){
			forward = doRemoveBillerGroup( mapping, form, request, response );
		}
		else if( "activate_billerGroup".equalsIgnoreCase( action ) ){
			forward = doActivateBillerGroup( mapping, form, request, response );
		}
		else if( "loadCodeBillerName".equalsIgnoreCase( action ) ){
			// doLoadCodeBillerName and doGenerateBillerGroupTree write the response body
			// themselves, so forward stays null and Struts renders nothing more.
			doLoadCodeBillerName( mapping, form, request, response );
		}
		else if( "generateBillerGroupTree".equalsIgnoreCase( action ) ){
			doGenerateBillerGroupTree( request, response );
		}
		else { 
			// Any other action, including a missing one and the "list" value that the handlers use
			// as their default redirect target, shows the edit page through doEdit.
			forward = doEdit( mapping, form, request, response );
		}

		return forward;
	}
	
	public void clearSession( HttpServletRequest request ) throws Exception {
		request.getSession().removeAttribute( "billerCategory");
	} // End clearSession
	
	/**
	 * Prepares the edit page in one of two modes chosen by request flags. With clear=true it
	 * starts over: Util.clearSession runs, a new ts is issued, empty category, group and biller
	 * objects are put in place, and the active groups of the biller in "code" are listed if a code
	 * is given. With redirect=true it reuses the ts from the URL, which is how the handlers below
	 * hand their result back after a redirect. Any failure becomes an error.general message, and
	 * then no forward is returned.
	 */
	private ActionForward doEdit( ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response )
			throws Exception {
		log.info( "ACTION" );
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try
		{
							
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient( ctx );
			// ts is the millisecond clock as a string; it only counts in the clear branch, since
			// the redirect branch replaces it with the request's own ts.
			String ts = String.valueOf( System.currentTimeMillis() );
			
			if( ( request.getParameter("clear") != null ) && "true".equalsIgnoreCase( request.getParameter("clear") ) ){
				Util.clearSession( request );
				request.setAttribute("ts", ts);
				request.setAttribute("billerCategory", new NhBillerCategory() );
				// The empty group stored under the new key gives the form a blank group to fill
				// in.
				request.getSession().setAttribute("billerGroup_" + ts, new NhBillerGroup());
				request.setAttribute("biller", new NhBiller());
				
				String billerCode = request.getParameter("code");
	            log.info("BILLER CODE::" + billerCode);
	            
	            if ( billerCode != null ) {
		            // The filter string pairs the HQL parameter :code with its value; for example,
		            // code "B01" gives "code=B01".
		            String biller_filterStr = "code="+billerCode;
		            
		            // Only ACTIVE groups of this biller are listed, ordered by id.
		            List billerGroupList = psi.query(
		                "hibernate-mwapp.cfg.xml",
		                "FROM NhBillerGroup billerGroup WHERE 1=1 AND billerGroup.biller = :code AND billerGroup.status='ACTIVE' ORDER BY billerGroup.id ASC",
		                biller_filterStr,0,0);
	
		            Object[] billerGroups = billerGroupList.getItems();
		            log.info("BILLER GROUPS::" + BeanUtil.dumpBean( billerGroups ));
		            request.setAttribute("billerGroups", billerGroups);
	            }
			}
			else if( ( request.getParameter( "redirect" ) != null ) && "true".equalsIgnoreCase( request.getParameter( "redirect" ) ) ) {
                // The ts comes from the redirect URL built by a handler, so the session key below
                // is the one that handler wrote; after doEditBillerGroup, for instance, the loaded
                // group sits under "billerGroup_" plus that ts.
                ts = request.getParameter( "ts" );
                request.setAttribute( "ts", ts );
                
                String code = request.getParameter( "code" );
                log.info( "BILLER CODE::" + code );
                
                if ( code != null ) {
                    String biller_filterStr = "code=" + code;
                    List billerGroupList = psi.query( "hibernate-mwapp.cfg.xml", "FROM NhBillerGroup billerGroup WHERE 1=1 AND billerGroup.biller = :code AND billerGroup.status='ACTIVE' ORDER BY billerGroup.id ASC", biller_filterStr, 0, 0 );
                    Object[] billerGroups = billerGroupList.getItems();
                    request.setAttribute("billerGroups", billerGroups);
                    
                    // The biller is loaded by its code so that its name and code can label the
                    // page.
                    NhBiller biller = ( NhBiller ) psi.queryUnique( "hibernate-mwapp.cfg.xml", "FROM NhBiller biller WHERE code = :code", biller_filterStr );
                    request.setAttribute( "biller", biller );
                    request.setAttribute( "billerName", biller.getName() );
                    request.setAttribute( "billerCode", biller.getCode() );
                    
                    log.info( "BILLER::" + BeanUtil.dumpBean( biller ) );
                }
                
                // The group written by the previous handler is read under the handed-over key and
                // set again under the same key, so it stays available to the next submit.
                NhBillerGroup billerGroup = ( NhBillerGroup ) request.getSession().getAttribute( "billerGroup_" + ts );
                log.info( "BILLER GROUP<><><><>" + BeanUtil.dumpBean( billerGroup ) );
                request.getSession().setAttribute( "billerGroup_" + ts, billerGroup );
                
			}
			
		}
		catch( Exception e ){
			log.error( e.getMessage(), e );
			errors.add( "error.general", new ActionMessage( "error.general", e.getMessage() ) );
		} // End catch
		
		// With errors the messages are saved and forward stays null; only a clean run goes to the
		// "edit" mapping.
		if( ! errors.isEmpty() ){
			saveErrors( request, errors );
		}
		else { 
			forward = mapping.findForward("edit");
		}
		
		return forward;
	}
	
	/**
	 * Loads the biller chosen by the "codeNhBilCon" parameter and its active groups, then shows
	 * the edit page in "create" mode. It issues a new ts through Util.changeSession and sends the
	 * user back to action=edit when no group is found under the new key. A blank code adds
	 * error.billerGroup.biller, and lookup failures are collected as error.general. On any error
	 * the page is still shown, with an empty biller.
	 */
	private ActionForward doEditSearch( ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response )
			throws Exception {
		
		ActionMessages errors = new ActionMessages();
		ActionForward forward = null;
		NhBiller biller = null;

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient( ctx );
			String ts = String.valueOf( System.currentTimeMillis() );
			
			// These steps sit before the try, so an exception here leaves the method instead of
			// becoming an error message.
			Util.changeSession( request, sessions, ts );
			NhBillerGroup billerGroup = ( NhBillerGroup ) request.getSession().getAttribute( "billerGroup_" + ts );
            log.info("BILLER GROUP do edit search::" + BeanUtil.dumpBean( billerGroup ) );
            if ( billerGroup == null ) {
            	response.sendRedirect("billerGroup.do?action=edit");
            	return null;
            }
		
		try
		{
			
			String codeBiller = request.getParameter( "codeNhBilCon" );
			log.info( "CODE BILL::" + codeBiller );
			
			if ( Util.isNullOrEmpty(codeBiller) ) {
				errors.add( "error.billerGroup", new ActionMessage("error.billerGroup.biller") );
			}
			
			// The two lookups have separate catches, so a failing biller lookup records its
			// message and the group list is still tried.
			if ( errors.isEmpty() && !Util.isNullOrEmpty(codeBiller) ) {
                try
	            {
		            String biller_filterStr = "code="+codeBiller;
		            biller = ( NhBiller ) psi.queryUnique("hibernate-mwapp.cfg.xml", "FROM NhBiller biller WHERE code = :code", biller_filterStr);
		            
		            log.info("BILLER::" + BeanUtil.dumpBean( biller ));
	            }
	            catch( Exception e ){
					log.error( e.getMessage(), e );
					errors.add( "error.general", new ActionMessage( "error.general", e.getMessage() ) );
				} // End catch
				
				try
	            {
					String biller_filterStr = "code="+codeBiller;
		            
		            List billerGroupList = psi.query(
		                "hibernate-mwapp.cfg.xml",
		                "FROM NhBillerGroup billerGroup WHERE 1=1 AND billerGroup.biller = :code AND billerGroup.status='ACTIVE' ORDER BY billerGroup.id ASC",
		                biller_filterStr,0,0);
	
		            Object[] billerGroups = billerGroupList.getItems();
		            log.info("BILLER GROUPS::" + BeanUtil.dumpBean( billerGroups ));
		            request.setAttribute("billerGroups", billerGroups);
	            }
	            catch( Exception e ){
					log.error( e.getMessage(), e );
					errors.add( "error.general", new ActionMessage( "error.general", e.getMessage() ) );
				} // End catch
				
				// Only when both lookups succeed does the page get the biller, its code and name,
				// and the "create" flag.
				if ( errors.isEmpty() ) {
					request.setAttribute("biller", biller);
					request.getSession().setAttribute( "billerGroup_" + ts, billerGroup );
					request.setAttribute("billerCode", biller.getCode());
					request.setAttribute("billerName", biller.getName());
					request.setAttribute("redirect", "create");
					forward = mapping.findForward("edit");
				}
			}
		}
		catch( Exception e ){
			log.error( e.getMessage(), e );
			errors.add( "error.general", new ActionMessage( "error.general", e.getMessage() ) );
		} // End catch
		
		// On error the page gets an empty NhBiller so the form still has an object to render.
		if( ! errors.isEmpty() ){
			saveErrors( request, errors );
			request.setAttribute("biller", new NhBiller());
			forward = mapping.findForward("edit");
		}
		
		return forward;
	}
	
	/**
	 * Saves the group held in the session, whether new or edited. The session group is read under
	 * a new ts, and a deep copy records its prior state if it already has an id. The biller and
	 * its active groups are then loaded, the parent is picked from those groups, and
	 * loadParameterBillerGroup fills in and checks the fields. Only an error-free group is saved,
	 * logged and followed by a redirect; errors bring back the edit page with messages.
	 */
	private ActionForward doAddBillerGroup( ActionMapping mapping
            , ActionForm form
            , HttpServletRequest request
            , HttpServletResponse response
            ) throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        
        String ts = String.valueOf( System.currentTimeMillis() );
        Util.changeSession( request, sessions, ts );
        
        // "redirect" names the action of the follow-up request; a blank value falls back to
        // "list", which execute sends to doEdit.
        String redirect = request.getParameter("redirect");
        log.info("REDIRECT::" + redirect);
        if ( Util.isNullOrEmpty( redirect ) ) {
        	redirect = "list";
        }
        
        String billerCode = request.getParameter("billerCode");
        request.setAttribute("billerCode", billerCode);
        
        String billerName = request.getParameter("billerName");
        request.setAttribute("billerName", billerName);

        // Without a group under the session key there is nothing to save, so the user is sent to a
        // fresh edit page.
        NhBillerGroup billerGroup = ( NhBillerGroup ) request.getSession().getAttribute( "billerGroup_" + ts );
        if ( billerGroup == null ) {
            response.sendRedirect("billerGroup.do?action=edit");
            return null;
        }

        NhBillerCategory billerCategory = ( NhBillerCategory ) request.getAttribute("billerCategory");
        if ( billerCategory == null ) {
            billerCategory = new NhBillerCategory();
        }

        ServletContext ctx = getServlet().getServletContext();
        PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient( ctx );
        try
        {
           
        	// billerGroupOld stays an empty group with a null id for a new group; for an existing
        	// one it is a deep copy taken before any field changes, so the log can record the old
        	// and new states.
        	NhBillerGroup billerGroupOld=new NhBillerGroup();
        	if (billerGroup.getId() != null ){
        		billerGroupOld = (NhBillerGroup)  CopyObject.deepCopy(billerGroup);
        		log.info("billerGroupOld >> "+BeanUtil.dumpBean(billerGroupOld));
        	}
            String biller_filterStr = "code=" + billerCode;
            NhBiller biller = (NhBiller) psiEpay.queryUnique(
            /* parameter 1 */"hibernate-mwapp.cfg.xml",
            /* parameter 2 */
            "FROM NhBiller biller WHERE code = :code",
                    /* parameter 3 */biller_filterStr);
            request.setAttribute("biller", biller);
            
            List billerGroupList = psiEpay.query(
	                /* parameter 1 */"hibernate-mwapp.cfg.xml",
	                /* parameter 2 */
	                "FROM NhBillerGroup billerGroup WHERE 1=1 AND billerGroup.biller = :code AND billerGroup.status='ACTIVE' ORDER BY billerGroup.id ASC",
	                /* parameter 3 */biller_filterStr,
	                        /* Parameter 4 */0,
	                        /* Parameter 5 */0);

            Object[] billerGroups = billerGroupList.getItems();
            request.setAttribute("billerGroups", billerGroups);
            
            // parentCode holds the id of the chosen parent among the listed active groups. For
            // example, "12" makes the listed group with id 12 the parent, while an empty value
            // makes this a top-level group. An id that is not in the list leaves the parent as it
            // was.
            String parentCode = request.getParameter("parentCode");
            
            if(!parentCode.equalsIgnoreCase("")){
                long id1 = Long.parseLong(parentCode);
                for(int i=0;i<billerGroups.length;i++)
                {
                    NhBillerGroup billerGroupParent = (NhBillerGroup) billerGroups[i];
                    if(billerGroupParent.getId().longValue()==id1){
                        billerGroupParent.setId(id1);
                        billerGroup.setParent(billerGroupParent);           
                    }
                }
            } else {
                billerGroup.setParent(null);
            }
            // the checks of loadParameterBillerGroup run on the parent chosen here
            loadParameterBillerGroup( request, form, billerGroup, errors );
            
            
            // loadParameterBillerGroup appends to this same errors object, so any field, duplicate
            // or parent problem it found stops the save here.
            if( errors.isEmpty() ) {
                try
                {
                	log.info("BILLER GROUP::" + BeanUtil.dumpBean( billerGroup ));
                	// save returns the stored group, which replaces the local reference so the
                	// activity log records the persisted state.
                	billerGroup = (NhBillerGroup) psiEpay.save(
                			/* parameter 1 */ "hibernate-mwapp.cfg.xml",
                			/* parameter 2 */ billerGroup, null);
                	
                	// The old copy's id tells a create from an edit: a null id means the group was
                	// new and is logged as "create_ok" with one object; otherwise "edit_ok" is
                	// logged with the before and after states.
                	if (billerGroupOld.getId() == null ){
                		Util.activityLogging(
                    			request,
                    			ctx,
                    			"",
                    			request.getRequestURL().toString() + "?action=" + "create_ok",
                    			"Biller_Group_Maintain",
                    			"",
                    			"EPAYMENT",
                    			billerGroup,
                    			null); 	
                	} else {
                		Util.activityLogging(
                    			request,
                    			ctx,
                    			"",
                    			request.getRequestURL().toString() + "?action=" + "edit_ok",
                    			"Biller_Group_Maintain",
                    			"",
                    			"EPAYMENT",
                    			billerGroupOld,
                    			billerGroup);             
                	}
                	

                } catch ( Exception e ) {
                    // This RuntimeException is caught by the outer catch below, so a failed save
                    // or log ends as an error.general message on the edit page rather than leaving
                    // the method.
                    throw new RuntimeException( e );
                }
                // For example, redirect "list", ts 777 and biller B01 send the browser to
                // billerGroup.do?action=list&redirect=true&ts=777&code=B01, which execute routes
                // to doEdit's redirect branch.
                response.sendRedirect(
					"billerGroup.do?action=" + redirect
	                + "&redirect=" + "true"
	                + "&ts=" + ts
	                + "&code=" + billerCode
					);
                // Once the redirect is sent the key gets a blank group, so the next form under
                // this ts starts empty.
                request.getSession().setAttribute( "billerGroup_" + ts, new NhBillerGroup() );
				
				return null;
            }
        }
        catch(Exception e) {
            log.error( e.getMessage(), e );
            errors.add( "error.general",
            new ActionMessage(
            /* parameter 1 */ "error.general",
            /* parameter 2 */ e.getMessage() ) );
        } // End catch
        
        

        if( ! errors.isEmpty() ){
        	log.info("masuk error");
        	saveErrors(
            /* Parameter 1 */ request,
                    /* Parameter 2 */errors );
            forward = mapping.findForward("edit");
        }
            
            return forward;
    }//doAddBillerGroup
	
	/**
	 * Loads one existing group, found by its biller code and the group code in "indexCode", into
	 * the session under a new ts. It then redirects to action=edit with that ts and the biller
	 * code, so doEdit's redirect branch can show the group for editing. A failed lookup shows the
	 * edit page with an error.general message.
	 */
	private ActionForward doEditBillerGroup( ActionMapping mapping
            , ActionForm form
            , HttpServletRequest request
            , HttpServletResponse response
            ) throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        
        String ts = String.valueOf( System.currentTimeMillis() );
        Util.changeSession( request, sessions, ts );

        String redirect = "edit";
        if ( redirect == null ) {
            redirect = "list";
        }

        String billerCode = request.getParameter("billerCode");
        request.setAttribute("billerCode", billerCode);

        NhBillerGroup billerGroup = ( NhBillerGroup ) request.getSession().getAttribute( "billerGroup_" + ts );
        if ( billerGroup == null ) {
            billerGroup = new NhBillerGroup();
        }
        try
        {
            ServletContext ctx = getServlet().getServletContext();
            PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient( ctx );
			
			String indexCode = request.getParameter("indexCode");
			// Two named parameters share one filter string, separated by a semicolon; for example,
			// biller "B01" and index "G1" give "code=B01;billerCode=G1", binding :code and
			// :billerCode.
			String biller_filterStr = "code="+billerCode+";billerCode="+indexCode;
			billerGroup = (NhBillerGroup) psiEpay.queryUnique(
		    /* parameter 1 */"hibernate-mwapp.cfg.xml",
		    /* parameter 2 */
		    "FROM NhBillerGroup billerGroup WHERE 1=1 AND billerGroup.biller = :code AND billerGroup.code = :billerCode",
		    /* parameter 3 */biller_filterStr);

			log.info("BILLER GROUPS::" + BeanUtil.dumpBean( billerGroup ));
            request.getSession().setAttribute( "billerGroup_" + ts, billerGroup );
            
            response.sendRedirect(
					"billerGroup.do?action=" + redirect
	                + "&redirect=" + "true"
	                + "&ts=" + ts
	                + "&code=" + billerCode
					);
            request.setAttribute("redirect", redirect);
				
				return null;

        } catch( Exception e ) {
            log.error( e.getMessage(), e );
            errors.add( "error.general",
            new ActionMessage(
            /* parameter 1 */ "error.general",
            /* parameter 2 */ e.getMessage() ) );
        }

        if( ! errors.isEmpty() ) {
            saveErrors(
            /* Parameter 1 */ request,
                    /* Parameter 2 */errors );
            forward = mapping.findForward("edit");
        }

        return forward;
    }//doEditBillerGroup
	
	/**
	 * Deactivates a group instead of deleting it. The group found by biller code and "indexCode"
	 * gets status INACTIVE and is stored with saveOnly, then logged as "update_status" and
	 * followed by the same redirect as the other handlers. A refusal or failure shows the edit
	 * page with messages.
	 */
	private ActionForward doRemoveBillerGroup( ActionMapping mapping
            , ActionForm form
            , HttpServletRequest request
            , HttpServletResponse response
            ) throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        
        String ts = String.valueOf( System.currentTimeMillis() );
        Util.changeSession( request, sessions, ts );

        String redirect = request.getParameter("redirect");
        if ( redirect == null ) {
            redirect = "list";
        }

        String billerCode = request.getParameter("billerCode");
        request.setAttribute("billerCode", billerCode);
        
        String billerName = request.getParameter("billerName");
        request.setAttribute("billerName", billerName);

        NhBillerGroup billerGroup = ( NhBillerGroup ) request.getSession().getAttribute( "billerGroup_" + ts );
        if ( billerGroup == null ) {
            billerGroup = new NhBillerGroup();
        }
        try
        {
            ServletContext ctx = getServlet().getServletContext();
            PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient( ctx );
            
            String biller_filterStr = "code=" + billerCode;
            NhBiller biller = (NhBiller) psiEpay.queryUnique(
            /* parameter 1 */"hibernate-mwapp.cfg.xml",
            /* parameter 2 */
            "FROM NhBiller biller WHERE code = :code",
                    /* parameter 3 */biller_filterStr);
            request.setAttribute("biller", biller);
            
            String indexCode = request.getParameter("indexCode");
			String billerGroup_filterStr = "code="+billerCode+";billerCode="+indexCode;
			billerGroup = (NhBillerGroup) psiEpay.queryUnique(
		    /* parameter 1 */"hibernate-mwapp.cfg.xml",
		    /* parameter 2 */
		    "FROM NhBillerGroup billerGroup WHERE 1=1 AND billerGroup.biller = :code AND billerGroup.code = :billerCode",
		    /* parameter 3 */billerGroup_filterStr);
            // Children here are groups of the same biller whose parent is this group's id and
            // whose status is ACTIVE; inactive children do not block the change.
            String filterStr = "code="+billerCode+";id="+billerGroup.getId();
			List billerGroupList = psiEpay.query(
                /* parameter 1 */"hibernate-mwapp.cfg.xml",
                /* parameter 2 */
                "FROM NhBillerGroup billerGroup WHERE 1=1 AND billerGroup.biller = :code AND billerGroup.parent = :id AND billerGroup.status = 'ACTIVE'",
                /* parameter 3 */filterStr,
                        /* Parameter 4 */0,
                        /* Parameter 5 */0);

            Object[] billerGroups = billerGroupList.getItems();

            
            log.info("BILLER GROUPS::" + BeanUtil.dumpBean( billerGroup ));
            
            // A group with active children cannot be deactivated
            if ( billerGroups != null && billerGroups.length > 0 ) {
                errors.add( "error.billerGroup", new ActionMessage("error.billerGroup.child.exist") );
            }
            else {
                billerGroup.setStatus("INACTIVE");
            }
            // The RuntimeException thrown below is caught by the outer catch, which turns a failed
            // save or log into error.general.
            if( errors.isEmpty() ) {
                
                try
                {
                    psiEpay.saveOnly(
                    /* parameter 1 */"hibernate-mwapp.cfg.xml",
                    /* parameter 2 */billerGroup, null);
                    
                    Util.activityLogging(
                    			request,
                    			ctx,
                    			"",
                    			request.getRequestURL().toString() + "?action=" + "update_status",
                    			"Biller_Group_Maintain",
                    			"",
                    			"EPAYMENT",
                    			billerGroup,
                    			null); 	

                } catch ( Exception e ) {
                    throw new RuntimeException( e );
                }
                response.sendRedirect(
					"billerGroup.do?action=" + redirect
	                + "&redirect=" + "true"
	                + "&ts=" + ts
	                + "&code=" + billerCode
					);
                // As after a save, the key is reset to a blank group once the redirect has been
                // sent.
                request.getSession().setAttribute( "billerGroup_" + ts, new NhBillerGroup() );
				
				return null;
            }
        } catch ( Exception e ) {
            log.error( e.getMessage(), e );
            errors.add( "error.general",
            new ActionMessage(
            /* parameter 1 */ "error.general",
            /* parameter 2 */ e.getMessage() ) );
        }
        
        

        if( ! errors.isEmpty() ){
        	log.info("masuk error");
        	saveErrors(
            /* Parameter 1 */ request,
                    /* Parameter 2 */errors );
            forward = mapping.findForward("edit");
        }
            
            return forward;
    }//doRemoveBillerGroup
	
	/**
	 * Sets a group found by biller code and "indexCode" back to ACTIVE with no child or parent
	 * checks. It saves the group with saveOnly, logs "update_status" and redirects with the new ts
	 * and the biller code. Failures show up as error.general on the edit page.
	 */
	private ActionForward doActivateBillerGroup( ActionMapping mapping
            , ActionForm form
            , HttpServletRequest request
            , HttpServletResponse response
            ) throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        
        String ts = String.valueOf( System.currentTimeMillis() );
        Util.changeSession( request, sessions, ts );

        String redirect = request.getParameter("redirect");
        if ( redirect == null ) {
            redirect = "list";
        }

        String billerCode = request.getParameter("billerCode");
        request.setAttribute("billerCode", billerCode);
        
        String billerName = request.getParameter("billerName");
        request.setAttribute("billerName", billerName);

        NhBillerGroup billerGroup = ( NhBillerGroup ) request.getSession().getAttribute( "billerGroup_" + ts );
        if ( billerGroup == null ) {
            billerGroup = new NhBillerGroup();
        }
        try
        {
            ServletContext ctx = getServlet().getServletContext();
            PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient( ctx );
            
            String biller_filterStr = "code=" + billerCode;
            NhBiller biller = (NhBiller) psiEpay.queryUnique(
            /* parameter 1 */"hibernate-mwapp.cfg.xml",
            /* parameter 2 */
            "FROM NhBiller biller WHERE code = :code",
                    /* parameter 3 */biller_filterStr);
            request.setAttribute("biller", biller);
            
            String indexCode = request.getParameter("indexCode");
			String billerGroup_filterStr = "code="+billerCode+";billerCode="+indexCode;
			billerGroup = (NhBillerGroup) psiEpay.queryUnique(
		    /* parameter 1 */"hibernate-mwapp.cfg.xml",
		    /* parameter 2 */
		    "FROM NhBillerGroup billerGroup WHERE 1=1 AND billerGroup.biller = :code AND billerGroup.code = :billerCode",
		    /* parameter 3 */billerGroup_filterStr);
            
            if( errors.isEmpty() ) {
                try
                {
                	billerGroup.setStatus("ACTIVE");
                    psiEpay.saveOnly(
                    /* parameter 1 */"hibernate-mwapp.cfg.xml",
                    /* parameter 2 */billerGroup, null);
                    
                    Util.activityLogging(
                    			request,
                    			ctx,
                    			"",
                    			request.getRequestURL().toString() + "?action=" + "update_status",
                    			"Biller_Group_Maintain",
                    			"",
                    			"EPAYMENT",
                    			billerGroup,
                    			null); 	

                } catch ( Exception e ) {
                    throw new RuntimeException( e );
                }
                response.sendRedirect(
					"billerGroup.do?action=" + redirect
	                + "&redirect=" + "true"
	                + "&ts=" + ts
	                + "&code=" + billerCode
					);
                request.getSession().setAttribute( "billerGroup_" + ts, new NhBillerGroup() );
				
				return null;
            }
        } catch ( Exception e ) {
            log.error( e.getMessage(), e );
            errors.add( "error.general",
            new ActionMessage(
            /* parameter 1 */ "error.general",
            /* parameter 2 */ e.getMessage() ) );
        }

        if( ! errors.isEmpty() ){
        	log.info("masuk error");
        	saveErrors(
            /* Parameter 1 */ request,
                    /* Parameter 2 */errors );
            forward = mapping.findForward("edit");
        }
            
            return forward;
    }//doActivateBillerGroup
	
	/**
	 * Copies the form fields into the given group and appends any problems to the caller's errors
	 * instead of throwing. The code is stored upper-cased, and the biller is looked up by
	 * "billerCode", or a bare NhBiller is used when that parameter is absent. New groups get
	 * status ACTIVE, and the modifier and time are stamped. Uniqueness of the code within the
	 * biller is checked only when no field error was found; edits exclude the group's own id and
	 * also check the chosen parent.
	 */
	public void loadParameterBillerGroup( HttpServletRequest request
            , ActionForm form
            , NhBillerGroup billerGroup
            , ActionMessages errors
            ) throws Exception {
        try {
            ServletContext ctx = getServlet().getServletContext();
            PersistanceServiceInterface psi = ServiceUtil.getDaoClient( ctx );
            
            String code = request.getParameter("code");
            // Both duplicate queries compare the upper-cased code, so "g1" and "G1" count as the
            // same code.
            billerGroup.setCode( code.toUpperCase() );
            
            if ( Util.isNullOrEmpty(code) ) {
                errors.add( "error.billerGroup", new ActionMessage("error.billerGroup.code") );
            }
            
            String name = request.getParameter("name");
            billerGroup.setName( name );
            
            if ( Util.isNullOrEmpty(name) ) {
                errors.add( "error.billerGroup", new ActionMessage("error.billerGroup.name") );
            }
            
            String billerCode = request.getParameter("billerCode");
            log.info("BILLER CODE::" + billerCode);
            NhBiller biller = null;
            if ( billerCode != null ) {
                String biller_filterStr = "code=" + billerCode;
                biller = ( NhBiller ) psi.queryUnique("hibernate-mwapp.cfg.xml", "FROM NhBiller biller WHERE code = :code", biller_filterStr);
                log.info("BILLER::" + BeanUtil.dumpBean( biller ));
            } else {
                biller = new NhBiller();
            }
            biller.setCode(billerCode);
            billerGroup.setBiller( biller );
            
            // Only a group without an id gets ACTIVE here, so saving an edited group keeps its
            // current status.
            if ( billerGroup.getId() == null ) {
            	billerGroup.setStatus("ACTIVE");
            }
            
            billerGroup.setModifiedDate(Calendar.getInstance());
            // WSSubject.getCallerPrincipal gives the caller that WebSphere authenticated, and that
            // caller is recorded as the last modifier.
            billerGroup.setModifiedBy(WSSubject.getCallerPrincipal());
            
            if ( errors.isEmpty() ) {
                
                if ( billerGroup.getId() == null ) {
                    
                    // For example, biller "B01" and code "g1" produce "biller=B01;code=G1"; any
                    // existing group of that biller with code G1 makes the new one a duplicate.
                    String billerGroup_filterStr = "biller=" + billerCode + ";code=" + code.toUpperCase();
                    List billerGroupList = psi.query("hibernate-mwapp.cfg.xml",
                        "FROM NhBillerGroup WHERE biller.code = :biller AND code = :code",
                        billerGroup_filterStr, 0, 0
                    );
                    
                    if ( billerGroupList != null 
                        && billerGroupList.getItems() != null 
                        && billerGroupList.getItems().length > 0 ) {
                        errors.add("error.billerGroup",  
                                new ActionMessage( "error.billerGroup.alreadyExist", code.toUpperCase() ));
                    }
                    
                } else { //EDIT MODE
                    
                    String billerGroup_filterStr = "biller=" + billerCode + ";code=" + code.toUpperCase()
                        + ";id=" + billerGroup.getId();
                    // The id != :id condition lets an edited group keep its own code while still
                    // catching another group of the same biller with that code.
                    List billerGroupList = psi.query("hibernate-mwapp.cfg.xml",
                        "FROM NhBillerGroup WHERE biller.code = :biller AND code = :code AND id != :id",
                        billerGroup_filterStr, 0, 0
                    );
                    
                    if ( billerGroupList != null 
                        && billerGroupList.getItems() != null 
                        && billerGroupList.getItems().length > 0 ) {
                        errors.add("billerGroup.code",  
                                new ActionMessage( "error.billerGroup.alreadyExist", code.toUpperCase() ));
                    }
                    
                    // A parent whose id equals the group's own id is rejected first; otherwise a
                    // true result from BillerGroupUtil.checkParentIsDescendant for this id and the
                    // parent id adds error.billerGroup.parent.isDescendant.
                    if ( billerGroup.getParent() != null && billerGroup.getParent().getId().longValue() == billerGroup.getId().longValue() ){
                		errors.add("billerGroup.parent",  
                                new ActionMessage( "error.billerGroup.parent.isItself", code.toUpperCase() ));
                	}
                	else if ( billerGroup.getParent() != null 
                		&& BillerGroupUtil.checkParentIsDescendant( psi, billerGroup.getId(), billerGroup.getParent().getId() ) ){
                		errors.add("billerGroup.parent",  
                                new ActionMessage( "error.billerGroup.parent.isDescendant", code.toUpperCase() ));
                	}
                    
                }
            }
        } catch (Exception e) {
            // Any exception, including one from the lookups, becomes an error.general entry, so
            // the caller learns of it only through errors.
            log.error( e.getMessage(), e );
            errors.add( "error.general", new ActionMessage( "error.general", e.getMessage() ) );
        }
    } // End method: loadParameterBillerGroup
    
    /**
     * Answers an autocomplete lookup. The "q" text is trimmed and upper-cased, and billers whose
     * name or code matches it with LIKE are read in name order. Those whose name or code contains
     * the text are written as a JSON list of code and name pairs. No match, or an error, leaves
     * the body empty, and the writer is closed in every case.
     */
    public void doLoadCodeBillerName( ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response )
            throws Exception {
        log.info("get biller invoked");
        PrintWriter out = response.getWriter();
        try 
		{
            ServletContext ctx = getServlet().getServletContext();
            PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient( ctx );
			
			String name=request.getParameter("q").trim().toUpperCase();
			NameValue[] filterArray = new NameValue[1];
			NameValue filter = new NameValue();
			filter.setName("name");
			// Wrapping the text in % lets LIKE match it anywhere; for example, q " abc " becomes
			// "ABC" and the pattern "%ABC%".
			filter.setValue("%"+name+"%");
			filterArray[0] = filter;
			List billerList = psiEpay.query(
                "hibernate-mwapp.cfg.xml",
                "FROM NhBiller b WHERE b.name LIKE :name OR b.code LIKE :name ORDER BY b.name ASC",
                 filterArray,0,0);

			java.util.List<JsonMap> dataList = new ArrayList<JsonMap>();
			if( billerList.getTotal() > 0) {	        	
	            for(int i=0; i < billerList.getTotal(); i++){
	            	NhBiller biller=(NhBiller) billerList.getItems(i);	            	
	            	// The contains check repeats the match in Java against the exact upper-cased
	            	// text, so only billers whose stored name or code contains it in that case are
	            	// kept.
	            	if(biller.getName().contains(name) || biller.getCode().contains(name) ){
	            		dataList.add( new JsonMap(biller.getCode(), biller.getName()) );
	            	}
	            }
	            // JSON is written only when at least one biller remains after the check.
	            if(dataList.size()>0){
	                out.println( JsonHelper.toJsonString(dataList) );
	            }
	        }
		} 
        catch(Exception e) {
        	log.error( e.getMessage(), e );
        }
        finally { 
        	out.close(); 
        }
    
        return ;
    } //doLoadCodeBillerName 
    
    /**
     * Writes the group tree of the biller named in the "biller" parameter as text/xml, using the
     * string built by BillerGroupUtil.getBillerGroupTree. A missing or blank parameter writes an
     * empty body. Exceptions are logged as warnings and an empty string is written instead, and
     * the writer is closed at the end.
     */
    public void doGenerateBillerGroupTree( HttpServletRequest request, HttpServletResponse response )
    throws Exception 
	{
		PrintWriter pw = null;
		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient( ctx );
			
			response.setContentType("text/xml");
			pw = response.getWriter();
			
			if ( Util.isNullOrEmpty(request.getParameter("biller")) ) {
				pw.write("");
			}
			else {
				String biller = request.getParameter("biller").trim();
				pw.write( BillerGroupUtil.getBillerGroupTree(psi, biller) );
			}
		}
		catch( Exception e ) {
			log.warn( e.getMessage(), e );
    		pw.write("");
		}
		finally {
			pw.close();
		}
	} // End doGenerateBillerGroupTree
}
