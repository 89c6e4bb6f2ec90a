<%@ include file="/pages/common/header.jsp" %>
<h2>Edit parameter group</h2>
<form name="paramMap" method="post" action="paramMap.do">
  Group <select name="id_search" id="group_search">
    <c:forEach var="g" items="${groupList}"><option value="<c:out value='${g.group}'/>"<c:if test="${g.group == idSearchGroupName}"> selected="selected"</c:if>><c:out value="${g.group}"/></option></c:forEach>
  </select>
  <button type="submit" name="action" value="edit_search">Show</button>
  <c:if test="${not empty paramMapListUpdate}">
  <table border="1">
    <tr><th>Name</th><th>Value</th><th>Seq</th><th>Description</th><th></th></tr>
    <c:forEach var="item" items="${paramMapListUpdate}">
    <tr>
      <td><c:out value="${item.id.name}"/></td>
      <td><c:out value="${item.value}"/></td>
      <td><c:out value="${item.seq}"/></td>
      <td><c:out value="${item.description}"/></td>
      <td><a href="paramMap.do?action=edit_list&id_search=<c:out value='${item.id.group}'/>&group1=<c:out value='${item.id.group}'/>&name1=<c:out value='${item.id.name}'/>">Edit</a>
        | <a href="paramMap.do?action=delete_paramMap&id_search=<c:out value='${item.id.group}'/>&group1=<c:out value='${item.id.group}'/>&name1=<c:out value='${item.id.name}'/>" onclick="return confirm('Delete?')">Delete</a></td>
    </tr>
    </c:forEach>
  </table>
  </c:if>
  <c:if test="${not empty paramMap.id}">
  <input type="hidden" name="group1" value="<c:out value='${paramMap.id.group}'/>"/>
  <input type="hidden" name="name1" value="<c:out value='${paramMap.id.name}'/>"/>
  <table>
    <tr><td>Group</td><td><input type="text" name="group" value="<c:out value='${paramMap.id.group}'/>" readonly="readonly"/></td></tr>
    <tr><td>Name</td><td><input type="text" name="name" value="<c:out value='${paramMap.id.name}'/>" readonly="readonly"/></td></tr>
    <tr><td>Value</td><td><input type="text" name="paramMapValue" value="<c:out value='${paramMap.value}'/>"/></td></tr>
    <tr><td>Seq</td><td><input type="text" name="seq" size="4" value="<c:out value='${paramMap.seq}'/>"/></td></tr>
    <tr><td>Description</td><td><input type="text" name="description" size="60" value="<c:out value='${paramMap.description}'/>"/></td></tr>
  </table>
  <button type="submit" name="action" value="edit_ok">Save</button>
  </c:if>
  <a href="paramMap.do?action=list">Back to the list</a>
</form>
<%@ include file="/pages/common/footer.jsp" %>
