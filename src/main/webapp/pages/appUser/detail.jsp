<%@ include file="/pages/common/header.jsp" %>
<h2>ePayment user detail</h2>
<table border="1">
  <tr><th>User name</th><td><c:out value="${appUser.loginName}"/></td></tr>
  <tr><th>First name</th><td><c:out value="${appUser.firstName}"/></td></tr>
  <tr><th>Last name</th><td><c:out value="${appUser.lastName}"/></td></tr>
  <tr><th>Biller</th><td><c:out value="${biller.code}"/> - <c:out value="${biller.name}"/></td></tr>
  <tr><th>Biller group</th><td><c:out value="${billerGroup.name}"/></td></tr>
  <tr><th>Roles</th><td><c:forEach var="r" items="${appUser.rolesArr}"><c:out value="${r.name}"/> (<c:out value="${r.code}"/>)<br/></c:forEach></td></tr>
  <tr><th>Accounts</th><td><c:forEach var="a" items="${appUser.accountNumbers}"><c:out value="${a.acctno}"/><br/></c:forEach></td></tr>
  <tr><th>Status</th><td><c:out value="${appUser_status}"/></td></tr>
  <tr><th>Modified by</th><td><c:out value="${appUser.modifiedBy}"/></td></tr>
  <tr><th>Modified</th><td><fmt:formatDate value="${appUser.modifiedDate.time}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
</table>
<p><a href="appUser.do?action=edit_search&idSearch=<c:out value='${appUser.loginName}'/>">Edit</a>
| <a href="appUser.do?action=reset_password&loginName=<c:out value='${appUser.loginName}'/>">Reset password</a>
| <c:choose><c:when test="${appUser_status == 'ACTIVE'}"><a href="appUser.do?action=update_status&loginName=<c:out value='${appUser.loginName}'/>&status=INACTIVE">Deactivate</a></c:when>
<c:otherwise><a href="appUser.do?action=update_status&loginName=<c:out value='${appUser.loginName}'/>&status=ACTIVE">Activate (resets the password)</a></c:otherwise></c:choose>
| <a href="appUser.do?action=list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
