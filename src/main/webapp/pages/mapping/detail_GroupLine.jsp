<%@ include file="/pages/common/header.jsp" %>
<h2>Mapping group detail</h2>
<c:set var="key" value="mappingGroup_${ts}"/><c:set var="group" value="${sessionScope[key]}"/>
<table border="1">
  <tr><th>Mapping</th><td><c:out value="${group.id.mappingId}"/></td></tr>
  <tr><th>Group</th><td><c:out value="${group.id.mappingGroupId}"/></td></tr>
  <tr><th>Source</th><td><c:out value="${group.source}"/></td></tr>
  <tr><th>Target</th><td><c:out value="${group.target}"/></td></tr>
  <tr><th>Includes</th><td><c:out value="${group.includeMappingId}"/> <c:out value="${group.includeId}"/></td></tr>
</table>
<h3>Lines</h3>
<table border="1">
  <tr><th>Name</th><th>Text</th></tr>
  <c:forEach var="item" items="${group.mappingGroupLinesArr}">
  <tr><td><c:out value="${item.id.name}"/></td><td><c:out value="${item.text}"/></td></tr>
  </c:forEach>
</table>
<p><a href="mapping.do?action=newDetail&id=<c:out value='${group.id.mappingId}'/>">Back to the mapping</a></p>
<%@ include file="/pages/common/footer.jsp" %>
