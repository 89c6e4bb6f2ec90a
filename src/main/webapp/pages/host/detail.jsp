<%@ include file="/pages/common/header.jsp" %>
<h2>Host detail</h2>
<table border="1">
  <tr><th>Id</th><td><c:out value="${host.id}"/></td></tr>
  <tr><th>Host</th><td><c:out value="${host.host}"/></td></tr>
  <tr><th>User name</th><td><c:out value="${host.username}"/></td></tr>
  <tr><th>Context</th><td><c:out value="${host.context}"/></td></tr>
  <tr><th>Modified by</th><td><c:out value="${host.modifiedBy}"/></td></tr>
  <tr><th>Modified</th><td><fmt:formatDate value="${host.timestamp.time}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
</table>
<p><a href="host.do?action=edit_search&idSearch=<c:out value='${host.id}'/>">Edit</a> | <a href="host.do?action=list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
