<%@ include file="/pages/common/header.jsp" %>
<h2>Monitor</h2>
<p><a href="monitor.do?action=monitor">Refresh</a> | <a href="monitor.do?action=monitor_stats">Counters</a></p>
<c:choose>
<c:when test="${empty monitorList}">
<p>No status from the monitor ports.</p>
</c:when>
<c:otherwise>
<table border="1">
  <tr><th>Broker / group</th><th>Execution group / port</th><th>Flow / status</th><th>Id</th><th>Channel</th><th></th></tr>
  <c:forEach var="item" items="${monitorList}">
  <c:choose>
  <c:when test="${not empty item.idTcpServer}">
  <tr><td><b><c:out value="${item.broker}"/></b></td><td><c:out value="${item.executionGroup}"/></td><td><c:out value="${item.flow}"/></td><td><c:out value="${item.idTcpServer}"/></td><td></td><td></td></tr>
  </c:when>
  <c:when test="${not empty item.idServerPort}">
  <tr><td><c:out value="${item.group}"/></td><td>port <c:out value="${item.port}"/></td><td><c:out value="${item.statusServerPort}"/></td><td><c:out value="${item.idServerPort}"/></td><td></td>
    <td><c:url var="startUrl" value="monitor.do"><c:param name="action" value="start"/><c:param name="adaptorId" value="${item.idServerPort}"/></c:url><a href="${startUrl}">Start</a>
      <c:url var="stopUrl" value="monitor.do"><c:param name="action" value="stop"/><c:param name="adaptorId" value="${item.idServerPort}"/></c:url><a href="${stopUrl}">Stop</a></td></tr>
  </c:when>
  <c:otherwise>
  <tr><td></td><td></td><td><c:out value="${item.statusChannel}"/></td><td><c:out value="${item.idChannel}"/></td>
    <td><c:out value="${item.corellationId}"/> from <c:out value="${item.ckd}"/>, connected <c:out value="${item.connectTime}"/>, last activity <c:out value="${item.lastActivity}"/>,
      in <c:out value="${item.incomingCount}"/>, out <c:out value="${item.outgoingCount}"/>, signed on <c:out value="${item.signOn}"/></td>
    <td><c:url var="killUrl" value="monitor.do"><c:param name="action" value="kill"/><c:param name="adaptorId" value="${item.idChannel}"/><c:param name="correlId" value="${item.corellationId}"/></c:url><a href="${killUrl}">Kill</a></td></tr>
  </c:otherwise>
  </c:choose>
  </c:forEach>
</table>
</c:otherwise>
</c:choose>
<%@ include file="/pages/common/footer.jsp" %>
