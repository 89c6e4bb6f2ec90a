<%@ include file="/pages/common/header.jsp" %>
<h2>Add mapping</h2>
<form name="mapping" method="post" action="mapping.do">
  <input type="hidden" name="action" value="create_ok"/>
  <table>
    <tr><td>Id</td><td><input type="text" name="id" value="<c:out value='${requestScope.mapping.id}'/>"/></td></tr>
    <tr><td>Description</td><td><input type="text" name="description" value="<c:out value='${requestScope.mapping.description}'/>"/></td></tr>
  </table>
  <input type="submit" value="Save"/> <a href="mapping.do?action=list">Cancel</a>
</form>
<%@ include file="/pages/common/footer.jsp" %>
