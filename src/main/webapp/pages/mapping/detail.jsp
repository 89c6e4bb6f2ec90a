<%@ include file="/pages/common/header.jsp" %>
<h2>Mapping detail</h2>
<c:set var="key" value="mapping_${ts}"/><c:set var="mappingObj" value="${sessionScope[key]}"/>
<table border="1">
  <tr><th>Id</th><td><c:out value="${mappingObj.id}"/></td></tr>
  <tr><th>Description</th><td><c:out value="${mappingObj.description}"/></td></tr>
  <tr><th>Modified by</th><td><c:out value="${mappingObj.modifiedBy}"/></td></tr>
  <tr><th>Modified</th><td><fmt:formatDate value="${mappingObj.timestamp.time}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
</table>
<h3>Groups</h3>
<table border="1">
  <tr><th>Group</th><th>Source</th><th>Target</th><th>Includes</th></tr>
  <c:forEach var="item" items="${mappingObj.mappingGroupsArr}">
  <tr>
    <td><a href="mapping.do?action=newDetailMappingGroupLine&mappingId=<c:out value='${item.id.mappingId}'/>&mappingGroupId=<c:out value='${item.id.mappingGroupId}'/>"><c:out value="${item.id.mappingGroupId}"/></a></td>
    <td><c:out value="${item.source}"/></td>
    <td><c:out value="${item.target}"/></td>
    <td><c:out value="${item.includeMappingId}"/> <c:out value="${item.includeId}"/></td>
  </tr>
  </c:forEach>
</table>
<p><a href="mapping.do?action=newAddMappingGroup&id=<c:out value='${mappingObj.id}'/>">Add group</a>
 | <a href="mapping.do?action=edit&ts=<c:out value='${ts}'/>">Edit</a> | <a href="mapping.do?action=list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
