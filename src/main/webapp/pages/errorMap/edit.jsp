<%@ include file="/pages/common/header.jsp" %>
<h2>Edit error map group</h2>
<form name="errorMap" method="post" action="errorMap.do">
  Group <select name="id_search" id="group_search">
    <c:forEach var="g" items="${groupList}"><option value="<c:out value='${g.group}'/>"<c:if test="${g.group == idSearchGroupOriginal}"> selected="selected"</c:if>><c:out value="${g.group}"/></option></c:forEach>
  </select>
  <button type="submit" name="action" value="edit_search">Show</button>
  <c:if test="${not empty errorMapListUpdate}">
  <table border="1">
    <tr><th>Original</th><th>Target</th><th>Detail</th><th></th></tr>
    <c:forEach var="item" items="${errorMapListUpdate}">
    <tr>
      <td><c:out value="${item.id.original}"/></td>
      <td><c:out value="${item.target}"/></td>
      <td><c:out value="${item.detail}"/></td>
      <td><a href="errorMap.do?action=edit_list&id_search=<c:out value='${item.id.group}'/>&group1=<c:out value='${item.id.group}'/>&original1=<c:out value='${item.id.original}'/>">Edit</a>
        | <a href="errorMap.do?action=delete_errorMap&id_search=<c:out value='${item.id.group}'/>&group1=<c:out value='${item.id.group}'/>&original1=<c:out value='${item.id.original}'/>" onclick="return confirm('Delete?')">Delete</a></td>
    </tr>
    </c:forEach>
  </table>
  </c:if>
  <c:if test="${not empty errorMap.id}">
  <input type="hidden" name="group1" value="<c:out value='${errorMap.id.group}'/>"/>
  <input type="hidden" name="original1" value="<c:out value='${errorMap.id.original}'/>"/>
  <table>
    <tr><td>Group</td><td><input type="text" name="group" value="<c:out value='${errorMap.id.group}'/>" readonly="readonly"/></td></tr>
    <tr><td>Original</td><td><input type="text" name="original" value="<c:out value='${errorMap.id.original}'/>" readonly="readonly"/></td></tr>
    <tr><td>Target</td><td><input type="text" name="target" id="name" value="<c:out value='${errorMap.target}'/>"/></td></tr>
    <tr><td>Detail</td><td><input type="text" name="detail" size="60" value="<c:out value='${errorMap.detail}'/>"/></td></tr>
  </table>
  <button type="submit" name="action" value="edit_ok">Save</button>
  </c:if>
  <a href="errorMap.do?action=list">Back to the list</a>
</form>
<%@ include file="/pages/common/footer.jsp" %>
