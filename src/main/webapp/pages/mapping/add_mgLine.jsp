<%@ include file="/pages/common/header.jsp" %>
<h2>Add a group to mapping <c:out value="${sessionScope.mapping.id}"/></h2>
<c:set var="key" value="mappingGroups_${ts}"/><c:set var="group" value="${sessionScope[key]}"/>
<c:set var="key" value="mappingGroupLines_${ts}"/><c:set var="line" value="${sessionScope[key]}"/>
<form name="mappingGroup" method="post" action="mapping.do">
  <input type="hidden" name="ts" value="<c:out value='${ts}'/>"/>
  <input type="hidden" name="redirect" value="createNewMappingGroup"/>
  <c:if test="${idx != null}"><input type="hidden" name="idx" value="<c:out value='${idx}'/>"/></c:if>
  <table>
    <tr><td>Source</td><td><input type="text" name="source" value="<c:out value='${group.source}'/>"/></td></tr>
    <tr><td>Target</td><td><input type="text" name="target" value="<c:out value='${group.target}'/>"/></td></tr>
    <tr><td>Include</td><td><select name="includeId"><option value=""></option>
      <c:forEach var="g" items="${sessionScope.mappingGroupIdList}">
        <c:set var="gid" value="${g.id.mappingGroupId},${g.id.mappingId}"/>
        <option value="<c:out value='${gid}'/>" <c:if test="${g.id.mappingGroupId == group.includeId and g.id.mappingId == group.includeMappingId}">selected="selected"</c:if>><c:out value="${g.id.mappingId}"/> group <c:out value="${g.id.mappingGroupId}"/></option>
      </c:forEach>
    </select></td></tr>
  </table>
  <h3>Lines</h3>
  <table border="1">
    <tr><th>Name</th><th>Text</th><th></th></tr>
    <c:forEach var="item" items="${group.mappingGroupLinesArr}" varStatus="st">
    <tr>
      <td><c:out value="${item.id.name}"/></td><td><c:out value="${item.text}"/></td>
      <td><a href="mapping.do?action=edit_mappingGroupLine&redirect=createNewMappingGroup&sequence=${st.index}&ts=${ts}">Edit</a>
        <a href="mapping.do?action=delete_mappingGroupLine&redirect=createNewMappingGroup&sequence=${st.index}&ts=${ts}">Delete</a></td>
    </tr>
    </c:forEach>
    <tr>
      <td><input type="text" name="name" value="<c:out value='${line.id.name}'/>"/></td>
      <td><input type="text" name="text" value="<c:out value='${line.text}'/>"/></td>
      <td><button type="submit" name="action" value="add_mappingGroupLine">Save line</button></td>
    </tr>
  </table>
  <p><button type="submit" name="action" value="add_mapping_group_ok">Save group</button>
    <a href="mapping.do?action=newDetail&id=<c:out value='${sessionScope.mapping.id}'/>">Cancel</a></p>
</form>
<%@ include file="/pages/common/footer.jsp" %>
