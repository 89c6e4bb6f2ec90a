<%@ include file="/pages/common/header.jsp" %>
<script type="text/javascript">
function page(start, count) { window.location = 'parser.do?action=list&start=' + start; }
</script>
<h2>Parser</h2>
<form name="parser" method="get" action="parser.do">
  <input type="hidden" name="action" value="list"/>
  Id <input type="text" name="parser_id_filter" value="<c:out value='${sessionScope.parser_id_filter}'/>"/>
  <input type="hidden" name="start" value="0"/>
  <input type="submit" value="Search"/>
  <a href="parser.do?action=list&clear=true">Clear</a> | <a href="parser.do?action=create&clear=true">Add parser</a>
</form>
<table border="1">
  <tr>
    <th>Id <a href="parser.do?action=list&parser_fieldOrder=parser.id&parser_orderType=asc">&#9650;</a><a href="parser.do?action=list&parser_fieldOrder=parser.id&parser_orderType=desc">&#9660;</a></th>
    <th>Modified by</th>
    <th></th>
  </tr>
  <c:forEach var="item" items="${parserList}">
  <tr>
    <td><a href="parser.do?action=newDetail&id=<c:out value='${item.id}'/>"><c:out value="${item.id}"/></a></td>
    <td><c:out value="${item.modifiedBy}"/></td>
    <td><a href="parser.do?action=edit_search&idSearch=<c:out value='${item.id}'/>">Edit</a></td>
  </tr>
  </c:forEach>
</table>
<p>${paging}</p>
<p>${pagingItem}</p>
<%@ include file="/pages/common/footer.jsp" %>
