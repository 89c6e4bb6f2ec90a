<%@ include file="/pages/common/header.jsp" %>
<script type="text/javascript">
function page(start, count) { window.location = 'rpgCall.do?action=list&start=' + start; }
</script>
<h2>RPG call</h2>
<form name="rpgCall" method="get" action="rpgCall.do">
  <input type="hidden" name="action" value="list"/>
  Id <input type="text" name="rpgCall_id_filter" value="<c:out value='${sessionScope.rpgCall_id_filter}'/>"/>
  Command <input type="text" name="rpgCall_cmd_filter" value="<c:out value='${sessionScope.rpgCall_cmd_filter}'/>"/>
  <input type="hidden" name="start" value="0"/>
  <input type="submit" value="Search"/>
  <a href="rpgCall.do?action=list&clear=true">Clear</a> | <a href="rpgCall.do?action=new">Add RPG call</a>
</form>
<table border="1">
  <tr>
    <th>Id <a href="rpgCall.do?action=list&rpgCall_fieldOrder=rpgCall.id&rpgCall_orderType=asc">&#9650;</a><a href="rpgCall.do?action=list&rpgCall_fieldOrder=rpgCall.id&rpgCall_orderType=desc">&#9660;</a></th>
    <th>Command <a href="rpgCall.do?action=list&rpgCall_fieldOrder=rpgCall.cmd&rpgCall_orderType=asc">&#9650;</a><a href="rpgCall.do?action=list&rpgCall_fieldOrder=rpgCall.cmd&rpgCall_orderType=desc">&#9660;</a></th>
    <th>Host</th>
    <th>Timeout</th>
    <th></th>
  </tr>
  <c:forEach var="item" items="${rpgCallList}">
  <tr>
    <td><a href="rpgCall.do?action=newDetail&id=<c:out value='${item.id}'/>"><c:out value="${item.id}"/></a></td>
    <td><c:out value="${item.cmd}"/></td>
    <td><c:out value="${item.host.id}"/></td>
    <td><c:out value="${item.timeout}"/></td>
    <td><a href="rpgCall.do?action=edit_search&idSearch=<c:out value='${item.id}'/>">Edit</a></td>
  </tr>
  </c:forEach>
</table>
<p>${paging}</p>
<p>${pagingItem}</p>
<%@ include file="/pages/common/footer.jsp" %>
