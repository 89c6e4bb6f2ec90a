<%@ include file="/pages/common/header.jsp" %>
<h2>Device-teller mapping</h2>
<table border="1">
  <tr><th>Group</th><td><c:out value="${devTellerMap.group}"/></td></tr>
  <tr><th>Device id</th><td><c:out value="${devTellerMap.deviceId}"/></td></tr>
  <tr><th>Device name</th><td><c:out value="${devTellerMap.deviceName}"/></td></tr>
  <tr><th>Terminal id</th><td><c:out value="${devTellerMap.terminalId}"/></td></tr>
  <tr><th>Terminal IP</th><td><c:out value="${devTellerMap.terminalIp}"/></td></tr>
  <tr><th>Teller id</th><td><c:out value="${devTellerMap.tellerId}"/></td></tr>
  <tr><th>Control unit</th><td><c:out value="${devTellerMap.ctrlUnitId}"/></td></tr>
  <tr><th>Modified by</th><td><c:out value="${devTellerMap.modifiedBy}"/></td></tr>
  <tr><th>Modified</th><td><fmt:formatDate value="${devTellerMap.timestamp.time}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
</table>
<c:url var="editUrl" value="devTellerMap.do"><c:param name="action" value="edit_search"/><c:param name="group_search" value="${devTellerMap.group}"/><c:param name="deviceId_search" value="${devTellerMap.deviceId}"/></c:url>
<p><a href="${editUrl}">Edit</a> | <a href="devTellerMap.do?action=list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
