<%@ include file="/pages/common/header.jsp" %>
<h2>Client adaptor detail</h2>
<c:set var="key" value="client_${ts}"/><c:set var="client" value="${sessionScope[key]}"/>
<c:set var="key" value="adaptor_${ts}"/><c:set var="adaptor" value="${sessionScope[key]}"/>
<table border="1">
  <tr><th>Adaptor id</th><td><c:out value="${client.adaptorId}"/></td></tr>
  <tr><th>Description</th><td><c:out value="${adaptor.description}"/></td></tr>
  <tr><th>Asynchronous</th><td><c:out value="${adaptor.asynchronous}"/></td></tr>
  <tr><th>Idle wait</th><td><c:out value="${client.idleWait}"/></td></tr>
  <tr><th>Timeout</th><td><c:out value="${client.timeout}"/></td></tr>
  <tr><th>Close queue</th><td><c:out value="${client.closeQueue}"/></td></tr>
  <tr><th>Control queue</th><td><c:out value="${client.controlQueue}"/></td></tr>
  <tr><th>Keep connection</th><td><c:out value="${client.keepConn}"/></td></tr>
  <tr><th>Reuse delay</th><td><c:out value="${client.reuseDelay}"/></td></tr>
  <tr><th>Node</th><td><c:out value="${client.node}"/></td></tr>
  <tr><th>Modified by</th><td><c:out value="${adaptor.modifiedBy}"/></td></tr>
  <tr><th>Modified</th><td><fmt:formatDate value="${adaptor.timestamp.time}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
</table>
<h3>Targets</h3>
<table border="1">
  <tr><th>Id</th><th>Host</th><th>Weight</th></tr>
  <c:forEach var="item" items="${client.clientTargetsArr}">
  <tr><td><c:out value="${item.id.id}"/></td><td><c:out value="${item.host}"/></td><td><c:out value="${item.weight}"/></td></tr>
  </c:forEach>
</table>
<h3>Codexes</h3>
<table border="1">
  <tr><th>Id</th><th>Codex</th></tr>
  <c:forEach var="item" items="${adaptor.adaptorCodexesArr}">
  <tr><td><c:out value="${item.id.id}"/></td><td><c:out value="${item.codexId.id}"/></td></tr>
  </c:forEach>
</table>
<p><a href="adaptor.do?action=client_edit_search&idSearch=<c:out value='${client.adaptorId}'/>">Edit</a> | <a href="adaptor.do?action=client_list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
