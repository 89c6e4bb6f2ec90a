<%@ include file="/pages/common/header.jsp" %>
<h2>Database connection detail</h2>
<table border="1">
  <tr><th>DSN</th><td><c:out value="${dbconnection.dsn}"/></td></tr>
  <tr><th>JDBC driver</th><td><c:out value="${dbconnection.jdbcDriver}"/></td></tr>
  <tr><th>JDBC URL</th><td><c:out value="${dbconnection.jdbcUrl}"/></td></tr>
  <tr><th>Login name</th><td><c:out value="${dbconnection.loginName}"/></td></tr>
  <tr><th>Modified by</th><td><c:out value="${dbconnection.modifiedBy}"/></td></tr>
  <tr><th>Modified</th><td><fmt:formatDate value="${dbconnection.timestamp.time}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
</table>
<p><a href="databaseConnection.do?action=edit_search&dsnSearch=<c:out value='${dbconnection.dsn}'/>">Edit</a> | <a href="databaseConnection.do?action=list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
