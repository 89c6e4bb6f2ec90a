<%@ include file="/pages/common/header.jsp" %>
<h2>Add privilege</h2>
<form name="privilege" method="post" action="privilege.do">
  <input type="hidden" name="action" value="create_ok"/>
  <table>
    <tr><td>Id</td><td><input type="text" name="id" value="<c:out value='${privilege.id}'/>"/></td></tr>
    <tr><td>Name</td><td><input type="text" name="name" value="<c:out value='${privilege.name}'/>"/></td></tr>
    <tr><td>Type</td><td><input type="text" name="type" value="<c:out value='${privilege.type}'/>"/></td></tr>
    <tr><td>Path (./ for a heading)</td><td><input type="text" name="path" value="<c:out value='${privilege.path}'/>"/></td></tr>
    <tr><td>Parent</td><td><select name="parent">
      <option value="">(none)</option>
      <c:forEach var="p" items="${privilegeList}">
      <option value="<c:out value='${p.id}'/>" <c:if test="${p.id == privilege.parent.id}">selected="selected"</c:if>><c:out value="${p.name}"/></option>
      </c:forEach>
    </select></td></tr>
    <tr><td>Priority</td><td><input type="text" name="priority" value="<c:out value='${privilege.priority}'/>"/></td></tr>
  </table>
  <input type="submit" value="Save"/> <a href="privilege.do?action=list">Cancel</a>
</form>
<%@ include file="/pages/common/footer.jsp" %>
