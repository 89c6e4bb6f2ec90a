<%@ include file="/pages/common/header.jsp" %>
<h2>Edit mapping</h2>
<c:set var="key" value="mapping_${ts}"/><c:set var="mappingObj" value="${sessionScope[key]}"/>
<form name="mapping" method="post" action="mapping.do">
  <input type="hidden" name="action" value="edit_ok"/>
  <input type="hidden" name="ts" value="<c:out value='${ts}'/>"/>
  <table>
    <tr><td>Id</td><td><input type="text" name="id" value="<c:out value='${mappingObj.id}'/>" readonly="readonly"/></td></tr>
    <tr><td>Description</td><td><input type="text" name="description" value="<c:out value='${mappingObj.description}'/>"/></td></tr>
  </table>
  <input type="submit" value="Save"/> <a href="mapping.do?action=list">Cancel</a>
</form>
<%@ include file="/pages/common/footer.jsp" %>
