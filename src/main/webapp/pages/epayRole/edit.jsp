<%@ include file="/pages/common/header.jsp" %>
<h2>Edit ePayment role</h2>
<form name="nhroleSearch" method="get" action="epayRole.do">
  <input type="hidden" name="action" value="edit_search"/>
  Code <input type="text" name="codeSearch" value="<c:out value='${nhrole.code}'/>"/> <input type="submit" value="Find"/>
</form>
<form name="nhrole" method="post" action="epayRole.do">
  <input type="hidden" name="action" value="edit_ok"/>
  <table>
    <tr><td>Code</td><td><input type="text" name="code" value="<c:out value='${nhrole.code}'/>" readonly="readonly"/></td></tr>
    <tr><td>Name</td><td><input type="text" name="name" value="<c:out value='${nhrole.name}'/>"/></td></tr>
    <tr><td valign="top">Privileges</td><td><c:set var="privilegeChoices" value="${nhprivilegesSetList}"/><%@ include file="/pages/epayRole/privileges.jsp" %></td></tr>
  </table>
  <input type="submit" value="Save"/> <a href="epayRole.do?action=list">Cancel</a>
</form>
<%@ include file="/pages/common/footer.jsp" %>
