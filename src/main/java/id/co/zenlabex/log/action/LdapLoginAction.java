package id.co.zenlabex.log.action;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Rdn;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LdapLoginAction extends Action {
	protected Log log=LogFactory.getLog(this.getClass());
	
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward=null;
	    try{
		    String userName=request.getParameter("j_username");
		    String password=request.getParameter("j_password");
		    Hashtable env=new Hashtable();
		    String DOMAIN="ou=middleware,dc=corp,dc=example";
		    // The user name is escaped as an RDN value so characters such as a comma or plus
		    // cannot change the bind DN; a null name gives an empty cn.
		    String pn="cn="+(userName!=null?Rdn.escapeValue(userName):"")+","+DOMAIN;
		    
		    String CONTEXT_FACTORY="com.sun.jndi.ldap.LdapCtxFactory";
		    // the directory's address is a setting: system property zenlabex.ldap.url
		    String ADDRESS=System.getProperty("zenlabex.ldap.url","ldap://203.0.113.10:389");
		    String PROP_PROTOCOL="simple";
		    
		    env.put(Context.INITIAL_CONTEXT_FACTORY,CONTEXT_FACTORY);
		    env.put(Context.PROVIDER_URL, ADDRESS);
		    env.put(Context.SECURITY_AUTHENTICATION, PROP_PROTOCOL);
		    env.put(Context.SECURITY_PRINCIPAL,pn);
		    env.put(Context.SECURITY_CREDENTIALS, password);
			InitialDirContext ctx=null;
			// An empty password is refused before binding, because an LDAP simple bind with an
			// empty password can succeed as an anonymous bind.
			if(userName!=null && password!=null && password.length()>0){
				try {
					ctx = new InitialDirContext(env);
				} catch (Exception e) {
				    e.printStackTrace();
				}
			}
			if(ctx!=null){
				NamingEnumeration results=null;
				try{
				SearchControls ctrls = new SearchControls();
				ctrls.setSearchScope(SearchControls.SUBTREE_SCOPE);
				SearchResult result=null;
			    // The search filter gets its own escaping because filter syntax differs from DN
			    // syntax; "a*b" becomes "a\2ab".
			    results=ctx.search(DOMAIN,"(&(sAMAccountName="+escapeFilterValue(userName)+")(objectClass=user))",ctrls);
				// Only the first match is used; if nothing matches, next() throws and the outer
				// catch sends the browser back to the login page.
				result =(SearchResult)results.next();
				System.out.println("distinguisedName: "+result.getNameInNamespace());
				Attribute memberOf=result.getAttributes().get("memberOf");
				if(memberOf!=null){
					for(int idx=0;idx<memberOf.size();idx++){
						// take the group name from the first CN of the group's DN
						String strGroupIdCallerSubjectItem=memberOf.get(idx).toString();
						// For "CN=Admins,OU=Groups,DC=corp" this keeps "Admins". If there is no
						// comma after the cn, indexOf returns -1 and substring throws.
						strGroupIdCallerSubjectItem=strGroupIdCallerSubjectItem.substring(strGroupIdCallerSubjectItem.toLowerCase().indexOf("cn=")+("cn=").length());
						strGroupIdCallerSubjectItem=strGroupIdCallerSubjectItem.substring(0,strGroupIdCallerSubjectItem.indexOf(','));
						
						System.out.println("memberOf: "+strGroupIdCallerSubjectItem);
					}
				}
				
	            HttpSession oldSession=request.getSession(false);
	            if(oldSession!=null)
	            	oldSession.invalidate();
	            request.getSession(true).setAttribute("login.user",userName);
	            response.sendRedirect("login.do");
				}finally{
					if(results!=null)
						results.close();
					ctx.close();
				}
			}else{
				response.sendRedirect("login.jsp");
			}
	    }catch (Exception e) {
			e.printStackTrace();
			// A failure after the bind, such as a search that finds no entry, goes back to the login page.
			if(!response.isCommitted())
				response.sendRedirect("login.jsp");
		}
    	// Null is returned because the response has already been redirected.
    	return null;
		
	}

	// escapes the special characters of an LDAP search filter value (RFC 4515)
	private static String escapeFilterValue(String value) {
		if(value==null)
			return null;
		StringBuilder sb=new StringBuilder();
		for(char c : value.toCharArray()){
			switch(c){
			case '\\': sb.append("\\5c"); break;
			case '*': sb.append("\\2a"); break;
			case '(': sb.append("\\28"); break;
			case ')': sb.append("\\29"); break;
			case '\0': sb.append("\\00"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
