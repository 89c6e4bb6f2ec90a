<%@ include file="/pages/common/header.jsp" %>
<h2>Parameter map detail</h2>
<table border="1">
  <tr><th>Group</th><td><c:out value="${paramMap.id.group}"/></td></tr>
  <tr><th>Name</th><td><c:out value="${paramMap.id.name}"/></td></tr>
  <tr><th>Value</th><td><c:out value="${paramMap.value}"/></td></tr>
  <tr><th>Seq</th><td><c:out value="${paramMap.seq}"/></td></tr>
  <tr><th>Description</th><td><c:out value="${paramMap.description}"/></td></tr>
  <tr><th>Modified by</th><td><c:out value="${paramMap.modified_by}"/></td></tr>
  <tr><th>Modified</th><td><fmt:formatDate value="${paramMap.timestamp.time}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
</table>
<p><a href="paramMap.do?action=edit_search&id_search=<c:out value='${paramMap.id.group}'/>">Edit the group</a> | <a href="paramMap.do?action=list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
