<%@ include file="/pages/common/header.jsp" %>
<h2>Route detail</h2>
<table border="1">
  <tr><th>Code start</th><td><c:out value="${routingTable.codeStart}"/></td></tr>
  <tr><th>Code end</th><td><c:out value="${routingTable.codeEnd}"/></td></tr>
  <tr><th>Channel</th><td><c:out value="${routingTable.channel}"/></td></tr>
  <tr><th>Queue</th><td><c:out value="${routingTable.queue}"/></td></tr>
  <tr><th>Start date</th><td><fmt:formatDate value="${routingTable.startDate.time}" pattern="dd/MM/yyyy"/></td></tr>
  <tr><th>End date</th><td><fmt:formatDate value="${routingTable.endDate.time}" pattern="dd/MM/yyyy"/></td></tr>
  <tr><th>Sub codex</th><td><c:out value="${routingTable.subcodex}"/></td></tr>
  <tr><th>Status</th><td><c:out value="${routingTable.status}"/></td></tr>
  <tr><th>Created by</th><td><c:out value="${routingTable.createBy}"/> <fmt:formatDate value="${routingTable.createDate.time}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
  <tr><th>Modified by</th><td><c:out value="${routingTable.modifiedBy}"/> <fmt:formatDate value="${routingTable.modifiedDate.time}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
</table>
<p><a href="routingTable.do?action=edit_list&id=${routingTable.id}">Edit</a> | <a href="routingTable.do?action=list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
