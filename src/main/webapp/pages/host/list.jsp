<%@ include file="/pages/common/header.jsp" %>
<h2>Host</h2>
<form name="host" method="get" action="host.do">
  <input type="hidden" name="action" value="list"/>
  Id <input type="text" name="host_id_filter" value="<c:out value='${sessionScope.host_id_filter}'/>"/>
  Host <input type="text" name="host_host_filter" value="<c:out value='${sessionScope.host_host_filter}'/>"/>
  User name <input type="text" name="host_username_filter" value="<c:out value='${sessionScope.host_username_filter}'/>"/>
  <input type="hidden" name="start" value="0"/>
  <input type="submit" value="Search"/>
  <a href="host.do?action=list&clear=true">Clear</a> | <a href="host.do?action=create">Add host</a>
</form>
<table border="1">
  <tr>
    <th>Id <a href="host.do?action=list&host_fieldOrder=host.id&host_orderType=asc">&#9650;</a><a href="host.do?action=list&host_fieldOrder=host.id&host_orderType=desc">&#9660;</a></th>
    <th>Host <a href="host.do?action=list&host_fieldOrder=host.host&host_orderType=asc">&#9650;</a><a href="host.do?action=list&host_fieldOrder=host.host&host_orderType=desc">&#9660;</a></th>
    <th>User name <a href="host.do?action=list&host_fieldOrder=host.username&host_orderType=asc">&#9650;</a><a href="host.do?action=list&host_fieldOrder=host.username&host_orderType=desc">&#9660;</a></th>
    <th>Context</th>
    <th></th>
  </tr>
  <c:forEach var="item" items="${hostList}">
  <tr>
    <td><a href="host.do?action=detail&id=<c:out value='${item.id}'/>"><c:out value="${item.id}"/></a></td>
    <td><c:out value="${item.host}"/></td>
    <td><c:out value="${item.username}"/></td>
    <td><c:out value="${item.context}"/></td>
    <td><a href="host.do?action=edit_search&idSearch=<c:out value='${item.id}'/>">Edit</a></td>
  </tr>
  </c:forEach>
</table>
<p>${paging}</p>
<p>${pagingItem}</p>
<%@ include file="/pages/common/footer.jsp" %>
