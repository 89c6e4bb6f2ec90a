<%@ include file="/pages/common/header.jsp" %>
<h2>Report detail</h2>
<table border="1">
  <tr><th>Code</th><td><c:out value="${report.code}"/></td></tr>
  <tr><th>Report name</th><td><c:out value="${report.report}"/></td></tr>
  <tr><th>File</th><td><a href="report.do?action=downloadJasper&code=<c:out value='${report.code}'/>"><c:out value="${report.filename}"/>.jrxml</a></td></tr>
  <tr><th>Filter</th><td><c:out value="${report.filter.code} - ${report.filter.name}"/></td></tr>
  <tr><th>Category</th><td><c:out value="${report.billerCategory.code} - ${report.billerCategory.name}"/></td></tr>
  <tr><th>Status</th><td><c:out value="${report.status}"/></td></tr>
  <tr><th>Modified by</th><td><c:out value="${report.modifiedBy}"/></td></tr>
  <tr><th>Modified</th><td><fmt:formatDate value="${report.modifiedDate.time}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
</table>
<p><a href="report.do?action=edit_search&reportCode=<c:out value='${report.code}'/>">Edit</a> | <a href="report.do?action=list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
