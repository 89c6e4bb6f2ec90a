<%@ include file="/pages/common/header.jsp" %>
<h2>Database connection</h2>
<form name="databaseConnection" method="get" action="databaseConnection.do">
  <input type="hidden" name="action" value="list"/>
  DSN <input type="text" name="databaseConnection_dsn_filter" value="<c:out value='${sessionScope.databaseConnection_dsn_filter}'/>"/>
  JDBC driver <input type="text" name="databaseConnection_jdbcDriver_filter" value="<c:out value='${sessionScope.databaseConnection_jdbcDriver_filter}'/>"/>
  JDBC URL <input type="text" name="databaseConnection_jdbcUrl_filter" value="<c:out value='${sessionScope.databaseConnection_jdbcUrl_filter}'/>"/>
  <input type="hidden" name="start" value="0"/>
  <input type="submit" value="Search"/>
  <a href="databaseConnection.do?action=list&clear=true">Clear</a> | <a href="databaseConnection.do?action=create">Add connection</a>
</form>
<table border="1">
  <tr>
    <th>DSN <a href="databaseConnection.do?action=list&databaseConnection_fieldOrder=dbConnection.dsn&databaseConnection_orderType=asc">&#9650;</a><a href="databaseConnection.do?action=list&databaseConnection_fieldOrder=dbConnection.dsn&databaseConnection_orderType=desc">&#9660;</a></th>
    <th>JDBC driver <a href="databaseConnection.do?action=list&databaseConnection_fieldOrder=dbConnection.jdbcDriver&databaseConnection_orderType=asc">&#9650;</a><a href="databaseConnection.do?action=list&databaseConnection_fieldOrder=dbConnection.jdbcDriver&databaseConnection_orderType=desc">&#9660;</a></th>
    <th>JDBC URL <a href="databaseConnection.do?action=list&databaseConnection_fieldOrder=dbConnection.jdbcUrl&databaseConnection_orderType=asc">&#9650;</a><a href="databaseConnection.do?action=list&databaseConnection_fieldOrder=dbConnection.jdbcUrl&databaseConnection_orderType=desc">&#9660;</a></th>
    <th>Login name</th>
    <th></th>
  </tr>
  <c:forEach var="item" items="${databaseConnectionList}">
  <tr>
    <td><a href="databaseConnection.do?action=detail&dbconnectionPk=<c:out value='${item.dbconnectionPk}'/>"><c:out value="${item.dsn}"/></a></td>
    <td><c:out value="${item.jdbcDriver}"/></td>
    <td><c:out value="${item.jdbcUrl}"/></td>
    <td><c:out value="${item.loginName}"/></td>
    <td><a href="databaseConnection.do?action=edit_search&dsnSearch=<c:out value='${item.dsn}'/>">Edit</a></td>
  </tr>
  </c:forEach>
</table>
<p>${paging}</p>
<p>${pagingItem}</p>
<%@ include file="/pages/common/footer.jsp" %>
