<%@ include file="/pages/common/header.jsp" %>
<h2>Add host</h2>
<form name="host" method="post" action="host.do">
  <input type="hidden" name="action" value="create_ok"/>
  <table>
    <tr><td>Id</td><td><input type="text" name="id" value="<c:out value='${host.id}'/>"/></td></tr>
    <tr><td>Host</td><td><input type="text" name="host" value="<c:out value='${host.host}'/>"/></td></tr>
    <tr><td>User name</td><td><input type="text" name="username" value="<c:out value='${host.username}'/>"/></td></tr>
    <tr><td>Password</td><td><input type="password" name="password"/></td></tr>
    <tr><td>Context</td><td><input type="text" name="context" value="<c:out value='${host.context}'/>"/></td></tr>
  </table>
  <input type="submit" value="Save"/> <a href="host.do?action=list">Cancel</a>
</form>
<%@ include file="/pages/common/footer.jsp" %>
