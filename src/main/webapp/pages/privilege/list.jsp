<%@ include file="/pages/common/header.jsp" %>
<h2>Privilege</h2>
<form name="privilege" method="get" action="privilege.do">
  <input type="hidden" name="action" value="list"/>
  Type <input type="text" name="privilege_type_filter" value="<c:out value='${sessionScope.privilege_type_filter}'/>"/>
  Id <input type="text" name="privilege_id_filter" value="<c:out value='${sessionScope.privilege_id_filter}'/>"/>
  Name <input type="text" name="privilege_name_filter" value="<c:out value='${sessionScope.privilege_name_filter}'/>"/>
  Priority <input type="text" name="privilege_priority_filter" value="<c:out value='${sessionScope.privilege_priority_filter}'/>"/>
  Status <select name="privilege_status">
    <option value="ACTIVE">ACTIVE</option>
    <option value="INACTIVE" <c:if test="${sessionScope.privilege_status == 'INACTIVE'}">selected="selected"</c:if>>INACTIVE</option>
  </select>
  <input type="hidden" name="start" value="0"/>
  <input type="submit" value="Search"/>
  <a href="privilege.do?action=list&clear=true">Clear</a> | <a href="privilege.do?action=create">Add privilege</a>
</form>
<table border="1">
  <tr>
    <th>Type</th>
    <th>Id <a href="privilege.do?action=list&privilege_status=${sessionScope.privilege_status}&privilege_fieldOrder=privilege.id&privilege_orderType=asc">&#9650;</a><a href="privilege.do?action=list&privilege_status=${sessionScope.privilege_status}&privilege_fieldOrder=privilege.id&privilege_orderType=desc">&#9660;</a></th>
    <th>Name <a href="privilege.do?action=list&privilege_status=${sessionScope.privilege_status}&privilege_fieldOrder=privilege.name&privilege_orderType=asc">&#9650;</a><a href="privilege.do?action=list&privilege_status=${sessionScope.privilege_status}&privilege_fieldOrder=privilege.name&privilege_orderType=desc">&#9660;</a></th>
    <th>Path</th>
    <th>Parent</th>
    <th>Priority <a href="privilege.do?action=list&privilege_status=${sessionScope.privilege_status}&privilege_fieldOrder=privilege.priority&privilege_orderType=asc">&#9650;</a><a href="privilege.do?action=list&privilege_status=${sessionScope.privilege_status}&privilege_fieldOrder=privilege.priority&privilege_orderType=desc">&#9660;</a></th>
    <th>Status</th>
    <th></th>
  </tr>
  <c:forEach var="item" items="${privilegeList}">
  <tr>
    <td><c:out value="${item.type}"/></td>
    <td><a href="privilege.do?action=detail&id=<c:out value='${item.id}'/>"><c:out value="${item.id}"/></a></td>
    <td><c:out value="${item.name}"/></td>
    <td><c:out value="${item.path}"/></td>
    <td><c:out value="${item.parent.id}"/></td>
    <td><c:out value="${item.priority}"/></td>
    <td><c:out value="${item.status}"/></td>
    <td><a href="privilege.do?action=edit_search&idSearch=<c:out value='${item.id}'/>">Edit</a></td>
  </tr>
  </c:forEach>
</table>
<p>${paging}</p>
<p>${pagingItem}</p>
<%@ include file="/pages/common/footer.jsp" %>
