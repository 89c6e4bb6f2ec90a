<%@ include file="/pages/common/header.jsp" %>
<h2>Biller detail</h2>
<table border="1">
  <tr><th>Code</th><td><c:out value="${biller.code}"/></td></tr>
  <tr><th>Name</th><td><c:out value="${biller.name}"/></td></tr>
  <tr><th>Category</th><td><c:out value="${biller.billerCategory.code} - ${biller.billerCategory.name}"/></td></tr>
  <tr><th>Reports</th><td><c:forEach var="item" items="${billerReports}"><c:out value="${item.code} - ${item.report}"/><br/></c:forEach></td></tr>
</table>
<p><a href="billerData.do?action=edit_search&codeNhBilCon=<c:out value='${biller.code}'/>">Edit</a> | <a href="billerData.do?action=list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
