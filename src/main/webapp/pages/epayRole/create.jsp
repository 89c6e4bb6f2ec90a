<%@ include file="/pages/common/header.jsp" %>
<h2>Add ePayment role</h2>
<form name="nhrole" method="post" action="epayRole.do">
  <input type="hidden" name="action" value="create_ok"/>
  <table>
    <tr><td>Code</td><td><input type="text" name="code" value="<c:out value='${nhrole.code}'/>"/></td></tr>
    <tr><td>Name</td><td><input type="text" name="name" value="<c:out value='${nhrole.name}'/>"/></td></tr>
    <tr><td valign="top">Privileges</td><td><c:set var="privilegeChoices" value="${nhPrivilegesSetList}"/><%@ include file="/pages/epayRole/privileges.jsp" %></td></tr>
  </table>
  <input type="submit" value="Save"/> <a href="epayRole.do?action=list">Cancel</a>
</form>
<%@ include file="/pages/common/footer.jsp" %>
