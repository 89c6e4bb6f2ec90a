<%@ include file="/pages/common/header.jsp" %>
<h2>Biller category detail</h2>
<table border="1">
  <tr><th>Code</th><td><c:out value="${billerCategory.code}"/></td></tr>
  <tr><th>Name</th><td><c:out value="${billerCategory.name}"/></td></tr>
  <tr><th>Status</th><td><c:out value="${billerCategory.status}"/></td></tr>
  <tr><th>Modified by</th><td><c:out value="${billerCategory.modifiedBy}"/></td></tr>
  <tr><th>Modified</th><td><fmt:formatDate value="${billerCategory.modifiedDate.time}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
</table>
<p><a href="billerCategory.do?action=edit_search&billerCode=<c:out value='${billerCategory.code}'/>">Edit</a> | <a href="billerCategory.do?action=list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
