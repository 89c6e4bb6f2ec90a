<%@ include file="/pages/common/header.jsp" %>
<h2>ePayment privilege detail</h2>
<table border="1">
  <tr><th>Code</th><td><c:out value="${nhprivilege.code}"/></td></tr>
  <tr><th>Name</th><td><c:out value="${nhprivilege.name}"/></td></tr>
  <tr><th>Type</th><td><c:out value="${nhprivilege.type}"/></td></tr>
  <tr><th>Path</th><td><c:out value="${nhprivilege.path}"/></td></tr>
  <tr><th>Parent</th><td><c:out value="${nhprivilege.parent.code}"/></td></tr>
  <tr><th>Priority</th><td><c:out value="${nhprivilege.priority}"/></td></tr>
  <tr><th>Status</th><td><c:out value="${nhprivilege_status}"/></td></tr>
  <tr><th>Modified by</th><td><c:out value="${nhprivilege.modifiedBy}"/></td></tr>
  <tr><th>Modified</th><td><fmt:formatDate value="${nhprivilege.modifiedDate.time}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
</table>
<p><a href="epayPrivilege.do?action=edit_search&codeSearch=<c:out value='${nhprivilege.code}'/>">Edit</a>
| <c:choose><c:when test="${nhprivilege_status == 'ACTIVE'}"><a href="epayPrivilege.do?action=update_status&code=<c:out value='${nhprivilege.code}'/>&status=INACTIVE">Deactivate</a></c:when>
<c:otherwise><a href="epayPrivilege.do?action=update_status&code=<c:out value='${nhprivilege.code}'/>&status=ACTIVE">Activate</a></c:otherwise></c:choose>
| <a href="epayPrivilege.do?action=list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
