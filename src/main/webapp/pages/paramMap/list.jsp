<%@ include file="/pages/common/header.jsp" %>
<h2>Parameter map</h2>
<form name="paramMap" method="get" action="paramMap.do">
  <input type="hidden" name="action" value="list"/>
  Group <input type="text" name="paramMap_group_filter" value="<c:out value='${sessionScope.paramMap_group_filter}'/>"/>
  Name <input type="text" name="paramMap_name_filter" value="<c:out value='${sessionScope.paramMap_name_filter}'/>"/>
  Value <input type="text" name="paramMap_value_filter" value="<c:out value='${sessionScope.paramMap_value_filter}'/>"/>
  Seq <input type="text" name="paramMap_seq_filter" size="4" value="<c:out value='${sessionScope.paramMap_seq_filter}'/>"/>
  Modified by <input type="text" name="paramMap_modified_by_filter" value="<c:out value='${sessionScope.paramMap_modified_by_filter}'/>"/>
  Description <input type="text" name="paramMap_description_filter" value="<c:out value='${sessionScope.paramMap_description_filter}'/>"/>
  <input type="hidden" name="start" value="0"/>
  <input type="submit" value="Search"/>
  <a href="paramMap.do?action=list&clear=true">Clear</a> | <a href="paramMap.do?action=create">Add parameter</a> | <a href="paramMap.do?action=edit">Edit a group</a>
</form>
<table border="1">
  <tr>
    <th>Group <a href="paramMap.do?action=list&paramMap_fieldOrder=paramMap.id.group&paramMap_orderType=asc">&#9650;</a><a href="paramMap.do?action=list&paramMap_fieldOrder=paramMap.id.group&paramMap_orderType=desc">&#9660;</a></th>
    <th>Name <a href="paramMap.do?action=list&paramMap_fieldOrder=paramMap.id.name&paramMap_orderType=asc">&#9650;</a><a href="paramMap.do?action=list&paramMap_fieldOrder=paramMap.id.name&paramMap_orderType=desc">&#9660;</a></th>
    <th>Value</th>
    <th>Seq <a href="paramMap.do?action=list&paramMap_fieldOrder=paramMap.seq&paramMap_orderType=asc">&#9650;</a><a href="paramMap.do?action=list&paramMap_fieldOrder=paramMap.seq&paramMap_orderType=desc">&#9660;</a></th>
    <th>Modified by</th>
    <th>Description</th>
  </tr>
  <c:forEach var="item" items="${paramMapList}">
  <tr>
    <td><c:out value="${item.id.group}"/></td>
    <td><a href="paramMap.do?action=detail&group=<c:out value='${item.id.group}'/>&name=<c:out value='${item.id.name}'/>"><c:out value="${item.id.name}"/></a></td>
    <td><c:out value="${item.value}"/></td>
    <td><c:out value="${item.seq}"/></td>
    <td><c:out value="${item.modified_by}"/></td>
    <td><c:out value="${item.description}"/></td>
  </tr>
  </c:forEach>
</table>
<p>${paging}</p>
<p>${pagingItem}</p>
<%@ include file="/pages/common/footer.jsp" %>
