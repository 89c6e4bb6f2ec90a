<%@ include file="/pages/common/header.jsp" %>
<h2>RPG call detail</h2>
<c:set var="key" value="rpgCall_${ts}"/><c:set var="rpgCall" value="${sessionScope[key]}"/>
<table border="1">
  <tr><th>Id</th><td><c:out value="${rpgCall.id}"/></td></tr>
  <tr><th>Command</th><td><c:out value="${rpgCall.cmd}"/></td></tr>
  <tr><th>Host</th><td><c:out value="${rpgCall.host.id}"/> (<c:out value="${rpgCall.host.host}"/>)</td></tr>
  <tr><th>Timeout</th><td><c:out value="${rpgCall.timeout}"/></td></tr>
  <tr><th>Modified by</th><td><c:out value="${rpgCall.modifiedBy}"/></td></tr>
  <tr><th>Modified</th><td><fmt:formatDate value="${rpgCall.timestamp.time}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
</table>
<h3>Arguments</h3>
<table border="1">
  <tr><th>No</th><th>Name</th><th>Type</th><th>Length</th></tr>
  <c:forEach var="item" items="${rpgCall.rpgCallArgsArr}">
  <tr><td><c:out value="${item.id.id}"/></td><td><c:out value="${item.name}"/></td><td><c:out value="${item.type}"/></td><td><c:out value="${item.length}"/></td></tr>
  </c:forEach>
</table>
<p><a href="rpgCall.do?action=edit_search&idSearch=<c:out value='${rpgCall.id}'/>">Edit</a> | <a href="rpgCall.do?action=list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
