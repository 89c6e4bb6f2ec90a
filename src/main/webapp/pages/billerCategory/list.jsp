<%@ include file="/pages/common/header.jsp" %>
<h2>Biller category</h2>
<form name="billerCategory" method="get" action="billerCategory.do">
  <input type="hidden" name="action" value="list"/>
  Code <input type="text" name="billerCategory_code_filter" value="<c:out value='${sessionScope.billerCategory_code_filter}'/>"/>
  Name <input type="text" name="billerCategory_name_filter" value="<c:out value='${sessionScope.billerCategory_name_filter}'/>"/>
  Status <select name="billerCategory_status">
    <option value="ACTIVE">ACTIVE</option>
    <option value="INACTIVE" <c:if test="${sessionScope.billerCategory_status == 'INACTIVE'}">selected="selected"</c:if>>INACTIVE</option>
  </select>
  <input type="hidden" name="start" value="0"/>
  <input type="submit" value="Search"/>
  <a href="billerCategory.do?action=list&clear=true">Clear</a> | <a href="billerCategory.do?action=create">Add category</a>
</form>
<table border="1">
  <tr>
    <th>Code <a href="billerCategory.do?action=list&billerCategory_fieldOrder=billerCategory.code&billerCategory_orderType=asc">&#9650;</a><a href="billerCategory.do?action=list&billerCategory_fieldOrder=billerCategory.code&billerCategory_orderType=desc">&#9660;</a></th>
    <th>Name <a href="billerCategory.do?action=list&billerCategory_fieldOrder=billerCategory.name&billerCategory_orderType=asc">&#9650;</a><a href="billerCategory.do?action=list&billerCategory_fieldOrder=billerCategory.name&billerCategory_orderType=desc">&#9660;</a></th>
    <th>Status</th>
    <th></th>
  </tr>
  <c:forEach var="item" items="${billerCategoryList}">
  <tr>
    <td><a href="billerCategory.do?action=detail&code=<c:out value='${item.code}'/>"><c:out value="${item.code}"/></a></td>
    <td><c:out value="${item.name}"/></td>
    <td><c:out value="${item.status}"/></td>
    <td><a href="billerCategory.do?action=edit_search&billerCode=<c:out value='${item.code}'/>">Edit</a>
      | <c:choose><c:when test="${item.status == 'ACTIVE'}"><a href="billerCategory.do?action=update_status&code=<c:out value='${item.code}'/>&status=INACTIVE">Deactivate</a></c:when>
      <c:otherwise><a href="billerCategory.do?action=update_status&code=<c:out value='${item.code}'/>&status=ACTIVE">Activate</a></c:otherwise></c:choose></td>
  </tr>
  </c:forEach>
</table>
<p>${paging}</p>
<p>${pagingItem}</p>
<%@ include file="/pages/common/footer.jsp" %>
