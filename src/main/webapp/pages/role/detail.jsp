<%@ include file="/pages/common/header.jsp" %>
<h2>Role detail</h2>
<table border="1">
  <tr><th>Id</th><td><c:out value="${role.id}"/></td></tr>
  <tr><th>Name</th><td><c:out value="${role.name}"/></td></tr>
  <tr><th>Type</th><td><c:out value="${role.type}"/></td></tr>
  <tr><th>Status</th><td><c:out value="${role.status}"/></td></tr>
  <tr><th>Modified by</th><td><c:out value="${role.modifiedBy}"/></td></tr>
  <tr><th>Modified</th><td><fmt:formatDate value="${role.timestamp.time}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
</table>
<h3>Privileges</h3>
<table border="1">
  <tr><th>Id</th><th>Name</th><th>Path</th></tr>
  <c:forEach var="p" items="${role.privileges}">
  <tr><td><c:out value="${p.id}"/></td><td><c:out value="${p.name}"/></td><td><c:out value="${p.path}"/></td></tr>
  </c:forEach>
</table>
<p>
<a href="role.do?action=edit_search&idSearch=<c:out value='${role.id}'/>">Edit</a> |
<c:choose>
  <c:when test="${role_status == 'ACTIVE'}"><a href="role.do?action=update_status&status=INACTIVE&id=<c:out value='${role.id}'/>">Deactivate</a></c:when>
  <c:otherwise><a href="role.do?action=update_status&status=ACTIVE&id=<c:out value='${role.id}'/>">Activate</a></c:otherwise>
</c:choose>
| <a href="role.do?action=list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
