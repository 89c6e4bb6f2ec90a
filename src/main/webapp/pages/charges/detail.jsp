<%@ include file="/pages/common/header.jsp" %>
<h2>Charges detail</h2>
<p>Id: <c:out value="${charges.id}"/></p>
<table border="1">
  <tr><th></th><th>Name</th><th>Value</th><th>Script</th><th>Account</th></tr>
  <tr><th>Charge 1</th><td><c:out value="${charges.c1Name}"/></td><td><c:out value="${charges.c1Value}"/></td><td><c:out value="${charges.c1Script}"/></td><td><c:out value="${charges.c1Account}"/></td></tr>
  <tr><th>Charge 2</th><td><c:out value="${charges.c2Name}"/></td><td><c:out value="${charges.c2Value}"/></td><td><c:out value="${charges.c2Script}"/></td><td><c:out value="${charges.c2Account}"/></td></tr>
  <tr><th>Charge 3</th><td><c:out value="${charges.c3Name}"/></td><td><c:out value="${charges.c3Value}"/></td><td><c:out value="${charges.c3Script}"/></td><td><c:out value="${charges.c3Account}"/></td></tr>
  <tr><th>Charge 4</th><td><c:out value="${charges.c4Name}"/></td><td><c:out value="${charges.c4Value}"/></td><td><c:out value="${charges.c4Script}"/></td><td><c:out value="${charges.c4Account}"/></td></tr>
  <tr><th>Charge 5</th><td><c:out value="${charges.c5Name}"/></td><td><c:out value="${charges.c5Value}"/></td><td><c:out value="${charges.c5Script}"/></td><td><c:out value="${charges.c5Account}"/></td></tr>
</table>
<p>Modified by <c:out value="${charges.modifiedBy}"/>, <fmt:formatDate value="${charges.timestamp.time}" pattern="dd/MM/yyyy HH:mm:ss"/></p>
<p><a href="charges.do?action=edit_search&id_search=<c:out value='${charges.id}'/>">Edit</a> | <a href="charges.do?action=list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
