<%@ include file="/pages/common/header.jsp" %>
<h2>Database connection</h2>
<form name="dbconn" method="get" action="dbconn.do">
  <input type="hidden" name="action" value="list"/>
  Id <input type="text" name="dbconn_id_filter" value="<c:out value='${sessionScope.dbconn_id_filter}'/>"/>
  Driver <input type="text" name="dbconn_driver_filter" value="<c:out value='${sessionScope.dbconn_driver_filter}'/>"/>
  Schema <input type="text" name="dbconn_schema_filter" value="<c:out value='${sessionScope.dbconn_schema_filter}'/>"/>
  <input type="hidden" name="start" value="0"/>
  <input type="submit" value="Search"/>
  <a href="dbconn.do?action=list&clear=true">Clear</a> | <a href="dbconn.do?action=create">Add database connection</a>
</form>
<table border="1">
  <tr>
    <th>Id <a href="dbconn.do?action=list&dbconn_fieldOrder=dbconn.id&dbconn_orderType=asc">&#9650;</a><a href="dbconn.do?action=list&dbconn_fieldOrder=dbconn.id&dbconn_orderType=desc">&#9660;</a></th>
    <th>Driver <a href="dbconn.do?action=list&dbconn_fieldOrder=dbconn.driver&dbconn_orderType=asc">&#9650;</a><a href="dbconn.do?action=list&dbconn_fieldOrder=dbconn.driver&dbconn_orderType=desc">&#9660;</a></th>
    <th>URL</th>
    <th>User name</th>
    <th>Schema <a href="dbconn.do?action=list&dbconn_fieldOrder=dbconn.schema&dbconn_orderType=asc">&#9650;</a><a href="dbconn.do?action=list&dbconn_fieldOrder=dbconn.schema&dbconn_orderType=desc">&#9660;</a></th>
    <th></th>
  </tr>
  <c:forEach var="item" items="${dbconnList}">
  <tr>
    <td><a href="dbconn.do?action=detail&id=<c:out value='${item.id}'/>"><c:out value="${item.id}"/></a></td>
    <td><c:out value="${item.driver}"/></td>
    <td><c:out value="${item.url}"/></td>
    <td><c:out value="${item.username}"/></td>
    <td><c:out value="${item.schema}"/></td>
    <td><a href="dbconn.do?action=edit_search&idSearch=<c:out value='${item.id}'/>">Edit</a></td>
  </tr>
  </c:forEach>
</table>
<p>${paging}</p>
<p>${pagingItem}</p>
<%@ include file="/pages/common/footer.jsp" %>
