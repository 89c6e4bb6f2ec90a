package id.co.zenlabex.shared;

import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ePayment.NhBillerGroup;

/**
 * The biller-group helpers: the group list and the descendant check stand in RekonConfigUtil.
 */
public class BillerGroupUtil extends RekonConfigUtil {

	/**
	 * The ACTIVE groups of a biller as an XML tree: {@code <billerGroups biller="..">} holding a
	 * {@code <billerGroup id code name>} element per root group, each holding its children.
	 */
	public static String getBillerGroupTree(PersistanceServiceInterface psi, String biller) throws Exception {
		id.co.zenlabex.service.List billerGroupList = psi.query("hibernate-mwapp.cfg.xml",
				"FROM NhBillerGroup WHERE biller.code = :biller AND status = :status ORDER BY id ASC",
				"biller=" + biller + ";status=ACTIVE", 0, 0);
		// A null list gives an empty billerGroups element.
		Object[] groups = billerGroupList == null ? new Object[0] : billerGroupList.getItems();
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<billerGroups biller=\"").append(xml(biller)).append("\">");
		// Roots are the groups with no parent. A group whose parent is not in the list, such as
		// one under an inactive group, is never written, and neither are its children.
		appendChildren(sb, groups, null);
		return sb.append("</billerGroups>").toString();
	}

	/**
	 * Scans the whole list once per written group; siblings come out in the query's id order.
	 */
	private static void appendChildren(StringBuilder sb, Object[] groups, Long parentId) {
		for (Object item : groups) {
			NhBillerGroup group = (NhBillerGroup) item;
			Long groupParent = group.getParent() == null ? null : group.getParent().getId();
			if (parentId == null ? groupParent == null : parentId.equals(groupParent)) {
				sb.append("<billerGroup id=\"").append(group.getId()).append("\" code=\"").append(xml(group.getCode()))
						.append("\" name=\"").append(xml(group.getName())).append("\">");
				appendChildren(sb, groups, group.getId());
				sb.append("</billerGroup>");
			}
		}
	}

	private static String xml(String value) {
		// The & is replaced first so that the entities added after it are not escaped again: A<B&C
		// becomes A&lt;B&amp;C. Null gives an empty string.
		return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}
}
