<%@ include file="/pages/common/header.jsp" %>
<h2>Add query</h2>
<form name="dbquery" method="post" action="dbquery.do">
  <input type="hidden" name="action" value="create_ok"/>
  <table>
    <tr><td>Id</td><td><input type="text" name="id" value="<c:out value='${dbquery.id}'/>"/></td></tr>
    <tr><td>Query</td><td><textarea name="query" rows="8" cols="80"><c:out value="${dbquery.query}"/></textarea></td></tr>
  </table>
  <input type="submit" value="Save"/> <a href="dbquery.do?action=list">Cancel</a>
</form>
<%@ include file="/pages/common/footer.jsp" %>
