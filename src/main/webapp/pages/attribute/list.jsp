<%@ include file="/pages/common/header.jsp" %>
<h2>Attribute</h2>
<form name="attribute" method="get" action="attribute.do">
  <input type="hidden" name="action" value="list"/>
  Id <input type="text" name="attribute_id_filter" value="<c:out value='${sessionScope.attribute_id_filter}'/>"/>
  Name <input type="text" name="attribute_name_filter" value="<c:out value='${sessionScope.attribute_name_filter}'/>"/>
  Type <input type="text" name="attribute_type_filter" value="<c:out value='${sessionScope.attribute_type_filter}'/>"/>
  <input type="hidden" name="start" value="0"/>
  <input type="submit" value="Search"/>
  <a href="attribute.do?action=list&clear=true">Clear</a> | <a href="attribute.do?action=create">Add attribute</a>
</form>
<table border="1">
  <tr>
    <th>Id <a href="attribute.do?action=list&attribute_fieldOrder=attribute.id&attribute_orderType=asc">&#9650;</a><a href="attribute.do?action=list&attribute_fieldOrder=attribute.id&attribute_orderType=desc">&#9660;</a></th>
    <th>Name <a href="attribute.do?action=list&attribute_fieldOrder=attribute.name&attribute_orderType=asc">&#9650;</a><a href="attribute.do?action=list&attribute_fieldOrder=attribute.name&attribute_orderType=desc">&#9660;</a></th>
    <th>Type <a href="attribute.do?action=list&attribute_fieldOrder=attribute.type&attribute_orderType=asc">&#9650;</a><a href="attribute.do?action=list&attribute_fieldOrder=attribute.type&attribute_orderType=desc">&#9660;</a></th>
    <th>Description</th>
    <th></th>
  </tr>
  <c:forEach var="item" items="${attributeList}">
  <tr>
    <td><a href="attribute.do?action=detail&id=<c:out value='${item.id}'/>"><c:out value="${item.id}"/></a></td>
    <td><c:out value="${item.name}"/></td>
    <td><c:out value="${item.type}"/></td>
    <td><c:out value="${item.description}"/></td>
    <td><a href="attribute.do?action=edit_search&nameSearch=<c:out value='${item.name}'/>">Edit</a></td>
  </tr>
  </c:forEach>
</table>
<p>${paging}</p>
<p>${pagingItem}</p>
<%@ include file="/pages/common/footer.jsp" %>
