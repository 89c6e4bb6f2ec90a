<%@ include file="/pages/common/header.jsp" %>
<h2>Biller</h2>
<form name="billerData" method="get" action="billerData.do">
  <input type="hidden" name="action" value="list"/>
  Code <input type="text" name="biller_code_filter" value="<c:out value='${sessionScope.biller_code_filter}'/>"/>
  Name <input type="text" name="biller_name_filter" value="<c:out value='${sessionScope.biller_name_filter}'/>"/>
  Category <select name="biller_billerCategory_filter">
    <option value=""></option>
    <c:forEach var="item" items="${billerCategoryList}">
    <option value="<c:out value='${item.code}'/>" <c:if test="${item.code == sessionScope.biller_billerCategory_filter}">selected="selected"</c:if>><c:out value="${item.name}"/></option>
    </c:forEach>
  </select>
  <input type="hidden" name="start" value="0"/>
  <input type="submit" value="Search"/>
  <a href="billerData.do?action=list&clear=true">Clear</a> | <a href="billerData.do?action=create">Add biller</a>
</form>
<table border="1">
  <tr>
    <th>Code <a href="billerData.do?action=list&biller_fieldOrder=biller.code&biller_orderType=asc">&#9650;</a><a href="billerData.do?action=list&biller_fieldOrder=biller.code&biller_orderType=desc">&#9660;</a></th>
    <th>Name <a href="billerData.do?action=list&biller_fieldOrder=biller.name&biller_orderType=asc">&#9650;</a><a href="billerData.do?action=list&biller_fieldOrder=biller.name&biller_orderType=desc">&#9660;</a></th>
    <th>Category</th>
    <th></th>
  </tr>
  <c:forEach var="item" items="${billerList}">
  <tr>
    <td><a href="billerData.do?action=detail&code=<c:out value='${item.code}'/>"><c:out value="${item.code}"/></a></td>
    <td><c:out value="${item.name}"/></td>
    <td><c:out value="${item.billerCategory.name}"/></td>
    <td><a href="billerData.do?action=edit_search&codeNhBilCon=<c:out value='${item.code}'/>">Edit</a></td>
  </tr>
  </c:forEach>
</table>
<p>${paging}</p>
<p>${pagingItem}</p>
<%@ include file="/pages/common/footer.jsp" %>
