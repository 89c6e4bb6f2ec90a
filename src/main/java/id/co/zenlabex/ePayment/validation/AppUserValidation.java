/*
 * Validates an NhAppUser before it is created or edited, collecting Struts ActionMessages under
 * the single key error.appUser rather than stopping at the first problem. Create runs a login-name
 * presence and uniqueness check and then the shared checks; edit runs only the shared checks,
 * which cover the first name and the biller and biller-group lookups. Lookups go through the
 * injected persistence service against the hibernate-mwapp.cfg.xml configuration, so setPsi must
 * be called before either validate method.
 */
package id.co.zenlabex.ePayment.validation;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ePayment.NhAppUser;
import id.co.zenlabex.service.ePayment.NhBiller;
import id.co.zenlabex.service.ePayment.NhBillerGroup;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class AppUserValidation {
	/**
	 * Set through setPsi; every database check below dereferences it.
	 */
	PersistanceServiceInterface psi;
	Log log=LogFactory.getLog(AppUserValidation.class);
	
	public void setPsi(PersistanceServiceInterface psi) {
		this.psi = psi;
	}

	public ActionMessages validateCreate(NhAppUser appUser){
		ActionMessages errors=new ActionMessages();
		NameValue[] filterArray=new NameValue[1];
		// An empty login name is reported, but the uniqueness query below still runs with that
		// empty value.
		if(appUser.getLoginName().equals(""))
			errors.add("error.appUser", new ActionMessage("error.appUser.loginName.required"));
		NameValue filter=new NameValue();
		filter.setName("loginName");
		log.info("appuser name validation: "+appUser.getLoginName().toUpperCase());
		// The name is upper-cased before the lookup, so an input of jdoe is searched as JDOE.
		filter.setValue(appUser.getLoginName().toUpperCase());
		filterArray[0]=filter;
		try {
			// Any total above zero means the login name is taken; if the query throws, the
			// exception is printed and no exists message is added.
			if(psi.query("hibernate-mwapp.cfg.xml","FROM NhAppUser u where u.loginName=:loginName", filterArray, 0, 0).getTotal()>0)
				errors.add("error.appUser", new ActionMessage("error.appUser.loginName.exists"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Shared-check messages are appended after the create-only ones, so all problems are
		// reported together.
		ActionMessages messagesValidation=this.commonValidation(appUser);
		if(!messagesValidation.isEmpty())
			errors.add(messagesValidation);
		if(errors.size()>0)
			log.info("appuser crate validation end with error");
		else
			log.info("appuser crate validation end with no error");
		return errors;
	}
	
	
	/**
	 * Edit skips both login-name checks and applies only the shared ones.
	 */
	public ActionMessages validateEdit(NhAppUser appUser){
		ActionMessages errors=new ActionMessages();
		
		ActionMessages messagesValidation=this.commonValidation(appUser);
		if(!messagesValidation.isEmpty())
			errors.add(messagesValidation);
		if(errors.size()>0)
			log.info("appuser edit validation end with error");
		else
			log.info("appuser edit validation end with no error");
		return errors;
	}
	
	private ActionMessages commonValidation(NhAppUser appUser){
		ActionMessages errors=new ActionMessages();
		NameValue[] filterArray=new NameValue[1];
		NameValue filter=new NameValue();
		if(appUser.getFirstName().equals(""))
			errors.add("error.appUser", new ActionMessage("error.appUser.firstName.required"));
		
		// Without a biller, the biller lookup and the biller-group check are both skipped.
		if(appUser.getBiller()!=null){
			filter=new NameValue();
			filter.setName("code");
			filter.setValue(appUser.getBiller().getCode());
			filterArray[0]=filter;
			try {
				NhBiller biller=(NhBiller)psi.queryUnique("hibernate-mwapp.cfg.xml", "FROM NhBiller b WHERE b.code=:code", filterArray);
				if(biller==null){
					errors.add("error.appUser", new ActionMessage("error.appUser.biller.notexists"));
				}else{
					// A biller group id of 0 skips the group check.
					if(appUser.getBillerGroup() != 0) {
						// the selected biller group must be active and belong to the same biller
						filterArray = new NameValue[1];
						NameValue billerFilter = new NameValue();
						billerFilter = new NameValue();
						billerFilter.setName("id");
						billerFilter.setValue(appUser.getBillerGroup());
						filterArray[0] = billerFilter;
						log.info("Selected Biller Group " + appUser.getBillerGroup());
						// The group must exist with status ACTIVE and its biller's code must equal
						// the user's biller code; either failure gives the same invalid message.
						NhBillerGroup billerGroup = (NhBillerGroup) psi.queryUnique("hibernate-mwapp.cfg.xml", "FROM NhBillerGroup bg WHERE bg.status='ACTIVE' AND bg.id=:id", filterArray);
						if(billerGroup == null){
							errors.add("error.appUser", new ActionMessage("error.appUser.billerGroup.invalid"));
						}else{
							if(!billerGroup.getBiller().getCode().equals(appUser.getBiller().getCode()))
								errors.add("error.appUser", new ActionMessage("error.appUser.billerGroup.invalid"));
						}	
					}
				}
			} catch (Exception e) {
				// A lookup exception is printed and swallowed, so the messages gathered so far are
				// returned without the remaining checks.
				e.printStackTrace();
			}
		}
		return errors;
	}
}
