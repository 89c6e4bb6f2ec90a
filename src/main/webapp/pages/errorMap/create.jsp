<%@ include file="/pages/common/header.jsp" %>
<h2>Add error map</h2>
<form name="errorMap" method="post" action="errorMap.do">
  <input type="hidden" name="action" value="create_ok"/>
  <table>
    <tr><td>Group</td><td><input type="text" name="group" id="id" value="<c:out value='${errorMap.id.group}'/>"/></td></tr>
    <tr><td>Original</td><td><input type="text" name="original" value="<c:out value='${errorMap.id.original}'/>"/></td></tr>
    <tr><td>Target</td><td><input type="text" name="target" value="<c:out value='${errorMap.target}'/>"/></td></tr>
    <tr><td>Detail</td><td><input type="text" name="detail" size="60" value="<c:out value='${errorMap.detail}'/>"/></td></tr>
  </table>
  <input type="submit" value="Save"/> <a href="errorMap.do?action=list">Cancel</a>
</form>
<%@ include file="/pages/common/footer.jsp" %>
