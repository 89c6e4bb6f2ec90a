<%@ include file="/pages/common/header.jsp" %>
<h2>Data query detail</h2>
<table border="1">
  <tr><th>Query code</th><td><c:out value="${dataQuery.queryCode}"/></td></tr>
  <tr><th>Connection</th><td><c:out value="${dataQuery.dbconnectionFk.dsn}"/></td></tr>
  <tr><th>Query</th><td><pre><c:out value="${dataQuery.queryLine}"/></pre></td></tr>
  <tr><th>Modified by</th><td><c:out value="${dataQuery.modifiedBy}"/></td></tr>
  <tr><th>Modified</th><td><fmt:formatDate value="${dataQuery.timestamp.time}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
</table>
<p><a href="dataQuery.do?action=edit_search&queryCodeSearch=<c:out value='${dataQuery.queryCode}'/>">Edit</a> | <a href="dataQuery.do?action=list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
