<%@ include file="/pages/common/header.jsp" %>
<h2>Edit privilege</h2>
<c:choose>
<c:when test="${empty privilege.id}">
<form name="privilegeSearch" method="get" action="privilege.do">
  <input type="hidden" name="action" value="edit_search"/>
  Id <input type="text" name="idSearch"/> <input type="submit" value="Find"/>
</form>
</c:when>
<c:otherwise>
<form name="privilege" method="post" action="privilege.do">
  <input type="hidden" name="action" value="edit_ok"/>
  <table>
    <tr><td>Id</td><td><input type="text" name="id" value="<c:out value='${privilege.id}'/>" readonly="readonly"/></td></tr>
    <tr><td>Name</td><td><input type="text" name="name" value="<c:out value='${privilege.name}'/>"/></td></tr>
    <tr><td>Type</td><td><input type="text" name="type" value="<c:out value='${privilege.type}'/>"/></td></tr>
    <tr><td>Path (./ for a heading)</td><td><input type="text" name="path" value="<c:out value='${privilege.path}'/>"/></td></tr>
    <tr><td>Parent</td><td><select name="parent">
      <option value="">(none)</option>
      <c:if test="${not empty privilege.parent}"><option value="<c:out value='${privilege.parent.id}'/>" selected="selected"><c:out value="${privilege.parent.name}"/></option></c:if>
      <c:forEach var="p" items="${privilegeList}">
      <c:if test="${p.id != privilege.parent.id && p.id != privilege.id}"><option value="<c:out value='${p.id}'/>"><c:out value="${p.name}"/></option></c:if>
      </c:forEach>
    </select></td></tr>
    <tr><td>Priority</td><td><input type="text" name="priority" value="<c:out value='${privilege.priority}'/>"/></td></tr>
  </table>
  <input type="submit" value="Save"/> <a href="privilege.do?action=list">Cancel</a>
</form>
</c:otherwise>
</c:choose>
<%@ include file="/pages/common/footer.jsp" %>
