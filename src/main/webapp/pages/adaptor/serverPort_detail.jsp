<%@ include file="/pages/common/header.jsp" %>
<h2>Server port adaptor detail</h2>
<c:set var="key" value="serverPort_${ts}"/><c:set var="serverPort" value="${sessionScope[key]}"/>
<c:set var="key" value="adaptor_${ts}"/><c:set var="adaptor" value="${sessionScope[key]}"/>
<table border="1">
  <tr><th>Adaptor id</th><td><c:out value="${serverPort.adaptorId}"/></td></tr>
  <tr><th>Description</th><td><c:out value="${adaptor.description}"/></td></tr>
  <tr><th>Asynchronous</th><td><c:out value="${adaptor.asynchronous}"/></td></tr>
  <tr><th>Port</th><td><c:out value="${serverPort.port}"/></td></tr>
  <tr><th>Type</th><td><c:out value="${serverPort.type}"/></td></tr>
  <tr><th>Server</th><td><c:out value="${serverPort.server}"/></td></tr>
  <tr><th>Group</th><td><c:out value="${serverPort.group}"/></td></tr>
  <tr><th>Modified by</th><td><c:out value="${adaptor.modifiedBy}"/></td></tr>
  <tr><th>Modified</th><td><fmt:formatDate value="${adaptor.timestamp.time}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
</table>
<h3>Codexes</h3>
<table border="1">
  <tr><th>Id</th><th>Codex</th></tr>
  <c:forEach var="item" items="${adaptor.adaptorCodexesArr}">
  <tr><td><c:out value="${item.id.id}"/></td><td><c:out value="${item.codexId.id}"/></td></tr>
  </c:forEach>
</table>
<p><a href="adaptor.do?action=serverPort_edit_search&idSearch=<c:out value='${serverPort.adaptorId}'/>">Edit</a> | <a href="adaptor.do?action=serverPort_list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
