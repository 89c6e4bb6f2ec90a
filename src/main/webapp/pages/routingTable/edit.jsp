<%@ include file="/pages/common/header.jsp" %>
<h2>Edit the routes of a channel</h2>
<form name="routingTable" method="get" action="routingTable.do">
  <input type="hidden" name="action" value="edit_search"/>
  Channel <input type="text" name="channelSearch" id="codeStart" value="<c:out value='${param.channelSearch}'/>"/>
  <input type="submit" value="Show"/>
</form>
<c:if test="${not empty routingTableListUpdate}">
<table border="1">
  <tr><th>Code start</th><th>Code end</th><th>Queue</th><th>Start date</th><th>End date</th><th>Status</th><th></th></tr>
  <c:forEach var="item" items="${routingTableListUpdate}">
  <tr>
    <td><c:out value="${item.codeStart}"/></td>
    <td><c:out value="${item.codeEnd}"/></td>
    <td><c:out value="${item.queue}"/></td>
    <td><fmt:formatDate value="${item.startDate.time}" pattern="dd/MM/yyyy"/></td>
    <td><fmt:formatDate value="${item.endDate.time}" pattern="dd/MM/yyyy"/></td>
    <td><c:out value="${item.status}"/></td>
    <td><a href="routingTable.do?action=edit_list&id=${item.id}">Edit</a></td>
  </tr>
  </c:forEach>
</table>
</c:if>
<p><a href="routingTable.do?action=list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
