<%@ include file="/pages/common/header.jsp" %>
<h2>Error map detail</h2>
<table border="1">
  <tr><th>Group</th><td><c:out value="${errorMap.id.group}"/></td></tr>
  <tr><th>Original</th><td><c:out value="${errorMap.id.original}"/></td></tr>
  <tr><th>Target</th><td><c:out value="${errorMap.target}"/></td></tr>
  <tr><th>Detail</th><td><c:out value="${errorMap.detail}"/></td></tr>
  <tr><th>Modified by</th><td><c:out value="${errorMap.modified_by}"/></td></tr>
  <tr><th>Modified</th><td><fmt:formatDate value="${errorMap.timestamp.time}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
</table>
<p><a href="errorMap.do?action=edit_search&id_search=<c:out value='${errorMap.id.group}'/>">Edit the group</a> | <a href="errorMap.do?action=list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
