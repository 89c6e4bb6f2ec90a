<%@ include file="/pages/common/header.jsp" %>
<h2>Add attribute</h2>
<form name="attribute" method="post" action="attribute.do">
  <input type="hidden" name="action" value="create_ok"/>
  <table>
    <tr><td>Name</td><td><input type="text" name="name" id="id" value="<c:out value='${attribute.name}'/>"/></td></tr>
    <tr><td>Type</td><td><input type="text" name="type" value="<c:out value='${attribute.type}'/>"/></td></tr>
    <tr><td>Description</td><td><input type="text" name="description" value="<c:out value='${attribute.description}'/>"/></td></tr>
  </table>
  <input type="submit" value="Save"/> <a href="attribute.do?action=list">Cancel</a>
</form>
<%@ include file="/pages/common/footer.jsp" %>
