<%@ include file="/pages/common/header.jsp" %>
<h2>Add role</h2>
<form name="role" method="post" action="role.do">
  <input type="hidden" name="action" value="create_ok"/>
  <table>
    <tr><td>Directory group</td><td><select name="userNameList" id="code">
      <c:forEach var="g" items="${groupList}">
      <option value="<c:out value='${g}'/>" <c:if test="${g == role.id}">selected="selected"</c:if>><c:out value="${g}"/></option>
      </c:forEach>
    </select></td></tr>
    <tr><td>Name</td><td><input type="text" name="name" value="<c:out value='${role.name}'/>"/></td></tr>
    <tr><td>Type</td><td><select name="type">
      <option value="">(choose)</option>
      <c:forEach var="t" items="${typeList}">
      <option value="<c:out value='${t.name}'/>" <c:if test="${t.name == typeName}">selected="selected"</c:if>><c:out value="${t.name}"/></option>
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
<%@ include file="/pages/common/footer.jsp" %>
