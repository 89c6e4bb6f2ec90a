<%@ include file="/pages/common/header.jsp" %>
<h2>Database connection detail</h2>
<table border="1">
  <tr><th>Id</th><td><c:out value="${dbconn.id}"/></td></tr>
  <tr><th>Driver</th><td><c:out value="${dbconn.driver}"/></td></tr>
  <tr><th>URL</th><td><c:out value="${dbconn.url}"/></td></tr>
  <tr><th>User name</th><td><c:out value="${dbconn.username}"/></td></tr>
  <tr><th>Schema</th><td><c:out value="${dbconn.schema}"/></td></tr>
  <tr><th>Modified by</th><td><c:out value="${dbconn.modifiedBy}"/></td></tr>
  <tr><th>Modified</th><td><fmt:formatDate value="${dbconn.timestamp.time}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
</table>
<p><a href="dbconn.do?action=edit_search&idSearch=<c:out value='${dbconn.id}'/>">Edit</a> | <a href="dbconn.do?action=list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
