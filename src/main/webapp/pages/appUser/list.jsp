<%@ include file="/pages/common/header.jsp" %>
<h2>ePayment user</h2>
<form name="appUser" method="get" action="appUser.do">
  <input type="hidden" name="action" value="list"/>
  User name <input type="text" name="appUser_username_filter" value="<c:out value='${sessionScope.appUser_username_filter}'/>"/>
  First name <input type="text" name="appUser_firstName_filter" value="<c:out value='${sessionScope.appUser_firstName_filter}'/>"/>
  Last name <input type="text" name="appUser_lastName_filter" value="<c:out value='${sessionScope.appUser_lastName_filter}'/>"/><br/>
  Company <input type="text" name="appUser_company_filter" value="<c:out value='${sessionScope.appUser_company_filter}'/>"/>
  Department <input type="text" name="appUser_department_filter" value="<c:out value='${sessionScope.appUser_department_filter}'/>"/>
  Biller name <input type="text" name="appUser_billerName_filter" value="<c:out value='${sessionScope.appUser_billerName_filter}'/>"/>
  Status <select name="appUser_status">
    <option value="ACTIVE">ACTIVE</option>
    <option value="INACTIVE"<c:if test="${sessionScope.appUser_status == 'INACTIVE'}"> selected="selected"</c:if>>INACTIVE</option>
  </select>
  <input type="submit" value="Search"/>
  <a href="appUser.do?action=list&clear=true">Clear</a> | <a href="appUser.do?action=create">Add user</a>
</form>
<table border="1">
  <tr>
    <th>User name <a href="appUser.do?action=list&appUser_fieldOrder=appUser.loginName&appUser_orderType=asc">&#9650;</a><a href="appUser.do?action=list&appUser_fieldOrder=appUser.loginName&appUser_orderType=desc">&#9660;</a></th>
    <th>First name <a href="appUser.do?action=list&appUser_fieldOrder=appUser.firstName&appUser_orderType=asc">&#9650;</a><a href="appUser.do?action=list&appUser_fieldOrder=appUser.firstName&appUser_orderType=desc">&#9660;</a></th>
    <th>Last name <a href="appUser.do?action=list&appUser_fieldOrder=appUser.lastName&appUser_orderType=asc">&#9650;</a><a href="appUser.do?action=list&appUser_fieldOrder=appUser.lastName&appUser_orderType=desc">&#9660;</a></th>
    <th>Company</th>
    <th>Department</th>
    <th>Biller</th>
    <th>Status</th>
    <th></th>
  </tr>
  <c:forEach var="item" items="${appUserList}">
  <tr>
    <td><a href="appUser.do?action=detail&loginName=<c:out value='${item.loginName}'/>"><c:out value="${item.loginName}"/></a></td>
    <td><c:out value="${item.firstName}"/></td>
    <td><c:out value="${item.lastName}"/></td>
    <td><c:out value="${item.baseCompany.name}"/></td>
    <td><c:out value="${item.baseDepartment.name}"/></td>
    <td><c:out value="${item.biller.name}"/></td>
    <td><c:out value="${item.status}"/></td>
    <td><a href="appUser.do?action=edit_search&idSearch=<c:out value='${item.loginName}'/>">Edit</a></td>
  </tr>
  </c:forEach>
</table>
<p>${paging}</p>
<p>${pagingItem}</p>
<%@ include file="/pages/common/footer.jsp" %>
