<%@ include file="/pages/common/header.jsp" %>
<h2>Add route</h2>
<form name="routingTable" method="post" action="routingTable.do">
  <input type="hidden" name="action" value="create_ok"/>
  <table>
    <tr><td>Code start</td><td><input type="text" name="codeStart" value="<c:out value='${routingTable.codeStart}'/>"/></td></tr>
    <tr><td>Code end</td><td><input type="text" name="codeEnd" value="<c:out value='${routingTable.codeEnd}'/>"/></td></tr>
    <tr><td>Channel</td><td><input type="text" name="channel" value="<c:out value='${routingTable.channel}'/>"/></td></tr>
    <tr><td>Queue</td><td><input type="text" name="queue" value="<c:out value='${routingTable.queue}'/>"/></td></tr>
    <tr><td>Start date (dd/MM/yyyy)</td><td><input type="text" name="startDate" value="<fmt:formatDate value='${routingTable.startDate.time}' pattern='dd/MM/yyyy'/>"/></td></tr>
    <tr><td>End date (dd/MM/yyyy)</td><td><input type="text" name="endDate" value="<fmt:formatDate value='${routingTable.endDate.time}' pattern='dd/MM/yyyy'/>"/></td></tr>
    <tr><td>Sub codex</td><td><select name="subcodex"><option value=""></option><c:forEach var="codex" items="${sessionScope.codexList}"><option value="<c:out value='${codex.id}'/>"<c:if test="${codex.id == routingTable.subcodex}"> selected="selected"</c:if>><c:out value="${codex.id}"/></option></c:forEach></select></td></tr>
  </table>
  <input type="submit" value="Save"/> <a href="routingTable.do?action=list">Cancel</a>
</form>
<%@ include file="/pages/common/footer.jsp" %>
