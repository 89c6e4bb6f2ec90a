<%@ include file="/pages/common/header.jsp" %>
<h2>Edit role</h2>
<c:choose>
<c:when test="${empty role.id}">
<form name="roleSearch" method="get" action="role.do">
  <input type="hidden" name="action" value="edit_search"/>
  Id <input type="text" name="idSearch"/> <input type="submit" value="Find"/>
</form>
</c:when>
<c:otherwise>
<form name="role" method="post" action="role.do">
  <input type="hidden" name="action" value="edit_ok"/>
  <table>
    <tr><td>Id</td><td><input type="text" name="id" value="<c:out value='${role.id}'/>" readonly="readonly"/></td></tr>
    <tr><td>Name</td><td><input type="text" name="name" value="<c:out value='${role.name}'/>"/></td></tr>
    <tr><td>Type</td><td><select name="type">
      <option value="">(choose)</option>
      <c:forEach var="t" items="${typeList}">
      <option value="<c:out value='${t.name}'/>" <c:if test="${t.name == role.type}">selected="selected"</c:if>><c:out value="${t.name}"/></option>
      </c:forEach>
    </select></td></tr>
  </table>
  <h3>Privileges</h3>
  <c:forEach var="p" items="${privilegesSetList}">
  <c:set var="granted" value="false"/>
  <c:forEach var="rp" items="${role.privileges}"><c:if test="${rp.id == p.id}"><c:set var="granted" value="true"/></c:if></c:forEach>
  <input type="checkbox" name="<c:out value='${p.id}'/>" value="on" <c:if test="${granted}">checked="checked"</c:if>/> <c:out value="${p.name}"/> (<c:out value="${p.id}"/>)<br/>
  </c:forEach>
  <input type="submit" value="Save"/> <a href="role.do?action=list">Cancel</a>
</form>
</c:otherwise>
</c:choose>
<%@ include file="/pages/common/footer.jsp" %>
