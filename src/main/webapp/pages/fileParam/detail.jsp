<%@ include file="/pages/common/header.jsp" %>
<h2>File parameter detail</h2>
<table border="1">
  <tr><th>File id</th><td><c:out value="${fileParam.file_id}"/></td></tr>
  <tr><th>Name</th><td><pre><c:out value="${xmlText}"/></pre></td></tr>
  <tr><th>Value</th><td><c:out value="${fileParam.value}"/></td></tr>
</table>
<p><a href="fileParam.do?action=edit_search&idFileParam=<c:out value='${fileParam.file_id}'/>">Edit</a> | <a href="fileParam.do?action=list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
