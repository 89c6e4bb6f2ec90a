<%@ include file="/pages/common/header.jsp" %>
<h2>Add file parameter</h2>
<form name="fileParam" method="post" action="fileParam.do">
  <input type="hidden" name="action" value="create_ok"/>
  <table>
    <tr><td>File id</td><td><input type="text" name="fileId" id="id" value="<c:out value='${fileParam.file_id}'/>"/></td></tr>
  </table>
  <input type="submit" value="Save"/> <a href="fileParam.do?action=list">Cancel</a>
</form>
<%@ include file="/pages/common/footer.jsp" %>
