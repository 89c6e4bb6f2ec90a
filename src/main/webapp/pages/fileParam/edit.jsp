<%@ include file="/pages/common/header.jsp" %>
<h2>Edit file parameter</h2>
<form name="fileParam" method="post" action="fileParam.do">
  <input type="hidden" name="action" value="edit_ok"/>
  <input type="hidden" name="id" value="<c:out value='${fileParam.file_id}'/>"/>
  <table>
    <tr><td>File id</td><td><input type="text" name="fileId" value="<c:out value='${fileParam.file_id}'/>" readonly="readonly"/></td></tr>
    <tr><td>Name</td><td><c:out value="${fileParam.name}"/></td></tr>
    <tr><td>Value</td><td><c:out value="${fileParam.value}"/></td></tr>
  </table>
  <input type="submit" value="Save"/> <a href="fileParam.do?action=list">Cancel</a>
</form>
<%@ include file="/pages/common/footer.jsp" %>
