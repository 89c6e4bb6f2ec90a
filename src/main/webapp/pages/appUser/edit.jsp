<%@ include file="/pages/common/header.jsp" %>
<h2>Edit ePayment user</h2>
<form name="appUserSearch" method="get" action="appUser.do">
  <input type="hidden" name="action" value="edit_search"/>
  User name <input type="text" name="idSearch" value="<c:out value='${appUser.loginName}'/>"/> <input type="submit" value="Find"/>
</form>
<form name="appUser" method="post" action="appUser.do">
  <input type="hidden" name="action" value="edit_ok"/>
  <table>
    <tr><td>User name</td><td><input type="text" name="loginName" value="<c:out value='${appUser.loginName}'/>" readonly="readonly"/></td></tr>
    <tr><td>First name</td><td><input type="text" name="firstName" value="<c:out value='${appUser.firstName}'/>"/></td></tr>
    <tr><td>Last name</td><td><input type="text" name="lastName" value="<c:out value='${appUser.lastName}'/>"/></td></tr>
    <%@ include file="/pages/appUser/biller.jsp" %>
  </table>
  <input type="submit" value="Save"/> <a href="appUser.do?action=list">Cancel</a>
</form>
<%@ include file="/pages/common/footer.jsp" %>
