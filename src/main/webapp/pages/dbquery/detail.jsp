<%@ include file="/pages/common/header.jsp" %>
<h2>Database query detail</h2>
<table border="1">
  <tr><th>Id</th><td><c:out value="${dbquery.id}"/></td></tr>
  <tr><th>Query</th><td><pre><c:out value="${dbquery.query}"/></pre></td></tr>
  <tr><th>Modified by</th><td><c:out value="${dbquery.modifiedBy}"/></td></tr>
  <tr><th>Modified</th><td><fmt:formatDate value="${dbquery.timestamp.time}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
</table>
<p><a href="dbquery.do?action=edit_search&idSearch=<c:out value='${dbquery.id}'/>">Edit</a> | <a href="dbquery.do?action=list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
