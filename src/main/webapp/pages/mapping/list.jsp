<%@ include file="/pages/common/header.jsp" %>
<script type="text/javascript">
function page(start, count) { window.location = 'mapping.do?action=list&start=' + start; }
</script>
<h2>Mapping</h2>
<form name="mapping" method="get" action="mapping.do">
  <input type="hidden" name="action" value="list"/>
  Id <input type="text" name="mapping_id_filter" value="<c:out value='${sessionScope.mapping_id_filter}'/>"/>
  <input type="hidden" name="start" value="0"/>
  <input type="submit" value="Search"/>
  <a href="mapping.do?action=list&clear=true">Clear</a> | <a href="mapping.do?action=newCreate">Add mapping</a>
</form>
<table border="1">
  <tr>
    <th>Id <a href="mapping.do?action=list&mapping_fieldOrder=mapping.id&mapping_orderType=asc">&#9650;</a><a href="mapping.do?action=list&mapping_fieldOrder=mapping.id&mapping_orderType=desc">&#9660;</a></th>
    <th>Description</th>
    <th>Modified by</th>
  </tr>
  <c:forEach var="item" items="${mappingList}">
  <tr>
    <td><a href="mapping.do?action=newDetail&id=<c:out value='${item.id}'/>"><c:out value="${item.id}"/></a></td>
    <td><c:out value="${item.description}"/></td>
    <td><c:out value="${item.modifiedBy}"/></td>
  </tr>
  </c:forEach>
</table>
<p>${paging}</p>
<p>${pagingItem}</p>
<%@ include file="/pages/common/footer.jsp" %>
