<%@ include file="/pages/common/header.jsp" %>
<h2>Error map</h2>
<form name="errorMap" method="get" action="errorMap.do">
  <input type="hidden" name="action" value="list"/>
  Group <input type="text" name="errorMap_group_filter" value="<c:out value='${sessionScope.errorMap_group_filter}'/>"/>
  Original <input type="text" name="errorMap_original_filter" value="<c:out value='${sessionScope.errorMap_original_filter}'/>"/>
  Target <input type="text" name="errorMap_target_filter" value="<c:out value='${sessionScope.errorMap_target_filter}'/>"/>
  Detail <input type="text" name="errorMap_detail_filter" value="<c:out value='${sessionScope.errorMap_detail_filter}'/>"/>
  Modified by <input type="text" name="errorMap_modified_by_filter" value="<c:out value='${sessionScope.errorMap_modified_by_filter}'/>"/>
  <input type="hidden" name="start" value="0"/>
  <input type="submit" value="Search"/>
  <a href="errorMap.do?action=list&clear=true">Clear</a> | <a href="errorMap.do?action=create">Add error map</a> | <a href="errorMap.do?action=edit">Edit a group</a>
</form>
<table border="1">
  <tr>
    <th>Group <a href="errorMap.do?action=list&errorMap_fieldOrder=errorMap.id.group&errorMap_orderType=asc">&#9650;</a><a href="errorMap.do?action=list&errorMap_fieldOrder=errorMap.id.group&errorMap_orderType=desc">&#9660;</a></th>
    <th>Original <a href="errorMap.do?action=list&errorMap_fieldOrder=errorMap.id.original&errorMap_orderType=asc">&#9650;</a><a href="errorMap.do?action=list&errorMap_fieldOrder=errorMap.id.original&errorMap_orderType=desc">&#9660;</a></th>
    <th>Target</th>
    <th>Detail</th>
    <th>Modified by</th>
  </tr>
  <c:forEach var="item" items="${errorMapList}">
  <tr>
    <td><c:out value="${item.id.group}"/></td>
    <td><a href="errorMap.do?action=detail&group=<c:out value='${item.id.group}'/>&original=<c:out value='${item.id.original}'/>"><c:out value="${item.id.original}"/></a></td>
    <td><c:out value="${item.target}"/></td>
    <td><c:out value="${item.detail}"/></td>
    <td><c:out value="${item.modified_by}"/></td>
  </tr>
  </c:forEach>
</table>
<p>${paging}</p>
<p>${pagingItem}</p>
<%@ include file="/pages/common/footer.jsp" %>
