<%@ include file="/pages/common/header.jsp" %>
<h2>Role</h2>
<form name="role" method="get" action="role.do">
  <input type="hidden" name="action" value="list"/>
  Id <input type="text" name="role_id_filter" value="<c:out value='${sessionScope.role_id_filter}'/>"/>
  Name <input type="text" name="role_name_filter" value="<c:out value='${sessionScope.role_name_filter}'/>"/>
  Type <select name="role_type_filter">
    <option value="">(all)</option>
    <c:forEach var="t" items="${typeList}">
    <option value="<c:out value='${t.name}'/>" <c:if test="${t.name == sessionScope.role_type_filter}">selected="selected"</c:if>><c:out value="${t.name}"/></option>
    </c:forEach>
  </select>
  Status <select name="role_status">
    <option value="ACTIVE">ACTIVE</option>
    <option value="INACTIVE" <c:if test="${sessionScope.role_status == 'INACTIVE'}">selected="selected"</c:if>>INACTIVE</option>
  </select>
  <input type="hidden" name="start" value="0"/>
  <input type="submit" value="Search"/>
  <a href="role.do?action=list&clear=true">Clear</a> | <a href="role.do?action=create">Add role</a>
</form>
<table border="1">
  <tr>
    <th>Id <a href="role.do?action=list&role_status=${sessionScope.role_status}&role_fieldOrder=role.id&role_orderType=asc">&#9650;</a><a href="role.do?action=list&role_status=${sessionScope.role_status}&role_fieldOrder=role.id&role_orderType=desc">&#9660;</a></th>
    <th>Name <a href="role.do?action=list&role_status=${sessionScope.role_status}&role_fieldOrder=role.name&role_orderType=asc">&#9650;</a><a href="role.do?action=list&role_status=${sessionScope.role_status}&role_fieldOrder=role.name&role_orderType=desc">&#9660;</a></th>
    <th>Type</th>
    <th>Status</th>
    <th></th>
  </tr>
  <c:forEach var="item" items="${roleList}">
  <tr>
    <td><a href="role.do?action=detail&id=<c:out value='${item.id}'/>"><c:out value="${item.id}"/></a></td>
    <td><c:out value="${item.name}"/></td>
    <td><c:out value="${item.type}"/></td>
    <td><c:out value="${item.status}"/></td>
    <td><a href="role.do?action=edit_search&idSearch=<c:out value='${item.id}'/>">Edit</a></td>
  </tr>
  </c:forEach>
</table>
<p>${paging}</p>
<p>${pagingItem}</p>
<%@ include file="/pages/common/footer.jsp" %>
