<%@ include file="/pages/common/header.jsp" %>
<c:set var="conn" value="${sessionScope.dbConnection}"/>
<h2>Edit database connection</h2>
<form name="databaseConnection" method="post" action="databaseConnection.do">
  <input type="hidden" name="action" value="edit_ok"/>
  <input type="hidden" name="dbconnectionPk" value="<c:out value='${conn.dbconnectionPk}'/>"/>
  <table>
    <tr><td>DSN</td><td><input type="text" name="dsn" value="<c:out value='${conn.dsn}'/>"/></td></tr>
    <tr><td>JDBC driver</td><td><input type="text" name="jdbcDriver" value="<c:out value='${conn.jdbcDriver}'/>"/></td></tr>
    <tr><td>JDBC URL</td><td><input type="text" name="jdbcUrl" size="60" value="<c:out value='${conn.jdbcUrl}'/>"/></td></tr>
    <tr><td>Login name</td><td><input type="text" name="loginName" value="<c:out value='${conn.loginName}'/>"/></td></tr>
    <tr><td>Password</td><td><input type="password" name="password" value="<c:out value='${conn.password}'/>"/></td></tr>
  </table>
  <input type="submit" value="Save"/> <a href="databaseConnection.do?action=list">Cancel</a>
</form>
<%@ include file="/pages/common/footer.jsp" %>
