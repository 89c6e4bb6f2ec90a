<%@ include file="/pages/common/header.jsp" %>
<h2>Edit attribute</h2>
<c:choose>
<c:when test="${empty attribute.id}">
<form name="attributeSearch" method="get" action="attribute.do">
  <input type="hidden" name="action" value="edit_search"/>
  Name <input type="text" name="nameSearch"/> <input type="submit" value="Find"/>
</form>
</c:when>
<c:otherwise>
<form name="attribute" method="post" action="attribute.do">
  <input type="hidden" name="action" value="edit_ok"/>
  <input type="hidden" name="id" value="<c:out value='${attribute.id}'/>"/>
  <table>
    <tr><td>Name</td><td><input type="text" name="name" value="<c:out value='${attribute.name}'/>"/></td></tr>
    <tr><td>Type</td><td><input type="text" name="type" value="<c:out value='${attribute.type}'/>"/></td></tr>
    <tr><td>Description</td><td><input type="text" name="description" value="<c:out value='${attribute.description}'/>"/></td></tr>
  </table>
  <input type="submit" value="Save"/> <a href="attribute.do?action=list">Cancel</a>
</form>
</c:otherwise>
</c:choose>
<%@ include file="/pages/common/footer.jsp" %>
