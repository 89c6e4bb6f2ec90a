<%@ include file="/pages/common/header.jsp" %>
<h2>Routing table</h2>
<form name="routingTable" method="get" action="routingTable.do">
  <input type="hidden" name="action" value="list"/>
  Code start <input type="text" name="routingTable_codeStart_filter" value="<c:out value='${sessionScope.routingTable_codeStart_filter}'/>"/>
  Code end <input type="text" name="routingTable_codeEnd_filter" value="<c:out value='${sessionScope.routingTable_codeEnd_filter}'/>"/>
  Channel <input type="text" name="routingTable_channel_filter" value="<c:out value='${sessionScope.routingTable_channel_filter}'/>"/>
  Queue <input type="text" name="routingTable_queue_filter" value="<c:out value='${sessionScope.routingTable_queue_filter}'/>"/>
  Start date <input type="text" name="routingTable_startDate_filter" value="<c:out value='${sessionScope.routingTable_startDate_filter}'/>"/>
  End date <input type="text" name="routingTable_endDate_filter" value="<c:out value='${sessionScope.routingTable_endDate_filter}'/>"/>
  Status <select name="routingTable_status">
    <option value="ACTIVE"<c:if test="${sessionScope.routingTable_status == 'ACTIVE'}"> selected="selected"</c:if>>ACTIVE</option>
    <option value="INACTIVE"<c:if test="${sessionScope.routingTable_status == 'INACTIVE'}"> selected="selected"</c:if>>INACTIVE</option>
  </select>
  <input type="hidden" name="start" value="0"/>
  <input type="submit" value="Search"/>
  <a href="routingTable.do?action=list&clear=true">Clear</a> | <a href="routingTable.do?action=create">Add route</a> | <a href="routingTable.do?action=edit">Edit a channel</a>
</form>
<table border="1">
  <tr>
    <th>Code start <a href="routingTable.do?action=list&routingTable_fieldOrder=routingTable.codeStart&routingTable_orderType=asc">&#9650;</a><a href="routingTable.do?action=list&routingTable_fieldOrder=routingTable.codeStart&routingTable_orderType=desc">&#9660;</a></th>
    <th>Code end <a href="routingTable.do?action=list&routingTable_fieldOrder=routingTable.codeEnd&routingTable_orderType=asc">&#9650;</a><a href="routingTable.do?action=list&routingTable_fieldOrder=routingTable.codeEnd&routingTable_orderType=desc">&#9660;</a></th>
    <th>Channel <a href="routingTable.do?action=list&routingTable_fieldOrder=routingTable.channel&routingTable_orderType=asc">&#9650;</a><a href="routingTable.do?action=list&routingTable_fieldOrder=routingTable.channel&routingTable_orderType=desc">&#9660;</a></th>
    <th>Queue <a href="routingTable.do?action=list&routingTable_fieldOrder=routingTable.queue&routingTable_orderType=asc">&#9650;</a><a href="routingTable.do?action=list&routingTable_fieldOrder=routingTable.queue&routingTable_orderType=desc">&#9660;</a></th>
    <th>Start date <a href="routingTable.do?action=list&routingTable_fieldOrder=routingTable.startDate&routingTable_orderType=asc">&#9650;</a><a href="routingTable.do?action=list&routingTable_fieldOrder=routingTable.startDate&routingTable_orderType=desc">&#9660;</a></th>
    <th>End date <a href="routingTable.do?action=list&routingTable_fieldOrder=routingTable.endDate&routingTable_orderType=asc">&#9650;</a><a href="routingTable.do?action=list&routingTable_fieldOrder=routingTable.endDate&routingTable_orderType=desc">&#9660;</a></th>
    <th>Sub codex</th>
    <th>Status</th>
    <th></th>
  </tr>
  <c:forEach var="item" items="${routingTableList}">
  <tr>
    <td><a href="routingTable.do?action=detail&id=${item.id}"><c:out value="${item.codeStart}"/></a></td>
    <td><c:out value="${item.codeEnd}"/></td>
    <td><c:out value="${item.channel}"/></td>
    <td><c:out value="${item.queue}"/></td>
    <td><fmt:formatDate value="${item.startDate.time}" pattern="dd/MM/yyyy"/></td>
    <td><fmt:formatDate value="${item.endDate.time}" pattern="dd/MM/yyyy"/></td>
    <td><c:out value="${item.subcodex}"/></td>
    <td><c:out value="${item.status}"/></td>
    <td><a href="routingTable.do?action=edit_list&id=${item.id}">Edit</a> |
      <c:choose>
        <c:when test="${item.status == 'ACTIVE'}"><a href="routingTable.do?action=update_status&id=${item.id}&status=INACTIVE">Deactivate</a></c:when>
        <c:otherwise><a href="routingTable.do?action=update_status&id=${item.id}&status=ACTIVE">Activate</a></c:otherwise>
      </c:choose></td>
  </tr>
  </c:forEach>
</table>
<p>${paging}</p>
<p>${pagingItem}</p>
<%@ include file="/pages/common/footer.jsp" %>
