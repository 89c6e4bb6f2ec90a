<%@ include file="/pages/common/header.jsp" %>
<h2>ePayment privilege</h2>
<form name="nhprivilege" method="get" action="epayPrivilege.do">
  <input type="hidden" name="action" value="list"/>
  Type <input type="text" name="nhprivilege_type_filter" value="<c:out value='${sessionScope.nhprivilege_type_filter}'/>"/>
  Code <input type="text" name="nhprivilege_code_filter" value="<c:out value='${sessionScope.nhprivilege_code_filter}'/>"/>
  Name <input type="text" name="nhprivilege_name_filter" value="<c:out value='${sessionScope.nhprivilege_name_filter}'/>"/>
  Parent <select name="nhprivilege_parent_filter">
    <option value=""></option>
    <c:forEach var="p" items="${nhprivilegeListParent}">
    <option value="<c:out value='${p.code}'/>"<c:if test="${p.code == sessionScope.nhprivilege_parent_filter}"> selected="selected"</c:if>><c:out value="${p.name}"/></option>
    </c:forEach>
  </select>
  Status <select name="nhprivilege_status">
    <option value="ACTIVE">ACTIVE</option>
    <option value="INACTIVE"<c:if test="${sessionScope.nhprivilege_status == 'INACTIVE'}"> selected="selected"</c:if>>INACTIVE</option>
  </select>
  <input type="submit" value="Search"/>
  <a href="epayPrivilege.do?action=list&clear=true">Clear</a> | <a href="epayPrivilege.do?action=create">Add privilege</a>
</form>
<table border="1">
  <tr>
    <th>Type <a href="epayPrivilege.do?action=list&nhprivilege_fieldOrder=nhprivilege.type&nhprivilege_orderType=asc">&#9650;</a><a href="epayPrivilege.do?action=list&nhprivilege_fieldOrder=nhprivilege.type&nhprivilege_orderType=desc">&#9660;</a></th>
    <th>Code <a href="epayPrivilege.do?action=list&nhprivilege_fieldOrder=nhprivilege.code&nhprivilege_orderType=asc">&#9650;</a><a href="epayPrivilege.do?action=list&nhprivilege_fieldOrder=nhprivilege.code&nhprivilege_orderType=desc">&#9660;</a></th>
    <th>Name <a href="epayPrivilege.do?action=list&nhprivilege_fieldOrder=nhprivilege.name&nhprivilege_orderType=asc">&#9650;</a><a href="epayPrivilege.do?action=list&nhprivilege_fieldOrder=nhprivilege.name&nhprivilege_orderType=desc">&#9660;</a></th>
    <th>Parent</th>
    <th>Priority <a href="epayPrivilege.do?action=list&nhprivilege_fieldOrder=nhprivilege.priority&nhprivilege_orderType=asc">&#9650;</a><a href="epayPrivilege.do?action=list&nhprivilege_fieldOrder=nhprivilege.priority&nhprivilege_orderType=desc">&#9660;</a></th>
    <th>Status</th>
    <th></th>
  </tr>
  <c:forEach var="item" items="${nhprivilegeList}">
  <tr>
    <td><c:out value="${item.type}"/></td>
    <td><a href="epayPrivilege.do?action=detail&code=<c:out value='${item.code}'/>"><c:out value="${item.code}"/></a></td>
    <td><c:out value="${item.name}"/></td>
    <td><c:out value="${item.parent.code}"/></td>
    <td><c:out value="${item.priority}"/></td>
    <td><c:out value="${item.status}"/></td>
    <td><a href="epayPrivilege.do?action=edit_search&codeSearch=<c:out value='${item.code}'/>">Edit</a></td>
  </tr>
  </c:forEach>
</table>
<p>${paging}</p>
<p>${pagingItem}</p>
<%@ include file="/pages/common/footer.jsp" %>
