<%@ include file="/pages/common/header.jsp" %>
<h2>Parser detail</h2>
<c:set var="key" value="parser_${ts}"/><c:set var="parser" value="${sessionScope[key]}"/>
<table border="1">
  <tr><th>Id</th><td><c:out value="${parser.id}"/></td></tr>
  <tr><th>Modified by</th><td><c:out value="${parser.modifiedBy}"/></td></tr>
  <tr><th>Modified</th><td><fmt:formatDate value="${parser.timestamp.time}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
</table>
<h3>Codexes</h3>
<table border="1">
  <tr><th>Id</th><th>Codex</th></tr>
  <c:forEach var="item" items="${parser.parserCodexesArr}">
  <tr><td><c:out value="${item.id.id}"/></td><td><c:out value="${item.codexId.id}"/></td></tr>
  </c:forEach>
</table>
<p><a href="parser.do?action=edit_search&idSearch=<c:out value='${parser.id}'/>">Edit</a> | <a href="parser.do?action=list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
