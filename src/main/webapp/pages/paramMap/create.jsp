<%@ include file="/pages/common/header.jsp" %>
<h2>Add parameter</h2>
<form name="paramMap" method="post" action="paramMap.do">
  <input type="hidden" name="action" value="create_ok"/>
  <table>
    <tr><td>Group</td><td><input type="text" name="group" id="id" value="<c:out value='${paramMap.id.group}'/>"/></td></tr>
    <tr><td>Name</td><td><input type="text" name="name" value="<c:out value='${paramMap.id.name}'/>"/></td></tr>
    <tr><td>Value</td><td><input type="text" name="paramMapValue" value="<c:out value='${paramMap.value}'/>"/></td></tr>
    <tr><td>Seq</td><td><input type="text" name="seq" size="4" value="<c:out value='${paramMap.seq}'/>"/></td></tr>
    <tr><td>Description</td><td><input type="text" name="description" size="60" value="<c:out value='${paramMap.description}'/>"/></td></tr>
  </table>
  <input type="submit" value="Save"/> <a href="paramMap.do?action=list">Cancel</a>
</form>
<%@ include file="/pages/common/footer.jsp" %>
