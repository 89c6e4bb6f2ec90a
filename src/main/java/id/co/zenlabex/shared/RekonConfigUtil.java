/*
 * Builds the data behind biller-group and reconciliation setup screens. getBillerGroupList loads a
 * biller's active groups and flattens their parent/child tree into a depth-first list of maps,
 * where each child's longName holds its full " - "-joined path. getReconProcessTree and
 * getChannelReconProcessTree query a channel's recon processes and return HTML table markup. Under
 * each process they nest either a table of its stored recon actions or an entry row for adding
 * one. The entry row fills its dropdowns from Attribute records and reads working objects from the
 * HTTP session under keys ending in a timestamp. checkParentIsDescendant walks the group hierarchy
 * with one query per visited group.
 */
package id.co.zenlabex.shared;

import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ePayment.NhBillerGroup;
import id.co.zenlabex.service.mwapp.Attribute;
import id.co.zenlabex.service.rekon.Channel;
import id.co.zenlabex.service.rekon.ReconAction;
import id.co.zenlabex.service.rekon.ReconProcess;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * Static helpers with no state of their own. Each query goes through the
 * PersistanceServiceInterface passed in, naming a Hibernate config file, an HQL string and a
 * filter string or null.
 */
public class RekonConfigUtil {

	// Logger
	private static Logger log = Logger.getLogger(Util.class);
	
	/**
	 * Roots come out in query order, each followed at once by all its descendants. For root A (id
	 * 1), child B (parent 1) and grandchild C (parent B), the longNames are "A", "A - B" and "A -
	 * B - C". A group whose parent is not in the result set is neither a root nor reached from
	 * one, so it is left out.
	 */
	public static List<Map<String, Object>> getBillerGroupList(PersistanceServiceInterface psi, String nhAppUserBiller) throws Exception {
		List<Map<String, Object>> billerGroupMapList = new LinkedList();
		
		try {

			Map<String, Object> billerGroupMap = null;
			// The filter keys biller and status match the :biller and :status parameters in the
			// HQL below.
			String nhBillerGroup_filterStr = new StringBuilder(
					"biller=").append(nhAppUserBiller).append(";status=").append("ACTIVE").toString();
			
			id.co.zenlabex.service.List billerGroupList = psi.query("hibernate-mwapp.cfg.xml", 
					"FROM NhBillerGroup WHERE " 
							+ "biller.code = :biller AND status = :status",
					nhBillerGroup_filterStr, 
					0, 0);
	
			// With no items the empty list is returned, never null.
			if (billerGroupList.getItems() != null) {
				Object[] billerGroupArray = billerGroupList.getItems();

				NhBillerGroup billerGroup = null;
				for (int i=0; i<billerGroupArray.length; i++) {
					billerGroup = (NhBillerGroup)billerGroupArray[i];
					
					// Only top-level groups start a branch. Their children are appended by the
					// helper right after them, so the list stays in tree order.
					if (billerGroup.getParent() == null) {
						billerGroupMap = new HashMap();
						billerGroupMap.put("id", billerGroup.getId());
						billerGroupMap.put("code", billerGroup.getCode());
						billerGroupMap.put("name", billerGroup.getName());
						// A root has no path above it, so its longName is just its name.
						billerGroupMap.put("longName", billerGroup.getName());
						billerGroupMapList.add(billerGroupMap);
						
						getBillerGroupChildren(billerGroupMapList, billerGroupArray, billerGroup.getId(), billerGroup.getName());
					}
				}
				return billerGroupMapList;
			} else {
				return billerGroupMapList;
			}

		} catch (Exception e) {
			// Any failure is logged and rethrown as an unchecked exception that carries the
			// original as its cause.
			log.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	/**
	 * Scans the whole array on every call and appends matches to the shared list in place. The
	 * parent links must hold no cycle: a group that was its own ancestor would recurse until the
	 * stack overflows.
	 */
	private static void getBillerGroupChildren(List<Map<String, Object>> billerGroupMapList, 
			Object[] billerGroupArray, Long parentId, String parentLongName) throws Exception {
		Map<String, Object> billerGroupMap = null;
		NhBillerGroup billerGroup = null;
		
		for (int i=0; i<billerGroupArray.length; i++) {
			billerGroup = (NhBillerGroup)billerGroupArray[i];
			
			// Ids are compared by long value, so distinct Long objects with equal values still
			// match. parentId must not be null.
			if (billerGroup.getParent() != null && billerGroup.getParent().getId().longValue() == parentId.longValue()) {
				billerGroupMap = new HashMap();
				billerGroupMap.put("id", billerGroup.getId());
				billerGroupMap.put("code", billerGroup.getCode());
				billerGroupMap.put("name", billerGroup.getName());
				billerGroupMap.put("longName", parentLongName + " - " + billerGroup.getName());
				billerGroupMapList.add(billerGroupMap);
				
				// The child's path becomes the prefix for its own children, so the path grows one
				// " - name" per level.
				getBillerGroupChildren(billerGroupMapList, billerGroupArray, billerGroup.getId(), parentLongName + " - " + billerGroup.getName());
			}
		}
	}
	
	/**
	 * Returns an empty string when the query yields no items. Otherwise it returns one outer table
	 * with a header row and two rows per process.
	 */
	public static String getReconProcessTree(PersistanceServiceInterface psi, String channelFk) throws Exception {
		StringBuffer sb = new StringBuffer();
		
		try {

			id.co.zenlabex.service.List reconProcessList = psi.query("hibernate-mwrecon.cfg.xml", 
				"FROM ReconProcess reconProcess WHERE reconProcess.channelFk = '" + String.valueOf(channelFk).replace("'", "''") + "'", 
				null, 
				0, 0);
	
			if (reconProcessList.getItems() != null) {
				Object[] reconProcessArray = reconProcessList.getItems();
				
				ReconProcess reconProcess = null;

				sb.append("<table width=\"100%\" border=\"0\" cellspacing=\"1\" cellpadding=\"2\" bgcolor=\"#CCCCCC\">");
			    sb.append("<tr bgcolor=\"#FFFFFF\">");
				sb.append("<td align=\"center\" BGCOLOR=\"#b1ccf8\">").append("<B><FONT COLOR=\"#000000\" SIZE=\"1px\">")
					.append("PROCESS").append("</FONT></B>").append("</td>");
				sb.append("<td align=\"center\" BGCOLOR=\"#b1ccf8\">").append("<B><FONT COLOR=\"#000000\" SIZE=\"1px\">")
					.append("TIME").append("</FONT></B>").append("</td>");
				sb.append("</tr>");
				
				for (int i=0; i<reconProcessArray.length; i++) {
					reconProcess = (ReconProcess)reconProcessArray[i];
					
					sb.append("<tr bgcolor=\"#FFFFFF\">");
					sb.append("<td>");
					sb.append("&nbsp;");
					sb.append(reconProcess.getReconProcess());
					sb.append("</td>");
					sb.append("<td>");
					sb.append("&nbsp;");
					sb.append(reconProcess.getStartRecon());
					sb.append("</td>");
					sb.append("</tr>");
					
					sb.append("<tr bgcolor=\"#FFFFFF\">");
					sb.append("<td colspan=\"2\">");
					// The second row of each process is one cell spanning both columns, into which
					// the helper writes that process's actions as a nested table.
					getReconActionTree(psi, sb, reconProcessArray, reconProcess.getReconProcessPk(), 0);
					
					sb.append("</td>");
					sb.append("</tr>");
				}
				
				sb.append("</table>");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}

		return sb.toString();
	}
	
	/**
	 * Runs one query per process. If there are no items it writes nothing, so the spanning cell
	 * stays empty. Exceptions reach the caller, which logs and wraps them.
	 */
	private static void getReconActionTree(PersistanceServiceInterface psi, StringBuffer sb, 
			Object[] reconProcessArray, String parentId, long level) throws Exception {
		
		id.co.zenlabex.service.List reconActionList = psi.query("hibernate-mwrecon.cfg.xml", 
				"FROM ReconAction reconAction WHERE reconAction.reconprocessFk = '" + parentId + "' ", 
				null, 
				0, 0);
		
		if (reconActionList.getItems() != null) {
			Object[] reconActionArray = reconActionList.getItems();
			
			ReconAction reconAction = null;
			
			sb.append("<table width=\"100%\" border=\"0\" cellspacing=\"1\" cellpadding=\"2\" bgcolor=\"#CCCCCC\">");
		    sb.append("<tr bgcolor=\"#FFFFFF\">");
			sb.append("<td width=\"5%\" align=\"center\" BGCOLOR=\"#dedede\" MARGIN=\"0px\">").append("</td>");
			sb.append("<td width=\"10%\" align=\"center\" BGCOLOR=\"#dedede\" MARGIN=\"0px\">").append("<B><FONT COLOR=\"#000000\" SIZE=\"2px\">")
				.append("Step").append("</FONT></B>").append("</td>");
			sb.append("<td width=\"15%\" align=\"center\" BGCOLOR=\"#dedede\" MARGIN=\"0px\">").append("<B><FONT COLOR=\"#000000\" SIZE=\"2px\">")
				.append("Type").append("</FONT></B>").append("</td>");
			sb.append("<td width=\"15%\" align=\"center\" BGCOLOR=\"#dedede\" MARGIN=\"0px\">").append("<B><FONT COLOR=\"#000000\" SIZE=\"2px\">")
				.append("Schedule").append("</FONT></B>").append("</td>");
			sb.append("<td width=\"30%\" align=\"center\" BGCOLOR=\"#dedede\" MARGIN=\"0px\">").append("<B><FONT COLOR=\"#000000\" SIZE=\"2px\">")
				.append("Description").append("</FONT></B>").append("</td>");
			sb.append("<td width=\"5%\" align=\"center\" BGCOLOR=\"#dedede\" MARGIN=\"0px\">").append("</td>");
			sb.append("</tr>");
			
			for (int i=0; i<reconActionArray.length; i++) {
				reconAction = (ReconAction)reconActionArray[i];
				
				sb.append("<tr bgcolor=\"#FFFFFF\">");
				sb.append("<td width=\"5%\">").append("</td>");
				sb.append("<td width=\"10%\">");
				sb.append("&nbsp;");
				sb.append(reconAction.getReconStep());
				sb.append("</td>");
				sb.append("<td width=\"15%\">");
				sb.append("&nbsp;");
				// The recon type and schedule type must both be set, or a NullPointerException
				// aborts the whole tree.
				sb.append(reconAction.getRecontypeFk().getName());
				sb.append("</td>");
				sb.append("<td width=\"15%\">");
				sb.append("&nbsp;");
				sb.append(reconAction.getScheduletypeFk().getName());
				sb.append("</td>");
				sb.append("<td width=\"30%\">");
				sb.append("&nbsp;");
				// The description goes through Util.forXML before it enters the markup.
				sb.append(Util.forXML(reconAction.getReconDesc()));
				sb.append("</td>");
				sb.append("<td width=\"5%\" align=\"center\">");
				// The detail icon passes the action's primary key as a quoted string to the page's
				// doLoadDetailReconAction function.
				sb.append("<a href=\"#\"><img src=\"./images/detail.gif\" border=\"0\" onclick=\"javascript:doLoadDetailReconAction('");
				sb.append(reconAction.getReconActionPk());
				sb.append("');\" alt=\"detail action\"></a>");
				sb.append("</td>");
				sb.append("</tr>");
			}
			
			sb.append("</table>");
		}
	}

	
/**
 * Same outer table as getReconProcessTree, but each process row is followed by the add-entry rows
 * from getReconActionAdd instead of stored actions.
 */
public static String getChannelReconProcessTree(PersistanceServiceInterface psi, Long channelFk, HttpServletRequest request) throws Exception {
		
		StringBuffer sb = new StringBuffer();
		
		try {

			id.co.zenlabex.service.List reconProcessList = psi.query("hibernate-mwrecon.cfg.xml", 
				"FROM ReconProcess reconProcess WHERE reconProcess.channelFk = '" + channelFk + "' ", 
				null, 
				0, 0);
			
			// The session key is "channel_" plus the current milliseconds, so a clock value of 123
			// gives "channel_123". A new Channel is stored there when none exists.
			String newTs = String.valueOf(System.currentTimeMillis());
			Channel channel = (Channel)request.getSession().getAttribute("channel_" + newTs);
			if(channel == null) {
				channel = new Channel();
				request.getSession().setAttribute("channel_" + newTs, channel);
			}
			
			request.getSession().setAttribute("channel_" + newTs, channel);
			
			
	
			if (reconProcessList.getItems() != null) {
				Object[] reconProcessArray = reconProcessList.getItems();
				
				ReconProcess reconProcess = null;
				
				sb.append("<table width=\"100%\" border=\"0\" cellspacing=\"1\" cellpadding=\"2\" bgcolor=\"#CCCCCC\">");
			    sb.append("<tr bgcolor=\"#FFFFFF\">");
				sb.append("<td align=\"center\" BGCOLOR=\"#b1ccf8\">").append("<B><FONT COLOR=\"#000000\" SIZE=\"1px\">")
					.append("PROCESS").append("</FONT></B>").append("</td>");
				sb.append("<td align=\"center\" BGCOLOR=\"#b1ccf8\">").append("<B><FONT COLOR=\"#000000\" SIZE=\"1px\">")
					.append("TIME").append("</FONT></B>").append("</td>");
				sb.append("</tr>");
				
				for (int i=0; i<reconProcessArray.length; i++) {
					reconProcess = (ReconProcess)reconProcessArray[i];
					sb.append("<tr bgcolor=\"#FFFFFF\">");
					// Each process row carries a reconProcessFk input that holds the process's
					// primary key.
					sb.append("<input type=\"text\" name=\"reconProcessFk\"/ value=\""+reconProcess.getReconProcessPk()+"\">");
					sb.append("<td>");
					sb.append("&nbsp;");
					sb.append(reconProcess.getReconProcess());
					sb.append("</td>");
					sb.append("<td>");
					sb.append("&nbsp;");
					sb.append(reconProcess.getStartRecon());
					sb.append("</td>");
					sb.append("</tr>");
					
					// The helper's table is appended straight after the process row, with no row
					// or cell wrapped around it.
					getReconActionAdd(psi, sb, reconProcessArray, reconProcess.getReconProcessPk(), request, 0);
				}
				
				sb.append("</table>");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}

		return sb.toString();
	}

	/**
	 * Builds, in order, a header row, a row showing the session working set's steps, and an input
	 * row. The input row has a step field, recon type and schedule type selects, a description
	 * field and an Add button. Failures inside are caught here and not rethrown, so the markup
	 * keeps whatever was appended before the failure.
	 */
	private static void getReconActionAdd(PersistanceServiceInterface psi, 
			StringBuffer sb, Object[] reconProcessArray, String parentId, HttpServletRequest request, long level) throws Exception {
		
		try {
			
			// The page's working set is read under the ts the request names; without one a new key is made.
			String newTs = request.getParameter("ts") != null ? request.getParameter("ts") : String.valueOf(System.currentTimeMillis());
			// The ts parameter lets repeated requests from one page reach the same Channel and
			// reconProcesses_ entries in the session.
			Channel channel = (Channel)request.getSession().getAttribute("channel_" + newTs);
			if(channel == null) {
				channel = new Channel();
				request.getSession().setAttribute("channel_" + newTs, channel);
			}
			
			request.getSession().setAttribute("channel_" + newTs, channel);
			
			
			sb.append("<table width=\"100%\" border=\"0\" cellspacing=\"1\" cellpadding=\"2\" bgcolor=\"#CCCCCC\">");
			
		    sb.append("<tr bgcolor=\"#FFFFFF\">");
			sb.append("<td width=\"5%\" align=\"center\" BGCOLOR=\"#dedede\" MARGIN=\"0px\">").append("</td>");
			sb.append("<td width=\"10%\" align=\"center\" BGCOLOR=\"#dedede\" MARGIN=\"0px\">").append("<B><FONT COLOR=\"#000000\" SIZE=\"2px\">")
				.append("Step").append("</FONT></B>").append("</td>");
			sb.append("<td width=\"20%\" align=\"center\" BGCOLOR=\"#dedede\" MARGIN=\"0px\">").append("<B><FONT COLOR=\"#000000\" SIZE=\"2px\">")
				.append("Type").append("</FONT></B>").append("</td>");
			sb.append("<td width=\"20%\" align=\"center\" BGCOLOR=\"#dedede\" MARGIN=\"0px\">").append("<B><FONT COLOR=\"#000000\" SIZE=\"2px\">")
				.append("Schedule").append("</FONT></B>").append("</td>");
			sb.append("<td width=\"30%\" align=\"center\" BGCOLOR=\"#dedede\" MARGIN=\"0px\">").append("<B><FONT COLOR=\"#000000\" SIZE=\"2px\">")
				.append("Description").append("</FONT></B>").append("</td>");
			sb.append("<td width=\"15%\" align=\"center\" BGCOLOR=\"#dedede\" MARGIN=\"0px\">").append("</td>");
			sb.append("</tr>");
	
			sb.append("<tr bgcolor=\"#FFFFFF\">");
			// This cell spans the six header columns.
			sb.append("<td colspan=\"6\"></td>");
			// The steps of the working set's recon process, stored there by earlier adds, are shown
			// under that process.
			ReconProcess reconProcesses = (ReconProcess)request.getSession().getAttribute("reconProcesses_" + newTs);
			if(reconProcesses != null && reconProcesses.getReconActionsArr() != null && parentId.equals(reconProcesses.getReconProcessPk())) {
				ReconAction[] reconActionsArray = reconProcesses.getReconActionsArr();
				for(int j=0; j < reconActionsArray.length; j++) {
					ReconAction reconActions = reconActionsArray[j];
					sb.append(reconActions.getReconStep());
					
					log.info("reconActions.getReconStep() ???????????????????????"+reconActions.getReconStep());
				}
			}	
			
			sb.append("</tr>");
			
		
			// One ORDER BY is shared by both Attribute queries, so each dropdown lists its options
			// sorted by name, A to Z.
			String order = "attribute.name ASC";
			
			sb.append("<tr bgcolor=\"#FFFFFF\">");
			sb.append("<td width=\"5%\" MARGIN=\"0px\">");
			sb.append("</td>");
			sb.append("<td width=\"10%\" MARGIN=\"0px\">");
			// The field names reconStep, recontypeFk, scheduletypeFk and reconDesc are the form
			// parameter names this row submits.
			sb.append("<input type=\"text\" name=\"reconStep\" size=\"" + "10" + "\">");
			sb.append("</td>");
			
			// The recon_type attributes fill the Type select.
			id.co.zenlabex.service.List reconTypeList = psi.query("hibernate-mwapp-config.cfg.xml",
					"FROM Attribute attribute " + 
					"WHERE 1=1 AND attribute.type='recon_type' " +
					"ORDER BY " + order,
					null, 0, 0);
			
			// Unlike the other queries, this result is read without a null check on the list. Only
			// the items array is tested below.
			Object[] reconTypeItems = reconTypeList.getItems();
			
			sb.append("<td width=\"20%\" MARGIN=\"0px\">");
			sb.append("<select name=\"" + "recontypeFk" + "\">");
			// The first option has an empty value and stands for no choice. Every later option's
			// value is an attribute id.
			sb.append("<option value=\"" + "" + "\">");
			sb.append("-- Pilih Salah Satu --");
			sb.append("</option>");
			if (reconTypeItems != null) {
				Attribute attribute = null;
				for (int k=0; k<reconTypeItems.length; k++) {
					attribute = (Attribute)reconTypeItems[k];
					sb.append("<option value=\"" + attribute.getId() + "\">");
					sb.append(attribute.getName());
					sb.append("</option>");
				}
			}
			sb.append("</select>");
			sb.append("</td>");
			
			// The schedule_type attributes fill the Schedule select in the same way.
			id.co.zenlabex.service.List scheduleTypeList = psi.query("hibernate-mwapp-config.cfg.xml",
					"FROM Attribute attribute " + 
					"WHERE 1=1 AND attribute.type='schedule_type' " +
					"ORDER BY " + order,
					null, 0, 0);
			
			Object[] scheduleTypeItems = scheduleTypeList.getItems();
			
			sb.append("<td width=\"20%\" MARGIN=\"0px\">");
			sb.append("<select name=\"" + "scheduletypeFk" + "\">");
			sb.append("<option value=\"" + "" + "\">");
			sb.append("-- Pilih Salah Satu --");
			sb.append("</option>");
			if (scheduleTypeItems != null) {
				Attribute attribute = null;
				for (int k=0; k<scheduleTypeItems.length; k++) {
					attribute = (Attribute)scheduleTypeItems[k];
					sb.append("<option value=\"" + attribute.getId() + "\">");
					sb.append(attribute.getName());
					sb.append("</option>");
				}
			}
			sb.append("</select>");
			sb.append("</td>");
			sb.append("<td width=\"30%\" MARGIN=\"0px\">");
			sb.append("<input type=\"text\" name=\"reconDesc\" size=\"" + "50" + "\">");
			sb.append("</td>");
			sb.append("<td width=\"15%\" align=\"center\" MARGIN=\"0px\">");
			// The Add button calls the page's doAddReconAction with an empty string.
			sb.append("<input type=\"button\" name=\"addReconProcessBtn\" value=\"Add\" onclick=\"javascript:doAddReconAction('');\">");
			sb.append("</td>");
			sb.append("</tr>");
			
			sb.append("</table>");

		} catch (Exception e) {
			
		}

	}
	
	// Walks the children of the given group recursively and reports whether parentId is among its descendants
	public static boolean checkParentIsDescendant(PersistanceServiceInterface psi, Long id, Long parentId) throws Exception {
		
		// Depth-first, one query per visited group, returning true at the first match. For groups
		// 1 to 2 to 3 (3 is a child of 2, 2 a child of 1), checking id 1 for parentId 3 finds
		// child 2 and recurses into it. That call finds 3 and returns true. With id equal to
		// parentId the result is true only if the group appears among its own descendants.
		try {

			// The filter key parent matches the :parent parameter in the HQL below.
			String nhBillerGroup_filterStr = new StringBuilder(
					"parent=").append(id).toString();

			id.co.zenlabex.service.List billerGroupList = psi.query("hibernate-mwapp.cfg.xml", 
					"FROM NhBillerGroup WHERE " 
							+ "parent.id = :parent",
					nhBillerGroup_filterStr, 
					0, 0);
	
			// A group with no children yields false at once, which ends that branch of the search.
			if (billerGroupList.getItems() != null) {
				Object[] billerGroupArray = billerGroupList.getItems();

				NhBillerGroup billerGroup = null;
				for (int i=0; i<billerGroupArray.length; i++) {
					billerGroup = (NhBillerGroup)billerGroupArray[i];
					
					if (billerGroup.getId().longValue() == parentId.longValue()) {
						return true;
					}
					
					if (checkParentIsDescendant(psi, billerGroup.getId(), parentId)) {
						return true;
					}
				}
				return false;
			} else {
				return false;
			}

		} catch (Exception e) {
			// Failures anywhere in the recursion are logged at the level where they occur and
			// rethrown as unchecked exceptions.
			log.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}
	}
}
