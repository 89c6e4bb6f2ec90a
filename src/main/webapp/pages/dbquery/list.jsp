<%@ include file="/pages/common/header.jsp" %>
<h2>Database query</h2>
<form name="dbquery" method="get" action="dbquery.do">
  <input type="hidden" name="action" value="list"/>
  Id <input type="text" name="dbquery_id_filter" value="<c:out value='${sessionScope.dbquery_id_filter}'/>"/>
  Query <input type="text" name="dbquery_query_filter" value="<c:out value='${sessionScope.dbquery_query_filter}'/>"/>
  <input type="hidden" name="start" value="0"/>
  <input type="submit" value="Search"/>
  <a href="dbquery.do?action=list&clear=true">Clear</a> | <a href="dbquery.do?action=create">Add query</a>
</form>
<table border="1">
  <tr>
    <th>Id <a href="dbquery.do?action=list&dbquery_fieldOrder=dbquery.id&dbquery_orderType=asc">&#9650;</a><a href="dbquery.do?action=list&dbquery_fieldOrder=dbquery.id&dbquery_orderType=desc">&#9660;</a></th>
    <th>Query <a href="dbquery.do?action=list&dbquery_fieldOrder=dbquery.query&dbquery_orderType=asc">&#9650;</a><a href="dbquery.do?action=list&dbquery_fieldOrder=dbquery.query&dbquery_orderType=desc">&#9660;</a></th>
    <th></th>
  </tr>
  <c:forEach var="item" items="${dbqueryList}">
  <tr>
    <td><a href="dbquery.do?action=detail&id=<c:out value='${item.id}'/>"><c:out value="${item.id}"/></a></td>
    <td><c:out value="${item.query}"/></td>
    <td><a href="dbquery.do?action=edit_search&idSearch=<c:out value='${item.id}'/>">Edit</a></td>
  </tr>
  </c:forEach>
</table>
<p>${paging}</p>
<p>${pagingItem}</p>
<%@ include file="/pages/common/footer.jsp" %>
