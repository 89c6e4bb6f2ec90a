<%@ include file="/pages/common/header.jsp" %>
<h2>ePayment role detail</h2>
<table border="1">
  <tr><th>Code</th><td><c:out value="${nhrole.code}"/></td></tr>
  <tr><th>Name</th><td><c:out value="${nhrole.name}"/></td></tr>
  <tr><th>Status</th><td><c:out value="${nhrole_status}"/></td></tr>
  <tr><th>Privileges</th><td><c:forEach var="p" items="${nhrole.nhprivilegesArr}"><c:out value="${p.name}"/> (<c:out value="${p.code}"/>)<br/></c:forEach></td></tr>
  <tr><th>Modified by</th><td><c:out value="${nhrole.modifiedBy}"/></td></tr>
  <tr><th>Modified</th><td><fmt:formatDate value="${nhrole.modifiedDate.time}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
</table>
<p><a href="epayRole.do?action=edit_search&codeSearch=<c:out value='${nhrole.code}'/>">Edit</a>
| <c:choose><c:when test="${nhrole_status == 'ACTIVE'}"><a href="epayRole.do?action=update_status&code=<c:out value='${nhrole.code}'/>&status=INACTIVE">Deactivate</a></c:when>
<c:otherwise><a href="epayRole.do?action=update_status&code=<c:out value='${nhrole.code}'/>&status=ACTIVE">Activate</a></c:otherwise></c:choose>
| <a href="epayRole.do?action=list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
