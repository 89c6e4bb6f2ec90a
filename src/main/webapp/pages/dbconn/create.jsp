<%@ include file="/pages/common/header.jsp" %>
<h2>Add database connection</h2>
<form name="dbconn" method="post" action="dbconn.do">
  <input type="hidden" name="action" value="create_ok"/>
  <table>
    <tr><td>Id</td><td><input type="text" name="id" value="<c:out value='${dbconn.id}'/>"/></td></tr>
    <tr><td>Driver</td><td><input type="text" name="driver" value="<c:out value='${dbconn.driver}'/>"/></td></tr>
    <tr><td>URL</td><td><input type="text" name="url" size="60" value="<c:out value='${dbconn.url}'/>"/></td></tr>
    <tr><td>User name</td><td><input type="text" name="username" value="<c:out value='${dbconn.username}'/>"/></td></tr>
    <tr><td>Password</td><td><input type="password" name="password"/></td></tr>
    <tr><td>Schema</td><td><input type="text" name="schema" value="<c:out value='${dbconn.schema}'/>"/></td></tr>
  </table>
  <input type="submit" value="Save"/> <a href="dbconn.do?action=list">Cancel</a>
</form>
<%@ include file="/pages/common/footer.jsp" %>
