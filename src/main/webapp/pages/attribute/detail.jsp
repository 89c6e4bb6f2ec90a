<%@ include file="/pages/common/header.jsp" %>
<h2>Attribute detail</h2>
<table border="1">
  <tr><th>Id</th><td><c:out value="${attribute.id}"/></td></tr>
  <tr><th>Name</th><td><c:out value="${attribute.name}"/></td></tr>
  <tr><th>Type</th><td><c:out value="${attribute.type}"/></td></tr>
  <tr><th>Description</th><td><c:out value="${attribute.description}"/></td></tr>
  <tr><th>Modified by</th><td><c:out value="${attribute.modifiedBy}"/></td></tr>
  <tr><th>Modified</th><td><fmt:formatDate value="${attribute.timestamp.time}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
</table>
<p><a href="attribute.do?action=edit_search&nameSearch=<c:out value='${attribute.name}'/>">Edit</a> | <a href="attribute.do?action=list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
