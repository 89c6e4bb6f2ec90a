<%@ include file="/pages/common/header.jsp" %>
<h2>Edit charges</h2>
<form name="charges" method="post" action="charges.do">
  Charges id <input type="text" name="id_search" list="chargesIds" value="<c:out value='${charges.id}'/>"/>
  <datalist id="chargesIds"><c:forEach var="c" items="${chargesList}"><option value="<c:out value='${c.id}'/>"/></c:forEach></datalist>
  <button type="submit" name="action" value="edit_search">Search</button>
  <input type="hidden" name="id" value="<c:out value='${charges.id}'/>"/>
  <table>
    <tr><th></th><th>Name</th><th>Value</th><th>Script</th><th>Account</th></tr>
    <tr><td>Charge 1</td><td><input type="text" name="c1Name" id="deviceName" value="<c:out value='${charges.c1Name}'/>"/></td><td><input type="text" name="c1Value" value="<c:out value='${charges.c1Value}'/>"/></td><td><input type="text" name="c1Script" value="<c:out value='${charges.c1Script}'/>"/></td><td><input type="text" name="c1Account" value="<c:out value='${charges.c1Account}'/>"/></td></tr>
    <tr><td>Charge 2</td><td><input type="text" name="c2Name" value="<c:out value='${charges.c2Name}'/>"/></td><td><input type="text" name="c2Value" value="<c:out value='${charges.c2Value}'/>"/></td><td><input type="text" name="c2Script" value="<c:out value='${charges.c2Script}'/>"/></td><td><input type="text" name="c2Account" value="<c:out value='${charges.c2Account}'/>"/></td></tr>
    <tr><td>Charge 3</td><td><input type="text" name="c3Name" value="<c:out value='${charges.c3Name}'/>"/></td><td><input type="text" name="c3Value" value="<c:out value='${charges.c3Value}'/>"/></td><td><input type="text" name="c3Script" value="<c:out value='${charges.c3Script}'/>"/></td><td><input type="text" name="c3Account" value="<c:out value='${charges.c3Account}'/>"/></td></tr>
    <tr><td>Charge 4</td><td><input type="text" name="c4Name" value="<c:out value='${charges.c4Name}'/>"/></td><td><input type="text" name="c4Value" value="<c:out value='${charges.c4Value}'/>"/></td><td><input type="text" name="c4Script" value="<c:out value='${charges.c4Script}'/>"/></td><td><input type="text" name="c4Account" value="<c:out value='${charges.c4Account}'/>"/></td></tr>
    <tr><td>Charge 5</td><td><input type="text" name="c5Name" value="<c:out value='${charges.c5Name}'/>"/></td><td><input type="text" name="c5Value" value="<c:out value='${charges.c5Value}'/>"/></td><td><input type="text" name="c5Script" value="<c:out value='${charges.c5Script}'/>"/></td><td><input type="text" name="c5Account" value="<c:out value='${charges.c5Account}'/>"/></td></tr>
  </table>
  <button type="submit" name="action" value="edit_ok">Save</button> <a href="charges.do?action=list">Cancel</a>
</form>
<%@ include file="/pages/common/footer.jsp" %>
