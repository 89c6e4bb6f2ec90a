<%@ include file="/pages/common/header.jsp" %>
<h2>Privilege detail</h2>
<table border="1">
  <tr><th>Id</th><td><c:out value="${privilege.id}"/></td></tr>
  <tr><th>Name</th><td><c:out value="${privilege.name}"/></td></tr>
  <tr><th>Type</th><td><c:out value="${privilege.type}"/></td></tr>
  <tr><th>Path</th><td><c:out value="${privilege.path}"/></td></tr>
  <tr><th>Parent</th><td><c:out value="${privilege.parent.id}"/></td></tr>
  <tr><th>Priority</th><td><c:out value="${privilege.priority}"/></td></tr>
  <tr><th>Status</th><td><c:out value="${privilege.status}"/></td></tr>
  <tr><th>Modified by</th><td><c:out value="${privilege.modifiedBy}"/></td></tr>
  <tr><th>Modified</th><td><fmt:formatDate value="${privilege.timestamp.time}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
</table>
<p>
<a href="privilege.do?action=edit_search&idSearch=<c:out value='${privilege.id}'/>">Edit</a> |
<c:choose>
  <c:when test="${privilege_status == 'ACTIVE'}"><a href="privilege.do?action=update_status&status=INACTIVE&id=<c:out value='${privilege.id}'/>">Deactivate</a></c:when>
  <c:otherwise><a href="privilege.do?action=update_status&status=ACTIVE&id=<c:out value='${privilege.id}'/>">Activate</a></c:otherwise>
</c:choose>
| <a href="privilege.do?action=list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
