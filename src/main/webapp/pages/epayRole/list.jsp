<%@ include file="/pages/common/header.jsp" %>
<h2>ePayment role</h2>
<form name="nhrole" method="get" action="epayRole.do">
  <input type="hidden" name="action" value="list"/>
  Code <input type="text" name="nhrole_code_filter" value="<c:out value='${sessionScope.nhrole_code_filter}'/>"/>
  Name <input type="text" name="nhrole_name_filter" value="<c:out value='${sessionScope.nhrole_name_filter}'/>"/>
  Status <select name="nhrole_status">
    <option value="ACTIVE">ACTIVE</option>
    <option value="INACTIVE"<c:if test="${sessionScope.nhrole_status == 'INACTIVE'}"> selected="selected"</c:if>>INACTIVE</option>
  </select>
  <input type="hidden" name="start" value="0"/>
  <input type="submit" value="Search"/>
  <a href="epayRole.do?action=list&clear=true">Clear</a> | <a href="epayRole.do?action=create">Add role</a>
</form>
<table border="1">
  <tr>
    <th>Code <a href="epayRole.do?action=list&nhrole_fieldOrder=nhrole.code&nhrole_orderType=asc">&#9650;</a><a href="epayRole.do?action=list&nhrole_fieldOrder=nhrole.code&nhrole_orderType=desc">&#9660;</a></th>
    <th>Name <a href="epayRole.do?action=list&nhrole_fieldOrder=nhrole.name&nhrole_orderType=asc">&#9650;</a><a href="epayRole.do?action=list&nhrole_fieldOrder=nhrole.name&nhrole_orderType=desc">&#9660;</a></th>
    <th>Status</th>
    <th></th>
  </tr>
  <c:forEach var="item" items="${nhRoleList}">
  <tr>
    <td><a href="epayRole.do?action=detail&code=<c:out value='${item.code}'/>"><c:out value="${item.code}"/></a></td>
    <td><c:out value="${item.name}"/></td>
    <td><c:out value="${item.status}"/></td>
    <td><a href="epayRole.do?action=edit_search&codeSearch=<c:out value='${item.code}'/>">Edit</a></td>
  </tr>
  </c:forEach>
</table>
<p>${paging}</p>
<p>${pagingItem}</p>
<%@ include file="/pages/common/footer.jsp" %>
