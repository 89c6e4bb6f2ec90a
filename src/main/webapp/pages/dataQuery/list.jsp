<%@ include file="/pages/common/header.jsp" %>
<h2>Data query</h2>
<form name="dataQuery" method="get" action="dataQuery.do">
  <input type="hidden" name="action" value="list"/>
  Connection <select name="dataQuery_dbconnectionFk_filter">
    <option value="">-- all --</option>
    <c:forEach var="conn" items="${dbconnectionFkList}">
    <option value="<c:out value='${conn.dbconnectionPk}'/>" <c:if test="${conn.dbconnectionPk == sessionScope.dataQuery_dbconnectionFk_filter}">selected="selected"</c:if>><c:out value="${conn.dsn}"/></option>
    </c:forEach>
  </select>
  Query code <input type="text" name="dataQuery_queryCode_filter" value="<c:out value='${sessionScope.dataQuery_queryCode_filter}'/>"/>
  <input type="hidden" name="start" value="0"/>
  <input type="submit" value="Search"/>
  <a href="dataQuery.do?action=list&clear=true">Clear</a> | <a href="dataQuery.do?action=create">Add data query</a>
</form>
<table border="1">
  <tr>
    <th>Query code <a href="dataQuery.do?action=list&dataQuery_fieldOrder=dataQuery.queryCode&dataQuery_orderType=asc">&#9650;</a><a href="dataQuery.do?action=list&dataQuery_fieldOrder=dataQuery.queryCode&dataQuery_orderType=desc">&#9660;</a></th>
    <th>Connection</th>
    <th>Query</th>
    <th></th>
  </tr>
  <c:forEach var="item" items="${dataQueryList}">
  <tr>
    <td><a href="dataQuery.do?action=detail&dataqueryPk=<c:out value='${item.dataqueryPk}'/>"><c:out value="${item.queryCode}"/></a></td>
    <td><c:out value="${item.dbconnectionFk.dsn}"/></td>
    <td><c:out value="${item.queryLine}"/></td>
    <td><a href="dataQuery.do?action=edit_search&queryCodeSearch=<c:out value='${item.queryCode}'/>">Edit</a></td>
  </tr>
  </c:forEach>
</table>
<p>${paging}</p>
<p>${pagingItem}</p>
<%@ include file="/pages/common/footer.jsp" %>
